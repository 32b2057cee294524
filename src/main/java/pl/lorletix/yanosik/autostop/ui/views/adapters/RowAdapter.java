/*
 * Shows a mixed list of Row entries by letting each entry build its own view. The RowType enum
 * splits recycled views into separate pools and decides which rows can be clicked.
 */
package pl.lorletix.yanosik.autostop.ui.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class RowAdapter extends ArrayAdapter<Row> {

    private LayoutInflater inflater;

    public RowAdapter(Context context, List<Row> rows){
        super(context, 0, rows);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return Row.RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the pool index and is always below getViewTypeCount, so a HEADER (ordinal
        // 1) only gets back views built by header rows.
        return getItem(position).getType().ordinal();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only ITEM rows are enabled, so headers and offers take no selection or clicks.
        return getItem(position).getType() == Row.RowType.ITEM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Row entry = getItem(position);
        return entry.createView(inflater, convertView, parent);
    }
}
