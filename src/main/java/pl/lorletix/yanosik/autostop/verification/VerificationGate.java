/*
 * Static gate that runs a list of Verificator checks in order; the first one that fails starts its
 * own verification from the given Activity. When verify finds the list empty, it fills it with the
 * account check. clearVerificators empties the list again, and initNetwork stores and returns a
 * new network config.
 */
package pl.lorletix.yanosik.autostop.verification;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.new_network.ServerConfig;
import pl.lorletix.yanosik.autostop.new_network.YanosikNetworkSettings;
import pl.lorletix.yanosik.autostop.util.version.AppVersion;
import pl.lorletix.yanosik.autostop.verification.checks.AccountVerificator;
import pl.lorletix.yanosik.autostop.verification.checks.Verificator;

public final class VerificationGate {

    private static volatile List<Verificator> verificators = new ArrayList<Verificator>();
    protected static ServerConfig serverConfig;

    public static void registerVerificators() {
        new AppVersion();
        verificators.add(new AccountVerificator());
    }

    public static void clearVerificators() {
        verificators.clear();
    }

    /**
     * Stops at the first unverified check, so later checks are neither run nor started. With a
     * non-Activity context the result is still false, but nothing is launched.
     */
    public static boolean verify(Context context) {
        if (verificators.size() == 0)
            registerVerificators();
        boolean verified = true;
        for (Verificator verificator : verificators) {
            if (!verificator.isVerified()) {
                if (context instanceof Activity) {
                    verificator.startVerification((Activity) context);
                }
                verified = false;
                break;
            }
        }
        return verified;
    }

    public static ServerConfig initNetwork() {
        serverConfig = new YanosikNetworkSettings();
        return serverConfig;
    }
}
