package pl.lorletix.yanosik.autostop.ui.fragments.offers.items;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.Message;

/**
 * One row of an offer's passenger list: type 0 is the accepted header, 1 a passenger (with the
 * message of the request), 2 the waiting header.
 */
public class OfferItem {

    public final int type;
    public final Message message;

    /**
     * Any type value and any message, null included, are accepted as given.
     */
    public OfferItem(int type, Message message) {
        this.type = type;
        this.message = message;
    }
}
