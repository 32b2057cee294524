/*
 * Hosts a list of geocoding results for a typed address. searchAddress passes the search word on
 * through showDialog with a TextEvent. showResults later places the returned list in a new
 * GeocodeAdapter. Touching the list hides the soft keyboard.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.GeocodeAdapter;
import pl.lorletix.yanosik.autostop.ui.notify.text.TextEvent;

public class GeocodeSearchFragment extends BaseFragment {
    public static final String TAG = "geo-search-fragment";
    private RecyclerView recyclerView;

    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideKeyboard(v);
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_geo_search, container, false);

        // showResults writes into this view, so it only works after onCreateView has run.
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnTouchListener(listTouchListener);
        return view;
    }

    public void searchAddress(String word) {
        // Words of one or two characters are ignored; for example "ab" sends nothing, while "abc"
        // starts a search.
        if (word.length() > 2) {
            showDialog(new TextEvent(), word);
        }
    }

    public void showResults(List<GeocodeDescription> list) {
        // An empty result list changes nothing, so the previous results stay on screen rather than
        // being cleared.
        if (list.size() > 0) {
            GeocodeAdapter geocodeAdapter = new GeocodeAdapter(getActivity(), list);
            recyclerView.setAdapter(geocodeAdapter);
        }
    }
}
