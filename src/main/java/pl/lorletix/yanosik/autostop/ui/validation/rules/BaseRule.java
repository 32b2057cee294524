/*
 * Holds Resources so subclasses can resolve error message strings through getResources.
 */
package pl.lorletix.yanosik.autostop.ui.validation.rules;

import android.content.res.Resources;

public abstract class BaseRule implements ValidationRule {

	private Resources resources;
	
	public BaseRule(Resources resources) {
		this.resources = resources;
	}
	
	protected Resources getResources() {
		return resources;
	}
	
}
