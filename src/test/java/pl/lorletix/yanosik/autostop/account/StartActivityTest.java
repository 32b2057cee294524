package pl.lorletix.yanosik.autostop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.lorletix.yanosik.autostop.Screens.click;
import static pl.lorletix.yanosik.autostop.Screens.dialogMessage;
import static pl.lorletix.yanosik.autostop.Screens.finished;
import static pl.lorletix.yanosik.autostop.Screens.noAccount;
import static pl.lorletix.yanosik.autostop.Screens.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.ProfileUpdateLauncher;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.Screens;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.account.activites.StartActivity;
import pl.lorletix.yanosik.autostop.account.fragments.PhoneVerificationFragment;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;
import standin.backend.Backend;

/**
 * The account jobs through the account screens, against the backend stand-in: the gate, register,
 * log in, the password reminder, Facebook with phone verification, completing the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Started anew in setUp and stopped in tearDown; it is the server the app talks to during a
     * test.
     */
    private Backend backend;
    /**
     * The controller of the screen built by the last open; open ends it before building the next,
     * so at most one such screen is alive.
     */
    private ActivityController<StartActivity> controller;
    private StartActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
        // Clearing the app preferences drops any account stored by an earlier test.
        noAccount();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void withoutAnAccountTheLauncherOpensTheFormThatRegistersAUserOnce() throws Exception {
        YanosikAutoStopActivity main = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup().get();
        // Without an account the main screen starts StartActivity for a result; Robolectric only
        // records that, so open builds the screen from the recorded intent.
        ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(StartActivity.class.getName(), gate.intent.getComponent().getClassName());
        open(gate.intent);

        register("janek", "jan@example.pl");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A new Activation reads back the account the registration stored.
        Activation account = Activation.newInstance();
        assertTrue(account.isAccountExist());
        assertEquals("janek", account.getNickname());
        assertEquals("+48 123 456 789", account.getPhoneNumber());
        // Robolectric does not deliver the result by itself, so it is handed to the main screen,
        // which must stay open once it gets RESULT_OK.
        shadowOf(main).receiveResult(gate.intent, Activity.RESULT_OK, null);
        assertFalse(main.isFinishing());

        // Same nick with another e-mail: the answer is the nick-exists dialog, and the screen
        // stays open.
        open(null);
        register("janek", "inny@example.pl");
        assertEquals(text(R.string.register_nick_exists), dialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logInChecksTheFieldsThenThePasswordAndStoresTheUser() throws Exception {
        open(null);
        register("janek", "jan@example.pl");
        long userId = Activation.newInstance().getUserId();
        noAccount();

        open(null);
        click(activity, R.id.start_login);
        type(activity, R.id.login_email, "janek");
        click(activity, R.id.login_button);
        // With the password left empty, the field shows an error and no service has been started.
        assertEquals(text(R.string.register_passwords_empty), ((EditText) activity.findViewById(R.id.login_password)).getError().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // to the reminder and Back (Robolectric's onBackPressed only finishes): the fields on
        // screen are checked, not those of the first view
        click(activity, R.id.recovery_password);
        // popBackStack only queues the pop, so runUntil lets it take effect before the fields are
        // typed into.
        activity.getSupportFragmentManager().popBackStack();
        AppHost.runUntil(null, 100);
        type(activity, R.id.login_email, "janek");
        type(activity, R.id.login_password, "zle");
        click(activity, R.id.login_button);
        assertEquals(text(R.string.login_failed), dialogMessage());

        // tajne123 is the password Screens.register typed, so this attempt on the same screen
        // succeeds.
        type(activity, R.id.login_password, "tajne123");
        click(activity, R.id.login_button);
        assertTrue(AppHost.runUntil(finished(activity), 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(userId, Activation.newInstance().getUserId());
        assertEquals("Kowalski", Activation.newInstance().getSurname());
    }

    @Test
    public void passwordReminderAnswersForKnownAndUnknownUsers() throws Exception {
        open(null);
        register("janek", "jan@example.pl");

        open(null);
        click(activity, R.id.start_login);
        click(activity, R.id.recovery_password);
        // nikt matches no user; the second round uses the registered e-mail.
        type(activity, R.id.email, "nikt");
        click(activity, R.id.send_button);
        assertTrue(AppHost.runUntil(alertShown(), 10000));
        assertEquals(text(R.string.forgot_password_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // its OK leads to the start screen
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Resetting makes alertShown wait for the next alert instead of finding this one.
        ShadowAlertDialog.reset();
        AppHost.runUntil(null, 50);

        click(activity, R.id.start_login);
        click(activity, R.id.recovery_password);
        type(activity, R.id.email, "jan@example.pl");
        click(activity, R.id.send_button);
        assertTrue(AppHost.runUntil(alertShown(), 10000));
        assertEquals(text(R.string.forgot_password_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void facebookRegistersANewUserAfterPhoneVerificationAndLogsInAKnownOne() throws Exception {
        open(null);
        // Nowak is never typed here, so it comes with the Facebook sign-in. isUpdateProfile is
        // still set, and the profile test clears it.
        signInWithFacebook("anka", "+48 600 100 200");
        Activation account = Activation.newInstance();
        long userId = account.getUserId();
        assertTrue(userId > 0);
        assertEquals("anka", account.getNickname());
        assertEquals("+48 600 100 200", account.getPhoneNumber());
        assertEquals("Nowak", account.getSurname());
        assertTrue(account.isUpdateProfile());

        noAccount();
        open(null);
        // Another nick and phone still give the first user id and the nick anka, so a known
        // Facebook user is logged in, not registered again.
        signInWithFacebook("inny", "+48 600 100 300");
        assertEquals(userId, Activation.newInstance().getUserId());
        assertEquals("anka", Activation.newInstance().getNickname());
    }

    @Test
    public void completingTheProfileSavesItAndReturnsOkToTheCaller() throws Exception {
        open(null);
        signInWithFacebook("anka", "+48 600 100 200");
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        // Request code 333 is the one Caller accepts; any other code leaves its result at 0.
        new ProfileUpdateLauncher().launchUpdate(caller, 333);
        ShadowActivity.IntentForResult update = shadowOf(caller).getNextStartedActivityForResult();
        open(update.intent);
        // The form opens in completion mode with the name Anna already filled from the account.
        assertEquals(text(R.string.complete_registration_form), ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertEquals("Anna", ((EditText) activity.findViewById(R.id.register_name)).getText().toString());

        type(activity, R.id.register_email, "anna@example.pl");
        ((CheckBox) activity.findViewById(R.id.register_rules)).setChecked(true);
        click(activity, R.id.register_create);
        assertTrue(AppHost.runUntil(finished(activity), 10000));
        assertFalse(Activation.newInstance().isUpdateProfile());
        // The result is handed over by hand, as Robolectric does not deliver it to Caller.
        shadowOf(caller).receiveResult(update.intent, shadowOf(activity).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, caller.result);

        // the stand-in keeps the new e-mail and the completed profile
        noAccount();
        open(null);
        signInWithFacebook("anka", "+48 600 100 200");
        assertEquals("anna@example.pl", Activation.newInstance().getEmail());
        assertFalse(Activation.newInstance().isUpdateProfile());
    }

    /** An activity that opens the profile completion and keeps the result it gets. */
    public static class Caller extends Activity {
        /**
         * Stays 0, which is RESULT_CANCELED, until a result for code 333 arrives.
         */
        int result;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A result of RESULT_OK (-1) for code 333 is kept as -1; the same result for code 5
            // gives 0.
            result = requestCode == 333 ? resultCode : 0;
        }
    }

    private void open(Intent intent) throws InterruptedException {
        // A null intent opens the plain account screen, as the gate would.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
        }
        if (controller != null) {
            // the last one ends, as a finished or left activity does
            controller.pause().stop().destroy();
        }
        // setup runs create, start and resume, so the screen's first fragment is in place.
        controller = Robolectric.buildActivity(StartActivity.class, intent).setup();
        activity = controller.get();
        // The 100 ms let work posted during startup finish before the test clicks anything.
        AppHost.runUntil(null, 100);
    }

    /**
     * Fills the register form from StartFragment and sends it; waits for the reply.
     */
    private void register(String nick, String email) throws InterruptedException {
        // Born exactly 30 years ago today, unlike Screens.newAccount's birth date one day later.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        Screens.register(activity, nick, email, birth);
        // The wait ends when the screen finishes or any dialog shows. It does not assert, so each
        // test checks for itself which of the two happened.
        AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return activity.isFinishing() || ShadowDialog.getLatestDialog() != null;
            }
        }, 10000);
    }

    /**
     * The Facebook button, then the phone verification with a nick (a wrong number first, then the
     * given one); waits for the account screen to close.
     */
    private void signInWithFacebook(String nick, String phone) throws InterruptedException {
        click(activity, R.id.start_facebook);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        // The Facebook button must lead straight to phone verification, since no Facebook screen
        // of its own appears.
        assertTrue(top instanceof PhoneVerificationFragment);
        type(activity, R.id.phone_nick, nick);
        // The number 600 is expected to be refused with the phone-incorrect dialog within one
        // second, before the real number is typed.
        type(activity, R.id.phone_number, "600");
        ((CheckBox) activity.findViewById(R.id.register_accept_rules)).setChecked(true);
        click(activity, R.id.phone_validation);
        assertTrue(AppHost.runUntil(Screens.dialogShows(R.string.phone_verification_phone_incorrect), 1000));
        type(activity, R.id.phone_number, phone);
        click(activity, R.id.phone_validation);
        assertTrue(AppHost.runUntil(finished(activity), 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private String text(int id) {
        return activity.getString(id);
    }

    /**
     * This is met by any alert at all, so a test must reset ShadowAlertDialog before waiting for a
     * second one.
     */
    private AppHost.Condition alertShown() {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        };
    }
}
