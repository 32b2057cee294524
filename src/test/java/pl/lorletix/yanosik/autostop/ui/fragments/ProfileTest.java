/*
 * Drives the profile, avatar and change-password screens of YanosikAutoStopActivity under
 * Robolectric, against a backend started fresh for each test and stopped after it. Each test opens
 * the main activity through open, which rebuilds the controller and points main and screen at it.
 * The password test then points screen at the reset activity instead. Results are checked on the
 * views and again after a new log-in, so values that reached the backend come back through
 * Activation. Activities started for a result (image picker, cropper, password reset) are built by
 * hand, and their result intents are fed back to the main activity with receiveResult.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.lorletix.yanosik.autostop.Screens.click;
import static pl.lorletix.yanosik.autostop.Screens.dialogMessage;
import static pl.lorletix.yanosik.autostop.Screens.finished;
import static pl.lorletix.yanosik.autostop.Screens.text;
import static pl.lorletix.yanosik.autostop.Screens.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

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

import pl.lorletix.proto.autostop.messages.ProtoTrackItemMessage;
import pl.lorletix.proto.messages.tls.ProtoUserMessage;
import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.Screens;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.cropImage.CropImageActivity;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.codes.AutostopActionType;
import pl.lorletix.yanosik.autostop.ui.activities.ResetPasswordActivity;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;
import standin.backend.Backend;

/**
 * The profile, its avatar and the password change from the drawer, for a user registered on the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Started in setUp and stopped in tearDown, so no offers, messages or accounts carry over
     * between tests.
     */
    private Backend backend;
    private ActivityController<YanosikAutoStopActivity> controller;
    private YanosikAutoStopActivity main;
    /**
     * The activity whose views the Screens helpers read and type into; open sets it to the main
     * activity, and the password test swaps it for ResetPasswordActivity.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // Drops any signed-in account before registering, so newAccount starts with no session.
        Screens.noAccount();
        // Set before any activity is built, so every activity built in a test already reads the
        // tutorial as shown.
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
        Screens.newAccount("janek", "jan@example.pl");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void profileEditsReachTheStandInAndAnEmptyNameIsRefused() throws Exception {
        open(R.id.menu_profile);
        assertEquals("Jan", text(screen, R.id.edit_name));
        // The expected text joins the male label and the age plural for 29 with ", ", as in male
        // label + ", " + the quantity string for 29.
        assertEquals(screen.getString(R.string.common_male) + ", " + screen.getResources().getQuantityString(R.plurals.age, 29, 29), text(screen, R.id.user_sex));
        type(screen, R.id.edit_name, "");
        click(screen, R.id.user_saveButton);
        // The empty name is reported as an error on the field itself, not in a dialog.
        assertEquals(screen.getString(R.string.register_name_empty), ((EditText) screen.findViewById(R.id.edit_name)).getError().toString());
        // The button stays enabled after the refusal, so a corrected name can still be saved.
        assertTrue(screen.findViewById(R.id.user_saveButton).isEnabled());
        // Activation still reads Jan, so the refused save stored nothing.
        assertEquals("Jan", Activation.newInstance().getName());

        type(screen, R.id.edit_name, "Janusz");
        type(screen, R.id.user_phone_number, "+48 987 654 321");
        click(screen, R.id.birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from zero, so MAY is month 4, and the date picked here is
        // formatted as 1985-05-15 after the next log-in.
        date.updateDate(1985, Calendar.MAY, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // animals ticked, then Cancel; smoking ticked, then OK
        choosePreference(0, DialogInterface.BUTTON_NEGATIVE);
        // Item 0 closed with Cancel keeps animals at 0, and item 1 closed with OK sets cigarettes
        // to 1, as the checks at the end expect.
        choosePreference(1, DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.user_saveButton);
        // Success is shown in a dialog, and the button is enabled again afterwards.
        assertEquals(screen.getString(R.string.user_profile_success), dialogMessage());
        assertTrue(screen.findViewById(R.id.user_saveButton).isEnabled());

        // the stand-in hands the saved profile back at the next log-in
        assertTrue(Screens.logIn("janek", "tajne123"));
        // A fresh Activation reads what the log-in stored, so these values came back from the
        // backend and not from the form.
        Activation account = Activation.newInstance();
        assertEquals("Janusz", account.getName());
        assertEquals("+48 987 654 321", account.getPhoneNumber());
        assertEquals("1985-05-15", new SimpleDateFormat("yyyy-MM-dd").format(account.getBirthday()));
        assertEquals(1, account.getCigarettes());
        assertEquals(0, account.getAnimals());
    }

    @Test
    public void aPickedImageGoesThroughTheCropperShowsOnTheProfileAndOnceSavedToOthersAndAfterAFreshLogIn() throws Exception {
        open(R.id.menu_profile);
        type(screen, R.id.edit_name, "Janusz");
        click(screen, R.id.user_avatar);
        // Tapping the avatar starts a content picker for a result; its intent is kept so the
        // picked image can be answered to it.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The main activity is paused while the picker and cropper are in front, and it is resumed
        // only after the crop result, as in a real round trip.
        controller.pause();
        // The picked 80 x 40 image comes back as the content Uri that image registered.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888))));

        // Receiving the picked image makes the main activity start the cropper for a result, and
        // CropImageActivity is built here from that request.
        Intent cropRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<CropImageActivity> crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup();
        // Rotates once before saving; the result intent is read only after the cropper has
        // finished.
        crop.get().findViewById(R.id.rotate_fab).performClick();
        crop.get().findViewById(R.id.save_avatar_fab).performClick();
        assertTrue(crop.get().isFinishing());
        Intent cropped = shadowOf(crop.get()).getResultIntent();
        // Runs the cropper through the rest of its lifecycle before its result reaches the main
        // activity.
        crop.pause().stop().destroy();
        shadowOf(main).receiveResult(cropRequest, Activity.RESULT_OK, cropped);
        controller.resume();

        // Right after cropping, the avatar is 20 wide and 40 high; after saving, the checks below
        // expect 20 by 20.
        showsPicture((ImageView) main.findViewById(R.id.user_avatar), 40);
        // the unsaved edit stays
        assertEquals("Janusz", text(screen, R.id.edit_name));

        // saved, it comes with janek's profile (cut square): as the driver in a passenger's trips,
        // and at a fresh log-in
        click(screen, R.id.user_saveButton);
        assertEquals(screen.getString(R.string.user_profile_success), dialogMessage());
        // An offer owned by user 1, set one day ahead (86400000 ms is 24 hours).
        ProtoTrackItemMessage offer = ProtoTrackItemMessage.newBuilder().setOwner(ProtoUserMessage.newBuilder().setUserId(1))
                .setTimestamp(System.currentTimeMillis() + 86400000L).build();
        // addOffer returns the track id; the offer carrying that id is posted to user 2 as an
        // OFFER action, so user 2 has a trip driven by user 1.
        backend.addMessage(offer.toBuilder().setTrackId(backend.addOffer(offer)).build(), ProtoUserMessage.newBuilder().setUserId(2).build(),
                AutostopActionType.OFFER.getCode());
        // Signed in as user 2, the trip list shows the driver's avatar loaded from the saved
        // profile.
        Screens.signIn(2);
        open(R.id.menu_my_trips);
        showsPicture((ImageView) Screens.firstTrip(main).findViewById(R.id.driver_avatar), 20);
        // Dropping the session before the new log-in means the avatar on the profile must come
        // from that log-in.
        Screens.noAccount();
        assertTrue(Screens.logIn("janek", "tajne123"));
        open(R.id.menu_profile);
        showsPicture((ImageView) main.findViewById(R.id.user_avatar), 20);
    }

    @Test
    public void aCropTooBigToSendStaysOpenWithItsDialog() throws Exception {
        // A 1200 x 1200 bitmap of random pixels compresses poorly as PNG, so the crop is large;
        // seed 1 gives the same pixels on every run.
        int side = 1200;
        int[] noise = new int[side * side];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            // OR-ing in 0xff000000 sets the alpha byte, so every pixel is fully opaque.
            noise[i] = random.nextInt() | 0xff000000;
        }
        Uri image = image(Bitmap.createBitmap(noise, side, side, Bitmap.Config.ARGB_8888));
        // The cropper is built directly from an intent carrying the image Uri, without the profile
        // screen.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                new Intent().putExtra(CropImageActivity.EXTRA_IMAGE_URI, image)).setup().get();
        crop.findViewById(R.id.save_avatar_fab).performClick();
        // Not finishing means the cropper kept the image and returned no result.
        assertFalse(crop.isFinishing());
        assertEquals(crop.getString(R.string.crop_image_image_too_big_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void theChangedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
        // The drawer item starts ResetPasswordActivity with a plain start, and that intent is used
        // here to build it.
        open(R.id.menu_change_password);
        Intent request = shadowOf(main).getNextStartedActivity();
        ActivityController<ResetPasswordActivity> reset = Robolectric.buildActivity(ResetPasswordActivity.class, request).setup();
        screen = reset.get();
        // Runs the loop for 100 so the info dialog shown on opening appears.
        AppHost.runUntil(null, 100);
        assertEquals(screen.getString(R.string.custom_reset_password_info), dialogMessage());
        assertEquals(screen.getString(R.string.custom_reset_password_fragment_title), screen.getActionBar().getTitle().toString());
        // Forgets the dialogs recorded so far, so the empty check after the mismatch counts only
        // dialogs shown after it.
        ShadowDialog.reset();
        type(screen, R.id.new_password, "nowe1234");
        type(screen, R.id.new_password_repeated, "nowe4321");
        click(screen, R.id.save_button);
        assertEquals(screen.getString(R.string.register_passwords_not_match),
                ((EditText) screen.findViewById(R.id.new_password_repeated)).getError().toString());
        // Gives any dialog 300 to appear; none does, since the mismatch is reported only on the
        // repeated field.
        AppHost.runUntil(null, 300);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        type(screen, R.id.new_password_repeated, "nowe1234");
        click(screen, R.id.save_button);
        assertEquals(screen.getString(R.string.custom_password_has_been_changed), dialogMessage());
        // Cancelling the confirmation dialog lets the activity finish with RESULT_OK, which is
        // awaited through finished(screen).
        ShadowDialog.getLatestDialog().cancel();
        AppHost.runUntil(finished(screen), 1000);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        reset.pause().stop().destroy();

        // The old password now fails with the login_failed dialog, and only the new password logs
        // in.
        assertFalse(Screens.logIn("janek", "tajne123"));
        assertEquals(screen.getString(R.string.login_failed), dialogMessage());
        assertTrue(Screens.logIn("janek", "nowe1234"));
    }

    /** The main screen with a drawer item picked. */
    private void open(int menuId) throws InterruptedException {
        // Each call builds a new main activity and sets controller, main and screen to it, so
        // after a second open these fields refer to the new activity.
        controller = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup();
        main = controller.get();
        screen = main;
        Screens.showScreen(main, menuId);
    }

    /** Waits for the view to show the picture cropped in the test, 20 wide, at the height. */
    private static void showsPicture(final ImageView view, final int height) throws InterruptedException {
        // runUntil polls isMet until it returns true or the limit of 10000 runs out; its result is
        // asserted, so a picture that never appears fails the test.
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // Picasso hands its results over in batches a moment apart
                ShadowSystemClock.advanceBy(Duration.ofMillis(50));
                // A drawable that is not a BitmapDrawable counts as not shown yet, and polling
                // goes on.
                Bitmap shown = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
                // The width is always 20 and only the height varies: 40 for the fresh crop, 20
                // once saved.
                return shown != null && shown.getWidth() == 20 && shown.getHeight() == height;
            }
        }, 10000));
    }

    /** A content Uri that reads as the bitmap in PNG. */
    private static Uri image(Bitmap bitmap) {
        // The path ends in the width, so the 80-wide and 1200-wide images get distinct Uris; two
        // bitmaps of the same width would share one.
        Uri image = Uri.parse("content://media/images/" + bitmap.getWidth());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the registered bytes decode back to the same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers the bytes with Robolectric's content resolver, so the app reads this PNG when
        // it opens the Uri.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        return image;
    }

    /** Ticks one item of the preferences dialog and leaves it with the button. */
    private void choosePreference(int item, int button) throws InterruptedException {
        // Both preferences open from the animals icon; item chooses which entry is ticked.
        click(screen, R.id.image_animals);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks list position item, with id item, which ticks that entry.
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(button).performClick();
        // Gives the dialog's outcome time to reach the screen before the next step.
        AppHost.runUntil(null, 50);
    }
}
