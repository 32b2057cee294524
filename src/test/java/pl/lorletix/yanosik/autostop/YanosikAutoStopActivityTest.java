package pl.lorletix.yanosik.autostop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.lorletix.yanosik.autostop.ui.views.adapters2.MenuDrawerAdapter;

@RunWith(RobolectricTestRunner.class)
public class YanosikAutoStopActivityTest {

    @Test
    public void drawerListsTheMenuAndPickingAnItemShowsItsScreen() {
        YanosikAutoStopActivity activity = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.drawer_list);
        assertEquals(View.GONE, drawer.getVisibility());

        Toolbar toolbar = activity.findViewById(R.id.actionbar);
        assertNotNull(activity.getSupportActionBar());
        navigationButton(toolbar).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());

        MenuDrawerAdapter adapter = (MenuDrawerAdapter) drawer.getAdapter();
        assertEquals(6, adapter.getCount());
        MenuItem about = adapter.getMenuItem(5);
        assertEquals(activity.getString(R.string.menu_about), about.getTitle().toString());

        drawer.performItemClick(null, 5, about.getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals(about.getTitle(), toolbar.getTitle());
    }

    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
