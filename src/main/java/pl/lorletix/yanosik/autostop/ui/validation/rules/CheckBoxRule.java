/*
 * Passes when the CheckBox is checked and otherwise reports a fixed resource message. The message
 * does not depend on any state, so it can be read at any time.
 */
package pl.lorletix.yanosik.autostop.ui.validation.rules;

import android.content.res.Resources;
import android.widget.CheckBox;

import pl.lorletix.yanosik.autostop.R;

/**
 * Rule that verifies if CheckBox is checked
 *
 */
public class CheckBoxRule extends BaseRule {

	private CheckBox checkBox;

	public CheckBoxRule(Resources resources, CheckBox checkBox) {
		super(resources);
		this.checkBox = checkBox;
	}

	@Override
	public boolean isValid() {
		return checkBox.isChecked();
	}

	@Override
	public String getErrorMessage() {
		return getResources().getString(R.string.register_accept_rules_info);
	}

}
