/*
 * Replacement for the support library's DialogFragment: its platform carrier (HostFragment) shows
 * the dialog that onCreateDialog makes. Only the members the app calls.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }
}
