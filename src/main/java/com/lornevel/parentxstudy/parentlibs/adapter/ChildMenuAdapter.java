/*
 * Shows a list of children, one row each with avatar, name, grade and ID, and runs a two-tap
 * delete on each row. getView binds each row from the current list and puts a click handler on its
 * delete button. The first tap plays a short slide animation and, on its last frame, marks that
 * child as confirmed, clears the flag on every other child and redraws the list, so the button
 * comes back reading "确认删除". A second tap on a confirmed row passes its position to the registered
 * OnChildDeleteListener. setEditor and setData change the shared list and trigger a redraw.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.ChildInfoBean;
import com.lornevel.parentxstudy.parentlibs.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单辅助类
 */
public class ChildMenuAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * setData swaps this reference for the caller's list without copying it, so getView, the click
     * handler and resetConfirmExcept all index into whatever list was last set.
     */
    private List<ChildInfoBean.ChildrenBean> children;
    private OnChildDeleteListener deleteListener;

    public ChildMenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        children = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildMenuViewHolder holder;
        // A new row inflates the layout and caches its views in a holder stored as the view's tag;
        // a recycled row reuses that holder, so each view is looked up once per row view.
        if (convertView == null) {
            holder = new ChildMenuViewHolder();
            convertView = inflater.inflate(R.layout.item_menu_main, parent, false);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tv_child_item_delete);
            holder.defaultAvatarView = (ImageView) convertView.findViewById(R.id.img_child_default);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.img_child_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_child_name);
            holder.gradeView = (TextView) convertView.findViewById(R.id.tv_child_grade);
            holder.idView = (TextView) convertView.findViewById(R.id.tv_child_id);
            convertView.setTag(holder);
        } else {
            holder = (ChildMenuViewHolder) convertView.getTag();
        }


        // The default-avatar image shows only for children whose loginStatus is 1; the next check
        // then sets the final visibility of the delete button.
        if (children.get(position).getLoginStatus() == 1){
            holder.defaultAvatarView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
        }else{
            holder.defaultAvatarView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
        }

        // The delete button shows only in edit mode for a child whose loginStatus is 0. Any other
        // row loses its confirm flag, so leaving edit mode also drops a pending confirmation.
        if (children.get(position).isEditor() && children.get(position).getLoginStatus() == 0) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.deleteView.setText("删除");
            holder.deleteView.setTextColor(Color.RED);
            holder.deleteView.setBackgroundColor(Color.WHITE);
            children.get(position).setConfirm(false);
        }
        // Text and colours are set on every bind because recycled rows keep the previous row's
        // style: confirmed rows get white on red "确认删除", all others red on white "删除".
        if (children.get(position).isConfirm()) {
            holder.deleteView.setText("确认删除");
            holder.deleteView.setTextColor(Color.WHITE);
            holder.deleteView.setBackgroundColor(Color.RED);
        } else {
            holder.deleteView.setText("删除");
            holder.deleteView.setTextColor(Color.RED);
            holder.deleteView.setBackgroundColor(Color.WHITE);
        }


        Glide.with(context).load(children.get(position).getAvatar()).into(holder.avatarView);
        holder.nameView.setText(children.get(position).getName());
        holder.gradeView.setText(children.get(position).getGradeName());
        holder.idView.setText("ID：" + children.get(position).getLoginNo());
        // The handler is attached again on every bind so a recycled row acts on its current
        // position, not the one it was first built for.
        setupDeleteClick(holder.deleteView, position);
        return convertView;
    }

    private void setupDeleteClick(final TextView deleteView, final int position) {
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!children.get(position).isConfirm()) {

                    // The button's measured width before the animation is how far it slides in
                    // from the right edge.
                    final int originalWidth = deleteView.getMeasuredWidth();
                    Animation a = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // On the final frame the margin is left alone; the confirm flag is set
                            // and the whole list is redrawn, and the bind then applies the
                            // confirmed style.
                            if (interpolatedTime == 1) {
                                children.get(position).setConfirm(true);
                                resetConfirmExcept(position);
                            } else {
                                if (interpolatedTime > 0.1F) {
                                    deleteView.setBackgroundColor(Color.RED);
                                }
                                deleteView.setText("确认删除");
                                deleteView.setTextColor(Color.WHITE);
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) deleteView.getLayoutParams();
                                // The right margin goes from minus the full width to zero. With a
                                // width of 120 px at interpolatedTime 0.25, i is 90 and the margin
                                // is -90.
                                int i = (int) (originalWidth - originalWidth * interpolatedTime);
                                lp.setMargins(0, 0, -i, 0);
                                deleteView.requestLayout();
                            }
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };
                    a.setDuration(100);
                    deleteView.startAnimation(a);
                } else {
                    deleteListener.onDelete(position);
                }
            }
        });
    }

    /**
     * Clears the confirm flag on every child except index i, so at most one row waits for a second
     * tap, then redraws so the others go back to "删除".
     */
    private void resetConfirmExcept(int i) {
        for (int j = 0; j < children.size(); j++) {
            if (j == i) {
                continue;
            }
            children.get(j).setConfirm(false);
        }
        notifyDataSetChanged();
    }

    public void setData(List<ChildInfoBean.ChildrenBean> data) {
        children = data;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the edit flag on every child; rebinding shows or hides each delete button through the
     * checks in getView.
     */
    public void setEditor(boolean isEditor) {
        for (ChildInfoBean.ChildrenBean child : children) {
            child.setEditor(isEditor);
            this.notifyDataSetChanged();
        }
    }

    public void setOnDeleteListener(OnChildDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    class ChildMenuViewHolder {
        CircleImageView avatarView;
        ImageView defaultAvatarView;
        TextView nameView;
        TextView gradeView;
        TextView idView;
        TextView deleteView;
    }

    public interface OnChildDeleteListener {
        void onDelete(int position);
    }
}
