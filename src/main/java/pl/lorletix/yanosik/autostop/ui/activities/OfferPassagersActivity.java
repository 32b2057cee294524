package pl.lorletix.yanosik.autostop.ui.activities;

import android.os.Bundle;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.OfferPassengerListFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.Refreshable;

/**
 * The passengers of one of the user's offers (the Parcelable MyTrack under TRACK_EXTRA_KEY).
 */
public class OfferPassagersActivity extends BaseActivity implements Refreshable {

    public static final String TRACK_EXTRA_KEY = "offer_passengers_track";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_passengers);
        // A recreated activity gets its fragment back together with its arguments, so the extra is
        // read only on first creation.
        if (savedInstanceState == null) {
            // Null when the extra is missing; it is passed on as it is.
            MyTrack track = getIntent().getParcelableExtra(TRACK_EXTRA_KEY);
            getSupportFragmentManager().beginTransaction().add(R.id.rootLayout,
                    OfferPassengerListFragment.newInstance(track), OfferPassengerListFragment.TAG).commit();
        }
    }

    /**
     * The list shows the track it was given; nothing to reload.
     */
    @Override
    public void refresh() {
    }
}
