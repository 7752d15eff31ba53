/*
 * Shows recommended courses as list rows, each with a title, a price area, a date line and a
 * horizontally scrolling strip of teachers. onCreateViewHolder and onBindViewHolder hand off to
 * newViewHolder and bindItem, and VH caches the row's views. bindItem picks a layout from the
 * adapter's type and the course's courseType, and builds a new TeacherAdapter for the nested strip
 * on every bind. Taps come from both a touch listener on the teacher strip and a click listener on
 * the whole row, and both report to the same itemClickListener. The touch state fields belong to
 * the adapter, so every row shares them.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.utils.TeacherOnScrollListener;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RecomCourseAdapter extends BaseRecyclerViewAdapter {

    /**
     * One copy serves every row: each ACTION_DOWN on any teacher strip overwrites these, and each
     * ACTION_MOVE clears touchActive.
     */
    float touchDownX, touchUpX;
    boolean touchActive;
    /**
     * Read only in bindItem: the value 10 selects the compact branch and any other value,
     * including the default 0, selects the full branch.
     */
    private int type;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         // The cast holds because onCreateViewHolder only ever builds VH instances.
         bindItem((VH) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent,viewType);
    }


    public static class VH extends RecyclerView.ViewHolder{
        TextView        mTitleView;
        TextView        dateView;
        TextView        afterDiscountView;
        RecyclerView    teacherListView;
        TextView        remainAmountView;
        TextView        classHourView;
        LinearLayout    priceLayout;
        TextView        nowPriceView;
        TextView        originalPriceView;
        RelativeLayout  courseDetailLayout;
        View            lineView;

        public VH(View itemView) {
            super(itemView);
            mTitleView = (TextView)itemView.findViewById(R.id.tv_title);
            dateView   = (TextView)itemView.findViewById(R.id.tv_date);
            classHourView = (TextView)itemView.findViewById(R.id.tv_totalClassHour);
            teacherListView = (RecyclerView) itemView.findViewById(R.id.teacherList);
            afterDiscountView = (TextView)itemView.findViewById(R.id.tv_after_discount_amount);
            remainAmountView  = (TextView)itemView.findViewById(R.id.tv_remain_amount);
            courseDetailLayout = (RelativeLayout)itemView.findViewById(R.id.rl_courseDetail);
            lineView           = itemView.findViewById(R.id.view_lineCourse);
            priceLayout = (LinearLayout)itemView.findViewById(R.id.ll_price);
            nowPriceView = (TextView)itemView.findViewById(R.id.tv_now_discount_amount);
            originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_discount_amount);
        }
    }

    public VH newViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, which does it itself.
        return new VH( mLayoutInflater.inflate(R.layout.layout_recomcourse_list_item, parent, false) );
    }

    /**
     * A holder is reused for many courses, so every view whose visibility one branch changes is
     * set again in the other branches; otherwise a view hidden for one course would stay hidden
     * for the next.
     */
    public void bindItem(VH holder, int position) {
        final CourseBean course = (CourseBean)getItem(position);
        holder.mTitleView.setText(course.courseTitle);
        StringBuilder builder = new StringBuilder();
        // With no discount the single price comes from remainAmount and the struck line is hidden.
        // For example, remainAmount "200" and afterDiscountAmout "150" give a struck-through
        // "￥200" next to "￥150".
        if (TextUtils.isEmpty(course.afterDiscountAmout)) {
            holder.remainAmountView.setVisibility(View.GONE);
            holder.afterDiscountView.setText("￥" + course.remainAmount);
        } else {
            holder.remainAmountView.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString("￥" + course.remainAmount);
            // 设置删除线
            ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.remainAmountView.setText(ss);
            holder.afterDiscountView.setText("￥"+course.afterDiscountAmout);
        }

        // Copying into a new list lets a course with a null teacherList bind as an empty strip
        // instead of failing.
        final List<TeacherBean> list = new ArrayList<>();
        if (course.teacherList != null) {
            list.addAll(course.teacherList);
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL, false);

        holder.teacherListView.setLayoutManager(layoutManager);
        // Style 2 inflates layout_teacher_item and hides the teacher type label (see
        // TeacherAdapter). A fresh adapter and layout manager are built on every bind.
        TeacherAdapter teacherAdapter = new TeacherAdapter(mContext, 2);
        holder.teacherListView.setAdapter(teacherAdapter);
        teacherAdapter.setData(list);

        // Restores the strip to scrollPosition and scrollOffset kept on the course. Only a
        // positive offset triggers this, so a saved offset of 0 leaves the strip at its start.
        if (course.scrollOffset > 0) {
            layoutManager.scrollToPositionWithOffset(course.scrollPosition, course.scrollOffset);
        }

        // A recycled holder drops the listener (and layout manager) of the course it showed before.
        holder.teacherListView.clearOnScrollListeners();
        holder.teacherListView.addOnScrollListener(new TeacherOnScrollListener(course,layoutManager));

        // Tells a tap from a swipe on the strip. An ACTION_UP with no ACTION_MOVE since
        // ACTION_DOWN counts as a click. After movement, it still counts when the horizontal
        // distance is under 35 px: down at x=100 and up at x=120 gives 20 and a click, while up at
        // x=150 gives 50 and none.
        holder.teacherListView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    //记录按下的位置，不消费事件
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchActive = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        if (touchActive){ //按下后没有移动，视为点击
                            if (itemClickListener != null) {
                                itemClickListener.onCourseClick(course);
                            }
                        } else if (Math.abs(touchUpX - touchDownX) < 35){ //点击行为受距离阈值控制， 超过点击距离直接返回，不响应OnClick事件
                            if (itemClickListener != null) {
                                itemClickListener.onCourseClick(course);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchActive = false;
                        break;
                }
                // Returning false leaves the events unconsumed, so the RecyclerView still scrolls
                // the strip horizontally.
                return false;
            }
        });

        // In this compact layout both amount views are hidden. courseType 4 and 9 put the lesson
        // count in its own classHourView and hide the detail area; every other courseType appends
        // the count to the date line.
        if (type == 10) {
            holder.remainAmountView.setVisibility(View.GONE);
            holder.afterDiscountView.setVisibility(View.GONE);

            if (course.courseType == 4||course.courseType==9){
                holder.courseDetailLayout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.classHourView.setVisibility(View.VISIBLE);
                // For example, startDate "3.1", endDate "3.31", startTime "9:00", endTime "10:00"
                // and seqTotalCount 12 give "3.1-3.31 9:00-10:00" here, with "共12次课" in
                // classHourView.
                builder.append(course.startDate).append("-").append(course.endDate);
                builder.append(" ").append(course.startTime).append("-").append(course.endTime);
                holder.dateView.setText(builder.toString());
                holder.classHourView.setText("共" + course.seqTotalCount +"次课");
            }else {
                builder.append(course.startDate).append("-").append(course.endDate);
                builder.append(" ").append(course.startTime).append("-").append(course.endTime);
                builder.append("  " + "共" + course.seqTotalCount).append("次课");
                holder.dateView.setText(builder.toString());
                holder.classHourView.setVisibility(View.GONE);
                holder.courseDetailLayout.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
            }

        } else {
            // The full date line is built first. For courseType 3, 4, 8 and 9 it is then replaced
            // by the date range alone, and the plain layout set here is changed.
            builder.append(course.startDate).append("-").append(course.endDate);
            builder.append(" ").append(course.startTime).append("-").append(course.endTime);
            builder.append("  " + "共" + course.seqTotalCount).append("次课");
            holder.dateView.setText(builder.toString());
            holder.lineView.setVisibility(View.VISIBLE);
            holder.courseDetailLayout.setVisibility(View.VISIBLE);
            // The price block starts hidden so that only courseType 8 and 9 show it. This matters
            // when a recycled holder last showed one of those types.
            holder.priceLayout.setVisibility(View.GONE);
            switch (course.courseType) {
                case 3:
                case 4:
                    holder.dateView.setText(course.startDate + "-" + course.endDate);
                    holder.lineView.setVisibility(View.GONE);
                    holder.courseDetailLayout.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 8:
                case 9:
                    holder.dateView.setText(course.startDate + "-" + course.endDate);
                    holder.lineView.setVisibility(View.GONE);
                    holder.courseDetailLayout.setVisibility(View.GONE);
                    holder.priceLayout.setVisibility(View.VISIBLE);
                    // An empty discountPrice shows unitPrice alone. Otherwise discountPrice is
                    // shown and unitPrice appears struck through beside it.
                    if (TextUtils.isEmpty(course.discountPrice)) {
                        holder.nowPriceView.setText("￥" + course.unitPrice);
                        // INVISIBLE rather than GONE keeps the struck price's space, so the
                        // current price does not shift.
                        holder.originalPriceView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.nowPriceView.setText("￥" + course.discountPrice);
                        holder.originalPriceView.setVisibility(View.VISIBLE);
                        SpannableString ss = new SpannableString("￥" + course.unitPrice);
                        // 设置删除线
                        ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.originalPriceView.setText(ss);
                    }
                    break;
                default:
                    break;
            }
        }

        // Taps on the row outside the teacher strip arrive here and report the same course as the
        // strip's touch listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCourseClick(course);
                }
            }
        });
    }

    /**
     * Every call site checks this for null, so clicks are dropped while it is unset.
     */
    OnCourseClickListener itemClickListener;

    public interface OnCourseClickListener {
        public void onCourseClick(CourseBean course);
    }

    /**
     * Passes null to the base adapter in place of a context.
     */
    protected RecomCourseAdapter() {
        super(null);
    }
}
