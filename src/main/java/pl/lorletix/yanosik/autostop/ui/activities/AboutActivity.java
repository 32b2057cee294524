package pl.lorletix.yanosik.autostop.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ui.fragments.AboutFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.RulesFragment;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;

/**
 * Shows the rules when started with the data yanosik.autostop://rules (the About screen's and the
 * register form's rules links), else the About screen.
 */
public class AboutActivity extends BaseActivity {

    /**
     * Uri.equals compares the whole string. Data with any other scheme or host, or no data at all,
     * shows the About screen.
     */
    private static final Uri RULES = Uri.parse("yanosik.autostop://rules");

    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Set before the fragment is added, because showProgress dereferences it without a null
        // check.
        progress = findViewById(R.id.progress);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Class<? extends Fragment> screen = RULES.equals(getIntent().getData()) ? RulesFragment.class : AboutFragment.class;
            FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.rootLayout, screen);
        }
    }

    /**
     * The rules page has no refresh layout; its loading shows on the progress bar over the screen.
     */
    @Override
    public void showProgress(boolean show) {
        // Also forwards to the refresh layout, for a fragment that has one.
        super.showProgress(show);
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
