/*
 * Adapts ErrorDisplay to a TextInputLayout by posting every change to the layout's message queue,
 * so callers on any thread have the update applied on the UI thread.
 */
package pl.lorletix.yanosik.autostop.ui.validation.display;

import android.support.design.widget.TextInputLayout;

/**
 * Implementation for TextInputLayout, used in Material design
 *
 */
public class TextInputErrorDisplay implements ErrorDisplay {

	private TextInputLayout inputLayout;

	public TextInputErrorDisplay(TextInputLayout inputLayout) {
		this.inputLayout = inputLayout;
	}

	@Override
	public void showError(final String messge) {
		// Posted runnables run in posting order, so showError followed by setErrorEnabled(true),
		// as ValidationController does, sets the text before enabling it.
		inputLayout.post(new Runnable() {

			@Override
			public void run() {
				inputLayout.setError(messge);
			}
		});

	}

	@Override
	public void showErrorResource(final int messageResId) {
		inputLayout.post(new Runnable() {

			@Override
			public void run() {
				inputLayout.setError(inputLayout.getResources().getString(messageResId));
			}
		});

	}

	@Override
	public void setErrorEnabled(final boolean isEnabled) {
		inputLayout.post(new Runnable() {

			@Override
			public void run() {
				inputLayout.setErrorEnabled(isEnabled);
			}
		});

	}

}
