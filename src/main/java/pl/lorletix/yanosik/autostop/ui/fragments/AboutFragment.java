/*
 * Shows the about screen. onCreateView inflates the layout and wires three things: a long-press
 * tooltip on the car image, a rules link and a support email link. onResume fills both version
 * labels from AppVersion. Each link click starts an activity through ActivityNavigator and then
 * logs a click event with Analytics under this screen's title. The view fields are set in
 * onCreateView and read in onResume, so the Fragment lifecycle order, view creation before resume,
 * is what keeps them non-null.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import effects.tooltip.Tooltip;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ui.activities.AboutActivity;
import pl.lorletix.yanosik.autostop.util.ActivityNavigator;
import pl.lorletix.yanosik.autostop.util.Analytics;
import pl.lorletix.yanosik.autostop.util.version.AppVersion;

public class AboutFragment extends BaseFragment {
    public static final String TAG = "view-about-fragment";
    private TextView version;
    private TextView fullVersion;
    private TextView emptyText;
    private AtomicInteger counter;
    private ImageView carImage;
    /**
     * Builds a Tooltip for the host activity, anchored to the pressed view at position 100, 100.
     * Returning true consumes the long press, so no click follows it.
     */
    private View.OnLongClickListener carOnLongClickListener =
            new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Tooltip tooltip = Tooltip.create(getActivity());
                    tooltip.anchor(v);
                    tooltip.setPosition(100, 100);
                    return true;
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        counter = new AtomicInteger(0);

        version = (TextView) view.findViewById(R.id.about_version);
        fullVersion = (TextView) view.findViewById(R.id.about_versionFullName);
        emptyText = (TextView) view.findViewById(R.id.autostop_my_offers_empty_2);
        // The resource string holds HTML, so it is parsed with Html.fromHtml to keep its
        // formatting instead of showing raw tags.
        emptyText.setText(Html.fromHtml(getActivity().getString(R.string.autostop_my_offers_tls_empty_2)));

        carImage = (ImageView) view.findViewById(R.id.image_car);
        carImage.setOnLongClickListener(carOnLongClickListener);

        getActivity().setTitle(getString(R.string.about_title));

        View rules = view.findViewById(R.id.about_rules);
        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openRules = new Intent(getActivity(), AboutActivity.class);
                // This custom-scheme data URI tells AboutActivity to show the rules, and the same
                // URI is echoed in the analytics label.
                openRules.setData(Uri.parse("yanosik.autostop://rules"));
                ActivityNavigator.startActivity(getActivity(), openRules);
                Analytics.sendEvent(Analytics.EventAction.CLICK, getTitle(), "Odwiedzenie odnośnika. Odnośnik do '" +
                        Uri.parse(openRules.getDataString()) + "'");
            }
        });

        View sendEmail = view.findViewById(R.id.about_yanosikEmail);
        sendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String supportEmail = getString(R.string.about_email_android);
                // Appends the version name in parentheses, e.g. the subject text plus " (1.2)", so
                // each support mail carries the sender's app version.
                final String subject = getString(R.string.about_email_subject_android) + " (" + AppVersion.versionName + ")";

                Intent sendMail = new Intent(Intent.ACTION_SEND);
                sendMail.setType("plain/text");
                // EXTRA_EMAIL takes a String array even for a single recipient.
                sendMail.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
                sendMail.putExtra(Intent.EXTRA_SUBJECT, subject);

                ActivityNavigator.startActivity(getActivity(), sendMail);
                Analytics.sendEvent(Analytics.EventAction.CLICK, getTitle(), "Kliknięto odnośnik do wysłania emaila. Email do '" +
                        supportEmail + "'");
            }
        });

        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.about_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume. With versionName "1.2" and versionCode 34, the labels read
        // the about_version text plus " 1.2", and "v.1.2.34 " with its trailing space.
        final int versionCodeValue = AppVersion.versionCode;
        final String versionNameValue = AppVersion.versionName;

        final StringBuilder sb = new StringBuilder(getString(R.string.about_version)).append(" ").append(versionNameValue);
        final String fullVersionValue = String.format("v.%s.%s ", versionNameValue, versionCodeValue);

        version.setText(sb);
        fullVersion.setText(fullVersionValue);
    }
}
