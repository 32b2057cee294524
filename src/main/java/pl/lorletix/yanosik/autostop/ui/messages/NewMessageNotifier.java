/*
 * Listens for a new-messages broadcast while registered on the given activity, and answers each
 * one with a dialog that offers to open the trip list. The owner calls register and unregister as
 * the activity becomes visible and hidden. Both calls catch and ignore IllegalArgumentException,
 * so a repeated unregister does nothing. Choosing yes swaps the root layout's content for
 * TripTrackFragment, while choosing no or cancelling only dismisses the dialog.
 */
package pl.lorletix.yanosik.autostop.ui.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ui.fragments.TripTrackFragment;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;

public class NewMessageNotifier implements ReceiverLifecycle {

    private AppCompatActivity activity;

    /**
     * The same instance is passed to registerReceiver and unregisterReceiver, which Android needs
     * in order to match the registration. Every intent with this action opens a dialog, whatever
     * extras it carries.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNewMessageDialog();
        }
    };

    public NewMessageNotifier(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void register() {
        try {
            activity.registerReceiver(messageReceiver,
                    new IntentFilter("pl.lorletix.yanosik.autostop.services.sync.inform.NewMessagesBroadcastInformProvider"));
        } catch (IllegalArgumentException e) {
            // swallow silently
        }
    }

    @Override
    public void unregister() {
        try {
            activity.unregisterReceiver(messageReceiver);
        } catch (IllegalArgumentException e) {
            // swallow silently
        }
    }

    /**
     * A new builder is made on each broadcast, so two broadcasts in a row put up two separate
     * dialogs.
     */
    private void showNewMessageDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(R.string.new_message_desc).setTitle(R.string.new_messages_title);
        alertDialogBuilder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The fragment swap uses the activity's own fragment manager, so it works
                // whichever screen is currently showing.
                FragmentUtils.replaceFragment(activity.getSupportFragmentManager(),
                        R.id.rootLayout, TripTrackFragment.class);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.show();
    }
}
