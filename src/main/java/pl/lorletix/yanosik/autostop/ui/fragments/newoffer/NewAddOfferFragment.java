package pl.lorletix.yanosik.autostop.ui.fragments.newoffer;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSegment;
import pl.lorletix.yanosik.autostop.ui.fragments.BaseFragment;

/**
 * The offer form that plans its route in segments; the segments the server routes come back here.
 */
public class NewAddOfferFragment extends BaseFragment {

    private List<TrackSegment> segments = new ArrayList<>();

    /**
     * Stores the caller's list itself, so later changes to it show here; a null replaces the empty
     * default.
     */
    public void setSegments(List<TrackSegment> segments) {
        this.segments = segments;
    }
}
