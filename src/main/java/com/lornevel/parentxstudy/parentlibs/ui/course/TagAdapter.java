/*
 * Shows a list of image tags, each item a string that Glide loads into one of two image views in
 * tag_layout. A flag fixed at construction picks which view is used for every item.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;

public class TagAdapter extends BaseRecyclerViewAdapter{


    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it false, so
     * the first image view is used.
     */
    private boolean useSecondImage;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VH)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent,viewType);
    }

    public static class VH extends RecyclerView.ViewHolder {
        ImageView tagView;
        ImageView secondTagView;

        public VH(View itemView) {
            super(itemView);
            tagView = (ImageView)itemView.findViewById(R.id.tagView);
            secondTagView = (ImageView) itemView.findViewById(R.id.tagView2);
        }
    }

    public TagAdapter(Context context) {
        super(context);
    }

    public TagAdapter(Context context, boolean isUseSecond){
        super(context);
        useSecondImage = isUseSecond;
    }

    public VH newViewHolder(ViewGroup parent, int viewType) {
        return new VH( mLayoutInflater.inflate(R.layout.tag_layout, parent, false) );
    }

    /**
     * Both views' visibility is set on every bind so that only the chosen one shows. The other
     * stays gone, and its space is not kept.
     */
    public void bindItem(VH holder, int position) {
        if (useSecondImage) {
            holder.tagView.setVisibility(View.GONE);
            holder.secondTagView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load((String) getItem(position)).into(holder.secondTagView);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.secondTagView.setVisibility(View.GONE);
            Glide.with(mContext).load((String) getItem(position)).into(holder.tagView);
        }
    }
}
