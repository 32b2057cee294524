/*
 * Replacement for the support library's FragmentManager: hands each call on to the activity's
 * platform FragmentManager, which holds the carriers (HostFragment) of the support fragments.
 */
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return unwrap(platform.findFragmentByTag(tag));
    }

    public Fragment findFragmentById(int id) {
        return unwrap(platform.findFragmentById(id));
    }

    public int getBackStackEntryCount() {
        return platform.getBackStackEntryCount();
    }

    public void popBackStack() {
        platform.popBackStack();
    }

    public void popBackStack(String name, int flags) {
        platform.popBackStack(name, flags);
    }

    private static Fragment unwrap(android.app.Fragment fragment) {
        return fragment instanceof HostFragment ? ((HostFragment) fragment).fragment : null;
    }
}
