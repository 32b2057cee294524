/*
 * Binds one MyTrack into a recycled list_offer_item view and routes its three buttons to the
 * TrackActionCallback: cancel to onMyTrackSelected, edit to onMyTrackEdit and passengers to
 * onMyTrackPassengers. The price block is filled by the overridable bindPrice, which subclasses
 * such as GroupOfferRow replace. Equality and hash code depend on the track id alone.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.ui.views.adapters.Row;
import pl.lorletix.yanosik.autostop.util.FormatUtils;

/**
 * Row of one of the driver's own offers: route, start, seats and price, the passengers (marked
 * when their number changed since the last load) and the cancel, edit and passengers actions.
 * Equal by track id, so a set holds an offer once.
 */
public class OfferRow implements Row {

    /**
     * Set once; the listeners below read callback and track at click time.
     */
    protected final Activity activity;
    protected final TrackActionCallback callback;
    protected final MyTrack track;

    /**
     * One listener per row, kept across binds, so a recycled view that is rebound here sends its
     * clicks for this row's track.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onMyTrackSelected(track);
        }
    };

    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onMyTrackEdit(track);
        }
    };

    private View.OnClickListener passengersListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onMyTrackPassengers(track);
        }
    };

    public OfferRow(Activity activity, TrackActionCallback callback, MyTrack track) {
        this.activity = activity;
        this.callback = callback;
        this.track = track;
    }

    @Override
    public RowType getType() {
        return RowType.OFFER;
    }

    /**
     * A new view has its children looked up once into a ViewHolder kept as its tag, and a recycled
     * view reuses that holder. Since a recycled view may have shown another row, every field is
     * set again below.
     */
    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_offer_item, parent, false);
            holder = new ViewHolder();
            holder.routeFromView = (TextView) convertView.findViewById(R.id.list_trip_route_from);
            holder.routeToView = (TextView) convertView.findViewById(R.id.list_trip_route_to);
            holder.dateView = (TextView) convertView.findViewById(R.id.list_trip_date);
            holder.seatsView = (TextView) convertView.findViewById(R.id.offer_seats);
            holder.moneyLayout = (LinearLayout) convertView.findViewById(R.id.money_view);
            holder.moneyView = (TextView) convertView.findViewById(R.id.list_trip_money);
            holder.changedMark = convertView.findViewById(R.id.offer_passengers_changed);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.offer_cancel);
            holder.editButton = (TextView) convertView.findViewById(R.id.offer_edit);
            holder.passengersButton = (TextView) convertView.findViewById(R.id.offer_passengers);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.routeFromView.setText(track.getOrigin().getCityName());
        holder.routeToView.setText(track.getDestination().getCityName());
        // Time, two spaces, then date, both taken from the same start time.
        holder.dateView.setText(FormatUtils.formatTime(track.getStartTime()) + "  " + FormatUtils.formatDate(track.getStartTime()));
        holder.seatsView.setText(track.getSeats() + " os.");
        // The base version sets the block VISIBLE again, which undoes a hidden state left by a
        // GroupOfferRow that used this view before.
        bindPrice(holder);
        // The count from countOffersAndAccepts fills the placeholder of the offer_passengers
        // string.
        holder.passengersButton.setText(activity.getString(R.string.offer_passengers, track.countOffersAndAccepts()));
        // GONE rather than INVISIBLE, so an unchanged offer leaves no gap where the mark would be.
        holder.changedMark.setVisibility(track.isPassengersChanged() ? View.VISIBLE : View.GONE);
        holder.cancelButton.setOnClickListener(cancelListener);
        holder.editButton.setOnClickListener(editListener);
        holder.passengersButton.setOnClickListener(passengersListener);
        return convertView;
    }

    /**
     * The price of a seat.
     */
    protected void bindPrice(ViewHolder holder) {
        holder.moneyLayout.setVisibility(View.VISIBLE);
        holder.moneyView.setText(track.getPrice() + " zł");
    }

    @Override
    public void onRowClick(View view, int position, long id) {
    }

    @Override
    public boolean equals(Object other) {
        // Checked with instanceof, so a GroupOfferRow and an OfferRow for the same track id are
        // equal.
        return other instanceof OfferRow && ((OfferRow) other).track.getTrackId() == track.getTrackId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its halves, as Long.hashCode does: id 5 gives
        // 5, and id 4294967297 gives high half 1 XOR low half 1 = 0.
        return (int) (track.getTrackId() ^ (track.getTrackId() >>> 32));
    }

    static class ViewHolder {
        TextView routeFromView;
        TextView routeToView;
        TextView dateView;
        TextView seatsView;
        LinearLayout moneyLayout;
        TextView moneyView;
        View changedMark;
        TextView cancelButton;
        TextView editButton;
        TextView passengersButton;
    }
}
