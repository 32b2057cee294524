package pl.lorletix.yanosik.autostop.ui.activities;

/**
 * About the app and its rules.
 */
public class AboutActivity extends BaseActivity {
}
