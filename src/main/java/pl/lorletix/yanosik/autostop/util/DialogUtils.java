/*
 * Builds and shows alert dialogs whose body is the custom_alert_message text inside the
 * alert_dialog_image_view layout. The confirm variants add a positive and a negative button that
 * run actions supplied by the caller. The message variants have no buttons and close on back or a
 * tap outside. Dialogs built through createBuilder use the Material light alert theme on API 21
 * and newer; showCancelableMessageDialog and the String showMessageDialog use the default builder
 * theme instead.
 */
package pl.lorletix.yanosik.autostop.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pl.lorletix.yanosik.autostop.R;

/**
 * Utility class for Dialogs.
 * 
 * @see android.app.AlertDialog
 * 
 */
public abstract class DialogUtils
{
    /**
     * message is a string resource id and is resolved here. Both runnables are run without a null
     * check, so each must be non-null.
     */
    public static void showConfirmDialog(Context context, 
            int message, 
            int positiveButton,
            int negativeButton,
            final Runnable positiveAction,
            final Runnable negativeAction)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so each dialog gets its own view instance.
        View view = layoutInflater.inflate(R.layout.alert_dialog_image_view, null);
        TextView alertMessage = (TextView)view.findViewById(R.id.custom_alert_message);
        alertMessage.setText(context.getResources().getString(message));

        AlertDialog.Builder builder = createBuilder(context);
        builder.setView(view);

        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // AlertDialog closes itself after a button click, so no explicit dismiss is needed
                // here.
                positiveAction.run();
            }
        });
        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                negativeAction.run();
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same as the resource-id overload, but shows the given text as it is.
     */
    public static void showConfirmDialog(Context context,
            String message,
            int positiveButton,
            int negativeButton,
            final Runnable positiveAction,
            final Runnable negativeAction)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.alert_dialog_image_view, null);
        TextView alertMessage = (TextView)view.findViewById(R.id.custom_alert_message);
        alertMessage.setText(message);

        AlertDialog.Builder builder = createBuilder(context);
        builder.setView(view);

        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                positiveAction.run();
            }
        });
        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                negativeAction.run();
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Show AlertDialog with custom message. Note: since Android API 21+ it uses the Material light dialog theme
     *
     * @param message string resource of message shown in AlertDialog
     */
    public static void showMessageDialog(Context context, int message)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.alert_dialog_image_view, null);
        TextView alertMessage = (TextView)view.findViewById(R.id.custom_alert_message);
        alertMessage.setText(context.getResources().getString(message));

        AlertDialog.Builder builder = createBuilder(context);
        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        // With no buttons, tapping outside or pressing back is the only way to close this dialog.
        alertDialog.setCanceledOnTouchOutside(true);
        // The listener is empty, so cancelling has no effect beyond closing the dialog.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {

            }
        });
        alertDialog.show();
    }

    /**
     * cancelListener runs when the user closes the dialog with back or a tap outside, which lets
     * the caller react to it.
     */
    public static void showCancelableMessageDialog(Context context, int message, DialogInterface.OnCancelListener cancelListener)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.alert_dialog_image_view, null);
        TextView alertMessage = (TextView)view.findViewById(R.id.custom_alert_message);
        alertMessage.setText(context.getResources().getString(message));

        // Plain builder, so this dialog keeps the default theme on every API level.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(cancelListener);

        alertDialog.show();
    }

    /**
     * Show AlertDialog with custom message.
     *
     * @param message message shown in AlertDialog
     */
    public static void showMessageDialog(Context context, String message)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.alert_dialog_image_view, null);
        TextView alertMessage = (TextView)view.findViewById(R.id.custom_alert_message);
        alertMessage.setText(message);

        // Plain builder as well, so this overload also skips the Material theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.show();
    }

    /**
     * Picks the theme by SDK level because the Material theme exists only from API 21.
     */
    private static AlertDialog.Builder createBuilder(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            return new AlertDialog.Builder(context);
    }
}
