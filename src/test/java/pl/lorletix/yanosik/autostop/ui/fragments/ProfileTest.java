package pl.lorletix.yanosik.autostop.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Random;

import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.account.activites.StartActivity;
import pl.lorletix.yanosik.autostop.cropImage.CropImageActivity;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.ui.activities.ResetPasswordActivity;
import pl.lorletix.yanosik.autostop.ui.views.adapters2.MenuDrawerAdapter;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;
import pl.lorletix.yanosik.autostop.util.prefs.PrefsManager;
import standin.backend.Backend;

/**
 * The profile, its avatar and the password change from the drawer, for a user registered on the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Backend backend;
    private ActivityController<YanosikAutoStopActivity> controller;
    private YanosikAutoStopActivity main;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).getAppPrefs().edit().clear().commit();
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
        screen = start();
        click(R.id.start_register);
        type(R.id.register_nick, "janek");
        type(R.id.register_email, "jan@example.pl");
        type(R.id.register_password, "tajne123");
        type(R.id.register_password_repeat, "tajne123");
        type(R.id.register_name, "Jan");
        type(R.id.register_surname, "Kowalski");
        // 30 years ago tomorrow: 29 years old
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.DAY_OF_MONTH, 1);
        birth.add(Calendar.YEAR, -30);
        type(R.id.register_birth, new SimpleDateFormat("EE, MMM d yyyy").format(birth.getTime()));
        type(R.id.register_phone, "+48 123 456 789");
        click(R.id.register_sex_male);
        ((CheckBox) screen.findViewById(R.id.register_rules)).setChecked(true);
        click(R.id.register_create);
        assertTrue(AppHost.runUntil(finished(), 10000));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void profileEditsReachTheStandInAndAnEmptyNameIsRefused() throws Exception {
        open(R.id.menu_profile);
        assertEquals("Jan", text(R.id.edit_name));
        assertEquals(screen.getString(R.string.common_male) + ", " + screen.getResources().getQuantityString(R.plurals.age, 29, 29), text(R.id.user_sex));
        type(R.id.edit_name, "");
        click(R.id.user_saveButton);
        assertEquals(screen.getString(R.string.register_name_empty), ((EditText) screen.findViewById(R.id.edit_name)).getError().toString());
        assertTrue(screen.findViewById(R.id.user_saveButton).isEnabled());
        assertEquals("Jan", Activation.newInstance().getName());

        type(R.id.edit_name, "Janusz");
        type(R.id.user_phone_number, "+48 987 654 321");
        click(R.id.birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1985, Calendar.MAY, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // animals ticked, then Cancel; smoking ticked, then OK
        choosePreference(0, DialogInterface.BUTTON_NEGATIVE);
        choosePreference(1, DialogInterface.BUTTON_POSITIVE);
        click(R.id.user_saveButton);
        assertEquals(screen.getString(R.string.user_profile_success), dialogMessage());
        assertTrue(screen.findViewById(R.id.user_saveButton).isEnabled());

        // the stand-in hands the saved profile back at the next log-in
        assertTrue(logIn("tajne123"));
        Activation account = Activation.newInstance();
        assertEquals("Janusz", account.getName());
        assertEquals("+48 987 654 321", account.getPhoneNumber());
        assertEquals("1985-05-15", new SimpleDateFormat("yyyy-MM-dd").format(account.getBirthday()));
        assertEquals(1, account.getCigarettes());
        assertEquals(0, account.getAnimals());
    }

    @Test
    public void aPickedImageGoesThroughTheCropperAndShowsOnTheProfile() throws Exception {
        open(R.id.menu_profile);
        type(R.id.edit_name, "Janusz");
        click(R.id.user_avatar);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        controller.pause();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888))));

        Intent cropRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<CropImageActivity> crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup();
        crop.get().findViewById(R.id.rotate_fab).performClick();
        crop.get().findViewById(R.id.save_avatar_fab).performClick();
        assertTrue(crop.get().isFinishing());
        Intent cropped = shadowOf(crop.get()).getResultIntent();
        crop.pause().stop().destroy();
        shadowOf(main).receiveResult(cropRequest, Activity.RESULT_OK, cropped);
        controller.resume();

        final ImageView avatar = (ImageView) main.findViewById(R.id.user_avatar);
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // Picasso hands its results over in batches a moment apart
                ShadowSystemClock.advanceBy(Duration.ofMillis(50));
                return avatar.getDrawable() instanceof BitmapDrawable;
            }
        }, 10000));
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // the unsaved edit stays
        assertEquals("Janusz", text(R.id.edit_name));
    }

    @Test
    public void aCropTooBigToSendStaysOpenWithItsDialog() throws Exception {
        int side = 1200;
        int[] noise = new int[side * side];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = random.nextInt() | 0xff000000;
        }
        Uri image = image(Bitmap.createBitmap(noise, side, side, Bitmap.Config.ARGB_8888));
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                new Intent().putExtra(CropImageActivity.EXTRA_IMAGE_URI, image)).setup().get();
        crop.findViewById(R.id.save_avatar_fab).performClick();
        assertFalse(crop.isFinishing());
        assertEquals(crop.getString(R.string.crop_image_image_too_big_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void theChangedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
        open(R.id.menu_change_password);
        Intent request = shadowOf(main).getNextStartedActivity();
        ActivityController<ResetPasswordActivity> reset = Robolectric.buildActivity(ResetPasswordActivity.class, request).setup();
        screen = reset.get();
        AppHost.runUntil(null, 100);
        assertEquals(screen.getString(R.string.custom_reset_password_info), dialogMessage());
        ShadowDialog.reset();
        type(R.id.new_password, "nowe1234");
        type(R.id.new_password_repeated, "nowe4321");
        click(R.id.save_button);
        assertEquals(screen.getString(R.string.register_passwords_not_match),
                ((EditText) screen.findViewById(R.id.new_password_repeated)).getError().toString());
        AppHost.runUntil(null, 300);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        type(R.id.new_password_repeated, "nowe1234");
        click(R.id.save_button);
        assertEquals(screen.getString(R.string.custom_password_has_been_changed), dialogMessage());
        ShadowDialog.getLatestDialog().cancel();
        AppHost.runUntil(finished(), 1000);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        reset.pause().stop().destroy();

        assertFalse(logIn("tajne123"));
        assertEquals(screen.getString(R.string.login_failed), dialogMessage());
        assertTrue(logIn("nowe1234"));
    }

    /** The main screen with a drawer item picked. */
    private void open(int menuId) throws InterruptedException {
        controller = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup();
        main = controller.get();
        screen = main;
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((MenuDrawerAdapter) drawer.getAdapter()).getMenuItem(i).getItemId() == menuId) {
                drawer.performItemClick(null, i, menuId);
            }
        }
        AppHost.runUntil(null, 100);
    }

    private Activity start() throws InterruptedException {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppHost.runUntil(null, 100);
        return start;
    }

    /**
     * Logs in as janek with the password on a new account screen; whether it let the user in.
     */
    private boolean logIn(String password) throws InterruptedException {
        ShadowDialog.reset();
        screen = start();
        click(R.id.start_login);
        type(R.id.login_email, "janek");
        type(R.id.login_password, password);
        click(R.id.login_button);
        AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return screen.isFinishing() || ShadowDialog.getLatestDialog() != null;
            }
        }, 10000);
        return screen.isFinishing();
    }

    /** A content Uri that reads as the bitmap in PNG. */
    private static Uri image(Bitmap bitmap) {
        Uri image = Uri.parse("content://media/images/" + bitmap.getWidth());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        return image;
    }

    /** Ticks one item of the preferences dialog and leaves it with the button. */
    private void choosePreference(int item, int button) throws InterruptedException {
        click(R.id.image_animals);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(button).performClick();
        AppHost.runUntil(null, 50);
    }

    private void click(int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        AppHost.runUntil(null, 50);
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String dialogMessage() throws InterruptedException {
        AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return ShadowDialog.getLatestDialog() != null;
            }
        }, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(R.id.custom_alert_message)).getText().toString();
    }

    private AppHost.Condition finished() {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return screen.isFinishing();
            }
        };
    }
}
