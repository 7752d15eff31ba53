// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter): lays out each section's header and items in order.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

/**
 * Gives each added section two view types, an even one for its header row and the next odd one for
 * its item rows, where the library reserves six per section and also lays out footers and loading,
 * failed and empty states.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LinkedHashMap<String, StatelessSection> sections = new LinkedHashMap<>();
    private int nextViewType;

    public void addSection(String tag, StatelessSection section) {
        section.viewType = nextViewType;
        nextViewType += 2;
        sections.put(tag, section);
    }

    public void removeSection(String tag) {
        sections.remove(tag);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections.values()) {
            count += section.rowCount();
        }
        return count;
    }

    /** The section holding a list position. */
    private StatelessSection sectionAt(int position) {
        for (StatelessSection section : sections.values()) {
            if (position < section.rowCount()) {
                return section;
            }
            position -= section.rowCount();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    /** A list position's place inside its section: -1 for the header, else the item index. */
    private int indexInSection(int position) {
        for (StatelessSection section : sections.values()) {
            if (position < section.rowCount()) {
                return section.hasHeader() ? position - 1 : position;
            }
            position -= section.rowCount();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        StatelessSection section = sectionAt(position);
        return indexInSection(position) < 0 ? section.viewType : section.viewType + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (StatelessSection section : sections.values()) {
            if (section.viewType == viewType - viewType % 2) {
                boolean header = viewType % 2 == 0;
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        header ? section.parameters.headerResourceId : section.parameters.itemResourceId, parent, false);
                return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
            }
        }
        throw new IllegalArgumentException("view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = indexInSection(position);
        if (index < 0) {
            sectionAt(position).onBindHeaderViewHolder(holder);
        } else {
            sectionAt(position).onBindItemViewHolder(holder, index);
        }
    }
}
