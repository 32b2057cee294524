/*
 * Validates when any of several EditTexts loses focus or receives an Enter key press. Each field's
 * existing focus listener is chained and runs before this class's own check.
 */
package pl.lorletix.yanosik.autostop.ui.validation.trigger;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextFocusHandler extends ValidationTrigger {

	private EditText[] editTexts;
	
	/**
	 * Field initializers run before this body, so keyListener and focusListener are already set
	 * when attached. setOnKeyListener replaces any existing key listener rather than chaining it.
	 */
	public EditTextFocusHandler(EditText... editTexts) {
		this.editTexts = editTexts;
		for (EditText editText: editTexts) {
			final View.OnFocusChangeListener original = editText.getOnFocusChangeListener();
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (original != null) {
						original.onFocusChange(v, hasFocus);
					}
					focusListener.onFocusChange(v, hasFocus);
				}
				
			});
			
			editText.setOnKeyListener(keyListener);
		}
	}
	
	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
				getListener().validate();
				// Consuming the Enter press stops further handling of that key.
				return true;
			}
			return false;
		}
		
	};
	
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				getListener().validate();
			}
		}
	};
	
}
