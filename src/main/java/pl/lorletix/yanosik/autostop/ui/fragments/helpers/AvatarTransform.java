package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Cuts a loaded avatar to the square in its middle, so it fills a round avatar view evenly.
 */
public class AvatarTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square. For example, a 200x120 source gives size 120 at x 40, y
        // 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // Picasso's contract: the source is recycled when a new bitmap is returned.
        if (square != source) {
            source.recycle();
        }
        return square;
    }

    @Override
    public String key() {
        // A constant key, because the crop depends only on the source bitmap.
        return "avatar-square";
    }
}
