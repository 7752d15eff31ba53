/*
 * Binds course stage entries to rows, each showing the stage number, the title and one
 * date-and-time line. onCreateViewHolder and onBindViewHolder forward to createItemHolder and
 * bindItem, which inflate the row and fill the VH fields. Rows read their data through getItem, so
 * every item must be a SeqListBean.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;

/**
 * 课程阶段列表的Adapter
 */
@Deprecated
public class CourseSeqAdapter extends BaseRecyclerViewAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever returns VH instances.
        bindItem((VH) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    // /////////////////////////////////////////////////////////////////////////
    // item ViewHolder
    // /////////////////////////////////////////////////////////////////////////
    public static class VH extends RecyclerView.ViewHolder {
        TextView seqView;
        TextView mTitleView;
        TextView timeView;

        public VH(View itemView) {
            super(itemView);
            seqView = (TextView) itemView.findViewById(R.id.tv_seq);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    public VH createItemHolder(ViewGroup viewGroup, int i) {
        return new VH(mLayoutInflater.inflate(R.layout.layout_course_seq_list_item, viewGroup, false));
    }

    public void bindItem(VH vh, int i) {
        final CourseDetailBean.CourseBean.SeqListBean bean = (CourseDetailBean.CourseBean.SeqListBean) getItem(i);
        vh.seqView.setText(String.valueOf(bean.seq));
        vh.mTitleView.setText(bean.courseTitle);

        StringBuilder dataTime = new StringBuilder();
        // Produces one line as date, weekday, then start-end, for example "D W S-E"; a null field
        // is appended by StringBuilder as the text null.
        dataTime.append(bean.courseDate).append(" ")
                .append(bean.courseWeekDay).append(" ")
                .append(bean.startTime).append("-")
                .append(bean.endTime);
        vh.timeView.setText(dataTime.toString());
    }

    /**
     * Protected, so only subclasses or code in this package can create it; the base class receives
     * null in place of a Context.
     */
    protected CourseSeqAdapter() {
        super(null);
    }

}
