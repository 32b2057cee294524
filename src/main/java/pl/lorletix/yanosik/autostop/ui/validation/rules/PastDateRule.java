/*
 * Parses a single date field and accepts it only when it is strictly earlier than
 * SntpOffset.currentMillis(). Text that cannot be parsed is invalid.
 */
package pl.lorletix.yanosik.autostop.ui.validation.rules;

import android.content.res.Resources;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.sntp.SntpOffset;

/**
 * Rule that verifies if date in input view is set to the past moment, not future one
 *
 */
public class PastDateRule extends BaseRule {

	private EditText dateInput;
	private SimpleDateFormat dateFormat;

	public PastDateRule(Resources resources, EditText dateInput, SimpleDateFormat dateFormat) {
		super(resources);
		this.dateInput = dateInput;
		this.dateFormat = dateFormat;
	}

	@Override
	public boolean isValid() {
		Date expiryDate = null;
		try {
			// parse(String) reads from the start of the text and may ignore trailing characters,
			// so a parsable prefix followed by extra text can still pass.
			expiryDate = dateFormat.parse(dateInput.getText().toString());
		} catch (ParseException e) {
			return false;
		}
		return expiryDate.getTime() < SntpOffset.currentMillis();
	}

	@Override
	public String getErrorMessage() {
		return getResources().getString(R.string.register_wrong_date);
	}

}
