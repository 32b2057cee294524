/*
 * Turns one MyTrack into a row of the shared list_trip_item layout and routes taps on that row to
 * a TrackActionCallback. createView first copies the route, time, price and user data out of the
 * trip into instance fields, then the bind helpers read those fields, so that order must hold. The
 * status part reads the first message's type to pick the label and dot, and whether the confirm
 * button cancels or hides. bindCardVisibility then hides the whole card for any trip that is not
 * completed. Two items are equal when their track ids match.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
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
import java.util.Calendar;
import java.util.Date;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.services.network.codes.AutostopActionType;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.ui.views.adapters.Row;
import pl.lorletix.yanosik.autostop.util.FacebookUtils;
import pl.lorletix.yanosik.autostop.util.FormatUtils;

public class MyTrackListItem implements Row {

	private TrackActionCallback listener;
	/**
	 * These copies are refreshed from trip on every createView, not in the constructor; the bind
	 * helpers and the click listeners read them, so they hold the values of the last bind.
	 */
	private String routeFrom;
	private String routeTo;
	private long tripId;
	private String timeText;
	private String contact;
	private String dateText;
	private String passengersText;
	private String priceText;
	/**
	 * The only data source for the row; every other data field is derived from it.
	 */
	private MyTrack trip;
	private Activity activity;
	private String avatarUrl;
	private String facebookId;
	/**
	 * Only the value 1 counts as allowed in bindIcons; 0 and any other value show the "no" icon.
	 */
	private int smoking =0;
	private int animals =0;
	

	/**
	 * Re-parses text in the "dd.MM.yyyy" pattern and prints it as "dd MMM yyyy", so the month
	 * comes out as a name in the default locale.
	 */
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
	 * Stores references only; nothing is read from the trip until createView.
	 */
	public MyTrackListItem(Activity ctx, TrackActionCallback listener, MyTrack trip) {

		this.activity = ctx;
		this.listener = listener;
		this.trip = trip;

	}

	@Override
	public RowType getType() {
		return RowType.ITEM;
	}

	@Override
	public View createView(LayoutInflater inflater, View converView, final ViewGroup parent) {
		MyTrackViewHolder holder;
		if (converView == null) {
			converView = inflater.inflate(R.layout.list_trip_item, parent, false);
			holder = new MyTrackViewHolder();
			holder.card = (CardView) converView.findViewById(R.id.card_view);
			holder.statusView = (TextView) converView.findViewById(R.id.tripStatus);
			holder.statusDot = converView.findViewById(R.id.status_dot);
			holder.statusLayout = (LinearLayout)converView.findViewById(R.id.status_layout);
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
			holder.avatarView = (ImageView) converView.findViewById(R.id.driver_avatar);
			holder.moreIcon = (ImageView) converView.findViewById(R.id.facbook_more_ico);
			holder.groupNameView = (TextView)converView.findViewById(R.id.group_name);
			holder.moneyLayout = (LinearLayout)converView.findViewById(R.id.money_view);

			// Keeping the holder in the tag lets a recycled view skip the findViewById lookups on
			// its next bind.
			converView.setTag(holder);

		} else {
			holder = (MyTrackViewHolder) converView.getTag();
		}
		
		
		// Must run before the bind helpers, which read these fields rather than the trip.
		this.tripId = trip.getTrackId();
		this.routeFrom = trip.getOrigin().getCityName();
		this.routeTo = trip.getDestination().getCityName();
		this.dateText = FormatUtils.formatDate(trip.getStartTime());
		this.timeText = FormatUtils.formatTime(trip.getStartTime());
		this.passengersText = trip.getSeats() + " os.";
		this.priceText = trip.getPrice() + " zł";
		this.smoking = trip.getUser().getCigarettes();
		this.animals = trip.getUser().getAnimals();
		this.contact = trip.getUser().getPhoneNumber();
		this.avatarUrl = trip.getUser().getAvatar().getAvatarUrl();
		this.facebookId =trip.getUser().getFacebookId();
		holder.routeFromView.setText(this.routeFrom);
		holder.routeToView.setText(this.routeTo);
		holder.moneyView.setText(this.priceText);
		// Default state before bindStatus; the confirm button starts as "cancel", and bindStatus
		// changes it only for rejected and deleted tracks.
		holder.statusLayout.setVisibility(View.VISIBLE);
		holder.confirmButton.setText(activity.getResources().getString(R.string.tls_cancel_trip));
		holder.confirmButton.setOnClickListener(cancelListener);
		holder.callButton.setOnClickListener(callButtonListener);
		holder.smsIcon.setOnClickListener(smsListener);
		holder.phoneIcon.setOnClickListener(phoneListener);
		holder.avatarView.setOnClickListener(avatarListener);
		holder.confirmButton.setGravity(Gravity.LEFT);
		// INVISIBLE rather than GONE, so the price row keeps its space in the layout while hidden.
		holder.moneyLayout.setVisibility(View.INVISIBLE);
		
		bindDate(holder);
		bindName(holder);
		bindAvatar(holder);
		bindMoreButton(holder);
		bindIcons(holder);
		bindStatus(holder);
		bindSexAndAge(holder);
		// Runs after bindStatus so a trip that is not completed stays hidden even when its status
		// would show the card.
		bindCardVisibility(holder);
	
		// A non-zero group id means the group is shown and sex and age are hidden; a zero group id
		// shows sex and age and hides the group.
		if(trip.getGroupId()!=0){
			hideSexAndAge(holder);
			bindGroup(holder);
		}
		else{
			showSexAndAge(holder);
		} 

		return converView;
	}

	/**
	 * Also hides the group view, because a recycled view may still show a group from an earlier
	 * row.
	 */
	private void showSexAndAge(MyTrackViewHolder holder) {
		holder.groupNameView.setVisibility(View.GONE);
		holder.userSexView.setVisibility(View.VISIBLE);
		holder.userAgeView.setVisibility(View.VISIBLE);
		
		
	}

	/**
	 * Leaves the group view alone; bindGroup makes it visible right after.
	 */
	private void hideSexAndAge(MyTrackViewHolder holder) {

		holder.userSexView.setVisibility(View.GONE);
		holder.userAgeView.setVisibility(View.GONE);
	}

	/**
	 * Reads the group from the trip's user, which only happens when the trip has a non-zero group
	 * id.
	 */
	private void bindGroup(MyTrackViewHolder holder) {
		holder.groupNameView.setVisibility(View.VISIBLE);
		holder.groupNameView.setText(trip.getUser().getGroup().getGroupName());
	}

	/**
	 * Shows the last name plus the first initial, e.g. last name "Abc" and name "Def" give "Abc
	 * D."; if either part is empty, the email is shown instead.
	 */
	private void bindName(MyTrackViewHolder holder) {
		String name = "";
		if (FormatUtils.isEmpty(trip.getUser().getLastName()) || FormatUtils.isEmpty(trip.getUser().getName())) {
			name = trip.getUser().getEmail();
		} else {
			name += trip.getUser().getLastName() + " ";
			name += trip.getUser().getName().substring(0, 1) + ".";
		}
		holder.userNameView.setText(name);
	}

	/**
	 * Computes age in whole years from the birth timestamp and writes sex and age together into
	 * userSexView; userAgeView gets no text here.
	 */
	private void bindSexAndAge(MyTrackViewHolder holder) {
		Calendar current = Calendar.getInstance();
		Calendar birthDate = Calendar.getInstance();
		birthDate.setTimeInMillis(trip.getUser().getBirthDate());
		int age = current.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
		// Before this year's birthday the year difference is one too many.
		birthDate.set(Calendar.YEAR, current.get(Calendar.YEAR));
		// For example, a year difference of 30 with the birthday still ahead this year gives 29.
		if (current.before(birthDate)) {
			age--;
		}
		// The plural resource picks its word form by age and also fills age into the text.
		String parsed = activity.getResources().getQuantityString(R.plurals.age, age, age);
		if (trip.getUser().getSex().isMale()) {
			holder.userSexView.setText(activity.getString(R.string.common_male) + ", " + parsed);
		} else {
			holder.userSexView.setText(activity.getString(R.string.common_female) + ", " + parsed);
		}
	}

	/**
	 * Loads a non-empty URL with Picasso through AvatarTransform; otherwise shows the default
	 * avatar for the user's sex.
	 */
	private void bindAvatar(MyTrackViewHolder holder) {
		if (avatarUrl != null && avatarUrl.length() > 0) {
			Picasso.with(activity)
			.load(avatarUrl)
			.transform(new AvatarTransform())
			.into(holder.avatarView);
		} else {
			holder.avatarView.setImageDrawable(YanosikAutoStopActivity.avatarFor(trip.getUser().getSex(), activity));
		}
		
	}

	/**
	 * The more icon appears only for a non-empty Facebook id, and only then gets the listener.
	 */
	private void bindMoreButton(MyTrackViewHolder holder) {
		if (facebookId != null && facebookId.length() > 0) {
			holder.moreIcon.setVisibility(View.VISIBLE);
			holder.moreIcon.setOnClickListener(facebookListener);
		} else {
			holder.moreIcon.setVisibility(View.GONE);

		}

	}

	private void bindIcons(MyTrackViewHolder holder) {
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
	 * Shows the time in a coloured font tag, then two spaces and the date; an empty date hides the
	 * view.
	 */
	private void bindDate(MyTrackViewHolder holder) {
		if (!FormatUtils.isEmpty(dateText)) {
			// Reformatting the field in place does not stack, because createView resets dateText
			// from the trip before each bind.
			dateText = formatDate(dateText);
			String res = "<font color=#3e848d>" + timeText + "</font>" + "  " + dateText;
			Spanned result = Html.fromHtml(res);
			holder.dateView.setText(result);
			holder.dateView.setVisibility(View.VISIBLE);
		} else {
			holder.dateView.setVisibility(View.GONE);
		}
	}

	private void bindCardVisibility(MyTrackViewHolder holder) {
		if (!trip.isCompleted()) {
			holder.card.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets every status-related view first, then lets the first message's type override that
	 * state.
	 */
	private void bindStatus(MyTrackViewHolder holder) {
		holder.statusLayout.setVisibility(View.VISIBLE);
		holder.phoneIcon.setVisibility(View.GONE);
		holder.smsIcon.setVisibility(View.GONE);
		// A recycled view may come from a hidden or rejected row, or from a row with a status.
		holder.card.setVisibility(View.VISIBLE);
		holder.statusView.setTextColor(activity.getResources().getColor(R.color.status_text));
		holder.statusView.setText("");
		holder.statusDot.setBackgroundResource(0);

		// Only the first message decides the status; with no messages none is shown.
		if (trip.getMessages().size() > 0) {
			// The message type is used as an index into the enum's values, so its number must
			// match the constant's position.
			final AutostopActionType type = AutostopActionType.values()[trip.getMessages().get(0).getType()];

			switch (type) {
			case OFFER:
				holder.statusDot.setBackgroundResource(R.drawable.status_yellow_dot);
				holder.statusView.setText("OCZEKUJĄCE");
				holder.statusView.setVisibility(View.VISIBLE);
				holder.card.setVisibility(View.VISIBLE);

				break;
			// An accepted offer hides the status row and shows the phone and SMS icons, which are
			// hidden for every other status.
			case ACCEPT_OFFER:
				holder.statusDot.setBackgroundResource(R.drawable.status_red_green);
				holder.statusView.setText("ZAAKCEPTOWANO");
				holder.statusView.setVisibility(View.VISIBLE);
				holder.card.setVisibility(View.VISIBLE);
				holder.statusLayout.setVisibility(View.GONE);
				holder.phoneIcon.setVisibility(View.VISIBLE);
				holder.smsIcon.setVisibility(View.VISIBLE);

				break;
			case REJECT_OFER:
				holder.statusView.setTextColor(activity.getResources().getColor(R.color.status_red));
				holder.statusView.setText("ODRZUCONO");
				holder.statusDot.setBackgroundResource(R.drawable.status_red_dot);
				holder.statusView.setVisibility(View.VISIBLE);
				holder.card.setVisibility(View.VISIBLE);
				holder.confirmButton.setText(R.string.trip_hide_track);
				holder.confirmButton.setOnClickListener(hideListener);

				break;
			// A user who is being removed keeps the status text, but the whole card is hidden.
			case REMOVE_AUTOSTOP_USER:
				holder.statusDot.setBackgroundResource(R.drawable.status_red_dot);
				holder.statusView.setText("TRWA USUWANIE");
				holder.statusView.setVisibility(View.VISIBLE);
				holder.card.setVisibility(View.GONE);
				break;
			case DELETE_TRACK:
				holder.statusDot.setBackgroundResource(R.drawable.status_red_dot);
				holder.statusView.setText(R.string.trip_canceled);
				holder.statusView.setVisibility(View.VISIBLE);
				holder.card.setVisibility(View.VISIBLE);
				holder.confirmButton.setText(R.string.trip_hide_track);
				// A rejected or deleted track swaps the button to hide; cancelListener is restored
				// on the next bind.
				holder.confirmButton.setOnClickListener(hideListener);
				break;
			// Other types keep the reset state: empty text and no dot.
			default:
				holder.statusView.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Holds the child views of one inflated row; createView keeps it in the view's tag so the
	 * lookups happen once per view.
	 */
	static class MyTrackViewHolder {
		private TextView routeFromView;
		private TextView routeToView;
		private TextView dateView;
		private TextView moneyView;
		private TextView callButton;
		private TextView confirmButton;
		private TextView statusView;
		private View statusDot;
		private CardView card;
		private ImageView smsIcon;
		private ImageView phoneIcon;
		private TextView userNameView;
		private TextView userSexView;
		private TextView userAgeView;
		private LinearLayout statusLayout;
		private ImageView smokeIcon;
		private ImageView animalsIcon;
		private ImageView avatarView;
		private ImageView moreIcon;
		private TextView groupNameView;
		private LinearLayout moneyLayout;

	}

	/**
	 * Sends the whole trip to onMyTrackSelected; this is the default confirm-button action.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listener.onMyTrackSelected(trip);
		}
	};
	
	/**
	 * Set only for rejected or deleted tracks, in place of cancelListener.
	 */
	private View.OnClickListener hideListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listener.onMyTrackConfirm(trip);
		}
	};

	/**
	 * Passes the phone number from the last createView; the call, SMS and phone listeners all send
	 * the same number to the callback.
	 */
	private View.OnClickListener callButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			listener.onCallClick(contact);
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
	/**
	 * Opens the Facebook page for the id read at the last bind.
	 */
	private OnClickListener facebookListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FacebookUtils.openFacebookPage(activity, facebookId);
		}
	};
	/**
	 * Sends the trip's user to the callback when the avatar is tapped.
	 */
	private OnClickListener avatarListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			listener.onUserSelected(trip.getUser());

		}
	};

	/**
	 * Left empty; all actions come from the child views' own listeners.
	 */
	@Override
	public void onRowClick(View v, int position, long hash) {

	}
	
	/**
	 * Compares only track ids, so two items built from different MyTrack objects with the same id
	 * are equal.
	 */
	@Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MyTrackListItem)) return false;
        MyTrackListItem otherItem = (MyTrackListItem) other;
        if(trip.getTrackId()!=otherItem.trip.getTrackId()){
        	return false;
        }
        return true;
}
	
	/**
	 * Agrees with equals by hashing only the track id, e.g. id 5 gives 31 * 11 + 5 = 346.
	 */
	@Override
    public int hashCode() {
        int hash = 11;
        hash = 31 * hash + hashLong(trip.getTrackId());
        return hash;
    }

    /**
     * Folds the high 32 bits into the low 32 bits with XOR, the same as Long.hashCode, so ids that
     * differ only in the high bits still hash apart.
     */
    private int hashLong(long x) {
        return (int) (x ^ (x >>> 32));
    }

}
