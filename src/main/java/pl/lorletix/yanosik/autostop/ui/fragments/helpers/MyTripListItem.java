/*
 * Builds and binds one list row card for one of the user's trips. createView inflates the layout
 * once, caches the child views in a ViewHolder stored as the root's tag, copies values from the
 * MyTrack into fields, and pushes them into the views through a chain of bind helpers. Android
 * recycles row views, so every bind first resets the text, listeners and visibility an earlier row
 * may have changed, and the status switch then overrides parts of that. The click listeners are
 * fields that forward to the TrackActionCallback or open a Facebook page, using the values stored
 * by the latest bind. Equality and hashing depend only on the track id.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.services.network.codes.AutostopActionType;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.ui.views.adapters.Row;
import pl.lorletix.yanosik.autostop.util.FacebookUtils;
import pl.lorletix.yanosik.autostop.util.FormatUtils;

public class MyTripListItem implements Row {

    private String routeFrom;
    private String routeTo;
    private String formattedDate;
    private String passengerCount;
    private String timeText;
    private String priceText;
    private String phoneNumber;
    private String avatarUrl;
    private String facebookUrl;
    /**
     * Only the value 1 selects the "ok" icon in bindSmokeAndAnimals; 0 and every other value
     * select the "no" icon.
     */
    private int smoke = 0;
    private int animals = 0;
    private MyTrack track;
    private TrackActionCallback callback;
    private Activity activity;
    private long trackId;

    /**
     * Attached to the cancel button again on every bind, so a recycled view that was given
     * hideListener by bindStatus gets the default action back.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onMyTrackSelected(track);
        }
    };

    /**
     * Only attached in the REJECT_OFER and DELETE_TRACK states, replacing cancelListener on the
     * same button.
     */
    private View.OnClickListener hideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onMyTrackConfirm(track);
        }
    };

    /**
     * This listener and the two below read phoneNumber when clicked, so they use the number stored
     * by the most recent createView on this item.
     */
    private View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onCallClick(phoneNumber);
        }
    };

    private View.OnClickListener smsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onSmsClick(phoneNumber);
        }
    };
    private View.OnClickListener phoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           callback.onPhoneClick(phoneNumber);
        }
    };
    /**
     * Attached only when bindFacebookButton finds a non-empty facebookUrl; otherwise the icon is
     * hidden.
     */
    private View.OnClickListener facebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FacebookUtils.openFacebookPage(activity, facebookUrl);
        }
    };


    /**
     * Only stores references; nothing is read from the track until createView runs.
     */
    public MyTripListItem(Activity activity, TrackActionCallback callback, MyTrack track) {
        this.activity = activity;
        this.callback = callback;
        this.track = track;
    }

    @Override
    public RowType getType() {
        return RowType.ITEM;
    }

    @Override
    public View createView(LayoutInflater inflater, View root, ViewGroup container) {
        ViewHolder holder;
        // A null root means there is no view to recycle, so the layout is inflated and each child
        // is looked up once.
        if (root == null) {
            root = inflater.inflate(R.layout.list_trip_item, container, false);
            holder = new ViewHolder();
            holder.cardView = (CardView) root.findViewById(R.id.card_view);
            holder.statusView = (TextView) root.findViewById(R.id.tripStatus);
            holder.statusDotView = root.findViewById(R.id.status_dot);
            holder.statusLayout = (LinearLayout) root.findViewById(R.id.status_layout);
            holder.routeFromView = (TextView) root.findViewById(R.id.list_trip_route_from);
            holder.routeToView = (TextView) root.findViewById(R.id.list_trip_route_to);
            holder.dateView = (TextView) root.findViewById(R.id.list_trip_date);
            holder.priceView = (TextView) root.findViewById(R.id.list_trip_money);
            holder.cancelButtonView = (TextView) root.findViewById(R.id.list_trip_confirm);
            holder.callButtonView = (TextView) root.findViewById(R.id.list_trip_callButton);
            holder.smsIconView = (ImageView) root.findViewById(R.id.sms_ico);
            holder.phoneIconView = (ImageView) root.findViewById(R.id.phone_ico);
            holder.userNameView = (TextView) root.findViewById(R.id.user_name);
            holder.userSexView = (TextView) root.findViewById(R.id.user_sex);
            holder.userAgeView = (TextView) root.findViewById(R.id.user_age);
            holder.smokeIconView = (ImageView) root.findViewById(R.id.image_smoke);
            holder.animalsIconView = (ImageView) root.findViewById(R.id.image_animals);
            holder.avatarView = (ImageView) root.findViewById(R.id.driver_avatar);
            holder.facebookIconView = (ImageView) root.findViewById(R.id.facbook_more_ico);
            root.setTag(holder);

        } else {
            // A recycled root must have been built by this method, because its tag is cast to
            // ViewHolder.
            holder = (ViewHolder) root.getTag();
        }

        // Every field is reloaded from the track on each bind, so formattedDate is in its raw form
        // again before bindDate reformats it in place.
        trackId = track.getTrackId();
        routeFrom = track.getOrigin().getCityName();
        routeTo = track.getDestination().getCityName();
        formattedDate = FormatUtils.formatDate(track.getStartTime());
        // timeText holds the formatted start time and priceText holds the price with a currency
        // suffix; bindDate and the price view rely on these exact pairings.
        timeText = FormatUtils.formatTime(track.getStartTime());
        // For example, 3 seats gives "3 os.", and a price of 20 gives "20 zł" on the next line.
        passengerCount = track.getSeats() + " os.";
        priceText = track.getPrice() + " zł";
        smoke = track.getUser().getCigarettes();
        animals = track.getUser().getAnimals();
        phoneNumber = track.getUser().getPhoneNumber();
        avatarUrl = track.getUser().getAvatar().getAvatarUrl();
        facebookUrl = track.getUser().getFacebookId();


        holder.routeFromView.setText(routeFrom);
        holder.routeToView.setText(routeTo);
        holder.priceView.setText(priceText);
        // These resets undo state left by an earlier row: bindStatus may hide the status layout or
        // change the cancel button's text and listener.
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.cancelButtonView.setText(activity.getResources().getString(R.string.tls_cancel_trip));
        holder.cancelButtonView.setOnClickListener(cancelListener);
        holder.callButtonView.setOnClickListener(callListener);
        holder.smsIconView.setOnClickListener(smsListener);
        holder.phoneIconView.setOnClickListener(phoneListener);
        holder.cancelButtonView.setGravity(Gravity.LEFT);

        // bindStatus must run after the listener setup above, since REJECT_OFER and DELETE_TRACK
        // override the cancel listener and text, and bindCardVisibility must run last so it can
        // hide a card the status switch made visible.
        bindDate(holder);
        bindName(holder);
        bindAvatar(holder);
        bindFacebookButton(holder);
        bindAgeAndSex(holder);
        bindSmokeAndAnimals(holder);
        bindStatus(holder);
        bindCardVisibility(holder);

        return root;
    }

    /**
     * Falls back to the nickname when either the first or the last name is empty.
     */
    private void bindName(ViewHolder holder) {
        String name;
        if (FormatUtils.isEmpty(track.getUser().getName())
                || FormatUtils.isEmpty(track.getUser().getLastName())) {
            name = track.getUser().getNickname();
        } else {
            name = track.getUser().getName() + " ";
            // The last name is shortened to its first letter and a dot, so "Ab" and "Cd" give "Ab
            // C.".
            name = name + track.getUser().getLastName().substring(0, 1) + ".";
        }
        holder.userNameView.setText(name);
    }

    private void bindAgeAndSex(ViewHolder holder) {
        Calendar today = Calendar.getInstance();
        Calendar calDateOfBirth = Calendar.getInstance();
        // The birth date is read as epoch milliseconds.
        calDateOfBirth.setTimeInMillis(track.getUser().getBirthDate());

        int age = today.get(Calendar.YEAR) - calDateOfBirth.get(Calendar.YEAR);
        // Before this year's birthday the year difference is one too many.
        calDateOfBirth.set(Calendar.YEAR, today.get(Calendar.YEAR));
        if (today.before(calDateOfBirth)) {
            age--;
        }
        // age serves both as the plural quantity and as the format argument, so the resource can
        // print the number in the right plural form.
        String ageText = activity.getResources().getQuantityString(R.plurals.age, age, age);
        if (track.getUser().getSex().isMale()) {
            holder.userSexView.setText(activity.getString(R.string.common_male) + ", " + ageText);
        } else {
            holder.userSexView.setText(activity.getString(R.string.common_female) + ", " + ageText);
        }
    }

    private void bindAvatar(ViewHolder holder) {
        // A non-empty URL is loaded asynchronously by Picasso and reshaped by AvatarTransform.
        if (avatarUrl != null && avatarUrl.length() > 0) {
            Picasso.with(activity)
                    .load(avatarUrl)
                    .transform(new AvatarTransform())
                    .into(holder.avatarView);
        } else {
            // With no URL, a built-in drawable chosen by the user's sex is shown instead.
            Drawable avatar = YanosikAutoStopActivity.avatarFor(track.getUser().getSex(), activity);
            holder.avatarView.setImageDrawable(avatar);
        }
    }

    private void bindFacebookButton(ViewHolder holder) {
        // The icon is shown or hidden on every bind, so a recycled view never keeps the icon from
        // another row.
        if (facebookUrl != null && facebookUrl.length() > 0) {
            holder.facebookIconView.setVisibility(View.VISIBLE);
            holder.facebookIconView.setOnClickListener(facebookListener);
        } else {
            holder.facebookIconView.setVisibility(View.GONE);
        }
    }

    private void bindSmokeAndAnimals(ViewHolder holder) {
        // Both icons are set on every bind, so recycled views always show the current track's
        // values.
        if (smoke == 1) {
            holder.smokeIconView.setImageResource(R.drawable.ic_ok_smoke);
        } else {
            holder.smokeIconView.setImageResource(R.drawable.ic_no_smoke);
        }

        if (animals == 1) {
            holder.animalsIconView.setImageResource(R.drawable.ic_ok_animals);
        } else {
            holder.animalsIconView.setImageResource(R.drawable.ic_no_animals);
        }
    }

    private void bindDate(ViewHolder holder) {
        if (!FormatUtils.isEmpty(formattedDate)) {
            // Converts the "dd.MM.yyyy" text to "dd MMM yyyy", which uses a month abbreviation in
            // the default locale.
            formattedDate = formatDate(formattedDate);
            String time = timeText;
            time = time + "</font>";
            // Renders the time in the teal font colour, followed by two spaces and the reformatted
            // date in the default text colour.
            holder.dateView.setText(Html.fromHtml("<font color=#3e848d>" + time + "  " + formattedDate));
            holder.dateView.setVisibility(View.VISIBLE);
        } else {
            holder.dateView.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides; a completed track relies on bindStatus having set the card visible for a reused
     * view.
     */
    private void bindCardVisibility(ViewHolder holder) {
        if (!track.isCompleted()) {
            holder.cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets every view the switch can change, then applies the look for the type of the track's
     * first message.
     */
    private void bindStatus(ViewHolder holder) {
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.phoneIconView.setVisibility(View.GONE);
        holder.smsIconView.setVisibility(View.GONE);
        // A recycled view may come from a hidden or rejected row, or from a row with a status.
        holder.cardView.setVisibility(View.VISIBLE);
        holder.statusView.setTextColor(activity.getResources().getColor(R.color.status_text));
        holder.statusView.setText("");
        // A resource id of 0 removes the dot's background, so no colour is carried over from a
        // recycled row.
        holder.statusDotView.setBackgroundResource(0);

        // Only the first message decides the status; with no messages none is shown.
        if (track.getMessages().size() > 0) {
            // The message type is used as an index into the enum's declaration order, so the
            // numeric codes must match that order.
            AutostopActionType type = AutostopActionType.values()[track.getMessages().get(0).getType()];
            switch (type) {
                case OFFER:
                    holder.statusDotView.setBackgroundResource(R.drawable.status_yellow_dot);
                    holder.statusView.setText("OCZEKUJĄCE");
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.VISIBLE);
                    break;
                case ACCEPT_OFFER:
                    holder.statusDotView.setBackgroundResource(R.drawable.status_red_green);
                    holder.statusView.setText("ZAAKCEPTOWANO");
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.VISIBLE);
                    // An accepted offer hides the status layout and shows the phone and SMS icons
                    // that the reset above hid.
                    holder.statusLayout.setVisibility(View.GONE);
                    holder.phoneIconView.setVisibility(View.VISIBLE);
                    holder.smsIconView.setVisibility(View.VISIBLE);
                    break;
                case REJECT_OFER:
                    holder.statusView.setTextColor(activity.getResources().getColor(R.color.status_red));
                    holder.statusView.setText("ODRZUCONO");
                    holder.statusDotView.setBackgroundResource(R.drawable.status_red_dot);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.cancelButtonView.setText(R.string.trip_hide_track);
                    holder.cancelButtonView.setOnClickListener(hideListener);
                    break;
                case REMOVE_AUTOSTOP_USER:
                    holder.statusDotView.setBackgroundResource(R.drawable.status_red_dot);
                    holder.statusView.setText("TRWA USUWANIE");
                    holder.statusView.setVisibility(View.VISIBLE);
                    // A track being removed is hidden. bindCardVisibility only ever hides cards,
                    // so it cannot show this one again.
                    holder.cardView.setVisibility(View.GONE);
                    break;
                case DELETE_TRACK:
                    holder.statusDotView.setBackgroundResource(R.drawable.status_red_dot);
                    holder.statusView.setText(R.string.trip_canceled);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.cancelButtonView.setText(R.string.trip_hide_track);
                    holder.cancelButtonView.setOnClickListener(hideListener);
                    break;
                default:
                    // Unlisted types show the status view with the empty text and blank dot left
                    // by the reset.
                    holder.statusView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRowClick(View view, int position, long id) {
    }

    private String formatDate(String date) {
        Date oldDate = null;
        try {
            // A new SimpleDateFormat is created on each call, so no formatter instance is shared
            // between calls.
            oldDate = new SimpleDateFormat("dd.MM.yyyy").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        return formatter.format(oldDate);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MyTripListItem)) return false;
        MyTripListItem trip = (MyTripListItem) o;
        // Two items are equal when their tracks have the same id, whatever the other fields hold.
        if (track.getTrackId() != trip.track.getTrackId()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The constant is 341, so a track id of 5 hashes to 346. This is consistent with equals,
        // because both use only the track id.
        return 11 * 31 + hashLong(track.getTrackId());
    }

    private int hashLong(long aLong) {
        // XORs the high 32 bits into the low 32 bits before truncating, so ids that differ only in
        // their upper half still produce different hashes.
        return (int) (aLong ^ (aLong >>> 32));
    }

    //<editor-fold desc="ViewHolder">
    class ViewHolder {
        /**
         * Filled once when the layout is inflated, then reused through the root's tag for every
         * later bind of that view.
         */
        TextView userNameView;
        TextView userSexView;
        TextView userAgeView;
        TextView routeFromView;
        TextView routeToView;
        TextView dateView;
        TextView priceView;
        TextView cancelButtonView;
        TextView callButtonView;
        TextView statusView;
        ImageView smsIconView;
        ImageView phoneIconView;
        ImageView smokeIconView;
        ImageView animalsIconView;
        ImageView avatarView;
        ImageView facebookIconView;
        LinearLayout statusLayout;
        View statusDotView;
        CardView cardView;
    }
    //</editor-fold>
}
