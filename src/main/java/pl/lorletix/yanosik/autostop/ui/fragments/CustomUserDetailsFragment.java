/*
 * Shows a read-only profile of one AutoStopUser, passed in through the arguments bundle together
 * with the title to restore afterwards and a flag for the host activity. onCreateView reads the
 * bundle, sets the screen title, attaches the host, binds the views and then fills them. This
 * order matters because fillUserData writes into the fields that bindViews sets. When the fragment
 * is destroyed, it puts the parent title back and tells the host whether to pause, using the
 * inverse of parentArrow.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.ui.callbacks.VisibilityListener;
import pl.lorletix.yanosik.autostop.ui.views.CircleImageView;

public class CustomUserDetailsFragment extends BaseFragment {
    public static final String TAG = "CustomUserDetailsFragment-fragment";
    private ImageView animalsIcon;
    private ImageView smokeIcon;
    private CircleImageView avatarView;
    private AutoStopUser user;
    private TextView userNameView;
    private EditText descriptionField;
    private EditText phoneField;
    private EditText groupNameField;
    private EditText groupUnitField;
    private EditText groupSegmentField;
    private Fragment attachedFragment;
    /**
     * Holds the activity only when it implements VisibilityListener, and is null otherwise, which
     * is why onDestroy checks it before use.
     */
    private VisibilityListener host;
    /**
     * String resource id of the title of the screen underneath, passed to getString in onDestroy,
     * so it must be a real string id; getInt yields 0 when the key is absent.
     */
    private int parentTitle;
    /**
     * Decides the pause state given to the host on destroy: true gives setPaused(false), false
     * gives setPaused(true).
     */
    private boolean parentArrow = false;

    /**
     * The bundle keys written here must match the ones read in onCreateView, and the user travels
     * as a Parcelable.
     */
    public static CustomUserDetailsFragment newInstance(AutoStopUser user, int parentTitle, boolean parentArrow) {
        CustomUserDetailsFragment fragment = new CustomUserDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("custom_user", user);
        bundle.putInt("parent_title", parentTitle);
        bundle.putBoolean("parent_arrow", parentArrow);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        attachedFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_user_details, container, false);
        // Without arguments, user stays null while fillUserData reads it unchecked, so the
        // fragment has to be built through newInstance.
        if (getArguments() != null) {
            user = getArguments().getParcelable("custom_user");
            parentTitle = getArguments().getInt("parent_title");
            parentArrow = getArguments().getBoolean("parent_arrow");
        }

        getActivity().setTitle(getString(R.string.custom_driver_details));
        // Unpauses the host for as long as this screen is shown; onDestroy later sets the pause
        // state from parentArrow.
        attachHost();
        bindViews(view);
        fillUserData();

        return view;
    }

    private void bindViews(View view) {
        userNameView = (TextView) view.findViewById(R.id.user_name);
        descriptionField = (EditText) view.findViewById(R.id.user_description);
        avatarView = (CircleImageView) view.findViewById(R.id.user_avatar);
        phoneField = (EditText) view.findViewById(R.id.user_phone_number);
        smokeIcon = (ImageView) view.findViewById(R.id.image_smoke);
        animalsIcon = (ImageView) view.findViewById(R.id.image_animals);
        groupNameField = (EditText) view.findViewById(R.id.group_name);
        groupUnitField = (EditText) view.findViewById(R.id.group_unit);
        groupSegmentField = (EditText) view.findViewById(R.id.group_segment);
    }

    private void fillUserData() {
        loadAvatar();
        userNameView.setText(user.getName() + " " + user.getLastName());
        descriptionField.setText(user.getDescription());
        phoneField.setText(user.getPhoneNumber());
        // The group fields assume getGroup() returns an object for every user shown here.
        groupNameField.setText(user.getGroup().getGroupName());
        groupUnitField.setText(user.getGroup().getGroupUnit());
        groupSegmentField.setText(user.getGroup().getGroupSegment());
        updateIcons();
    }

    private void attachHost() {
        if (getActivity() instanceof VisibilityListener) {
            host = (VisibilityListener) getActivity();
            host.setPaused(false);
        }
    }

    private void loadAvatar() {
        // Both a null and an empty URL fall through to the placeholder, chosen from the user's
        // sex; only a non-empty URL is loaded by Picasso into the circle view.
        if (user.getAvatar().getAvatarUrl() != null && user.getAvatar().getAvatarUrl().length() > 0) {
            Picasso.with(getContext())
                    .load(user.getAvatar().getAvatarUrl())
                    .into(avatarView);
        } else {
            // no avatar URL, use a generated placeholder
            avatarView.setImageDrawable(YanosikAutoStopActivity.avatarFor(user.getSex(), getContext()));
        }
    }

    private void updateIcons() {
        // Only the value 1 shows the "allowed" icon; 0 or any other value shows the "not allowed"
        // one, and the animals flag follows the same rule.
        if (user.getCigarettes() == 1) {
            smokeIcon.setImageResource(R.drawable.ic_ok_smoke);
        } else {
            smokeIcon.setImageResource(R.drawable.ic_no_smoke);
        }

        if (user.getAnimals() == 1) {
            animalsIcon.setImageResource(R.drawable.ic_ok_animals);
        } else {
            animalsIcon.setImageResource(R.drawable.ic_no_animals);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the title of the screen this one was opened from, using the id stored by
        // newInstance.
        getActivity().setTitle(getString(parentTitle));
        if (host != null) {
            host.setPaused(!parentArrow);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
