/*
 * isValid may record state that getErrorMessage reads, so call isValid first.
 */
package pl.lorletix.yanosik.autostop.ui.validation.rules;

public interface ValidationRule {

	boolean isValid();
	
	String getErrorMessage();
	
}
