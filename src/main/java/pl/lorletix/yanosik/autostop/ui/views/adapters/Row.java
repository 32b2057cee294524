/*
 * Contract for list entries: RowAdapter reads each entry's type, lets it build or rebind its view,
 * and forwards clicks.
 */
package pl.lorletix.yanosik.autostop.ui.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Row {

    public RowType getType();

    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent);

    public void onRowClick(View view, int position, long id);

    public enum RowType {
        ITEM, HEADER, OFFER
    }
}
