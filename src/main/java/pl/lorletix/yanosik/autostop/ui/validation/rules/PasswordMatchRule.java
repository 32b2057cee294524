/*
 * Accepts two password fields only when both hold the same non-empty text. isValid records whether
 * both were empty so that getErrorMessage can choose its message, which means isValid must run
 * first.
 */
package pl.lorletix.yanosik.autostop.ui.validation.rules;

import android.content.res.Resources;
import android.widget.EditText;

import pl.lorletix.yanosik.autostop.R;

/**
 * Rule that verifies if both passwords match and aren't empty
 *
 */
public class PasswordMatchRule extends BaseRule {

	private EditText password;
	private EditText confirmation;
	private boolean bothEmpty;

	public PasswordMatchRule(Resources resources, EditText password, EditText confirmation) {
		super(resources);
		this.password = password;
		this.confirmation = confirmation;
	}

	@Override
	public boolean isValid() {
		boolean match = false;
		// Example: "abc" and an empty field give bothEmpty false and no match, so the not-match
		// message shows.
		if (password.getText().length() == 0 && confirmation.getText().length() == 0) {
			bothEmpty = true;
		} else {
			bothEmpty = false;
			match = password.getText().toString().equals(confirmation.getText().toString());
		}
		return match;
	}

	@Override
	public String getErrorMessage() {
		return bothEmpty ? getResources().getString(R.string.register_passwords_empty) : getResources().getString(R.string.register_passwords_not_match);
	}

}
