/*
 * Accepts text of exactly 15 characters made only of digits, spaces and '+', with exactly 11
 * digits, which leaves exactly four characters that are spaces or '+'.
 */
package pl.lorletix.yanosik.autostop.ui.validation.rules;

import android.content.res.Resources;
import android.widget.EditText;

import java.util.regex.Pattern;

import pl.lorletix.yanosik.autostop.R;

/**
 * Rule that verifies if input view contains phone number
 *
 */
public class PhoneRule extends BaseRule {

	private EditText input;
	private Pattern phonePattern;
	private String phoneRegex = "^[0-9 +]*$";

	public PhoneRule(Resources resources, EditText input) {
		super(resources);
		this.input = input;
		phonePattern = Pattern.compile(phoneRegex);
	}

	@Override
	public boolean isValid() {
		String phone = input.getText().toString();
		String numbers = phone.replaceAll("\\D", "");
		int numbersCount = numbers.length();
		// Example: "+11 222 333 444" is 15 characters with 11 digits and passes, while dropping
		// one space fails the length check.
		return phonePattern.matcher(phone).find() && phone.length() == 15 && numbersCount == 11;
	}

	@Override
	public String getErrorMessage() {
		return getResources().getString(R.string.register_wrong_phone);
	}

}
