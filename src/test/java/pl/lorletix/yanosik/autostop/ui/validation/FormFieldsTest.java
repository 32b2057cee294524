/*
 * Tests the app's validation rules and FormatUtils text watchers on bare EditText fields that
 * Screens adds to a form. The trip test runs GeocodeRule for each place and FutureDateRule for
 * date and time through one ValidationController each, then reads back which field's display holds
 * which error. The phone and price tests type and delete one character at a time, so each watcher
 * sees every edit separately, as it would from a keyboard.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.ui.validation.rules.FutureDateRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.GeocodeRule;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.ButtonValidationTrigger;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.FocusValidationTrigger;
import pl.lorletix.yanosik.autostop.util.FormatUtils;

/**
 * The fields whose rules and input formatting go through FormatUtils, wired as the log-in, trip
 * search, registration and offer screens wire them.
 */
@RunWith(RobolectricTestRunner.class)
public class FormFieldsTest {

    private Activity activity;
    private LinearLayout form;

    @Before
    public void setUp() {
        form = form();
        activity = (Activity) form.getContext();
    }

    @Test
    public void tripNeedsTwoDifferentPickedPlacesAndATimeAhead() {
        EditText source = field(form);
        EditText destination = field(form);
        EditText date = field(form);
        EditText time = field(form);
        GeocodeDescription krakow = place("Kraków");

        // With no destination picked, the source stays free of errors and only the destination
        // gets the wrong-place error, which shows that both rules ran.
        assertFalse(validateTrip(krakow, null, source, destination, date, time));
        assertNull(errorOf(source));
        assertEquals(activity.getString(R.string.autostop_new_offer_wrong_geocode), errorOf(destination));
        // Two separate objects that name the same city count as the same place, so a trip from
        // Kraków to Kraków is refused.
        assertFalse(validateTrip(krakow, place("Kraków"), source, destination, date, time));
        assertEquals(activity.getString(R.string.autostop_new_offer_wrong_target), errorOf(destination));

        Calendar when = Calendar.getInstance();
        // An hour back from now, written with the app's own date and time formats, which
        // FutureDateRule parses back.
        when.add(Calendar.HOUR_OF_DAY, -1);
        date.setText(FormatUtils.formatDate(when.getTime()));
        time.setText(FormatUtils.formatTime(when.getTime()));
        assertFalse(validateTrip(krakow, place("Gdańsk"), source, destination, date, time));
        assertNull(errorOf(destination));
        // The rule reads both the time and the date fields but reports its error on the date
        // field's display.
        assertEquals(activity.getString(R.string.register_wrong_date), errorOf(date));

        // −1 + 2 puts the time one hour ahead of now; the date is rewritten too, so crossing
        // midnight still gives a consistent pair.
        when.add(Calendar.HOUR_OF_DAY, 2);
        date.setText(FormatUtils.formatDate(when.getTime()));
        time.setText(FormatUtils.formatTime(when.getTime()));
        assertTrue(validateTrip(krakow, place("Gdańsk"), source, destination, date, time));
        assertNull(errorOf(date));
    }

    @Test
    public void phoneIsFormattedWhileTyped() {
        EditText phone = field(form);
        phone.addTextChangedListener(new FormatUtils.PhoneNumberTextWatcher());
        type(phone, "123456");
        // After six digits the watcher has added the +48 prefix and a space after each full group
        // of three, including the last one.
        assertEquals("+48 123 456 ", phone.getText().toString());
        // A backspace over the space the watcher added takes the digit before it too.
        backspace(phone, 1);
        assertEquals("+48 123 45", phone.getText().toString());
        type(phone, "6789");
        // The ninth digit fills the last group and no trailing space follows it.
        assertEquals("+48 123 456 789", phone.getText().toString());
    }

    @Test
    public void priceKeepsItsPrefixAndFallsBackToZero() {
        EditText money = field(form);
        money.addTextChangedListener(new FormatUtils.PlnTextWatcher(money));
        type(money, "25");
        // Typing only the digits still gives the PLN prefix in front of them.
        assertEquals("PLN 25", money.getText().toString());
        // Three deletions remove both digits and reach the prefix; the watcher then puts back "PLN
        // 0" rather than leave the field without a number.
        backspace(money, 3);
        assertEquals("PLN 0", money.getText().toString());
    }

    /** As the trip search screen does: rules built afresh for the places picked, every one run. */
    private boolean validateTrip(GeocodeDescription from, GeocodeDescription to, EditText source, EditText destination,
                                 EditText date, EditText time) {
        // &= rather than && makes every controller run even after one fails, so each field gets or
        // loses its error in the same pass; the assertions at 320 and 330 depend on this.
        boolean valid = new ValidationController(new GeocodeRule(activity.getResources(), from, to, false),
                display(source), new FocusValidationTrigger(source)).validate();
        // The same rule checks the destination with the places swapped and the last flag set, and
        // only this field gets the same-place error asserted at 323.
        valid &= new ValidationController(new GeocodeRule(activity.getResources(), to, from, true),
                display(destination), new FocusValidationTrigger(destination)).validate();
        valid &= new ValidationController(new FutureDateRule(activity.getResources(), time, date, FormatUtils.DATE_FORMAT,
                FormatUtils.TIME_FORMAT), display(date), new ButtonValidationTrigger()).validate();
        return valid;
    }

    private static void type(EditText edit, String keys) {
        for (char key : keys.toCharArray()) {
            // Appended one character at a time, so the watcher runs and reformats after each key.
            edit.append(String.valueOf(key));
        }
    }

    private static void backspace(EditText edit, int times) {
        for (int i = 0; i < times; i++) {
            // Removes the last character each time, as a backspace at the end of the text would.
            edit.getText().delete(edit.length() - 1, edit.length());
        }
    }

    private static GeocodeDescription place(String city) {
        GeocodeDescription place = new GeocodeDescription();
        place.setCityName(city);
        return place;
    }
}
