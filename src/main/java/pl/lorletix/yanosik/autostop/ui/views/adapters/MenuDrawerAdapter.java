/*
 * Fills a drawer list from a menu resource rather than from an array. The constructor inflates the
 * menu into a MenuBuilder, and getCount, getItem and getView all read that menu instead of the
 * ArrayAdapter's own storage. Each row shows the item's icon and title in the given layout, with
 * views reused through a ViewHolder tag.
 */
package pl.lorletix.yanosik.autostop.ui.views.adapters;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.lorletix.yanosik.autostop.R;

public class MenuDrawerAdapter extends ArrayAdapter {

    private Menu menu;
    private LayoutInflater inflater;
    private int layoutId;

    public MenuDrawerAdapter(Context context, int layoutId, int resMenuId) {
        // Resource 0 is passed because getView inflates layoutId itself, and the superclass list
        // stays empty since getCount is taken from the menu.
        super(context, 0);
        this.layoutId = layoutId;
        menu = new MenuBuilder(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MenuInflater menuInflater = new MenuInflater(context);
        menuInflater.inflate(resMenuId, menu);
    }

    @Override
    public int getCount() {
        return menu.size();
    }

    @Override
    public Object getItem(int position) {
        return getMenuItem(position);
    }

    /**
     * The position must lie in 0 to size minus 1 of the inflated menu, so a menu with 5 items
     * accepts 0 to 4.
     */
    public MenuItem getMenuItem(int position) {
        return menu.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.list_drawer_icon);
            holder.title = (TextView) convertView.findViewById(R.id.list_drawer_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = getMenuItem(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.title.setText(item.getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
