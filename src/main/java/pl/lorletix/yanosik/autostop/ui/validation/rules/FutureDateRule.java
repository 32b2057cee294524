/*
 * Combines separate date and time fields into one moment and accepts it only if it is strictly
 * later than the device clock.
 */
package pl.lorletix.yanosik.autostop.ui.validation.rules;

import android.content.res.Resources;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.util.DateUtils;

/**
 * Rule that verifies if date in input view is set to some moment in the future
 *
 */
public class FutureDateRule extends BaseRule {

	private EditText timeInput;
	private EditText dateInput;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;

	/**
	 * Both formats are passed to DateUtils.combine along with the text of the matching fields.
	 */
	public FutureDateRule(Resources resources, EditText timeInput, EditText dateInput, SimpleDateFormat dateFormat, SimpleDateFormat timeFormat) {
		super(resources);
		this.timeInput = timeInput;
		this.dateInput = dateInput;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
	}

	@Override
	public boolean isValid() {
		Calendar expiryDate = null;
		try {
			// A ParseException from combining leaves expiryDate null, which the return treats as
			// invalid after printing the stack trace.
			expiryDate = DateUtils.combine(dateFormat, timeFormat, dateInput.getText().toString(), timeInput.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Compares against System.currentTimeMillis, the device clock, so a moment equal to now
		// fails.
		return expiryDate != null && expiryDate.getTimeInMillis() > System.currentTimeMillis();
	}

	@Override
	public String getErrorMessage() {
		return getResources().getString(R.string.register_wrong_date);
	}

}
