/*
 * Forwards validate() to its own listener, so a click handler can call it.
 */
package pl.lorletix.yanosik.autostop.ui.validation.trigger;

public class ButtonValidationTrigger extends ValidationTrigger implements ValidationTrigger.Listener {

	@Override
	public boolean validate() {
		return getListener().validate();
	}
	
}
