package pl.lorletix.yanosik.autostop.introSlider;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import pl.lorletix.yanosik.autostop.R;

public class IntroSliderActivity extends AppCompatActivity {

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private ViewPager pager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private FragmentPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_slider_layout);

        pager = (ViewPager) findViewById(R.id.pager);
        // The child fragment manager is not used. The slides are attached through the activity's
        // support fragment manager.
        adapter = new SlidesAdapter(getSupportFragmentManager());
        // Setting the adapter here lets the pager build its first pages as soon as it is laid out.
        pager.setAdapter(adapter);


    }
}
