/*
 * Stand-in for the Facebook sign-in (not the Facebook SDK; the app names none of it): nothing
 * leaves the machine. The account signed in on this device is a fixed one; its profile comes with
 * the Graph API "me" field names and formats (birthday MM/dd/yyyy, gender "male" or "female").
 */
package standin.facebook;

import android.os.Bundle;

public final class FacebookSignIn {

    /** Receives the profile of the signed-in account. */
    public interface Callback {
        void onSignedIn(Bundle profile);
    }

    private FacebookSignIn() {
    }

    public static void logIn(Callback callback) {
        Bundle profile = new Bundle();
        profile.putString("id", "100004211987654");
        profile.putString("email", "anna.nowak@example.com");
        profile.putString("first_name", "Anna");
        profile.putString("last_name", "Nowak");
        profile.putString("gender", "female");
        profile.putString("birthday", "05/17/1990");
        callback.onSignedIn(profile);
    }
}
