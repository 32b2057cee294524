/*
 * Validates a single EditText when it loses focus, first passing every focus change to the
 * listener the field had before. A listener must be set through setListener before focus is lost,
 * otherwise getListener() returns null and the call throws.
 */
package pl.lorletix.yanosik.autostop.ui.validation.trigger;

import android.view.View;
import android.widget.EditText;

public class FocusValidationTrigger extends ValidationTrigger implements View.OnFocusChangeListener {

	private EditText editText;
	private View.OnFocusChangeListener originalFocusListener;
	
	public FocusValidationTrigger(EditText editText) {
		this.editText = editText;
		originalFocusListener = editText.getOnFocusChangeListener();
		editText.setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (originalFocusListener != null) {
			originalFocusListener.onFocusChange(v, hasFocus);
		}
		if (!hasFocus) {
			getListener().validate();
		}
	}
	
}
