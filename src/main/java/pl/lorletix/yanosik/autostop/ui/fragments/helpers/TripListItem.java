/*
 * A single list row for one track. The constructor copies the display values from the track and
 * its reporter into fields. createView inflates a new row view or reuses one, then fills the text,
 * wires the click listeners and calls the bind helpers for date, name, Facebook icon, avatar, sex
 * and age, and the smoking and animal icons. The click listeners are fields created once per item,
 * and they forward taps to the TrackActionCallback with this item's trip id, phone number or
 * track. Date and time formatting use SimpleDateFormat, and the age comes from Calendar arithmetic
 * on the reporter's birth timestamp.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.ProfileUpdateLauncher;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.ui.fragments.FragmentStateHolder;
import pl.lorletix.yanosik.autostop.ui.views.CircleImageView;
import pl.lorletix.yanosik.autostop.ui.views.adapters.Row;
import pl.lorletix.yanosik.autostop.util.FacebookUtils;
import pl.lorletix.yanosik.autostop.util.FormatUtils;

public class TripListItem implements Row {

    /**
     * These formatters are static and shared by every row, and use a Polish locale for month
     * names. The date pattern starts with a space so it reads apart from the bold time that
     * bindDate puts in front of it.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(" dd MMM yyyy", new Locale("pl"));
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", new Locale("pl"));
    private Track track;
    private Context context;
    private TrackActionCallback callback;
    private long tripId;
    private String fromCity;
    private String toCity;
    private String driverName;
    private String time;
    private String seatCount;
    private String price;
    private String driverPhoneNumber;
    private String dateText;
    /**
     * bindIcons treats only 1 as a yes; any other value shows the "no" icon.
     */
    private int smokes = 0;
    private int animals = 0;
    private Activation activation = Activation.newInstance();
    private ProfileUpdateLauncher profileUpdateLauncher = new ProfileUpdateLauncher();
    private FragmentStateHolder fragmentState = new FragmentStateHolder();
    private String firstName;
    private String lastName;
    private long birthTimestamp;
    private SexType sex;
    private String avatarUrl;
    private String facebookId;
    /**
     * Each listener reads this item's fields when clicked. When createView binds a reused view to
     * another item, it sets that item's listeners, so taps follow the row's current item.
     */
    private View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onCallClick(driverPhoneNumber);
        }
    };
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onConfirmClick(tripId);
        }
    };
    private View.OnClickListener smsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onSmsClick(driverPhoneNumber);
        }
    };
    private View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onPhoneClick(driverPhoneNumber);
        }
    };
    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onTripClick(track);
        }
    };
    private View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the reporter's Facebook page; it does not dial.
            FacebookUtils.openFacebookPage(context, facebookId);
        }
    };

    /**
     * All values are read up front. The track, its start and end points, its reporter and the
     * reporter's avatar must be non-null, or the constructor throws NullPointerException.
     */
    public TripListItem(Context context, TrackActionCallback callback, Track track) {
        this.track = track;
        this.context = context;
        this.callback = callback;
        this.tripId = track.getTrackId();
        fromCity = track.getStartPoint().getCityName();
        toCity = track.getEndPoint().getCityName();
        driverName = track.getReporter().getNickname();
        time = FormatUtils.formatTime(track.getTimestamp());
        // Seat count and price, with Polish suffixes appended.
        seatCount = track.getSeats() + " os.";
        price = track.getPrice() + " zł";
        driverPhoneNumber = track.getReporter().getPhoneNumber();
        // reformatDate parses the formatDate output as dd.MM.yyyy. bindDate checks dateText only
        // for emptiness and formats the timestamp itself.
        dateText = reformatDate(FormatUtils.formatDate(track.getTimestamp()));
        time = FormatUtils.formatTime(track.getTimestamp());
        firstName = track.getReporter().getName();
        lastName = track.getReporter().getLastName();
        birthTimestamp = track.getReporter().getBirthDate();
        sex = track.getReporter().getSex();
        smokes = track.getReporter().getCigarettes();
        animals = track.getReporter().getAnimals();
        avatarUrl = track.getReporter().getAvatar().getAvatarUrl();
        facebookId = track.getReporter().getFacebookId();
    }

    /**
     * Reads "dd.MM.yyyy" and writes "dd MMM yyyy" with the default locale, so "05.03.2017" becomes
     * "05 Mar 2017" under an English locale.
     */
    private String reformatDate(String date) {
        Date convertedDate = null;
        try {
            SimpleDateFormat parser = new SimpleDateFormat("dd.MM.yyyy");
            convertedDate = parser.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat writer = new SimpleDateFormat("dd MMM yyyy");
        return writer.format(convertedDate);
    }

    @Override
    public RowType getType() {
        return RowType.ITEM;
    }

    /**
     * Uses the ListView convertView pattern. A null convertView is inflated and its views are
     * cached in a TripItemViewHolder stored as the view's tag. A reused view gets its holder back
     * from the tag, and the steps below rebind its text and listeners for this item.
     */
    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        TripItemViewHolder tripItemViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_trip_item, parent, false);
            tripItemViewHolder = new TripItemViewHolder();

            tripItemViewHolder.cardView = (CardView) convertView.findViewById(R.id.card_view);
            tripItemViewHolder.routeFromText = (TextView) convertView.findViewById(R.id.list_trip_route_from);
            tripItemViewHolder.routeToText = (TextView) convertView.findViewById(R.id.list_trip_route_to);
            tripItemViewHolder.dateText = (TextView) convertView.findViewById(R.id.list_trip_date);
            tripItemViewHolder.priceText = (TextView) convertView.findViewById(R.id.list_trip_money);
            tripItemViewHolder.confirmButton = (TextView) convertView.findViewById(R.id.list_trip_confirm);
            tripItemViewHolder.callButton = (TextView) convertView.findViewById(R.id.list_trip_callButton);
            tripItemViewHolder.smsIcon = (ImageView) convertView.findViewById(R.id.sms_ico);
            tripItemViewHolder.phoneIcon = (ImageView) convertView.findViewById(R.id.phone_ico);
            tripItemViewHolder.nameText = (TextView) convertView.findViewById(R.id.user_name);
            tripItemViewHolder.sexText = (TextView) convertView.findViewById(R.id.user_sex);
            tripItemViewHolder.ageText = (TextView) convertView.findViewById(R.id.user_age);
            tripItemViewHolder.smokeIcon = (ImageView) convertView.findViewById(R.id.image_smoke);
            tripItemViewHolder.animalsIcon = (ImageView) convertView.findViewById(R.id.image_animals);
            tripItemViewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.driver_avatar);
            tripItemViewHolder.moreIcon = (ImageView) convertView.findViewById(R.id.facbook_more_ico);

            convertView.setTag(tripItemViewHolder);
        } else {
            tripItemViewHolder = (TripItemViewHolder) convertView.getTag();
        }

        tripItemViewHolder.routeFromText.setText(fromCity);
        tripItemViewHolder.routeToText.setText(toCity);

        tripItemViewHolder.priceText.setText(price);

        tripItemViewHolder.callButton.setOnClickListener(callClickListener);
        tripItemViewHolder.confirmButton.setOnClickListener(confirmClickListener);
        tripItemViewHolder.smsIcon.setOnClickListener(smsClickListener);
        tripItemViewHolder.phoneIcon.setOnClickListener(phoneClickListener);
        tripItemViewHolder.cardView.setOnClickListener(cardClickListener);

        bindDate(tripItemViewHolder);
        bindName(tripItemViewHolder);
        bindFacebookIcon(tripItemViewHolder);
        bindAvatar(tripItemViewHolder);
        bindAge(tripItemViewHolder);
        bindIcons(tripItemViewHolder);

        return convertView;
    }

    /**
     * Shows the first name with the last name's initial, so "Jan" and "Kowalski" give "Jan K.". If
     * FormatUtils.isEmpty reports either part empty, the nickname is shown instead.
     */
    private void bindName(TripItemViewHolder tripItemViewHolder) {
        String result;
        if (!FormatUtils.isEmpty(firstName) && !FormatUtils.isEmpty(lastName)) {
            result = firstName + " ";
            result += lastName.substring(0, 1) + ".";
        } else {
            result = driverName;
        }
        tripItemViewHolder.nameText.setText(result);
    }

    /**
     * Builds HTML: the time from timeFormat with its first character upper-cased, then bolded and
     * coloured with color_primary, then dateFormat's output appended, all rendered through
     * Html.fromHtml. For a time like "14:30" the upper-casing changes nothing, and the result
     * starts <font color='#...'><b>14:30</b></font> followed by the date.
     */
    private void bindDate(TripItemViewHolder tripItemViewHolder) {
        if ( !FormatUtils.isEmpty(dateText) ) {
            StringBuilder html = new StringBuilder();
            String hours = timeFormat.format(track.getTimestamp());
            String date = dateFormat.format(track.getTimestamp());
            html.append( HtmlFormatter
                    .html(hours.substring(0, 1).toUpperCase() + hours.substring(1))
                    .applyBold().applyColor(R.color.color_primary, context)
                    .getText()).append(date);
            String result =  html.toString();

            tripItemViewHolder.dateText.setText(Html.fromHtml(result));
        } else {
            tripItemViewHolder.dateText.setVisibility(View.GONE);
        }
    }

    /**
     * The icon is shown and given the Facebook listener only for a non-null, non-empty facebookId.
     */
    private void bindFacebookIcon(TripItemViewHolder tripItemViewHolder) {
        if (facebookId != null && facebookId.length() > 0) {
            tripItemViewHolder.moreIcon.setVisibility(View.VISIBLE);
            tripItemViewHolder.moreIcon.setOnClickListener(facebookClickListener);
        } else {
            // The more icon is hidden when no Facebook id is present, so no Facebook listener is left
            // active.
            tripItemViewHolder.moreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Age in whole years. Born 20 Oct 1990 and checked on 1 Jun 2017, the year difference is 27.
     * Moving the birthday to 20 Oct 2017 puts it after today, so the age becomes 26.
     */
    private void bindAge(TripItemViewHolder tripItemViewHolder) {
        Calendar current = Calendar.getInstance();
        Calendar birthDate = Calendar.getInstance();
        birthDate.setTimeInMillis(birthTimestamp);
        int age = current.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        // Before this year's birthday the year difference is one too many.
        birthDate.set(Calendar.YEAR, current.get(Calendar.YEAR));
        if (current.before(birthDate)) {
            age--;
        }
        // The quantity picks the plural form and is also passed as the format argument. The result
        // goes into sexText after the sex label.
        String ageText = context.getResources().getQuantityString(R.plurals.age, age, age);
        // sex must be non-null. Anything that isMale does not accept gets the female label.
        if (sex.isMale()) {
            tripItemViewHolder.sexText.setText(context.getString(R.string.common_male) + ", " + ageText);
        } else {
            tripItemViewHolder.sexText.setText(context.getString(R.string.common_female) + ", " + ageText);
        }
    }

    /**
     * Picasso loads a non-empty URL into the view. Otherwise the activity supplies a default
     * avatar drawable chosen by sex.
     */
    private void bindAvatar(TripItemViewHolder tripItemViewHolder) {
        if (avatarUrl != null && avatarUrl.length() > 0) {
            Picasso.with(context)
                    .load(avatarUrl)
                    .into(tripItemViewHolder.avatarView);
        } else {
            tripItemViewHolder.avatarView.setImageDrawable(YanosikAutoStopActivity.avatarFor(sex, context));
        }
    }

    /**
     * Sets both icons on every bind, so a reused view never keeps the previous item's images.
     */
    private void bindIcons(TripItemViewHolder tripItemViewHolder) {
        if (smokes == 1) {
            tripItemViewHolder.smokeIcon.setImageResource(R.drawable.ic_ok_smoke);
        } else {
            tripItemViewHolder.smokeIcon.setImageResource(R.drawable.ic_no_smoke);
        }
        if (animals == 1) {
            tripItemViewHolder.animalsIcon.setImageResource(R.drawable.ic_ok_animals);
        } else {
            tripItemViewHolder.animalsIcon.setImageResource(R.drawable.ic_no_animals);
        }
    }

    /**
     * Row-level clicks do nothing; taps are handled by the card and button listeners set in
     * createView.
     */
    @Override
    public void onRowClick(View view, final int position, final long id) {

    }

    /**
     * Plain holder stored as the row view's tag; it has no constructor logic, and createView fills
     * its fields.
     */
    class TripItemViewHolder {
        CardView cardView;
        TextView routeFromText;
        TextView routeToText;
        TextView dateText;
        TextView priceText;
        TextView callButton;
        TextView confirmButton;
        ImageView smsIcon;
        TextView nameText;
        TextView sexText;
        TextView ageText;
        ImageView phoneIcon;
        ImageView smokeIcon;
        ImageView animalsIcon;
        CircleImageView avatarView;
        ImageView moreIcon;
    }
}
