/*
 * A compound view listing the courses of one order in an inner ListView. setData hands the list to
 * the nested OrderCourseAdapter and refreshes it, or hides the whole view when there is nothing to
 * show. The adapter builds each row from a CourseListBean: title, schedule line, teacher, lesson
 * count and a price block. When a discount amount is present, the price block shows the original
 * price struck through next to the discounted price.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情信息中课程信息界面
 */
public class OrderCourseView extends LinearLayout{

    ListView courseListView;

    OrderCourseAdapter courseAdapter;

    protected List<OrderDetailBean.CourseListBean> courses = new ArrayList<>();

    Context mContext;

    public OrderCourseView(Context context) {
        super(context);
        init(context);
    }

    public OrderCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderCourseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires the adapter once; rows arrive later through
     * setData.
     */
    private void init(Context context){
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;

        View rootView = inflate(context, R.layout.view_order_course,  this);
        courseListView = (ListView) rootView.findViewById(R.id.listView);
        courseAdapter = new OrderCourseAdapter(mContext);
        courseListView.setAdapter(courseAdapter);
    }

    public void setData(List<OrderDetailBean.CourseListBean> list){
        // A null or empty list hides this view and leaves the adapter's earlier contents
        // untouched.
        if(list == null || list.size() == 0){
            setVisibility(GONE);
            return;
        }

        courseAdapter.setData(list);
        courseAdapter.notifyDataSetChanged();
    }

    public static class OrderCourseAdapter extends BaseListAdapter<OrderDetailBean.CourseListBean> {

        public OrderCourseAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses standard row reuse: a new row is inflated only when no recycled view is
            // offered. The row's holder is stored as its tag, so later reuse skips the
            // findViewById calls.
            CourseViewHolder holder;
            View view;
            if(convertView == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_orderdetail_course_item,null);
                holder = new CourseViewHolder(view);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (CourseViewHolder) view.getTag();
            }

            OrderDetailBean.CourseListBean item = getItem(position);
            holder.titleText.setText(item.courseTitle);
            String periodStr = item.periodStr;
            String startTime = item.startTime;
            String endTime = item.endTime;
            String startDate = item.startDate;
            String endDate = item.endDate;
            // Produces "period | start-end startDate-endDate". String concatenation renders any
            // null part as the text "null".
            holder.periodText.setText(periodStr +" | " + startTime+"-"+endTime
                    +" "+startDate+"-"+endDate);

            String teacherName =item.teacherName;
            holder.teacherText.setText("主讲老师："+teacherName);

            //原价
            String sumPrice = "¥" + item.sumPrice;
            // Always visible: it holds the plain price when there is no discount and the
            // discounted price otherwise.
            holder.afterDiscountText.setVisibility(View.VISIBLE);
            // Without a discount, only the original price is shown and actualAmountText is hidden.
            // With a discount, the original price moves to actualAmountText with a strikethrough
            // over its whole length, and the discounted amount gets the ¥ prefix.
            if(TextUtils.isEmpty(item.afterDiscountAmout)){
                holder.actualAmountText.setVisibility(View.GONE);
                holder.afterDiscountText.setText(sumPrice);
            }else{
                SpannableString spannableString = new SpannableString(sumPrice);
                spannableString.setSpan(new StrikethroughSpan(),0,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.actualAmountText.setText(spannableString);
                holder.actualAmountText.setVisibility(View.VISIBLE);
                holder.afterDiscountText.setText("¥"+item.afterDiscountAmout);
            }

            // Types 8 and 3 count "课时" and hide the schedule and teacher lines, while other types
            // count "次课" and show them. Both branches set visibility, because a recycled row may
            // come from the other kind.
            if(item.courseType == 8 || item.courseType == 3) {
                holder.courseNumText.setText("共" + item.seqTotalCount + "课时");
                holder.periodText.setVisibility(View.GONE);
                holder.teacherText.setVisibility(View.GONE);
            }else{
                holder.courseNumText.setText("共"+item.seqTotalCount+"次课");
                holder.periodText.setVisibility(View.VISIBLE);
                holder.teacherText.setVisibility(View.VISIBLE);
            }

            return view;
        }

        /**
         * Holds one row's views, looked up once when the row is inflated.
         */
        class CourseViewHolder{
            TextView titleText;
            TextView dateText;
            TextView periodText;
            TextView teacherText;
            TextView courseNumText;
            TextView actualAmountText;
            TextView afterDiscountText;

            public CourseViewHolder(View rootView){
                titleText = (TextView)rootView.findViewById(R.id.tv_course_title);
                dateText = (TextView)rootView.findViewById(R.id.tv_course_date);
                courseNumText = (TextView) rootView.findViewById(R.id.tv_course_num);
                teacherText = (TextView) rootView.findViewById(R.id.tv_course_teacher);
                actualAmountText = (TextView) rootView.findViewById(R.id.tv_course_actual_amount);
                afterDiscountText = (TextView) rootView.findViewById(R.id.tv_course_afterdiscount_amount);
                periodText = (TextView) rootView.findViewById(R.id.tv_period);
            }
        }
    }
}
