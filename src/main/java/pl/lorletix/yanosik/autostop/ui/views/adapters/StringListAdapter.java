/*
 * Keeps its own list of strings, which getCount and getItem read, and uses the standard
 * ArrayAdapter text binding. Each add, remove or clear notifies the list, and a nonzero toggle
 * view id makes that view visible on the first row only.
 */
package pl.lorletix.yanosik.autostop.ui.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends ArrayAdapter {
    private int toggleViewId = 0;

    public StringListAdapter(Context context, int resource, int textViewResourceId, int toggleViewId) {
        super(context, resource, textViewResourceId);
        this.toggleViewId = toggleViewId;
        items = new ArrayList<String>(4);
    }

    public void addItem(String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first equal string; a missing string leaves the list as it was but still
     * triggers a refresh.
     */
    public void removeItem(String item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void add(Object object) {
        addItem((String) object);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public String getEntry(int position) {
        return items.get(position);
    }

    @Override
    public void remove(Object object) {
        removeItem((String) object);
    }

    private List<String> items;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass fills the text view from getItem, which reads this class's list, so the
        // shown text follows items.
        View view = super.getView(position, convertView, parent);
        // the toggle view is shown only on the first row
        if(toggleViewId != 0) {
            View toggleView = view.findViewById(toggleViewId);
            // Visibility is set both ways because a recycled view that showed row 0 can come back
            // for a later row.
            if(position == 0) {
                toggleView.setVisibility(View.VISIBLE);
            } else {
                toggleView.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
