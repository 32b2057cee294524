package pl.lorletix.yanosik.autostop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (no Test suffix, so the test run skips it; AppMain runs it): launches the manifest's
 * launcher activity, keeps the main looper turning and plays the host (AppHost) for app.runSeconds,
 * prints which activity and fragment show and saves a PNG of the screen to shot.path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A manifest with no launcher activity gives null here, and the next line then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch.getComponent();
        System.out.println("[app] launcher = " + component.flattenToShortString());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(component.getClassName());
        // setup() takes the activity through create, start, resume and visible before the host
        // runs.
        Activity top = Robolectric.buildActivity(launcher, launch).setup().get();
        // app.runSeconds defaults to 1, so the launcher gets one second before its started
        // activities are followed.
        idle(Long.getLong("app.runSeconds", 1L));
        // Robolectric only records the activities an activity starts: the start opens them itself.
        Intent next;
        // An intent without a component ends the loop, since there is no class to build from it;
        // each started activity gets one more second.
        while ((next = shadowOf(top).getNextStartedActivity()) != null && next.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> started = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            top = Robolectric.buildActivity(started, next).setup().get();
            idle(1);
        }
        System.out.println("[app] activity = " + top.getClass().getName());
        if (top instanceof FragmentActivity) {
            Fragment fragment = ((FragmentActivity) top).getSupportFragmentManager().findFragmentById(R.id.rootLayout);
            System.out.println("[app] fragment = " + (fragment == null ? "none" : fragment.getClass().getName()));
        }
        View root = top.getWindow().getDecorView().getRootView();
        // NATIVE graphics mode makes draw() paint real pixels. createBitmap throws if the decor
        // view has a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("shot.path", "screen.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[app] screen " + root.getWidth() + "x" + root.getHeight() + " saved to " + out);
    }

    private static void idle(long seconds) throws InterruptedException {
        // Seconds to milliseconds; for example, 1 gives 1000.
        AppHost.runUntil(null, seconds * 1000);
    }
}
