/*
 * Turns one Track and its reporter into a row of the shared list_trip_item layout and sends taps
 * on that row to a TrackActionCallback. Unlike the joined-trip row, this one copies all reporter
 * data into fields once, in the constructor, and createView only binds those fields. Each bind
 * hides sex and age, always shows the group name, and shows no status section. The confirm button
 * sends the track id, while a tap on the card sends the whole track.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.ProfileData;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.ui.views.CircleImageView;
import pl.lorletix.yanosik.autostop.ui.views.adapters.Row;
import pl.lorletix.yanosik.autostop.util.FacebookUtils;
import pl.lorletix.yanosik.autostop.util.FormatUtils;

public class TrackListItem implements Row {
    /**
     * Shared by all rows and fixed to the Polish locale; the leading space in the date pattern
     * separates the date from the time in bindDate.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(" dd MMM yyyy", new Locale("pl"));
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", new Locale("pl"));
    private TrackActionCallback listener;
    private String routeFrom;
    private String routeTo;
    private String tripPeople;
    private String tripCost;
    private long trackId;
    private String contact;
    private String dateText;
    private String timeText;
    private String firstName;
    private String lastName;
    private String avatarUrl;
    private long birthDate;
    private SexType gender;
    /**
     * The reporter's email, shown by bindName when either name part is empty.
     */
    private String fallbackName;
    private Context context;
    private String facebookId;
    private int smoking =0;
    private int animals =0;
    /**
     * Read from the reporter at construction, then shown on every bind by bindGroup.
     */
    private ProfileData group;
    private Track track;


    private static String formatDate(String date) {
        Date myNewDate = null;
        try {
            myNewDate = new SimpleDateFormat("dd.MM.yyyy").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("dd MMM yyyy").format(myNewDate);
    }

    /**
     * Takes every value from the track and its reporter up front, so later changes to the track do
     * not show until a new item is built.
     */
    public TrackListItem(Context cntx, TrackActionCallback listener, Track track) {
        this.track = track;
        this.context = cntx;
        this.listener = listener;
        this.trackId = track.getTrackId();
        this.routeFrom = track.getStartPoint().getCityName();
        this.routeTo = track.getEndPoint().getCityName();
        this.fallbackName = track.getReporter().getEmail();
        this.timeText = FormatUtils.formatTime(track.getTimestamp());
        this.tripPeople = track.getSeats() + " os.";
        this.tripCost = track.getPrice() + " zł";
        this.contact = track.getReporter().getPhoneNumber();
        // FormatUtils output is parsed again as "dd.MM.yyyy"; bindDate uses this field only to
        // decide whether the date view is hidden.
        this.dateText = formatDate(FormatUtils.formatDate(track.getTimestamp()));
        this.timeText = FormatUtils.formatTime(track.getTimestamp());
        // bindName shows the reporter's last name before the first name.
        this.lastName = track.getReporter().getLastName();
        this.firstName = track.getReporter().getName();
        this.birthDate = track.getReporter().getBirthDate();
        this.gender = track.getReporter().getSex();
        this.smoking = track.getReporter().getCigarettes();
        this.animals = track.getReporter().getAnimals();
        this.avatarUrl = track.getReporter().getAvatar().getAvatarUrl();
        // Passed to FacebookUtils.openFacebookPage, not dialled.
        this.facebookId = track.getReporter().getFacebookId();
        this.group = track.getReporter().getGroup();
    }

    @Override
    public RowType getType() {
        return RowType.ITEM;
    }

    @Override
    public View createView(LayoutInflater inflater, View converView, ViewGroup parent) {
        TrackViewHolder holder;
        if (converView == null) {
            converView = inflater.inflate(R.layout.list_trip_item, parent, false);
            holder = new TrackViewHolder();
            holder.card = (CardView) converView.findViewById(R.id.card_view);
            holder.routeFromView = (TextView) converView.findViewById(R.id.list_trip_route_from);
            holder.routeToView = (TextView) converView.findViewById(R.id.list_trip_route_to);
            holder.dateView = (TextView) converView.findViewById(R.id.list_trip_date);
            holder.moneyView = (TextView) converView.findViewById(R.id.list_trip_money);
            holder.confirmButton = (TextView) converView.findViewById(R.id.list_trip_confirm);
            holder.callButton = (TextView) converView.findViewById(R.id.list_trip_callButton);
            holder.smsIcon = (ImageView) converView.findViewById(R.id.sms_ico);
            holder.phoneIcon = (ImageView) converView.findViewById(R.id.phone_ico);
            holder.userNameView = (TextView) converView.findViewById(R.id.user_name);
            holder.userSexView = (TextView) converView.findViewById(R.id.user_sex);
            holder.userAgeView = (TextView) converView.findViewById(R.id.user_age);
            holder.smokeIcon = (ImageView) converView.findViewById(R.id.image_smoke);
            holder.animalsIcon = (ImageView) converView.findViewById(R.id.image_animals);
            holder.avatarView = (CircleImageView) converView.findViewById(R.id.driver_avatar);
            holder.moreIcon = (ImageView) converView.findViewById(R.id.facbook_more_ico);
            holder.groupNameView = (TextView) converView.findViewById(R.id.group_name);
            holder.moneyLayout = (LinearLayout) converView.findViewById(R.id.money_view);

            // Keeping the holder in the tag lets a recycled view skip the findViewById lookups on
            // its next bind.
            converView.setTag(holder);
        } else {
            holder = (TrackViewHolder) converView.getTag();
        }

        holder.routeFromView.setText(this.routeFrom);
        holder.routeToView.setText(this.routeTo);
        holder.moneyView.setText(this.tripCost);
        holder.moneyLayout.setVisibility(View.INVISIBLE);
        holder.callButton.setOnClickListener(callButtonListener);
        holder.confirmButton.setOnClickListener(confirmListener);
        holder.smsIcon.setOnClickListener(smsListener);
        holder.phoneIcon.setOnClickListener(phoneListener);
        // The whole card is clickable here and sends the full track to onTripClick.
        holder.card.setOnClickListener(cardListener);
        holder.avatarView.setOnClickListener(avatarListener);
        bindDate(holder);
        bindName(holder);
        bindFacebookButton(holder);
        bindAvatar(holder);
        hideSexAndAge(holder);
        bindIcons(holder);
        bindGroup(holder);

        return converView;
    }

    /**
     * Always makes the group view visible, so a recycled view never keeps a hidden group.
     */
    private void bindGroup(TrackViewHolder holder) {
        holder.groupNameView.setVisibility(View.VISIBLE);
        holder.groupNameView.setText(group.getGroupName());
    }

    /**
     * Shows the last name and the full first name, separated by a space; if either part is empty,
     * the email is shown instead.
     */
    private void bindName(TrackViewHolder holder) {
        String name = "";
        if (FormatUtils.isEmpty(lastName) || FormatUtils.isEmpty(firstName)) {
            name = fallbackName;
        } else {
            name += lastName + " ";
            name += firstName;
        }
        holder.userNameView.setText(name);
    }

    /**
     * Formats the time and the date straight from the timestamp with the shared patterns. The
     * time, with its first character upper-cased, goes through HtmlFormatter with color_primary,
     * the date is appended, and the result is parsed by Html.fromHtml.
     */
    private void bindDate(TrackViewHolder holder) {
        if (!FormatUtils.isEmpty(dateText)) {
            Spanned result;
            StringBuilder builder = new StringBuilder();
            String tm = timeFormat.format(track.getTimestamp());
            String dt = dateFormat.format(track.getTimestamp());
            builder
                    .append(HtmlFormatter.html(tm.substring(0,1).toUpperCase() + tm.substring(1)).applyColor(R.color.color_primary, context).getText())
                    .append(dt);
            String res = builder.toString();
            result = Html.fromHtml(res);
            holder.dateView.setText(result);
        } else {
            holder.dateView.setVisibility(View.GONE);
        }
    }

    /**
     * The more icon appears only for a non-empty Facebook id, and only then gets the listener.
     */
    private void bindFacebookButton(TrackViewHolder holder) {
        if (facebookId != null && facebookId.length() > 0) {
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.moreIcon.setOnClickListener(facebookListener);
        } else {
            holder.moreIcon.setVisibility(View.GONE);

        }
    }

    private void hideSexAndAge(TrackViewHolder holder) {
        holder.userSexView.setVisibility(View.GONE);
        holder.userAgeView.setVisibility(View.GONE);
    }

    /**
     * Loads a non-empty URL with Picasso without any transform; otherwise shows the default avatar
     * for the reporter's sex.
     */
    private void bindAvatar(TrackViewHolder holder) {
        if (avatarUrl != null && avatarUrl.length() > 0) {
            Picasso.with(context)
                    .load(avatarUrl)
                    .into(holder.avatarView);
        } else {
            holder.avatarView.setImageDrawable(YanosikAutoStopActivity.avatarFor(gender, context));
        }
    }

    /**
     * Only the value 1 shows the allowed icon; any other value shows the "no" icon.
     */
    private void bindIcons(TrackViewHolder holder) {
        if (smoking == 1) {
            holder.smokeIcon.setImageResource(R.drawable.ic_ok_smoke);
        } else {
            holder.smokeIcon.setImageResource(R.drawable.ic_no_smoke);
        }
        if (animals == 1) {
            holder.animalsIcon.setImageResource(R.drawable.ic_ok_animals);
        } else {
            holder.animalsIcon.setImageResource(R.drawable.ic_no_animals);
        }
    }

    /**
     * The call, SMS and phone listeners all send the reporter's phone number, read in the
     * constructor.
     */
    private View.OnClickListener callButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            listener.onCallClick(contact);
        }
    };

    /**
     * Sends only the track id, whereas cardListener sends the whole track.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onConfirmClick(trackId);
        }
    };

    private View.OnClickListener smsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            listener.onSmsClick(contact);
        }
    };

    private View.OnClickListener phoneListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            listener.onPhoneClick(contact);
        }
    };

    private View.OnClickListener cardListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            listener.onTripClick(track);
        }
    };
    private OnClickListener facebookListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            FacebookUtils.openFacebookPage(context, facebookId);
        }
    };
    /**
     * Field initializers and this block run before the constructor body, but the listener reads
     * track only when clicked, after the constructor has set it.
     */
    private OnClickListener avatarListener;
    {
        avatarListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onUserSelected(track.getReporter());
            }
        };
    }

    /**
     * Holds the child views of one inflated row; avatarView is cast to CircleImageView when the
     * view is created.
     */
    static class TrackViewHolder {
        private CardView card;
        private TextView routeFromView;
        private TextView routeToView;
        private TextView dateView;
        private TextView moneyView;
        private TextView callButton;
        private TextView confirmButton;
        private ImageView smsIcon;
        private TextView userNameView;
        private TextView userSexView;
        private TextView userAgeView;
        private ImageView phoneIcon;
        private ImageView smokeIcon;
        private ImageView animalsIcon;
        private CircleImageView avatarView;
        private ImageView moreIcon;
        private TextView groupNameView;
        private LinearLayout moneyLayout;
    }

    /**
     * Left empty; taps are handled by the card's listener and the listeners on its child views.
     */
    @Override
    public void onRowClick(View v, int position, long hash) {
    }

}
