/*
 * Tests each registration and profile rule through a ValidationController, built over a bare form
 * field with Screens.display as its error output. EditTextFocusHandler checks a field when focus
 * leaves it or Enter is pressed in it, while ButtonValidationTrigger checks only when its
 * validate() is called. The birth-date test shifts the server-clock offset in SntpOffset, which is
 * global, so tearDown resets it after every test.
 */
package pl.lorletix.yanosik.autostop.ui.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.lorletix.yanosik.autostop.Screens.display;
import static pl.lorletix.yanosik.autostop.Screens.errorOf;
import static pl.lorletix.yanosik.autostop.Screens.field;
import static pl.lorletix.yanosik.autostop.Screens.form;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.sntp.SntpOffset;
import pl.lorletix.yanosik.autostop.ui.validation.rules.EmailRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.PasswordMatchRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.PastDateRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.PhoneRule;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.ButtonValidationTrigger;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.EditTextFocusHandler;

/**
 * The registration and profile rules, wired as the screens wire them: a ValidationController per
 * field, a trigger and the field's TextInputLayout as the error display.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationControllerTest {

    private Activity activity;
    private LinearLayout form;

    @Before
    public void setUp() {
        form = form();
        activity = (Activity) form.getContext();
    }

    @After
    public void tearDown() {
        // Without this reset, the two-day offset set in the birth-date test would carry into every
        // test that runs after it.
        SntpOffset.reset();
    }

    @Test
    public void contactFieldsShowTheirErrorOnLeavingOrEnterAndDropItWhenFixed() {
        EditText email = field(form);
        EditText phone = field(form);
        // The controllers are not kept: building them is enough to hook each rule onto its field
        // through the handler.
        new ValidationController(new EmailRule(activity.getResources(), email), display(email), new EditTextFocusHandler(email));
        new ValidationController(new PhoneRule(activity.getResources(), phone), display(phone), new EditTextFocusHandler(phone));

        email.requestFocus();
        email.setText("jan.kowalski@");
        // Moving focus to the phone field is what checks the email; typing alone does not.
        phone.requestFocus();
        assertEquals(activity.getString(R.string.register_wrong_email), errorOf(email));

        email.requestFocus();
        email.setText("jan.kowalski@example.com");
        phone.requestFocus();
        assertNull(errorOf(email));

        phone.setText("123 456 789");
        // Enter checks the phone without any change of focus; the same digits fail without the +48
        // part and pass with it.
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(activity.getString(R.string.register_wrong_phone), errorOf(phone));
        phone.setText("+48 123 456 789");
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNull(errorOf(phone));
    }

    @Test
    public void passwordsMustBeGivenAndMatch() {
        EditText password = field(form);
        EditText repeated = field(form);
        ButtonValidationTrigger save = new ButtonValidationTrigger();
        // Both the empty case and the mismatch are reported on the first password field's display,
        // never on the repeated one.
        new ValidationController(new PasswordMatchRule(activity.getResources(), password, repeated), display(password), save);

        assertFalse(save.validate());
        assertEquals(activity.getString(R.string.register_passwords_empty), errorOf(password));
        password.setText("tajne1");
        repeated.setText("tajne2");
        assertFalse(save.validate());
        assertEquals(activity.getString(R.string.register_passwords_not_match), errorOf(password));
        repeated.setText("tajne1");
        assertTrue(save.validate());
        assertNull(errorOf(password));
    }

    @Test
    public void birthDateMustLieInThePastOfTheServerClock() {
        // The pattern depends on the default locale, but the test formats and parses with the same
        // object, so the text always parses back.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EE, MMM d yyyy");
        EditText birth = field(form);
        ValidationController controller = new ValidationController(new PastDateRule(activity.getResources(), birth, dateFormat),
                display(birth), new ButtonValidationTrigger());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        birth.setText(dateFormat.format(tomorrow.getTime()));
        assertFalse(controller.validate());
        assertEquals(activity.getString(R.string.register_wrong_date), errorOf(birth));

        // The server clock two days ahead of the device makes tomorrow a past day.
        SntpOffset.setOffset(2 * 24 * 3600 * 1000L);
        // The text is unchanged; the rule reads the offset again on each validate(), so the same
        // date now passes.
        assertTrue(controller.validate());
        assertNull(errorOf(birth));

        birth.setText("jutro");
        // Text the pattern cannot parse fails, whatever the clock offset.
        assertFalse(controller.validate());
    }
}
