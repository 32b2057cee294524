package pl.lorletix.yanosik.autostop.account.view;

import pl.lorletix.yanosik.autostop.ui.views.BaseView;

/**
 * Profile screen callbacks; isActive reports whether the screen can still be updated.
 */
public interface ProfileView extends BaseView {
    boolean isActive();

    void showProgress();

    void hideProgress();

    void onProfileSaved();
}
