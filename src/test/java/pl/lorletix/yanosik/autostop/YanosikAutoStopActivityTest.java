package pl.lorletix.yanosik.autostop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.lorletix.yanosik.autostop.Screens.navigationButton;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.lorletix.yanosik.autostop.introSlider.IntroSliderActivity;
import pl.lorletix.yanosik.autostop.introSlider.slides.Slide1Fragment;
import pl.lorletix.yanosik.autostop.introSlider.slides.Slide2Fragment;
import pl.lorletix.yanosik.autostop.introSlider.slides.Slide3Fragment;
import pl.lorletix.yanosik.autostop.introSlider.slides.Slide4Fragment;
import pl.lorletix.yanosik.autostop.ui.fragments.AboutFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.TripSearchFragment;
import pl.lorletix.yanosik.autostop.ui.views.adapters.MenuDrawerAdapter;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;

@RunWith(RobolectricTestRunner.class)
public class YanosikAutoStopActivityTest {

    @Test
    public void drawerListsTheMenuAndPickingAnItemShowsItsScreen() {
        // The flag set to true keeps the first start from opening the intro slider, which the
        // second test checks with the flag false.
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
        Screens.signIn(1);
        YanosikAutoStopActivity activity = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup().get();
        // Idling runs the fragment commits queued during setup, so findFragmentById sees the
        // search screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout) instanceof TripSearchFragment);
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // The drawer list starts hidden; Screens.navigationButton takes the first ImageButton
        // child of the toolbar as the button that opens it.
        assertEquals(View.GONE, drawer.getVisibility());

        Toolbar toolbar = activity.findViewById(R.id.actionbar);
        assertNotNull(activity.getSupportActionBar());
        navigationButton(activity).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());

        MenuDrawerAdapter adapter = (MenuDrawerAdapter) drawer.getAdapter();
        // Six items put the about item at position 5, the last one; its id is read from the
        // adapter rather than fixed here.
        assertEquals(6, adapter.getCount());
        MenuItem about = adapter.getMenuItem(5);
        assertEquals(activity.getString(R.string.menu_about), about.getTitle().toString());

        // A null view is allowed here: the click carries only the position and the item id as its
        // row id.
        drawer.performItemClick(null, 5, about.getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, drawer.getVisibility());
        // The toolbar title follows the title of the picked item.
        assertEquals(about.getTitle(), toolbar.getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout) instanceof AboutFragment);
        assertEquals("Wersja 1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void introSlidesOpenOnTheFirstStartOnly() {
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, false);
        Screens.signIn(1);
        YanosikAutoStopActivity first = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup().get();
        // Robolectric only records the started intent, so the slider is built from that intent by
        // hand.
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroSliderActivity.class.getName(), intro.getComponent().getClassName());

        IntroSliderActivity slider = Robolectric.buildActivity(IntroSliderActivity.class, intro).setup().get();
        View pager = slider.findViewById(R.id.pager);
        Class<?>[] slides = {Slide1Fragment.class, Slide2Fragment.class, Slide3Fragment.class, Slide4Fragment.class};
        for (int i = 0; i < slides.length; i++) {
            // The first slide shows without a swipe, and each later pass swipes once, so the four
            // passes check slides 1 to 4 in order.
            if (i > 0) {
                swipeLeft(pager);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(slides[i], slider.getSupportFragmentManager().findFragmentById(R.id.pager).getClass());
        }

        // A second start records no activity, which the test takes as the intro showing only once.
        YanosikAutoStopActivity second = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /**
     * Drags from 90% to 10% of the view's width at mid-height over 100 ms; for a width of 1000 the
     * events land at x 900, 500 and 100. All three events share the down time now, so they form
     * one gesture.
     */
    private static void swipeLeft(View view) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, view.getWidth() * 0.5f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
    }
}
