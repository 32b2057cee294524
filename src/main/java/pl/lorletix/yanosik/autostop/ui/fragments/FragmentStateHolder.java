package pl.lorletix.yanosik.autostop.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;

/**
 * The search results of a user with no group: the found tracks as one plain list of TripListItem
 * rows, with the contact and seat actions of SearchResultFragment.
 */
public class FragmentStateHolder extends SearchResultFragment {

    public static FragmentStateHolder newInstance(List<Track> tracks) {
        FragmentStateHolder fragment = new FragmentStateHolder();
        // Reuses SearchResultFragment's argument layout with an empty group list. The instance
        // built here is dropped and only its arguments are kept.
        fragment.setArguments(SearchResultFragment.newInstance(new ArrayList<Track>(), tracks).getArguments());
        return fragment;
    }

    /**
     * Without a group there are no group offers to switch to.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Hidden after super has inflated the layout, which must contain both buttons or
        // findViewById returns null.
        view.findViewById(R.id.show_custom_offers_button).setVisibility(View.GONE);
        view.findViewById(R.id.show_tls_offers_button).setVisibility(View.GONE);
        return view;
    }
}
