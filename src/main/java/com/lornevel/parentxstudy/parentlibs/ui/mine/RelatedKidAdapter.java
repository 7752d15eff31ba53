/*
 * Binds each child entry to a layout_kid_item row showing avatar, name, grade name and login
 * number. The marker icon is shown only when loginStatus is 1. The VH holder looks up the row's
 * views once, so binding only sets their values.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;

public class RelatedKidAdapter extends BaseRecyclerViewAdapter<UserProfileBean.UserBean.ChildrenBean, RelatedKidAdapter.VH>{
    public RelatedKidAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View convertView = mLayoutInflater.inflate(R.layout.layout_kid_item,parent,false);
        return new VH(convertView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        UserProfileBean.UserBean.ChildrenBean bean = getItem(position);
        // A null item leaves the recycled row showing whatever it was last bound to.
        if (null != bean) {
            holder.avatarView.setImageURI(bean.avatar);
            holder.nameView.setText(bean.name);
            holder.gradeView.setText(bean.gradeName);
            // The login number is prefixed with a full-width colon label, for example "ID：12345".
            holder.idView.setText("ID：" + bean.loginNo);
            // Both branches set the visibility, so a recycled row never keeps the previous child's
            // marker state.
            if (bean.loginStatus == 1) {
                holder.defaultIcon.setVisibility(View.VISIBLE);
            } else {
                holder.defaultIcon.setVisibility(View.GONE);
            }
        }
    }

    public static class VH extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView gradeView;
        private TextView idView;
        private ImageView defaultIcon;

        public VH(View root) {
            super(root);
            avatarView = (SimpleDraweeView) root.findViewById(R.id.avatar);
            nameView = (TextView) root.findViewById(R.id.name);
            gradeView = (TextView) root.findViewById(R.id.grade);
            idView = (TextView) root.findViewById(R.id.userId);
            defaultIcon = (ImageView) root.findViewById(R.id.img_child_default);
        }
    }
}
