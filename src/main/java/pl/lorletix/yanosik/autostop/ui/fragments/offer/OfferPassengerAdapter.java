/*
 * Shows a driver's passenger offers in a RecyclerView, where each OfferItem's type chooses its
 * row: 0 for the accepted header, 1 for a passenger row and 2 for the waiting header. Passenger
 * rows are filled in one of two ways, depending on whether the activation has a group id. Group
 * mode shows the group name, full name, sex and avatar. Otherwise the row shows a short name, sex
 * with age, the avatar and an optional Facebook button. Taps on dial, message, accept, reject and
 * avatar are passed to the TrackActionCallback together with the row's phone number, message id or
 * owner.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.offer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.codes.AutostopActionType;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.ui.fragments.offers.items.OfferItem;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.AvatarTransform;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.TrackActionCallback;
import pl.lorletix.yanosik.autostop.ui.views.CircleImageView;
import pl.lorletix.yanosik.autostop.util.FacebookUtils;
import pl.lorletix.yanosik.autostop.util.Logger;

public class OfferPassengerAdapter extends RecyclerView.Adapter {


    private List<OfferItem> offers;
    private final Activity activity;
    private TrackActionCallback listener;
    /**
     * Holds the facebook id of the last row bound through bindShortName. Each row's button keeps
     * its own copy as its tag, which facebookClickListener reads at click time.
     */
    private String facebookId;
    /**
     * Reused by every bindSexAndAge call. nowCalendar is read only once, when the adapter is
     * created, so ages are counted against that moment. birthCalendar is overwritten on each bind.
     */
    private Calendar nowCalendar = Calendar.getInstance();
    private Calendar birthCalendar = Calendar.getInstance();
    private LayoutInflater inflater = null;

    public OfferPassengerAdapter(Activity activity, List<OfferItem> offers, TrackActionCallback trackActionCallback) {
        this.activity = activity;
        this.offers = offers;
        this.listener = trackActionCallback;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Types 0 and 2 share the header layout and differ only in the text set at bind time. Type 1
     * inflates the passenger layout, and the holder receives the type so it knows which views to
     * look up.
     */
    public OfferViewHolder createOfferViewHolder(ViewGroup viewGroup, int type) {
        View view = null;
        if (type == 0) {
            view = inflater.inflate(R.layout.view_row_first, viewGroup, false);
        } else if (type == 2){
            view = inflater.inflate(R.layout.view_row_first, viewGroup, false);
        } else if (type == 1) {
            view = inflater.inflate(R.layout.autostop_offer_passager_item, viewGroup, false);
        }

        return new OfferViewHolder(view, type);

    }

    @Override
    public int getItemViewType(int index) {
        // A null item falls back to RecyclerView's default view type, which is 0, so it would be
        // drawn as the accepted header.
        OfferItem item = offers.get(index);
        return item != null ? item.type : super.getItemViewType(index);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOfferViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OfferViewHolder) holder, position);
    }

    /**
     * Switches on the holder's type rather than the item's. The two agree because RecyclerView
     * creates or reuses the holder from getItemViewType for this same position.
     */
    public void bindViewHolder(final OfferViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                holder.statusText.setText(R.string.accepted_offers);
                break;
            case 1:
                // Both values are captured when the row is bound, so the dial, message, accept and
                // reject listeners act on this row's data until it is bound again.
                final String phoneNumber = offers.get(position).message.getTrack().getOwner().getPhoneNumber();
                final long messageId = offers.get(position).message.getMessageId();
                // A non-zero group id switches the row to group mode, which hides the Facebook
                // button.
                if (Activation.newInstance().getGroupId() != 0) {
                    holder.moreButton.setVisibility(View.GONE);

                    bindGroupName(holder, position);
                    bindFullName(holder, position);
                    bindSex(holder, position);
                    bindAvatar(holder, position);
                } else {
                    bindShortName(holder, position);
                    bindSexAndAge(holder, position);
                    bindAvatar(holder, position);
                    bindFacebookButton(holder);
                }

                // Set both ways, and reject made clickable again, because a reused view may come
                // from an accepted or rejected row.
                holder.acceptButton.setVisibility(offers.get(position).message.getType() == AutostopActionType.ACCEPT_OFFER.getCode() ? View.GONE : View.VISIBLE);
                holder.rejectButton.setClickable(true);

                holder.dialButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPhoneClick(phoneNumber);
                    }
                });

                holder.messageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSmsClick(phoneNumber);
                    }
                });

                holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The accept button passes the message id to onPassengerAccept.
                        listener.onPassengerAccept(messageId);

                    }
                });

                holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is disabled before the callback, so a second tap cannot raise
                        // another reject for the same message until the row is rebound.
                        holder.rejectButton.setClickable(false);
                        listener.onPassengerReject(messageId);

                    }
                });

                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not at bind time, so the
                        // owner matches the row the view shows at that moment.
                        listener.onUserSelected(offers.get(holder.getAdapterPosition()).message.getTrack().getOwner());
                    }
                });
                break;
            case 2:
                holder.statusText.setText(R.string.waiting_offer);
                break;
        }
    }

    private void bindGroupName(OfferViewHolder holder, int position) {
        holder.groupNameText.setVisibility(View.VISIBLE);
        holder.groupNameText.setText(
            offers.get(position).message.getTrack().getOwner().getGroup().getGroupName());
    }

    /**
     * Builds the first name plus the uppercased initial of the last name and a period, so "Anna"
     * with "nowak" gives "Anna N.". For an empty last name, charAt(0) throws
     * StringIndexOutOfBoundsException, which is an IndexOutOfBoundsException. The nickname is then
     * appended instead and the exception is logged. The method also stores the owner's Facebook id
     * for bindFacebookButton.
     */
    private void bindShortName(OfferViewHolder holder, int position) {
        String nickname = offers.get(position).message.getTrack().getOwner().getName();
        facebookId = offers.get(position).message.getTrack().getOwner().getFacebookId();
        try {
            nickname += " " + offers.get(position).message.getTrack().getOwner().getLastName().toUpperCase().charAt(0) + ".";
        } catch (IndexOutOfBoundsException e) {
            nickname += " " + offers.get(position).message.getTrack().getOwner().getNickname();
            Logger.logException(e);
        }
        holder.statusText.setText(nickname);
    }

    /**
     * Appends the whole last name instead of an initial, for group mode.
     */
    private void bindFullName(OfferViewHolder holder, int position) {
        String nickname = offers.get(position).message.getTrack().getOwner().getName();
        try {
            nickname += " " + offers.get(position).message.getTrack().getOwner().getLastName();
        } catch (IndexOutOfBoundsException e) {
            nickname += " " + offers.get(position).message.getTrack().getOwner().getNickname();
            Logger.logException(e);
        }
        holder.statusText.setText(nickname);
    }

    /**
     * With a non-empty URL, Picasso loads the photo through AvatarTransform into the avatar view.
     * A null or empty URL uses the sex-based default drawable from YanosikAutoStopActivity.
     */
    private void bindAvatar(OfferViewHolder holder, int position) {
        String photoUrl = offers.get(position).message.getTrack().getOwner().getAvatar().getAvatarUrl();
        SexType sexType = offers.get(position).message.getTrack().getOwner().getSex();


        if (photoUrl != null && photoUrl.length() > 0) {
            Picasso.with(activity).load(photoUrl).transform(new AvatarTransform()).into(holder.avatar);
        } else {
            holder.avatar.setImageDrawable(YanosikAutoStopActivity.avatarFor(sexType, activity));
        }
    }

    private void bindSexAndAge(OfferViewHolder holder, int position) {
        SexType sexType = offers.get(position).message.getTrack().getOwner().getSex();

        birthCalendar.setTimeInMillis(offers.get(position).message.getTrack().getOwner().getBirthDate());
        // As an example, a birth year 30 years back gives 30. If the birthday moved into the
        // current year still lies after now, the line below lowers it to 29.
        int age = nowCalendar.get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR);
        // Before this year's birthday the year difference is one too many.
        birthCalendar.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR));
        if (nowCalendar.before(birthCalendar)) {
            age--;
        }
        // Picks the plural form of R.plurals.age for this count and also formats the number into
        // it.
        String ageText = activity.getResources().getQuantityString(R.plurals.age, age, age);
        // Any sex for which isMale() is false is shown with the female text.
        if (sexType.isMale()) {
            holder.sexAgeText.setText(activity.getString(R.string.common_male) + ", " + ageText);
        } else {
            holder.sexAgeText.setText(activity.getString(R.string.common_female) + ", " + ageText);

        }
    }

    private void bindSex(OfferViewHolder holder, int position) {
        SexType sexType = offers.get(position).message.getTrack().getOwner().getSex();

        // The sex text is set only when the owner has preferences with a non-zero group id.
        // Otherwise it is left empty, not with the text of a row the view showed before.
        holder.sexAgeText.setText("");
        if (offers.get(position).message.getTrack().getOwner().getGroup() != null &&
            offers.get(position).message.getTrack().getOwner().getGroup().getGroupId() != 0) {
            if (sexType.isMale()) {
                holder.sexAgeText.setText(activity.getString(R.string.common_male));
            } else {
                holder.sexAgeText.setText(activity.getString(R.string.common_female));
            }
        }
    }

    /**
     * Depends on the facebookId field set by bindShortName, which must run first for the same row.
     */
    private void bindFacebookButton(OfferViewHolder holder) {
        // The tag stores this row's copy of the id because the field is overwritten by the next
        // row bound. The one shared listener then opens the profile that belongs to the tapped
        // button.
        if (facebookId != null && facebookId.length() > 0) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setTag(facebookId);
            holder.moreButton.setOnClickListener(facebookClickListener);
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * One instance serves every row and reads the id from the tapped view's tag.
     */
    private View.OnClickListener facebookClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FacebookUtils.openFacebookPage(activity, (String) v.getTag());

        }
    };


    /**
     * Looks up only the views that exist in its layout. For header types 0 and 2 every field
     * except statusText stays null.
     */
    public class OfferViewHolder extends RecyclerView.ViewHolder {
        TextView statusText;
        TextView sexAgeText;
        TextView acceptButton;
        TextView rejectButton;
        CircleImageView avatar;
        ImageView dialButton;
        ImageView messageButton;
        ImageView moreButton;
        TextView groupNameText;


        OfferViewHolder(View itemView, int type) {
            super(itemView);

            if (type == 0) {
                statusText = (TextView) itemView.findViewById(R.id.offer_status);
            } else if (type ==2){
                statusText = (TextView) itemView.findViewById(R.id.offer_status);
            }else if (type == 1) {
                statusText = (TextView) itemView.findViewById(R.id.autostop_user_info_nick);
                sexAgeText = (TextView) itemView.findViewById(R.id.autostop_user_info_sex_age);
                avatar = (CircleImageView) itemView.findViewById(R.id.autostop_passenger_info_avatar);
                dialButton = (ImageView) itemView.findViewById(R.id.autostop_user_info_dial);
                messageButton = (ImageView) itemView.findViewById(R.id.autostop_user_info_text_message);
                acceptButton = (TextView) itemView.findViewById(R.id.accept_button);
                rejectButton = (TextView) itemView.findViewById(R.id.reject_button);
                moreButton = (ImageView) itemView.findViewById(R.id.facbook_more_ico);
                groupNameText = (TextView) itemView.findViewById(R.id.group_name);
            }
        }
    }
}
