// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter): lays out each section's header and items in order.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LinkedHashMap<String, b_2> sections = new LinkedHashMap<>();
    private int nextViewType;

    /** addSection(tag, section) */
    public void a(String tag, b_2 section) {
        section.viewType = nextViewType;
        nextViewType += 2;
        sections.put(tag, section);
    }

    /** removeSection(tag) */
    public void eG(String tag) {
        sections.remove(tag);
    }

    /** removeAllSections */
    public void FX() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (b_2 section : sections.values()) {
            count += section.rowCount();
        }
        return count;
    }

    /** The section holding a list position. */
    private b_2 sectionAt(int position) {
        for (b_2 section : sections.values()) {
            if (position < section.rowCount()) {
                return section;
            }
            position -= section.rowCount();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    /** A list position's place inside its section: -1 for the header, else the item index. */
    private int indexInSection(int position) {
        for (b_2 section : sections.values()) {
            if (position < section.rowCount()) {
                return section.hasHeader() ? position - 1 : position;
            }
            position -= section.rowCount();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        b_2 section = sectionAt(position);
        return indexInSection(position) < 0 ? section.viewType : section.viewType + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (b_2 section : sections.values()) {
            if (section.viewType == viewType - viewType % 2) {
                boolean header = viewType % 2 == 0;
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        header ? section.parameters.headerResourceId : section.parameters.itemResourceId, parent, false);
                return header ? section.G(view) : section.F(view);
            }
        }
        throw new IllegalArgumentException("view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = indexInSection(position);
        if (index < 0) {
            sectionAt(position).a(holder);
        } else {
            sectionAt(position).a(holder, index);
        }
    }
}
