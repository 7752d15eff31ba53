/*
 * Base class for ListView-style adapters that holds the row data and exposes it by position;
 * subclasses supply getView and read rows through getItem. setData replaces the whole list.
 */
package com.lornevel.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> items;
    protected LayoutInflater mInflater;

    public BaseListAdapter(Context context) {
        mContext = context;
        items = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        // A null list yields null, but an index outside the list's size still throws from
        // List.get.
        return null == items ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so ids are not stable across data changes.
        return i;
    }

    /**
     * Keeps the caller's list reference and does not notify, so the caller must call
     * notifyDataSetChanged for the view to refresh.
     */
    public void setData(final List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
