/*
 * Replacement for appcompat's AlertDialog: wraps the platform AlertDialog, which the Builder hands
 * every call on to (so the platform layout, with android.R.id.message, is used).
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Appcompat's AlertDialog is itself a Dialog, but this class only wraps one. It therefore cannot
 * be passed where a Dialog or DialogInterface is expected, and it offers only show,
 * setCanceledOnTouchOutside and findViewById.
 */
public class AlertDialog {

    private final android.app.AlertDialog platform;

    AlertDialog(android.app.AlertDialog platform) {
        this.platform = platform;
    }

    public void show() {
        platform.show();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        platform.setCanceledOnTouchOutside(cancel);
    }

    public View findViewById(int id) {
        return platform.findViewById(id);
    }

    public static class Builder {

        private final android.app.AlertDialog.Builder platform;

        public Builder(Context context) {
            platform = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            platform.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            platform.setTitle(title);
            return this;
        }

        public Builder setMessage(int messageId) {
            platform.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            platform.setMessage(message);
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            platform.setItems(items, listener);
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                           DialogInterface.OnMultiChoiceClickListener listener) {
            platform.setMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            platform.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            platform.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            platform.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            platform.setNegativeButton(text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            platform.setCancelable(cancelable);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(platform.create());
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
