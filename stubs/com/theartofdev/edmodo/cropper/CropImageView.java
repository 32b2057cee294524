/*
 * Replacement for the image cropper library's CropImageView: a platform ImageView that shows the
 * image turned by the set rotation; the crop window is the whole image.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap original;
    private Bitmap rotated;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap;
        setRotatedDegrees(0);
    }

    public void setRotatedDegrees(int degrees) {
        if (original != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees % 360);
            rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
            super.setImageBitmap(rotated);
        }
    }

    /**
     * Whole rotated image here, whereas the library returns only the part inside the crop window.
     */
    public Bitmap getCroppedImage() {
        return rotated;
    }
}
