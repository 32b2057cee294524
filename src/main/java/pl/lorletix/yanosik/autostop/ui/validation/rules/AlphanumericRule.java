/*
 * Accepts input made only of ASCII letters and digits that FormatUtils.isEmpty does not report as
 * empty. getErrorMessage re-checks the current text to choose between two resource messages.
 */
package pl.lorletix.yanosik.autostop.ui.validation.rules;

import android.content.res.Resources;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.lorletix.yanosik.autostop.util.FormatUtils;

/**
 * Rule that verifies if input view contains no special characters
 *
 */
public class AlphanumericRule extends BaseRule {

	private EditText input;
	private int messageResId;
	private int alternateMessageResId;

	public AlphanumericRule(Resources resources, EditText input, int messageResId, int alternateMessageResId) {
		super(resources);
		this.input = input;
		this.messageResId = messageResId;
		this.alternateMessageResId = alternateMessageResId;
	}

	@Override
	public boolean isValid() {
		// Example: "ab c" fails on the space, and an empty field has no disallowed character but
		// fails the emptiness check.
		return !hasInvalidCharacters(input.getText().toString()) && !FormatUtils.isEmpty(input.getText());
	}

	@Override
	public String getErrorMessage() {
		// The alternate message covers disallowed characters, and the main message covers the
		// remaining failure, such as an empty field.
		return hasInvalidCharacters(input.getText().toString()) ? getResources().getString(alternateMessageResId) : getResources().getString(messageResId);
	}

	public Boolean hasInvalidCharacters(String text) {
		final String REGEX_NOT_ALLOWED_CHARACTERS = "[^A-Za-z0-9]";
		if (text != null && text.trim().isEmpty()) {
			// blank input falls through to the pattern check
		}
		if (text == null && text.contains(" ")) {
			return false;
		}
		Pattern p = Pattern.compile(REGEX_NOT_ALLOWED_CHARACTERS);
		Matcher m = p.matcher(text);
		// find() succeeds on the first character outside A-Z, a-z and 0-9 anywhere in the text.
		return m.find();
	}

}
