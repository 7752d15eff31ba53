/*
 * Shows a course's teachers, binding each TeacherBean's avatar, name and a tag image. A style
 * fixed at construction picks the row layout. Style 1 also shows a text label for the teacher's
 * type; any other style hides that label.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;

public class TeacherAdapter extends BaseRecyclerViewAdapter {
    private int layoutStyle;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VH)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent,viewType);
    }

    public static class VH extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;//教师头像
        TextView         nameView;//老师的名字
        TextView         typeView;//老师的类型
        ImageView        tagView;//老师的标签

        public VH(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_teacher_avatar);
            nameView   = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            tagView    = (ImageView) itemView.findViewById(R.id.iv_tag);
            typeView   = (TextView) itemView.findViewById(R.id.tv_teacher_type);
        }
    }

    public TeacherAdapter(Context context,int style) {
        super(context);
        layoutStyle = style;
    }

    public VH newViewHolder(ViewGroup parent, int viewType) {
        // Style 1 uses layout_teacher_nameview_right_item and any other value uses
        // layout_teacher_item, as with the style 2 that RecomCourseAdapter passes.
        return new VH(mLayoutInflater.inflate(layoutStyle == 1 ? R.layout.layout_teacher_nameview_right_item : R.layout.layout_teacher_item, parent, false));
    }

    public void bindItem(VH holder, int position) {
        TeacherBean teacher = (TeacherBean) getItem(position);
        holder.avatarView.setImageURI(teacher.avatar);
        holder.nameView.setText(teacher.name);
        // Only type 2 gets ico_teachertag_zhujiang. Every other type value, including unexpected
        // ones, falls through to ico_teachertag_fudao.
        if (teacher.type == 2) {
            holder.tagView.setImageResource(R.drawable.ico_teachertag_zhujiang);
        } else{
            holder.tagView.setImageResource(R.drawable.ico_teachertag_fudao);
        }

        // The label follows the same rule as the tag image: type 2 reads "主讲老师" and any other type
        // reads "辅讲老师".
        if (layoutStyle == 1) {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setText(teacher.type == 2 ? "主讲老师" : "辅讲老师");
        } else {
            holder.typeView.setVisibility(View.GONE);
        }
    }
}
