package pl.lorletix.yanosik.autostop.ui.validation.display;

/**
 * Interface concerning input error display (i.e. TextInputLayout)
 *
 */
public interface ErrorDisplay {

	void showError(String messge);

	void setErrorEnabled(boolean isEnabled);
	
	void showErrorResource(int message);
	
}
