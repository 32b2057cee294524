/*
 * Reads the app's own version code and name from the package manager when constructed, and stores
 * them in static fields shared by all instances.
 */
package pl.lorletix.yanosik.autostop.util.version;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.util.Logger;

public class AppVersion {

    private boolean loaded;

    public static int versionCode;
    public static String versionName;

    public AppVersion() {
        try {
            String packageName = YanosikAutoStopApp.getAppContext().getPackageName();
            PackageInfo info = YanosikAutoStopApp.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
            loaded = true;
        } catch (PackageManager.NameNotFoundException exc) {
            loaded = false;
            Logger.logException(exc);
        }
    }

}
