package pl.lorletix.yanosik.autostop.ui.fragments;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;

/**
 * The search results of a user with no group: the found tracks as one plain list.
 */
public class FragmentStateHolder extends BaseFragment {
    private static final String TRACKS_KEY = "tracks";

    public static FragmentStateHolder newInstance(List<Track> tracks) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(TRACKS_KEY, new ArrayList<>(tracks));
        FragmentStateHolder fragment = new FragmentStateHolder();
        fragment.setArguments(args);
        return fragment;
    }
}
