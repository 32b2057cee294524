/*
 * Gathers text helpers: empty checks, date and time formatting for epochs and Date objects,
 * capitalization, and two TextWatchers that keep an EditText in a fixed shape while the user
 * types. PhoneNumberTextWatcher works in two steps: beforeTextChanged records what kind of edit is
 * coming, and afterTextChanged then adjusts the Editable. PlnTextWatcher rewrites the field in
 * onTextChanged so it always starts with the PLN prefix.
 */
package pl.lorletix.yanosik.autostop.util;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;

public final class FormatUtils {

    /**
     * Shared instances with Polish day and month names, used by the Date overloads below.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EE, MMM d yyyy", new Locale("pl"));
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", new Locale("pl"));

    private static char[][] DIACRITIC_MAP = new char[][]{
            {'ą', 'a'},
            {'ć', 'c'},
            {'ę', 'e'},
            {'ł', 'l'},
            {'ń', 'n'},
            {'ó', 'o'},
            {'ś', 's'},
            {'ź', 'z'},
            {'ż', 'z'}
    };

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+"
            );

    public static boolean isEmpty(TextView textView){
        // A null view counts as empty, and so does null or zero-length text.
        return textView == null || isEmpty(textView.getText());
    }

    public static boolean isEmpty(CharSequence string){
        return string == null || string.length()==0;
    }


    public static String getDescriptionText(GeocodeDescription description){
        return description.getCityName();
    }


    /**
     * Format date on epoch
     * @param epoch
     *  date to format
     * @return formatted date
     */
    public static String formatDate(long epoch)
    {
        // Built on each call with the device locale and time zone; epoch 0 formats as 01.01.1970
        // in a UTC zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String dateString = sdf.format(new Date(epoch));

        return dateString;
    }

    /**
     * Format time on epoch
     * @param epoch
     *  time to format
     * @return formatted time
     */
    public static String formatTime(long epoch)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String timeString = sdf.format(new Date(epoch));

        return timeString;
    }

    public static String formatTime(Date date){
        return TIME_FORMAT.format(date);
    }

    public static String formatDate(Date date){
        return DATE_FORMAT.format(date);
    }

    /**
     * Needs a non-empty string, because an empty one throws StringIndexOutOfBoundsException at
     * charAt(0).
     */
    public static String capitalize(String string){
        return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }

    /**
     * Formats phone number which should contain 9 digits and is in format:
     * xxxxxxxxx to format: +48 xxx xxx xxx
     *
     * @param phoneNumber phone number to format
     * @return phone number formatted with spaces and prefix
     */
    public static String formatPhoneNumber(String phoneNumber) {
        Editable s = new SpannableStringBuilder(phoneNumber);
        // The indices are checked against the growing text, so each inserted space shifts the
        // later positions. 123456789 becomes 123 456789 at i 3 and 123 456 789 at i 7, and the
        // loop stops at length 11, giving +48 123 456 789.
        for (int i = 0; i < s.length(); i++) {
            if (i == 3 || i == 7 || i == 11) {
                s.insert(i, " ");
            }
        }
        s.insert(0, "+48 ");
        return s.toString();
    }

    public static class PhoneNumberTextWatcher
            implements TextWatcher {

        private boolean applying;
        private boolean spaceDeleted;
        private boolean cursorAfterSpace;
        private int spacePosition;
        private boolean insertPrefix;


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!applying) {
                int cursorStart = Selection.getSelectionStart(s);
                int cursorEnd = Selection.getSelectionEnd(s);

                // The prefix is added only when a single character is typed into an empty field;
                // pasting several characters gets no prefix.
                if (s.length() == 0 && after==1) {
                    insertPrefix = true;
                }else{
                    insertPrefix = false;
                }


                // Detects a single backspace over a space with no selection and remembers where
                // the space was, so afterTextChanged can also remove the character beside it.
                if (s.length() > 1 // Can only delete if more than 1 char.
                        && count == 1 // Deleting only one char.
                        && after == 0 // Deleting only one char.
                        && s.charAt(start) == ' ' // Char to be deleted is a space.
                        && cursorStart == cursorEnd) { // No selection is going on.
                    spaceDeleted = true; // A space was deleted.
                    spacePosition = start; // Position of the space that was deleted.
                    cursorAfterSpace = (cursorStart == start + 1); // Cursor is after the deleted space.
                } else {
                    spaceDeleted = false;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing to do here.
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!applying) {
                // Edits to s below fire this watcher again, and the flag makes those nested calls
                // return at once.
                applying = true;
                if (spaceDeleted && spacePosition > 0) {
                    // The space is already gone at this point. If the cursor sat after the space,
                    // spacePosition - 1 is the digit before it; otherwise spacePosition is the
                    // character that followed it. The length checks prevent out-of-range deletes.
                    if (cursorAfterSpace) {
                        if (spacePosition - 1 < s.length()) {
                            s.delete(spacePosition - 1, spacePosition);
                        }
                    } else {
                        if (spacePosition < s.length()) {
                            s.delete(spacePosition, spacePosition + 1);
                        }
                    }
                }

                if (insertPrefix) {
                    s.insert(0, "+48 ");
                }

                // Typing 5 into an empty field gives +48 5; typing 6 and 7 then reaches +48 567 at
                // length 7, and a space is appended. +48 567 890 reaches length 11 and gets the
                // next space.
                if (s.length() == 3 || // Add space if some numbers are typed.
                        s.length() == 7 || // Add space if some numbers are typed.
                        s.length() == 11) { // One number after the spaces.
                    s.append(' ');
                }

                applying = false;
            }
        }
    }


    public static class PlnTextWatcher implements TextWatcher {

        private EditText editText;
        private final String prefix = "PLN ";
        private boolean updating = false;

        public PlnTextWatcher(EditText editText){
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Backspacing over the space after PLN leaves just PLN, which resets the field to PLN
            // 0.
            if(s.length()>0 && s.toString().endsWith(prefix.trim())){
                editText.setText("PLN 0");
                Selection.setSelection(editText.getText(), editText.getText().length());
            }
            // Text without the prefix, such as a first typed 5, is rewritten to PLN 5. The nested
            // onTextChanged fired by setText then matches neither check, which ends the recursion.
            if (s.length()>0 && !s.toString().startsWith(prefix)){
                editText.setText(prefix + s);
                Selection.setSelection(editText.getText(), editText.getText().length());
            }
        }

        @Override
        public synchronized void afterTextChanged(Editable s) {

        }
    }

}
