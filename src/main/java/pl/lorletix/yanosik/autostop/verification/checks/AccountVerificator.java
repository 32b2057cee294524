/*
 * Account check for VerificationGate: passes when the Activation reports an existing account, and
 * otherwise opens StartActivity for a result.
 */
package pl.lorletix.yanosik.autostop.verification.checks;

import android.app.Activity;
import android.content.Intent;

import pl.lorletix.yanosik.autostop.account.activites.StartActivity;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.util.Logger;

public class AccountVerificator extends Verificator {
    @Override
    public boolean isVerified() {
        final Activation activation = Activation.newInstance();
        // isVerified is evaluated on each gate pass, and the activation is logged every time.
        Logger.logDebug("AccountVerificator: " + activation);
        return activation.isAccountExist();
    }

    @Override
    public void startVerification(Activity activity) {
        // request code of the account verification screen
        activity.startActivityForResult(new Intent(activity, StartActivity.class), 44802);
    }
}
