/*
 * Replacement for appcompat's MenuBuilder: a Menu that hands every call on to a platform menu (the
 * one a platform PopupMenu builds), so MenuInflater can fill it.
 */
package android.support.v7.view.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

public class MenuBuilder implements Menu {

    private final Menu platform;

    public MenuBuilder(Context context) {
        platform = new PopupMenu(context, new View(context)).getMenu();
    }

    @Override
    public MenuItem add(CharSequence title) {
        return platform.add(title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return platform.add(titleRes);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return platform.add(groupId, itemId, order, title);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return platform.add(groupId, itemId, order, titleRes);
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return platform.addSubMenu(title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return platform.addSubMenu(titleRes);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return platform.addSubMenu(groupId, itemId, order, title);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return platform.addSubMenu(groupId, itemId, order, titleRes);
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
            Intent intent, int flags, MenuItem[] outSpecificItems) {
        return platform.addIntentOptions(groupId, itemId, order, caller, specifics, intent, flags, outSpecificItems);
    }

    @Override
    public void removeItem(int id) {
        platform.removeItem(id);
    }

    @Override
    public void removeGroup(int groupId) {
        platform.removeGroup(groupId);
    }

    @Override
    public void clear() {
        platform.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        platform.setGroupCheckable(group, checkable, exclusive);
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        platform.setGroupVisible(group, visible);
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        platform.setGroupEnabled(group, enabled);
    }

    @Override
    public boolean hasVisibleItems() {
        return platform.hasVisibleItems();
    }

    @Override
    public MenuItem findItem(int id) {
        return platform.findItem(id);
    }

    @Override
    public int size() {
        return platform.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return platform.getItem(index);
    }

    @Override
    public void close() {
        platform.close();
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return platform.performShortcut(keyCode, event, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return platform.isShortcutKey(keyCode, event);
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return platform.performIdentifierAction(id, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        platform.setQwertyMode(isQwerty);
    }
}
