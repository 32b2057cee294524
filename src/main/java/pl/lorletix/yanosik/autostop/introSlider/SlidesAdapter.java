/*
 * Supplies the four intro slides to the pager. The count comes from slideCount, and each position
 * from 0 to 3 is mapped to its own slide fragment class, which is built with that position as its
 * index.
 */
package pl.lorletix.yanosik.autostop.introSlider;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import pl.lorletix.yanosik.autostop.introSlider.slides.Slide1Fragment;
import pl.lorletix.yanosik.autostop.introSlider.slides.Slide2Fragment;
import pl.lorletix.yanosik.autostop.introSlider.slides.Slide3Fragment;
import pl.lorletix.yanosik.autostop.introSlider.slides.Slide4Fragment;

public class SlidesAdapter extends FragmentPagerAdapter {

    /**
     * Must match the number of cases in getItem(int). A higher count would make getItem() return null for the
     * extra positions.
     */
    private static int slideCount = 4;

    public SlidesAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return slideCount;
    }

    /**
     * The base adapter calls this only when the fragment manager does not already hold a fragment
     * for the position, so each slide is normally created once.
     */
    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // The position selects the class and is also passed on as the slide index, so position 2
        // yields a Slide3Fragment that shows index 2.
        switch (i) {
            case 0:
                fragment = Slide1Fragment.newInstance(0);
                break;
            case 1:
                fragment = Slide2Fragment.newInstance(1);
                break;
            case 2:
                fragment = Slide3Fragment.newInstance(2);
                break;
            case 3:
                fragment = Slide4Fragment.newInstance(3);
                break;
        }


        return fragment;
    }

}
