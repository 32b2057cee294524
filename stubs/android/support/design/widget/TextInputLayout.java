/*
 * Replacement for the design library's TextInputLayout: a vertical LinearLayout around an EditText
 * whose error is shown by the platform (TextView.setError on that EditText).
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {

    private EditText editText;
    private CharSequence error;
    private boolean errorEnabled;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof EditText) {
            // A second EditText replaces the first here, whereas the library throws
            // IllegalArgumentException.
            editText = (EditText) child;
        }
        super.addView(child, index, params);
    }

    /** As in the library, a non-empty error turns the error on. */
    public void setError(CharSequence error) {
        this.error = error;
        if (error != null && error.length() > 0) {
            errorEnabled = true;
        }
        showError();
    }

    public void setErrorEnabled(boolean enabled) {
        errorEnabled = enabled;
        showError();
    }

    private void showError() {
        if (editText != null) {
            editText.setError(errorEnabled ? error : null);
        }
    }
}
