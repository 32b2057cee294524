package pl.lorletix.yanosik.autostop.account.view;

import pl.lorletix.yanosik.autostop.ui.validation.display.ErrorDisplay;

/**
 * Interface class, which should be implemented by any
 * view class, which will use {@link RegistrationPresenter}
 * to manage {@link Activation} object.
 * {@link LoadingView} will provide all necessary interaction
 * show data about registration process.
 */
public interface LoadingView extends ErrorDisplay {

    /**
     * Loading state the presenter sets before it checks the form.
     */
    void setLoading(boolean isLoading);

    boolean validateForm();

    /**
     * Closes the registration dialog once the account data has been stored.
     */
    void dismissDialog();
    
}
