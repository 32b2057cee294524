/*
 * Registration screen callbacks: error text, progress shown or hidden, no-connection and success
 * notices.
 */
package pl.lorletix.yanosik.autostop.account.view;

import pl.lorletix.yanosik.autostop.ui.views.BaseView;

public interface RegistrationView extends BaseView {

    void showError(String e);

    void showProgress();

    void hideProgress();

    void showNoConnection();

    void showSuccess();

}
