/*
 * Lets the user crop and rotate an image and returns it to the calling activity as a Base64
 * string. onCreate decodes the image named by the Uri extra into the crop view at reduced
 * resolution. The rotate button turns it in 90-degree steps. The save button crops,
 * JPEG-compresses and encodes the image, then finishes with RESULT_OK and the text under
 * EXTRA_CROP_BITMAP; if the text is too large, it shows a dialog and the screen stays open for
 * another try.
 */
package pl.lorletix.yanosik.autostop.cropImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ui.activities.BaseActivity;
import pl.lorletix.yanosik.autostop.util.Logger;

public class CropImageActivity extends BaseActivity {
    /**
     * Callers put the source Uri under this key, and the result intent carries the encoded image
     * under EXTRA_CROP_BITMAP.
     */
    public static String EXTRA_IMAGE_URI = "image_uri";
    public static String EXTRA_CROP_BITMAP = "crop_bitmap";

    private CropImageView cropImageView;
    private FloatingActionButton saveAvatarButton;
    private FloatingActionButton rotateButton;

    private Uri imageUri;

    private Intent resultIntent = new Intent();
    private Bitmap croppedBitmap;
    private String encodedImage;

    /**
     * Cumulative angle handed to the crop view: it grows by 90 per tap and is never reduced, so
     * four taps pass 360.
     */
    private int rotation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image_layout);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        saveAvatarButton = (FloatingActionButton) findViewById(R.id.save_avatar_fab);
        rotateButton = (FloatingActionButton) findViewById(R.id.rotate_fab);


        saveAvatarButton.setOnClickListener(saveClickListener);
        rotateButton.setOnClickListener(rotateClickListener);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded and the crop view stays empty.
        if (bundle != null) {
            imageUri = (Uri) bundle.get(EXTRA_IMAGE_URI);

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and half height, so a 4000x3000 photo arrives as
                // 2000x1500, a quarter of the pixels.
                options.inSampleSize = 2;
                // A Uri that can't be read closes the screen, which the caller takes as cancelled.
                InputStream stream = getContentResolver().openInputStream(imageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                stream.close();
                cropImageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    private void rotateImage() {
        rotation += 90;
        cropImageView.setRotatedDegrees(rotation);
    }


    private View.OnClickListener rotateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rotateImage();
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                croppedBitmap = cropImageView.getCroppedImage();
            }catch (Exception ex){
                Logger.logDebug(ex.getMessage());
            }
            // A crop that throws is only logged, so no result is produced.
            if (croppedBitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Compresses to JPEG at quality 75. Base64 then turns every 3 bytes into 4
                // characters, so the 200 KiB text limit checked below leaves room for roughly 150
                // KiB of JPEG.
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                byte[] imageAsBytes = bos.toByteArray();
                encodedImage = Base64.encodeToString(imageAsBytes, Base64.DEFAULT);
                Logger.logDebug("## after resize" + encodedImage.getBytes().length);
                if (validateSize(encodedImage)) {
                    resultIntent.putExtra(EXTRA_CROP_BITMAP, encodedImage);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        }
    };
    /**
     * Compares the byte length of the encoded text with 200 * 1024 = 204800. When the text is too
     * large, it shows a dialog and clears both cached fields, so the next save starts from a fresh
     * crop.
     */
    private boolean validateSize(String encodedImage) {
        boolean valid = true;
        if (encodedImage.getBytes().length <= 200 * 1024) {

        } else {
            valid = false;
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.crop_image_image_too_big_title))
                    .setMessage(getString(R.string.crop_image_image_too_big_message))
                    .create().show();
            croppedBitmap = null;
            this.encodedImage = null;
        }
        return valid;
    }
}
