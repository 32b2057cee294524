/*
 * Part of the support-library replacement (see Fragment): the platform fragment that carries a
 * support Fragment and hands every callback on to it. It is a platform DialogFragment, which acts
 * as a plain fragment when added to a container and as a dialog when shown without one.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Carries a support Fragment inside the platform FragmentManager and relays its callbacks. The
 * support library has no such class, because its own FragmentManager runs support fragments
 * directly and its Fragment is not a platform fragment.
 */
public class HostFragment extends android.app.DialogFragment {

    Fragment fragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragment.activity = (FragmentActivity) activity;
        fragment.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (fragment instanceof DialogFragment) {
            return ((DialogFragment) fragment).onCreateDialog(savedInstanceState);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return fragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragment.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragment.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        fragment.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragment.onResume();
    }

    @Override
    public void onPause() {
        fragment.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        fragment.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        fragment.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        fragment.onDetach();
        fragment.activity = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragment.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        fragment.onCreateOptionsMenu(menu, inflater);
    }
}
