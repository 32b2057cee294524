/*
 * Replacement for the support library's FragmentTransaction: each step is handed on to a platform
 * transaction with the support fragment's carrier (HostFragment).
 */
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        this.platform = platform;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        platform.add(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        platform.add(fragment.host(), tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        platform.replace(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        platform.addToBackStack(name);
        return this;
    }

    /** The ids name animator resources, as the platform FragmentManager loads them. */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        platform.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    public int commit() {
        return platform.commit();
    }
}
