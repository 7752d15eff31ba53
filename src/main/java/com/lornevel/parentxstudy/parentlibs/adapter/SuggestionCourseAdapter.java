/*
 * Shows suggested courses in a RecyclerView, using the context, inflater and item list inherited
 * from BaseRecyclerViewAdapter. Each bind casts the item to CourseListBean. It sets a tagged title
 * and the price, with a struck-through original when a discount amount is present. It fills a
 * horizontal nested list of teachers and labelled time, date and address lines. Tapping a row
 * passes its course to the OnCourseClickListener if one is set.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.SuggestionCourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.TeacherAdapter;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestionCourseAdapter extends BaseRecyclerViewAdapter {

    OnCourseClickListener courseClickListener;

    public SuggestionCourseAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newItemViewHolder(parent, viewType);
    }

    /**
     * Every viewType gets the same layout_course_list_item layout and holder.
     */
    public ViewHolder newItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R
                .layout.layout_course_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindCourse((ViewHolder) holder, position);
    }

    public void bindCourse(ViewHolder holder, int position) {
        // The item comes from the base class by position, and the cast requires every item to be a
        // CourseListBean.
        final SuggestionCourseListBean.CourseListBean course = (SuggestionCourseListBean.CourseListBean) getItem(position);
        // The title is a span built from the course title and course type by
        // AppUtils.createTagSpan.
        holder.mTitleView.setText(AppUtils.createTagSpan(mContext, course.getCourseTitle(), course.getCourseType()));
        holder.afterDiscountView.setText("￥" + course.getRemainAmount());
        // With a non-empty discount amount, the remaining amount shows struck through and the
        // discount amount becomes the main price. With remaining 200 and discount 150, "￥200" is
        // crossed out beside "￥150". Otherwise the second view is hidden and only "￥200" shows.
        if (course.getAfterDiscountAmout() != null && !TextUtils.isEmpty(course.getAfterDiscountAmout())) {
            holder.remainAmountView.setVisibility(View.VISIBLE);
            SpannableString spanStr = new SpannableString("￥" + course.getRemainAmount());
            //加上删除线
            StrikethroughSpan span = new StrikethroughSpan();
            spanStr.setSpan(span, 0, spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.remainAmountView.setText(spanStr);
            holder.afterDiscountView.setText("￥" + course.getAfterDiscountAmout());
        }else{
            holder.remainAmountView.setVisibility(View.GONE);
            holder.afterDiscountView.setText("￥" + course.getRemainAmount());
        }

        // The teacher list is copied into a fresh list, and a null list from the course becomes an
        // empty one.
        List<TeacherBean> teacherBeanList = new ArrayList<>();
        if (course.getTeacherList()!=null){
            teacherBeanList.addAll(course.getTeacherList());
        }
        // Each bind builds a new horizontal layout manager and TeacherAdapter, so a recycled row
        // shows only this course's teachers.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.teacherListView.setLayoutManager(mLayoutManager);
        TeacherAdapter teacherAdapter = new TeacherAdapter(mContext,2);
        holder.teacherListView.setAdapter(teacherAdapter);
        teacherAdapter.setData(teacherBeanList);

        // Each line gets a label prefix. The address is set visible every time so a recycled row
        // always shows it.
        holder.periodView.setText("时间："+course.getCourseTime());
        holder.dateView.setText("日期："+course.getCourseDate());
        holder.addressView.setText("地址："+course.getAddress());
        holder.addressView.setVisibility(View.VISIBLE);

        // The listener captures this bind's course, and the null check lets rows be tapped before
        // any listener is registered.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (courseClickListener != null){
                            courseClickListener.onCourseClick(course);
                        }
                    }
                }
        );
    }

    public void setOnCourseClickListener(OnCourseClickListener courseClickListener) {
        this.courseClickListener = courseClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleView,dateView,addressView,periodView;
        TextView classHourView,afterDiscountView,remainAmountView;
        TextView nowDiscountView,originalDiscountView;
        View lineView;
        LinearLayout priceLayout;
        RecyclerView teacherListView;
        RelativeLayout courseDetailLayout;

        /**
         * The child views are looked up once when the holder is created; bindCourse only writes to
         * them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            classHourView = (TextView) itemView.findViewById(R.id.tv_totalClassHour);
            teacherListView = (RecyclerView) itemView.findViewById(R.id.teacherList);
            afterDiscountView = (TextView) itemView.findViewById(R.id.tv_after_discount_amount);
            remainAmountView = (TextView) itemView.findViewById(R.id.tv_remain_amount);
            courseDetailLayout = (RelativeLayout) itemView.findViewById(R.id.rl_courseDetail);
            lineView = itemView.findViewById(R.id.view_lineCourse);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_price);
            nowDiscountView = (TextView) itemView.findViewById(R.id.tv_now_discount_amount);
            originalDiscountView = (TextView) itemView.findViewById(R.id.tv_original_discount_amount);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            periodView = (TextView) itemView.findViewById(R.id.tv_period);
        }
    }

    public interface OnCourseClickListener {
        void onCourseClick(SuggestionCourseListBean.CourseListBean data);
    }
}
