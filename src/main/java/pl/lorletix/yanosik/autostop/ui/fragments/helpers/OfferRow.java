package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.ui.views.adapters.Row;

/**
 * Row of one of the driver's own offers; equal by track id, so a set holds an offer once.
 */
public class OfferRow implements Row {

    protected final Activity activity;
    protected final TrackActionCallback callback;
    protected final MyTrack track;

    public OfferRow(Activity activity, TrackActionCallback callback, MyTrack track) {
        this.activity = activity;
        this.callback = callback;
        this.track = track;
    }

    @Override
    public RowType getType() {
        return RowType.OFFER;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setText(track.getOrigin().getCityName() + " - " + track.getDestination().getCityName());
        return view;
    }

    @Override
    public void onRowClick(View view, int position, long id) {
        callback.onMyTrackDelete(track);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OfferRow && ((OfferRow) other).track.getTrackId() == track.getTrackId();
    }

    @Override
    public int hashCode() {
        return (int) (track.getTrackId() ^ (track.getTrackId() >>> 32));
    }
}
