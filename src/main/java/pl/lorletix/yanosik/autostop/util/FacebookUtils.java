package pl.lorletix.yanosik.autostop.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

public abstract class FacebookUtils
{
    public static void openFacebookPage(Context context, String uid)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getFacebookUrl(context, uid)));
        
        context.startActivity(intent);
    }
    
    /**
     * Helper method to obtain a link to facebook page or profile given an uid.
     * Works with the official app, if installed, or with the default browser otherwise.
     * 
     * @param context The context.
     * @param uid The page or profile uid.
     * @return the link to open.
     */
    public static String getFacebookUrl(Context context, String uid)
    {
        String url = "https://www.facebook.com/" + uid;

        PackageManager packageManager = context.getPackageManager();
        try
        {
            PackageInfo versionInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
            // Newer builds of the Facebook app take a wrapped web link; older ones only accept the
            // page id form.
            final boolean isAtLeastVersion = versionInfo.versionCode >= 3002850;
            if (isAtLeastVersion)
            {
                // open page in the fb app.
                url = "fb://facewebmodal/f?href=" + url;
            }
            else
            {
                // open page in the fb app.
                url = "fb://page/" + uid;
            }
        }
        catch (NameNotFoundException e)
        {}

        return url;
    }
}
