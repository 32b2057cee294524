/*
 * Replacement for the support library's FragmentPagerAdapter: each page is a fragment that a
 * transaction puts into the ViewPager, the fragment's container.
 */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Always a new fragment, unlike the support adapter, which reuses by tag.
        Fragment fragment = getItem(position);
        fragmentManager.beginTransaction()
                .replace(container.getId(), fragment, "android:switcher:" + container.getId() + ":" + position)
                .commit();
        return fragment;
    }
}
