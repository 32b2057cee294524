/*
 * Login screen presenter: login submits credentials; start and stop bracket result delivery.
 */
package pl.lorletix.yanosik.autostop.account.presenter;

public interface LoginPresenter {

    void login(String userName, String password);

    void start();

    void stop();
}
