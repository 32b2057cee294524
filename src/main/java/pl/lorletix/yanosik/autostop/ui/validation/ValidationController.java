package pl.lorletix.yanosik.autostop.ui.validation;

import pl.lorletix.yanosik.autostop.ui.validation.display.ErrorDisplay;
import pl.lorletix.yanosik.autostop.ui.validation.rules.ValidationRule;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.ValidationTrigger;

/**
 * Class representing text input item validator<br/>
 * Analyzes input value based on rule and shows error message when needed, <br/>
 * For Material Design modern appearance use TextInputLayout as display
 *
 */
public class ValidationController implements ValidationTrigger.Listener {

	private ErrorDisplay errorDisplay;
	private ValidationRule rule;
	private ValidationTrigger trigger;
	
	/**
	 * A null trigger is allowed; validation then runs only through isValid or validate.
	 */
	public ValidationController(ValidationRule rule, ErrorDisplay errorDisplay, ValidationTrigger trigger) {
		this.rule = rule;
		this.errorDisplay = errorDisplay;

		if (trigger != null) {
			this.trigger = trigger;
			trigger.setListener(this);
		}
		
	}
	
	public boolean isValid() {
		return validate();
	}
	
	/**
	 * Re-reads the rule every call and updates the display both ways, so a field that is fixed
	 * loses its old error.
	 */
	@Override
	public boolean validate() {
		boolean isValid = rule.isValid();
		if (isValid) {
			errorDisplay.setErrorEnabled(false);
		} else {
			// The message is set before the error is turned on, so it appears already filled in.
			errorDisplay.showError(rule.getErrorMessage());
			errorDisplay.setErrorEnabled(true);
		}
		return isValid;
	}
	
}
