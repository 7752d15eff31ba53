/*
 * Shows a list of invited users, each row with an avatar, a name and a status tag image.
 * RecyclerView calls onCreateViewHolder, which inflates the row layout into a VH that looks up its
 * three views once. It then calls onBindViewHolder, which casts the holder and hands it to
 * bindItem. bindItem reads the InvitationUserBean at that position from the base adapter's data
 * and fills the row from it.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.InvitationUserBean;

class InvitationAdapter extends BaseRecyclerViewAdapter {
    public InvitationAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds a VH, whatever the viewType.
        bindItem((VH) holder, position);
    }

    public VH newViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row to the parent rather than the
        // inflater doing it.
        return new VH(
                mLayoutInflater.inflate(R.layout.layout_popup_invitation_item, parent, false)
        );
    }

    @SuppressLint("ResourceType")
    public void bindItem(VH holder, final int pos) {
        InvitationUserBean bean = (InvitationUserBean) getItem(pos);
        // A null item is skipped and no view is reset, so a recycled holder keeps the text, avatar
        // and tag of the row it last showed.
        if (bean != null) {
            String status = bean.getInviteStatus();
            holder.nameView.setText(bean.getStudentName());
            holder.avatarView.setImageURI(bean.getHeadPic());
            if (!TextUtils.isEmpty(status)) {
                // Only the exact strings "SUCCESS" and "FAIL" get their own tags. Any other
                // status, null or empty too, shows the waiting tag a new row starts with.
                if (status.equals("SUCCESS")) {
                    holder.tagView.setImageResource(R.drawable.success_tag);
                } else if (status.equals("FAIL")) {
                    holder.tagView.setImageResource(R.drawable.failed_tag);
                } else {
                    holder.tagView.setImageResource(R.drawable.wait_tag);
                }
            } else {
                holder.tagView.setImageResource(R.drawable.wait_tag);
            }
        }
    }

    /**
     * Looks up the row's views once, when the row is created, so binding does not search the view
     * tree on each bind.
     */
    public static class VH extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView tagView;
        private SimpleDraweeView avatarView;

        public VH(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            tagView = (ImageView) itemView.findViewById(R.id.tag);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        }
    }
}
