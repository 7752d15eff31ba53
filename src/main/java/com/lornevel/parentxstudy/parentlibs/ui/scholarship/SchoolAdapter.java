/*
 * Shows SchoolBean items as rows with one text view holding the branch name, on top of a base
 * adapter that supplies the inflater and the items. The RecyclerView callbacks pass straight to
 * the typed helpers inflateViewHolder and bindItem.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolBean;

class SchoolAdapter extends com.lornevel.library.adapter.BaseRecyclerViewAdapter
{

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // This cast holds because inflateViewHolder is the only place that creates holders for
        // this adapter.
        bindItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    public static class VH extends RecyclerView.ViewHolder
    {

        private TextView branchNameView;

        public VH(View itemView)
        {
            super(itemView);
            branchNameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public VH inflateViewHolder(ViewGroup parent, int viewType)
    {
        // The row is not attached here (false); RecyclerView attaches it itself.
        View view = mLayoutInflater.inflate(R.layout.school_name_item, parent, false);
        return new VH(view);
    }

    @SuppressLint("ResourceType")
    public void bindItem(final VH holder, final int position)
    {
        SchoolBean schoolBean = (SchoolBean) getItem(position);
        // A null item leaves the row's text unchanged, which on a recycled holder is the previous
        // item's name.
        if(schoolBean!=null){
            holder.branchNameView.setText(schoolBean.getBranchName());
        }
    }

    protected SchoolAdapter(Context context)
    {
        // Items come later through the base adapter.
        super(context);
    }

}
