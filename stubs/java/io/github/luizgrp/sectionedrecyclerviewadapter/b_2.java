// Stand-in for SectionedRecyclerViewAdapter's StatelessSection (io.github.luizgrp.sectionedrecyclerviewadapter.b_2): an optional header row followed by the section's items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class b_2 {
    final SectionParameters parameters;
    /** Header rows use this view type, item rows the next one; set by the adapter. */
    int viewType;

    public b_2(SectionParameters parameters) {
        this.parameters = parameters;
    }

    /** getContentItemsTotal */
    public abstract int CO();

    /** getItemViewHolder */
    public abstract RecyclerView.ViewHolder F(View view);

    /** onBindItemViewHolder */
    public abstract void a(RecyclerView.ViewHolder holder, int position);

    /** getHeaderViewHolder */
    public RecyclerView.ViewHolder G(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** onBindHeaderViewHolder */
    public void a(RecyclerView.ViewHolder holder) {
    }

    boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    int rowCount() {
        return (hasHeader() ? 1 : 0) + CO();
    }
}
