package pl.lorletix.yanosik.autostop.account.activites;

import pl.lorletix.yanosik.autostop.ui.activities.BaseActivity;

/**
 * The account screen that VerificationGate opens when there is no account.
 */
public class StartActivity extends BaseActivity {
}
