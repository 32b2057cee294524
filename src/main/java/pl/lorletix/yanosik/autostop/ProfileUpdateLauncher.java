package pl.lorletix.yanosik.autostop;

import android.app.Activity;
import android.content.Intent;

import pl.lorletix.yanosik.autostop.account.activites.StartActivity;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.RegistrationType;

/**
 * Opens the completion of the user's profile (the register form in UPDATE_ROLE mode) for a result.
 */
public class ProfileUpdateLauncher {

    /**
     * StartActivity reads this key to choose the profile update form, so both sides must use the
     * same name.
     */
    public static final String REGISTRATION_TYPE_EXTRA = "registration_type";

    /**
     * The result comes back to the given activity's onActivityResult under requestCode.
     */
    public void launchUpdate(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, StartActivity.class)
                .putExtra(REGISTRATION_TYPE_EXTRA, RegistrationType.UPDATE_ROLE.getValue()), requestCode);
    }
}
