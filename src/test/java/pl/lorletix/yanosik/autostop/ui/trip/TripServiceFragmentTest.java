package pl.lorletix.yanosik.autostop.ui.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.lorletix.yanosik.autostop.Screens.row;
import static pl.lorletix.yanosik.autostop.Screens.text;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.Screens;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.ui.activities.GeoSearchActivity;
import pl.lorletix.yanosik.autostop.ui.command.Command;
import pl.lorletix.yanosik.autostop.ui.notify.events.IdEvent;
import standin.backend.Backend;

/**
 * Failures through a host's TripServiceFragment: a place search (GeocodeSearchFragment's TextEvent,
 * sent as the user types) with the backend stand-in down shows the connection error in the
 * screen's list; a failed request of UltimateCommunicationService reaches one handler.
 */
@RunWith(RobolectricTestRunner.class)
public class TripServiceFragmentTest {

    private Backend backend;
    private GeoSearchActivity activity;
    private ListView results;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void searchWithTheStandInDownShowsTheConnectionError() throws Exception {
        // Stopped before the screen opens, so the very first search typed already fails.
        backend.stop();
        openGeoSearch();
        ((EditText) activity.findViewById(R.id.geo_search_input)).setText("kra");

        // rowsShown only waits for an adapter, so the count and the status text then check that
        // the single row is the connection error and not a list of places.
        assertTrue(AppHost.runUntil(rowsShown(), 10000));
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(activity.getString(R.string.main_geocode_connection_error), text(row(results, 0), R.id.geocode_status));
    }

    @Test
    public void failedSeatRequestShowsOneError() throws Exception {
        backend.stop();
        Screens.signIn(1);
        YanosikAutoStopActivity main = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup().get();
        AppHost.runUntil(null, 100);
        Command.execute(new IdEvent(), main, 7L);

        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return !ShadowDialog.getShownDialogs().isEmpty();
            }
        }, 10000));
        // After the first dialog appears, another 200 ms gives a duplicate error report time to
        // show, so the count of 1 rules out two handlers reporting the same failure.
        AppHost.runUntil(null, 200);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private void openGeoSearch() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeoSearchActivity.class)
                .putExtra(GeoSearchActivity.INPUT_EXTRA, "");
        activity = Robolectric.buildActivity(GeoSearchActivity.class, intent).setup().get();
        AppHost.runUntil(null, 100);
        // Looked up once after the screen is built; rowsShown reads this field on every poll.
        results = (ListView) activity.findViewById(R.id.recyclerview);
    }

    private AppHost.Condition rowsShown() {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // Before the first reply, or the first error, the list has no adapter at all.
                return results.getAdapter() != null;
            }
        };
    }
}
