package pl.lorletix.yanosik.autostop.account.view;

import pl.lorletix.yanosik.autostop.ui.views.BaseView;

/**
 * Log-in screen callbacks; validateForm checks the fields and shows their errors.
 */
public interface ProfileView extends BaseView {
    boolean validateForm();

    void showProgress();

    void hideProgress();

    void onProfileSaved();
}
