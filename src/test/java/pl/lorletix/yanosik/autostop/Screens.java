package pl.lorletix.yanosik.autostop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import pl.lorletix.yanosik.autostop.account.activites.StartActivity;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.ui.fragments.FragmentStateHolder;
import pl.lorletix.yanosik.autostop.ui.fragments.SearchResultFragment;
import pl.lorletix.yanosik.autostop.ui.validation.display.TextInputErrorDisplay;
import pl.lorletix.yanosik.autostop.ui.views.adapters.MenuDrawerAdapter;
import pl.lorletix.yanosik.autostop.util.prefs.PrefsManager;

/**
 * Drives the app's screens in the tests as a user would: clicks, typing, the drawer, the date and
 * time pickers, the texts of views, rows and dialogs, and what a test waits for.
 */
public final class Screens {

    private Screens() {
    }

    /** Clicks the view and lets the app answer. */
    public static void click(Activity screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        // 50 ms lets handlers posted by the click run before the test reads the screen.
        AppHost.runUntil(null, 50);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A tap on a field that opens a picker on touch. */
    public static void touch(Activity screen, int id) {
        // Only an ACTION_UP at 0,0 is sent. These fields open their picker on touch, and
        // performClick would not reach them.
        screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling makes the picker dialog show, so ShadowDialog.getLatestDialog returns it to the
        // caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        // The search starts at the content view, so ids in the toolbar are not found this way.
        return text(screen.findViewById(android.R.id.content), id);
    }

    /** A row of a list as its adapter makes it. */
    public static View row(ListView list, int position) {
        // With no view to reuse, the adapter builds a new row that is not attached to the list.
        // Clicks on it go to the listeners the adapter sets.
        return list.getAdapter().getView(position, null, list);
    }

    /** The drawer (or back) button of the screen's toolbar. */
    public static View navigationButton(Activity screen) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.actionbar);
        // The first ImageButton child is taken as the navigation button. A toolbar with no
        // navigation icon set makes this throw.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** Picks the drawer item of the main screen. */
    public static void showScreen(YanosikAutoStopActivity main, int menuId) throws InterruptedException {
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((MenuDrawerAdapter) drawer.getAdapter()).getMenuItem(i).getItemId() == menuId) {
                // The menu id is passed as the row id, which the drawer's click listener receives.
                drawer.performItemClick(null, i, menuId);
            }
        }
        // 100 ms lets the picked screen's fragment come up.
        AppHost.runUntil(null, 100);
    }

    /** Tomorrow at 10:00. */
    public static Calendar tomorrow() {
        // Only the hour and minute are set; seconds and milliseconds keep the values of now.
        Calendar tomorrow = Calendar.getInstance();
        // Adding to DAY_OF_MONTH carries over the end of a month or year.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        return tomorrow;
    }

    /** Sets the trip's date and time fields through their pickers. */
    public static void setDateAndTime(Activity screen, Calendar when) {
        touch(screen, R.id.dialog_date_trip);
        // This is the dialog that touch() just showed.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at 0, as updateDate expects, so they are passed unchanged.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        touch(screen, R.id.dialog_time_trip);
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's own view is the TimePicker.
        TimePicker picker = (TimePicker) shadowOf(time).getView();
        picker.setHour(when.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picked values reach the date and time fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the register form from StartFragment (password tajne123, Jan Kowalski, +48 123 456 789)
     * and sends it.
     */
    public static void register(Activity screen, String nick, String email, Calendar birth) throws InterruptedException {
        click(screen, R.id.start_register);
        type(screen, R.id.register_nick, nick);
        type(screen, R.id.register_email, email);
        type(screen, R.id.register_password, "tajne123");
        type(screen, R.id.register_password_repeat, "tajne123");
        type(screen, R.id.register_name, "Jan");
        type(screen, R.id.register_surname, "Kowalski");
        // The day and month names come from the default locale, in the pattern: short day, short
        // month, day, four-digit year.
        type(screen, R.id.register_birth, new SimpleDateFormat("EE, MMM d yyyy").format(birth.getTime()));
        type(screen, R.id.register_phone, "+48 123 456 789");
        click(screen, R.id.register_sex_male);
        ((CheckBox) screen.findViewById(R.id.register_rules)).setChecked(true);
        click(screen, R.id.register_create);
    }

    /**
     * Registers the account (as register does, born 30 years ago tomorrow: 29 years old) on a new
     * account screen and waits for it to close.
     */
    public static void newAccount(String nick, String email) throws InterruptedException {
        Calendar birth = Calendar.getInstance();
        // The day is added before the year is taken off, so the birthday falls tomorrow and the
        // age is still one short of 30.
        birth.add(Calendar.DAY_OF_MONTH, 1);
        birth.add(Calendar.YEAR, -30);
        newAccount(nick, email, birth);
    }

    public static void newAccount(String nick, String email, Calendar birth) throws InterruptedException {
        Activity start = start();
        register(start, nick, email, birth);
        // Fails the test if the account screen has not finished within 10 s.
        assertTrue(AppHost.runUntil(finished(start), 10000));
    }

    /** Logs in on a new account screen; whether it let the user in. */
    public static boolean logIn(String login, String password) throws InterruptedException {
        // Without the reset, a dialog left by an earlier step would end the wait at once and read
        // as a refusal.
        ShadowDialog.reset();
        final Activity start = start();
        click(start, R.id.start_login);
        type(start, R.id.login_email, login);
        type(start, R.id.login_password, password);
        click(start, R.id.login_button);
        AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return start.isFinishing() || ShadowDialog.getLatestDialog() != null;
            }
        }, 10000);
        // False means that a dialog showed or the 10 s ran out.
        return start.isFinishing();
    }

    private static Activity start() throws InterruptedException {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // 100 ms lets the start fragment show before the caller clicks.
        AppHost.runUntil(null, 100);
        return start;
    }

    /** An account of the user, so the gate opens no account screen. */
    public static Activation signIn(long userId) {
        Activation account = Activation.newInstance();
        account.setUserId(userId);
        // The account is written to the app prefs, which noAccount() clears.
        account.store();
        return account;
    }

    public static void noAccount() {
        // commit(), not apply(), so the next read already sees the empty prefs.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).getAppPrefs().edit().clear().commit();
    }

    /** Shows the offer as the search does and taps its button that asks for a seat. */
    public static void askForSeat(FragmentActivity main, Track offer) throws InterruptedException {
        // The offer is shown under the search result tag and added to the back stack, as the
        // search shows it.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rootLayout, FragmentStateHolder.newInstance(Collections.singletonList(offer)), SearchResultFragment.TAG)
                .addToBackStack(null).commit();
        AppHost.runUntil(null, 100);
        // The click's work is not waited for; the caller waits for what it expects.
        row((ListView) main.findViewById(R.id.listView), 0).findViewById(R.id.list_trip_confirm).performClick();
    }

    /** Waits for the passenger's trips on the screen to list one; its row. */
    public static View firstTrip(final Activity screen) throws InterruptedException {
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                View list = screen.findViewById(R.id.list);
                // The list is null until the trips fragment has inflated.
                return list != null && ((ListView) list).getCount() > 0;
            }
        }, 10000));
        return row((ListView) screen.findViewById(R.id.list), 0);
    }

    /** Taps the positive button of the dialog on top. */
    public static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 50 ms lets the button's handler run.
        AppHost.runUntil(null, 50);
    }

    /** Waits for a dialog of the app (DialogUtils) and returns its message. */
    public static String dialogMessage() throws InterruptedException {
        AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Only dialogs that carry custom_alert_message end the wait, so plain alert
                // dialogs are passed over.
                return latest != null && latest.findViewById(R.id.custom_alert_message) != null;
            }
        }, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if no dialog of any kind showed within the 10 s.
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(R.id.custom_alert_message)).getText().toString();
    }

    /** A dialog of the app (DialogUtils) shows the message. */
    public static AppHost.Condition dialogShows(final int message) {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                Dialog latest = ShadowDialog.getLatestDialog();
                TextView text = latest == null ? null : (TextView) latest.findViewById(R.id.custom_alert_message);
                // A dismissed dialog with the same text does not count. The text is compared with
                // the resolved string of the given resource.
                return text != null && latest.isShowing()
                        && text.getText().toString().equals(RuntimeEnvironment.getApplication().getString(message));
            }
        };
    }

    public static AppHost.Condition finished(final Activity screen) {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return screen.isFinishing();
            }
        };
    }

    public static AppHost.Condition textIs(final Activity screen, final int id, final String text) {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // Equality is exact, so an extra space or a different case leaves the condition
                // unmet.
                return text(screen, id).equals(text);
            }
        };
    }

    /** A bare screen for form fields. */
    public static LinearLayout form() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(form);
        return form;
    }

    /** A field in its TextInputLayout, as the screens lay them out. */
    public static EditText field(LinearLayout form) {
        TextInputLayout layout = new TextInputLayout(form.getContext(), null);
        EditText edit = new EditText(form.getContext());
        layout.addView(edit);
        form.addView(layout);
        return edit;
    }

    public static TextInputErrorDisplay display(EditText edit) {
        return new TextInputErrorDisplay((TextInputLayout) edit.getParent());
    }

    /** The display posts its changes to the field's queue; they show once the looper runs. */
    public static String errorOf(EditText edit) {
        shadowOf(Looper.getMainLooper()).idle();
        return edit.getError() == null ? null : edit.getError().toString();
    }
}
