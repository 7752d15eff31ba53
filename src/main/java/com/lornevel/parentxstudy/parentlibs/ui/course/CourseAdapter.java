/*
 * Binds each CourseBean to one course row. The row shows a tagged title, a price block, horizontal
 * tag and teacher lists that restore a scroll position kept on the bean, a schedule line, an
 * address, and sections shown or hidden by course type. bindItem fills the text and lists, then
 * calls updateStatusViews, whose choices depend on the adapter-wide type set through setType. Taps
 * on the row, and taps on the nested lists that the touch listener judges to be taps, all go to
 * one OnCourseClickListener. The touch listeners keep their gesture state in fields of the
 * adapter, so every row reads and writes the same three values.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.move.widget.RelativeSizeTextView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.TeacherOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseRecyclerViewAdapter {
    /**
     * Receives course taps from the row and from its nested lists; while it is null, every tap is
     * ignored.
     */
    OnCourseClickListener itemClickListener;
    /**
     * X of the last ACTION_DOWN seen by any nested list, in pixels, as returned by
     * MotionEvent.getX.
     */
    float touchDownX;
    /**
     * X of the last ACTION_UP, compared with touchDownX to tell a short tap from a swipe.
     */
    float touchUpX;
    /**
     * Set true on ACTION_DOWN and false on the first ACTION_MOVE, so true means no move has been
     * seen in the current gesture.
     */
    boolean touchMoved = false;
    /**
     * Read by updateStatusViews on each bind: 10 selects the layout without the price views, and
     * any other value selects the layout driven by course type. A change only affects rows bound
     * after it.
     */
    private int type;

    public CourseAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only place this adapter makes
        // holders, and it always returns a VH.
        bindItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setType(int type) {
        this.type = type;
    }

    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        return new VH(mLayoutInflater.inflate(R.layout.layout_course_list_item, parent, false));
    }

    public void bindItem(final VH vh, int position) {
        // The item is cast without a check, so the data set must contain only CourseBean objects.
        final CourseBean course = (CourseBean) getItem(position);

        vh.mTitleView.setText(AppUtils.createTagSpan(mContext, course.courseTitle, course.courseType));
        AppUtils.applyBoldStyle(vh.mTitleView, 0.8f);
        AppUtils.applyBoldStyle(vh.afterDiscountView, 1f);

        // With no discounted amount, the full price appears alone in afterDiscountView. Otherwise
        // the full price is struck through in remainAmountView and the discounted amount takes
        // afterDiscountView. For example, remainAmount "199" and afterDiscountAmout "149" show a
        // struck "¥199" beside "¥149".
        if (TextUtils.isEmpty(course.afterDiscountAmout)) {
            // Hidden explicitly because a recycled holder may still show the struck price of an
            // earlier course.
            vh.remainAmountView.setVisibility(View.GONE);
            vh.afterDiscountView.setStartText("¥");
            vh.afterDiscountView.setStartProportion(1.2f);
            vh.afterDiscountView.setEndProportion(1.8f);
            vh.afterDiscountView.setEndText(course.remainAmount);
        } else {
            vh.remainAmountView.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("¥" + course.remainAmount);
            // The span runs from 0 to the full length, so the ¥ sign is struck through along with
            // the number.
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            vh.remainAmountView.setText(spannableString);
            vh.afterDiscountView.setStartText("¥");
            vh.afterDiscountView.setStartProportion(1.2f);
            vh.afterDiscountView.setEndProportion(1.8f);
            vh.afterDiscountView.setEndText(course.afterDiscountAmout);

        }

        // Copying into a fresh list turns a null discountsPic into an empty list and keeps the
        // bean's own list out of TagAdapter.
        List<String> tagList = new ArrayList<>();
        if (course.discountsPic != null) {
            tagList.addAll(course.discountsPic);
        }
        if (tagList == null || tagList.size() == 0) {
            // 如果为空白，隐藏列表
            vh.tagListView.setVisibility(View.GONE);
        } else {
            vh.tagListView.setVisibility(View.VISIBLE);
            // A new layout manager and TagAdapter are built on every bind, so the tag list keeps
            // no items or position from the course the holder showed before.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vh.tagListView.setLayoutManager(linearLayoutManager);
            final TagAdapter tagAdapter = new TagAdapter(mContext);
            vh.tagListView.setAdapter(tagAdapter);

            tagAdapter.setData(tagList);
            // The scroll is restored only when the offset is positive; with offset 0 the list
            // starts at its first item even if scrollPosition is set. The tag list and the teacher
            // list both read the same scrollPosition and scrollOffset from the bean.
            if (course.scrollOffset > 0) {
                linearLayoutManager.scrollToPositionWithOffset(course.scrollPosition, course.scrollOffset);
            }

            //设置滑动监听器
            // A recycled holder drops the listener of the course it showed before.
            vh.tagListView.clearOnScrollListeners();
            // The listener gets the bean and this list's own layout manager, the same objects the
            // restore above reads.
            vh.tagListView.addOnScrollListener(new TeacherOnScrollListener(course, linearLayoutManager));
            // setOnTouchListener keeps one listener per view, so this replaces the touch listener
            // left by the previous course.
            setTouchClickListener(vh.tagListView, course);
        }

        // Teachers are copied the same way, but unlike the tag list the teacher list stays visible
        // even when empty.
        List<TeacherBean> teacherList = new ArrayList<>();
        if (course.teacherList != null) {
            teacherList.addAll(course.teacherList);
        }

        final LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        vh.teacherListView.setLayoutManager(linearLayoutManager1);

        final TeacherAdapter teacherAdapter = new TeacherAdapter(mContext, 2);
        vh.teacherListView.setAdapter(teacherAdapter);
        teacherAdapter.setData(teacherList);
        // The teacher list uses the same restore rule as the tag list and reads the same two bean
        // fields.
        if (course.scrollOffset > 0) {
            linearLayoutManager1.scrollToPositionWithOffset(course.scrollPosition, course.scrollOffset);
        }
        //设置滑动监听器
        vh.teacherListView.clearOnScrollListeners();
        vh.teacherListView.addOnScrollListener(new TeacherOnScrollListener(course, linearLayoutManager1));
        setTouchClickListener(vh.teacherListView, course);
        // Example: periodStr "Sat", times "09:00" and "10:30", dates "3.1" and "6.30" give "Sat |
        // 09:00-10:30 3.1-6.30". Because this is string concatenation, a null field shows as the
        // text "null".
        vh.periodView.setText(course.periodStr + " | " + course.startTime + "-" + course
                .endTime + " " + course.startDate + "-" + course.endDate);

        vh.addressView.setText(course.address);

        // Runs after all text is set. It changes visibility and, for course types 8 and 9 outside
        // type 10, the price texts.
        updateStatusViews(vh, course);

        // A new listener replaces the one from the holder's previous course, so a tap always
        // reports the bean bound last.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onCourseClick(course);
            }
        });

    }

    /**
     * In type 10 both price views are hidden and priceLayout is not touched. Course types 3 and 8
     * show the class-hour line in place of the schedule, details, divider and address.
     */
    private void updateStatusViews(VH vh, CourseBean course) {

        if (type == 10) {
            vh.remainAmountView.setVisibility(View.GONE);
            vh.afterDiscountView.setVisibility(View.GONE);

            // Every other course type gets period, details, divider and address back, and the
            // class-hour line is hidden.
            if (course.courseType == 3 || course.courseType == 8) {
                vh.periodView.setVisibility(View.GONE);
                vh.courseDetailLayout.setVisibility(View.GONE);

                vh.lineView.setVisibility(View.GONE);
                vh.addressView.setVisibility(View.GONE);
                vh.classHourView.setVisibility(View.VISIBLE);
            } else {
                vh.periodView.setVisibility(View.VISIBLE);
                vh.classHourView.setVisibility(View.GONE);
                vh.courseDetailLayout.setVisibility(View.VISIBLE);
                vh.lineView.setVisibility(View.VISIBLE);
                vh.addressView.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside type 10, every row starts from the plain layout, since a recycled holder may
            // have shown another course type; course types 3, 4, 8 and 9 then change it.
            vh.lineView.setVisibility(View.VISIBLE);
            vh.courseDetailLayout.setVisibility(View.VISIBLE);
            vh.addressView.setVisibility(View.VISIBLE);
            vh.priceLayout.setVisibility(View.GONE);
            // Types 3 and 4 drop the divider, details and address. Types 8 and 9 drop the same
            // views and show priceLayout. Any other type keeps the layout set just above.
            switch (course.courseType) {
                case 4:
                case 3: {
                    vh.lineView.setVisibility(View.GONE);
                    vh.courseDetailLayout.setVisibility(View.GONE);
                    vh.lineView.setVisibility(View.GONE);
                    vh.addressView.setVisibility(View.GONE);
                }
                break;

                case 8:
                case 9: {
                    vh.lineView.setVisibility(View.GONE);
                    vh.courseDetailLayout.setVisibility(View.GONE);
                    vh.addressView.setVisibility(View.GONE);
                    vh.priceLayout.setVisibility(View.VISIBLE);
                    // 现价
                    if(TextUtils.isEmpty(course.discountPrice)){
                        // With no discount price, unitPrice becomes the current price, and
                        // INVISIBLE keeps the original-price slot's space. Example: unitPrice "80"
                        // and discountPrice "60" show "¥60" with "¥80" struck through.
                        vh.nowDiscountView.setText("¥" + course.unitPrice);
                        // 没有优惠价时隐藏原价控件
                        vh.originalPriceView.setVisibility(View.INVISIBLE);
                    }else {
                        vh.nowDiscountView.setText("¥" + course.discountPrice);
                        vh.originalPriceView.setVisibility(View.VISIBLE);
                        SpannableString spannableString = new SpannableString("¥" + course
                                .unitPrice);
                        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        vh.originalPriceView.setText(spannableString);
                    }
                }
                break;


            }
        }


    }

    /**
     * 设置点击事件
     */
    private void setTouchClickListener(RecyclerView recyclerView, final CourseBean course) {
        // Nested lists take the touches in their area, so this listener turns taps on them into
        // the same course click the row gives.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDownX = event.getX();
                        // Each gesture starts as a still tap, and this resets whatever a previous
                        // gesture on any row left behind.
                        touchMoved = true;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        touchUpX = event.getX();
                        // If no ACTION_MOVE arrived between DOWN and UP, the gesture counts as a
                        // tap.
                        if (touchMoved) {
                            if (itemClickListener != null)
                                itemClickListener.onCourseClick(course);
                        } else {
                            // After movement, only horizontal travel under 35 px still counts as a
                            // tap. Example: down at 100 and up at 120 gives 20, a tap; up at 160
                            // gives 60, no click. Vertical travel is not measured.
                            float moved = Math.abs(touchUpX - touchDownX);
                            if (moved < 35) {
                                if (itemClickListener != null)
                                    itemClickListener.onCourseClick(course);
                            }
                        }
                        break;

                    }
                    case MotionEvent.ACTION_MOVE: {
                        touchMoved = false;
                        break;
                    }
                }

                // Returning false leaves every event to the RecyclerView, so scrolling and
                // flinging work alongside these click checks.
                return false;
            }
        });
    }

    public void setOnCourseClickListener(OnCourseClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The callback receives the bean of the tapped row, whether the tap landed on the row or on
     * one of its nested lists.
     */
    public interface OnCourseClickListener {
        void onCourseClick(CourseBean course);
    }

    /**
     * Holds the row's views, looked up once per inflated row and reused on every rebind.
     */
    public static class VH extends RecyclerView.ViewHolder {
        LinearLayout priceLayout;
        RelativeLayout courseDetailLayout;
        View lineView;
        TextView nowDiscountView;
        TextView originalPriceView;
        TextView addressView;
        TextView mTitleView;
        TextView dateView;
        TextView remainAmountView;
        RelativeSizeTextView afterDiscountView;
        RecyclerView teacherListView;
        RecyclerView tagListView;
        TextView periodView;
        TextView classHourView;

        public VH(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.tv_title);
            dateView = itemView.findViewById(R.id.tv_date);
            classHourView = itemView.findViewById(R.id.tv_totalClassHour);
            teacherListView = itemView.findViewById(R.id.teacherList);
            tagListView = itemView.findViewById(R.id.tagRecyclerView);
            afterDiscountView = itemView.findViewById(R.id.tv_after_discount_amount);
            remainAmountView = itemView.findViewById(R.id.tv_remain_amount);
            courseDetailLayout = itemView.findViewById(R.id.rl_courseDetail);
            lineView = itemView.findViewById(R.id.view_lineCourse);
            priceLayout = itemView.findViewById(R.id.ll_price);
            nowDiscountView = itemView.findViewById(R.id.tv_now_discount_amount);
            originalPriceView = itemView.findViewById(R.id.tv_original_discount_amount);
            addressView = itemView.findViewById(R.id.tv_address);
            periodView = itemView.findViewById(R.id.tv_period);
        }

    }

}
