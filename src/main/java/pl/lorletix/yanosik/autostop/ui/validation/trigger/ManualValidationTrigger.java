/*
 * Installs no view listeners, so validation runs when code calls it.
 */
package pl.lorletix.yanosik.autostop.ui.validation.trigger;

public class ManualValidationTrigger extends ValidationTrigger {

	public ManualValidationTrigger() {
	
	}

}
