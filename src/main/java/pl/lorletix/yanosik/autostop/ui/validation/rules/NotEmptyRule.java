/*
 * Passes when FormatUtils.isEmpty does not report the input's current text. The error message
 * comes from the resource id given at construction, so one class serves different fields.
 */
package pl.lorletix.yanosik.autostop.ui.validation.rules;

import android.content.res.Resources;
import android.widget.EditText;

import pl.lorletix.yanosik.autostop.util.FormatUtils;

/**
 * Rule that verifies if input view is not empty
 *
 */
public class NotEmptyRule extends BaseRule {

	private EditText input;
	private int messageResId;

	public NotEmptyRule(Resources resources, EditText input, int messageResId) {
		super(resources);
		this.input = input;
		this.messageResId = messageResId;
	}

	@Override
	public boolean isValid() {
		return !FormatUtils.isEmpty(input.getText());
	}

	@Override
	public String getErrorMessage() {
		return getResources().getString(messageResId);
	}

}
