/*
 * Base for checks that VerificationGate runs: report state, or start fixing it.
 */
package pl.lorletix.yanosik.autostop.verification.checks;

import android.app.Activity;

public abstract class Verificator {
    public abstract boolean isVerified();
    public abstract void startVerification(Activity activity);
}
