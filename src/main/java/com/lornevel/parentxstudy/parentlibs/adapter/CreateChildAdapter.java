/*
 * Lists children that can be added, showing name, grade, ID and avatar in each row. Each row has
 * an add button. Tapping it passes that row's ChildrenBean from the current list to the registered
 * OnAddChildListener. setData replaces the list and redraws.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.ChildInfoBean;
import com.lornevel.parentxstudy.parentlibs.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建孩子账号辅助类
 */
public class CreateChildAdapter extends BaseAdapter {
    /**
     * This is the caller's own list once setData has run, and it is indexed by position in both
     * getView and the add handler.
     */
    private List<ChildInfoBean.ChildrenBean> children;
    private LayoutInflater inflater;
    private OnAddChildListener addListener;
    private Context context;

    public CreateChildAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        children = new ArrayList<>();
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildItemHolder holder;
        // A holder stored in the view's tag caches the row's views, so a recycled row skips
        // inflating and the view lookups.
        if (convertView == null) {
            holder = new ChildItemHolder();
            convertView = inflater.inflate(R.layout.item_create_child, parent, false);
            holder.addView = (TextView) convertView.findViewById(R.id.tv_child_item_add);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_child_item_name);
            holder.gradeView = (TextView) convertView.findViewById(R.id.tv_child_item_grade);
            holder.idView = (TextView) convertView.findViewById(R.id.tv_child_item_id);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.img_item_child_head);
            convertView.setTag(holder);
        } else {
            holder = (ChildItemHolder) convertView.getTag();
        }
        // A new listener is attached on every bind and captures the current position, so a
        // recycled row reports the child it now shows.
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addListener.onAddChild(children.get(position));
            }
        });
        holder.nameView.setText(children.get(position).getName());
        holder.gradeView.setText(children.get(position).getGradeName());
        holder.idView.setText("ID:" + children.get(position).getLoginNo());
        Glide.with(context).load(children.get(position).getAvatar()).into(holder.avatarView);
        return convertView;
    }

    /**
     * The list reference is kept as passed, not copied, and notifyDataSetChanged makes the list
     * rebind every visible row.
     */
    public void setData(List<ChildInfoBean.ChildrenBean> data) {
        children = data;
        this.notifyDataSetChanged();
    }

    public void setOnAddListener(OnAddChildListener addListener) {
        this.addListener = addListener;
    }

    class ChildItemHolder {
        TextView nameView;
        TextView gradeView;
        TextView idView;
        CircleImageView avatarView;
        TextView addView;
    }

    public interface OnAddChildListener {
        void onAddChild(ChildInfoBean.ChildrenBean child);
    }
}
