/*
 * Builds the third intro slide. newInstance stores the slide index in the argument bundle,
 * onCreate reads it back, and onCreateView fills the shared slide layout with that index and this
 * slide's image.
 */
package pl.lorletix.yanosik.autostop.introSlider.slides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.lorletix.yanosik.autostop.R;

public class Slide3Fragment extends Fragment {

    private int slideIndex;

    public static Slide3Fragment newInstance(int index) {

        Slide3Fragment fragment = new Slide3Fragment();
        Bundle args = new Bundle();
        // The index is kept in the arguments rather than only in a field, so it is restored when
        // the system recreates the fragment; onCreate reads the same key.
        args.putInt("someInt", index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideIndex = getArguments().getInt("someInt", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.intro_slider_fragment_layout, container, false);

        TextView t = (TextView) v.findViewById(R.id.text);
        // Shows the index followed by a separator, so index 2 reads "2 -- ".
        t.setText(slideIndex + " -- ");

        ImageView iv = (ImageView) v.findViewById(R.id.image);
        iv.setImageResource(R.drawable.a_image_3);

        return v;
    }
}
