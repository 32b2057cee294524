package pl.lorletix.yanosik.autostop.ui.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.Refreshable;
import pl.lorletix.yanosik.autostop.ui.lifecycle.ComponentRegistry;
import pl.lorletix.yanosik.autostop.ui.lifecycle.LifecycleComponent;
import pl.lorletix.yanosik.autostop.ui.trip.TripServiceFragment;

/**
 * Base of the app's activities. The Toolbar with id actionbar in the content view becomes the
 * support action bar, and the progress of the current fragment shows on its refresh layout.
 * The components in the registry follow the activity's resume, pause and destroy; the events its
 * screens send (ui.notify) reach them there.
 */
public class BaseActivity extends AppCompatActivity {

    private final ComponentRegistry componentRegistry = ComponentRegistry.create();
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * A Refreshable host gets its TripServiceFragment here, once the action bar it needs is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View toolbar = findViewById(R.id.actionbar);
        if (toolbar instanceof Toolbar) {
            // Only a Toolbar under that id becomes the support action bar; any other view, or
            // none, is left alone.
            setSupportActionBar((Toolbar) toolbar);
        }
        if (this instanceof Refreshable) {
            // Runs on every setContentView call, so each call registers another
            // TripServiceFragment.
            componentRegistry.register(new TripServiceFragment(this, (Refreshable) this));
        }
    }

    public ComponentRegistry getComponentRegistry() {
        return componentRegistry;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Components resume after the activity, but pause and are destroyed before it, so they
        // only ever run while the activity is live.
        for (LifecycleComponent component : componentRegistry.getInstancesOf(LifecycleComponent.class)) {
            component.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (LifecycleComponent component : componentRegistry.getInstancesOf(LifecycleComponent.class)) {
            component.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (LifecycleComponent component : componentRegistry.getInstancesOf(LifecycleComponent.class)) {
            component.onDestroy();
        }
        // Cleared after the callbacks so the registry no longer reaches the destroyed components.
        componentRegistry.clear();
        super.onDestroy();
    }

    /**
     * The current fragment's refresh layout, or null when it has none.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void showProgress(boolean show) {
        // A fragment without a refresh layout sets null, and the progress is then simply not shown
        // here.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(show);
        }
    }
}
