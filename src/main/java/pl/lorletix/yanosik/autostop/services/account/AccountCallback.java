/*
 * Listener methods that AccountService calls with outcomes and numeric codes taken from network
 * replies.
 */
package pl.lorletix.yanosik.autostop.services.account;

import pl.lorletix.yanosik.autostop.services.network.codes.StatusCode;

public interface AccountCallback {

    void onResult(StatusCode code);

    void onFailure();

    void onCancel();

    void onCode(int code);

    void onSuccess();

    void onTimeout();
}
