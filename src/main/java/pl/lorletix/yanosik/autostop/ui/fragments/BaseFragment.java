/*
 * Common base for the app's fragments. It logs lifecycle steps under the class's simple name and
 * requires an AppCompatActivity host. On view creation and on each resume it hands the host
 * BaseActivity the fragment's SwipeRefreshLayout, which is null unless a subclass overrides
 * getSwipeRefreshLayout. It also offers a keyboard-hiding touch listener, a default title and a
 * guarded way to run a Command against the host activity.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ui.activities.BaseActivity;
import pl.lorletix.yanosik.autostop.ui.command.Command;
import pl.lorletix.yanosik.autostop.util.Logger;

public abstract class BaseFragment extends MessageFragment {


    /**
     * Hides the soft keyboard on any touch and returns false, so the touch still reaches the
     * view's own handling.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            hideKeyboard(view);
            return false;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        Logger.logDebug(getScreenName() + " onAttach");
        super.onAttach(activity);
        // The check runs after super.onAttach, so a wrong host fails with IllegalArgumentException
        // before any view is built.
        if (!(activity instanceof android.support.v7.app.AppCompatActivity)) {
            throw new IllegalArgumentException("Attach fragment to one of subclass of ActionBarActivity");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).setSwipeRefreshLayout(getSwipeRefreshLayout());
    }

    @Override
    public void onResume() {
        Logger.logDebug(getScreenName() + " onResume");
        super.onResume();
        ((BaseActivity) getActivity()).setSwipeRefreshLayout(getSwipeRefreshLayout());
    }

    /**
     * Subclasses return their refresh layout here; the default null is what the host receives for
     * screens without one.
     */
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.logDebug(getScreenName() + " onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.logDebug(getScreenName() + " onDetach");
    }

    public String getScreenName() {
        return getClass().getSimpleName();
    }

    public String getTitle() {
        return getString(R.string.app_name);
    }

    /**
     * Does nothing while the fragment is detached, because Command.execute is given the host
     * activity.
     */
    public final void showDialog(Command command, Object... args) {
        if (getActivity() != null) {
            Command.execute(command, getActivity(), args);
        }
    }

    public void hideKeyboard(View view)
    {
        // Needs an attached activity; the keyboard is hidden with no flags.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
