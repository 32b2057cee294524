package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import android.app.Activity;
import android.view.View;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;

/**
 * Row of one of the driver's own offers when the user belongs to a group: a group offer has no
 * price (the offer form hides it), so the price block stays empty as in the group result rows.
 */
public class GroupOfferRow extends OfferRow {

    public GroupOfferRow(Activity activity, TrackActionCallback callback, MyTrack track) {
        super(activity, callback, track);
    }

    @Override
    protected void bindPrice(ViewHolder holder) {
        // INVISIBLE, not GONE, so the block keeps its space and the row lines up with rows that
        // show a price.
        holder.moneyLayout.setVisibility(View.INVISIBLE);
    }
}
