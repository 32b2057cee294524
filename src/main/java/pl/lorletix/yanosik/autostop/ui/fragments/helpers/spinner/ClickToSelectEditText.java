/*
 * Turns an EditText into a tap-to-pick field. setItems stores the items, builds a parallel array
 * of their labels, and installs a click listener that opens an AlertDialog listing those labels.
 * Choosing an entry writes its label into the field and, if a listener is set, reports the
 * matching item and its index. No click listener is installed until setItems is called, and each
 * later call replaces the listener.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers.spinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import pl.lorletix.yanosik.autostop.R;

/**
 * Prosty selektor elementuu uzywajac modalnego okna.
 */
public class ClickToSelectEditText<T extends LabeledItem> extends AppCompatEditText {

    /**
     * Kept as passed in, while labels is a snapshot taken in setItems. A dialog position indexes
     * both, so they must stay the same length and order.
     */
    List<T> items;

    String[] labels;

    /**
     * Field initializers run after the super constructor returns, so this captures any hint set
     * through XML attributes; a later setHint does not change the dialog title.
     */
    CharSequence title = getHint();

    ItemSelectedListener<T> itemSelectedListener;

    public ClickToSelectEditText(Context context) {
        super(context);
    }

    public ClickToSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickToSelectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reapplied on every draw so the field never takes focus or opens the keyboard, and taps
        // go to the click listener instead.
        setFocusable(false);
        setClickable(true);
    }

    public void setItems(List<T> items) {
        this.items = items;
        // An empty list gives an empty labels array, so the dialog opens with no entries.
        this.labels = new String[items.size()];
        int i = 0;
        for (T item : items) {
            labels[i++] = item.getLabel();
        }
        setupItemsDialog();
    }

    private void setupItemsDialog() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(title);
                builder.setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // The chosen label is written as the field's visible text.
                        setText(labels[position]);
                        if (itemSelectedListener != null) {
                            itemSelectedListener.onItemSelected(items.get(position), position);
                        }
                    }
                });
                // A null listener means the button only closes the dialog.
                builder.setPositiveButton(R.string.close, null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Dodaj listener wyboru wartości.
     */
    public void setOnItemSelectedListener(ItemSelectedListener<T> listener) {
        // May be null or replaced at any time, because it is checked each time an entry is chosen.
        this.itemSelectedListener = listener;
    }

    public interface ItemSelectedListener<T> {

        void onItemSelected(T item, int position);
    }
}
