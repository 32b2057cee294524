/*
 * Exercises AboutActivity. The contact item starts an ACTION_SEND intent addressed to one
 * recipient. The rules item records one analytics Click hit and starts an intent with a rules URI.
 * Rebuilding AboutActivity from that intent shows RulesFragment, whose WebView loads the rules
 * page, and the page callbacks of its WebViewClient switch the progress view on and off. The main
 * looper is idled after each setup, so posted work runs before views are read.
 */
package pl.lorletix.yanosik.autostop.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ui.fragments.RulesFragment;
import pl.lorletix.yanosik.autostop.util.Analytics;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * The page the rules WebView must load, also passed to the client callbacks below.
     */
    private static final String RULES_PAGE = "https://carpool.example/regulamin-app";

    @Test
    public void aboutMailsTheAuthorsAndItsRulesLinkOpensTheRulesPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Idling the main looper runs posted work, so the views are ready before the clicks.
        shadowOf(Looper.getMainLooper()).idle();

        about.findViewById(R.id.about_yanosikEmail).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"kontakt@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The list is read before the click; it grows on the click, so its earlier size is the
        // index of the new hit.
        List<Map<String, String>> hits = Analytics.getTracker(Analytics.TrackerType.TRACKER).getHits();
        int sent = hits.size();
        about.findViewById(R.id.about_rules).performClick();
        assertEquals(sent + 1, hits.size());
        // &ec and &ea are the event category and the event action of the hit.
        assertEquals("Click", hits.get(sent).get("&ec"));
        assertEquals("O aplikacji", hits.get(sent).get("&ea"));

        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals(Uri.parse("yanosik.autostop://rules"), open.getData());
        // Built from the started intent, so the activity receives the rules URI as its data.
        AboutActivity rules = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rules.getSupportFragmentManager().findFragmentById(R.id.rootLayout) instanceof RulesFragment);
        WebView browser = (WebView) rules.findViewById(R.id.rules_browser);
        assertEquals(RULES_PAGE, shadowOf(browser).getLastLoadedUrl());

        View progress = rules.findViewById(R.id.progress);
        WebViewClient client = shadowOf(browser).getWebViewClient();
        // The client is called directly: a page start makes the progress view VISIBLE and a page
        // finish sets it GONE.
        client.onPageStarted(browser, RULES_PAGE, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(browser, RULES_PAGE);
        assertEquals(View.GONE, progress.getVisibility());
    }
}
