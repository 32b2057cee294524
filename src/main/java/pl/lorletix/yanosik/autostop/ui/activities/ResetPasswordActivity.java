package pl.lorletix.yanosik.autostop.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ui.fragments.ResetPasswordFragment;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;

/**
 * Hosts the password change, which ends this activity with RESULT_OK. The fragment shows its own
 * toolbar; the hidden one of this layout is the action bar its TripServiceFragment needs when it is
 * built.
 */
public class ResetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the hidden toolbar as the action bar, which has to happen before the fragment is
        // added.
        setContentView(R.layout.activity_reset_password);
        if (savedInstanceState == null) {
            FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.rootLayout, ResetPasswordFragment.class);
        }
    }

    /**
     * The back arrow of the fragment's toolbar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes without setting a result, so the caller gets RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
