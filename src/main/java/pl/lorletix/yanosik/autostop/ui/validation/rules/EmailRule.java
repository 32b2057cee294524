/*
 * Passes only when the whole input text matches Android's Patterns.EMAIL_ADDRESS. Because
 * matches() is used rather than find(), extra surrounding text fails. The error message is a fixed
 * resource string.
 */
package pl.lorletix.yanosik.autostop.ui.validation.rules;

import android.content.res.Resources;
import android.util.Patterns;
import android.widget.EditText;

import pl.lorletix.yanosik.autostop.R;

/**
 * Rule that verifies if input view contains proper e-mail address
 *
 */
public class EmailRule extends BaseRule {

	private EditText input;

	public EmailRule(Resources resources, EditText input) {
		super(resources);
		this.input = input;
	}

	@Override
	public boolean isValid() {
		return Patterns.EMAIL_ADDRESS.matcher(input.getText().toString()).matches();
	}

	@Override
	public String getErrorMessage() {
		return getResources().getString(R.string.register_wrong_email);
	}

}
