// Stand-in for the swipe library's BaseSwipeAdapter: rows are made by generateView, filled by
// fillValues, and the view with id getSwipeLayoutResourceId (a com.daimajia.swipe.SwipeLayout)
// swipes to show its bottom view; closeAllItems closes every open row.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class BaseSwipeAdapter extends BaseAdapter {
    private final Set<SwipeLayout> rows = Collections.newSetFromMap(new WeakHashMap<SwipeLayout, Boolean>());

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : generateView(position, parent);
        View swipe = row.findViewById(getSwipeLayoutResourceId(position));
        if (swipe instanceof SwipeLayout) {
            SwipeLayout layout = (SwipeLayout) swipe;
            rows.add(layout);
            // A recycled row shown for another item starts closed.
            Object shown = layout.getTag(getSwipeLayoutResourceId(position));
            // This stub simply closes a reused row that moves to another position; the library's
            // adapter instead keeps track of open positions (by default only one row may be open)
            // and reopens a row whose position was open.
            if (shown != null && !shown.equals(position)) layout.close(false);
            layout.setTag(getSwipeLayoutResourceId(position), position);
        }
        fillValues(position, row);
        return row;
    }

    public void closeAllItems() {
        for (SwipeLayout layout : rows) {
            if (layout.isOpen()) layout.close();
        }
    }
}
