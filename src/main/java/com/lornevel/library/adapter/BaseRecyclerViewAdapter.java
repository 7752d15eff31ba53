/*
 * Base class for RecyclerView adapters that owns the item list, the context and an inflater for
 * subclasses. Subclasses create and bind view holders, and replace or extend the list through
 * setData and addItems, each of which triggers a full refresh.
 */
package com.lornevel.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    protected final LayoutInflater mLayoutInflater;
    protected List<T> items;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * Stores the given list itself rather than copying it, so later addItems calls append into the
     * caller's list.
     */
    public void setData(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }

    /**
     * Requires the current list to be non-null and mutable. A null list set through setData makes
     * this throw.
     */
    public void addItems(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * No bounds check: a position outside the list throws from List.get.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
