/*
 * Lets the user look up a place by typing. It hosts a GeocodeSearchFragment and prefills the input
 * from the intent, and after every edit refresh hands the whole current text to the fragment's
 * searchAddress. A picked result comes back through onGeocodeClick, which returns it to the caller
 * and closes the screen.
 */
package pl.lorletix.yanosik.autostop.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.ui.fragments.GeocodeSearchFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.GeocodeAdapter;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.Refreshable;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;

/**
 * Picks a place: the text of the "geosearch_input" extra is searched as the user types, and the
 * picked place goes back as the Parcelable "geosearch_result" with RESULT_OK.
 */
public class GeoSearchActivity extends BaseActivity implements Refreshable, GeocodeAdapter.OnGeocodeClickListener {

    public static final String INPUT_EXTRA = "geosearch_input";
    public static final String RESULT_EXTRA = "geosearch_result";

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below; it also sets the action bar and registers
        // the TripServiceFragment.
        setContentView(R.layout.activity_geo_search);
        FragmentUtils.addFragment(getSupportFragmentManager(), R.id.rootLayout, GeocodeSearchFragment.class);
        input = (EditText) findViewById(R.id.geo_search_input);
        // Set before the watcher is attached, so the prefilled text starts no search by itself.
        input.setText(getIntent().getStringExtra(INPUT_EXTRA));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches again, so typing three letters starts three searches.
                refresh();
            }
        });
    }

    /**
     * Searches the typed text; also runs once the services are bound, for the text given.
     */
    @Override
    public void refresh() {
        GeocodeSearchFragment fragment = FragmentUtils.findFragment(getSupportFragmentManager(), GeocodeSearchFragment.class);
        // If the fragment is not found, the text is not searched.
        if (fragment != null) {
            fragment.searchAddress(input.getText().toString());
        }
    }

    @Override
    public void onGeocodeClick(GeocodeDescription geocode) {
        // The cast picks the Parcelable overload of putExtra; a geocode that were not Parcelable
        // would throw ClassCastException here.
        setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_EXTRA, (Parcelable) geocode));
        finish();
    }
}
