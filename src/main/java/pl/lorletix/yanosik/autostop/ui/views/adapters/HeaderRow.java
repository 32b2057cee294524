/*
 * A section header entry for a RowAdapter list. createView inflates list_header only when no
 * recycled view is given, caches its text view in a HeaderHolder tag, and writes the stored text
 * on every bind. Clicks go to the RowClickListener when one is set.
 */
package pl.lorletix.yanosik.autostop.ui.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.lorletix.yanosik.autostop.R;

public class HeaderRow implements Row {
    private String text;

    @Override
    public RowType getType() {
        return RowType.HEADER;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        // A non-null convertView is assumed to carry a HeaderHolder tag, which holds because
        // RowAdapter only recycles views between rows of the same type.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_header, parent, false);
            holder = new HeaderHolder();
            holder.headerText = (TextView) convertView.findViewById(R.id.listHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        holder.headerText.setText(text);
        return convertView;
    }

    @Override
    public void onRowClick(View view, int position, long id) {
        if (listener != null) {
            listener.onItemClick(view, position, id);
        }
    }

    public interface RowClickListener {
        void onItemClick(View view, int position, long id);
    }

    private RowClickListener listener;

    class HeaderHolder {
        TextView headerText;
    }
}
