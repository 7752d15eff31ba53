/*
 * A full-screen popup for choosing sessions of a course, or a number of class hours, and showing
 * the price of that choice. bindCourse loads one CourseDetailBean and sets up one of two layouts.
 * Course type 8 shows a class-hour stepper; other types show a grid of sessions with a select-all
 * control. Ticks live on the session beans themselves, so the grid, the select-all handler and
 * refreshState all read and write the same objects. The add button dismisses the popup and hands
 * the chosen ids to the OnSeqSelectedListener.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.CourseSelectCountEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseSeqPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the chosen ids from the add button; may be null, in which case the add button only
     * dismisses.
     */
    private OnSeqSelectedListener listener;
    private Context context;

    private LinearLayout llClassHourSelect;

    private TextView tvUnitPrice;
    private TextView tvHours;
    private ImageView ivMinus;

    private ImageView ivPlus;

    /**
     * Taken from the bound course without copying, so ticking sessions here changes the caller's
     * beans.
     */
    List<CourseDetailBean.CourseBean.SeqListBean> seqList;
    private double unitPrice;
    private double discountPrice;
    private String afterDiscountAmout;
    private String remainAmount;

    private GridView gridView;
    private SeqAdapter adapter;

    private ImageView ivSelectAll;
    private TextView tvSelectAll;

    /**
     * The type passed to bindCourse; when it is 1, the beans' check field is kept in step with the
     * on-screen tick.
     */
    private int mode = 0;

    /**
     * Number of available (status 1) sessions currently ticked, recomputed from scratch by
     * refreshState.
     */
    private int courseCount = 0;
    /**
     * Hour count for type 8 courses, stepped by 2 and kept at 20 or above by the minus button. It
     * is not reset by bindCourse, so a later bind keeps the last chosen value.
     */
    private int classHours = 20;
    /**
     * True when no available session is left unticked; it decides whether the select-all click
     * ticks or unticks.
     */
    private boolean allChecked = true;

    /**
     * Pattern "#" prints no decimals, so refreshState shows prices rounded to whole numbers.
     */
    DecimalFormat priceFormat = new DecimalFormat("#");
    private CourseDetailBean courseDetail;
    private LinearLayout llCourseList;
    TextView tvAfterDiscountAmount;
    TextView tvRemainAmount;

    private TextView tvAdd;

    /**
     * The popup must be given a course through bindCourse before the add or select-all buttons are
     * used, since both read courseDetail, seqList or the adapter's items.
     */
    public CourseSeqPopup(Context context, OnSeqSelectedListener listener) {
        super(context);

        this.listener = listener;
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_popup_course_seq, null);
        // A click on the root view, outside any child that handles its own clicks, closes the
        // popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvAfterDiscountAmount = view.findViewById(R.id.tv_after_discount_amount);
        tvRemainAmount = view.findViewById(R.id.tv_remain_amount);
        tvSelectAll = view.findViewById(R.id.tv_selectAll);
        llCourseList = view.findViewById(R.id.ll_courseList);
        llClassHourSelect = view.findViewById(R.id.ll_classHourSelect);
        tvUnitPrice = view.findViewById(R.id.tv_UnitPrice);
        tvHours = view.findViewById(R.id.tv_hours);
        ivMinus = view.findViewById(R.id.iv_minus);
        ivPlus = view.findViewById(R.id.iv_plus);
        ivSelectAll = view.findViewById(R.id.iv_selectAll);
        tvAdd = view.findViewById(R.id.tv_add);
        tvSelectAll.setOnClickListener(this);
        ivSelectAll.setOnClickListener(this);
        // The ids are gathered after dismiss, from the ticks as they stand at that moment.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    List<String> ids = new ArrayList<>();
                    // For type 8 the only "id" sent is the hour count as text, e.g. "24" after two
                    // plus clicks from 20; other types send the seqId of each ticked row in grid
                    // order.
                    if (courseDetail.courseBean.courseType == 8) {
                        ids.add(classHours + "");
                    } else {
                        for (int i = 0; i < adapter.getItems().size(); i++) {
                            if (adapter.getItems().get(i).isChecked) {
                                ids.add(adapter.getItems().get(i).seqId);
                            }
                        }
                    }
                    listener.onSeqsSelected(ids);
                }
            }
        });

        gridView = view.findViewById(R.id.gridView);
        adapter = new SeqAdapter(context);
        gridView.setAdapter(adapter);

        setContentView(view);

        // Match-parent size with a transparent background makes the root view cover the whole
        // window, so a tap on the dimmed area reaches the dismissing root listener.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setOutsideTouchable(true);

        // 刷新状态
        update();

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
    }

    /**
     * Loads a course into the popup; type 1 means the beans' saved check flags decide the starting
     * ticks. Calling it again rebinds the same views and replaces the minus and plus listeners.
     */
    public final void bindCourse(CourseDetailBean course, int type) {
        courseDetail = course;
        unitPrice = course.courseBean.unitPrice;
        discountPrice = course.courseBean.discountPrice;
        afterDiscountAmout = course.courseBean.afterDiscountAmout;
        remainAmount = course.courseBean.remainAmount;
        this.seqList = course.courseBean.seqList;
        mode = type;

        // Unavailable sessions (status not 1) are unticked. Available ones take their tick from
        // check only when type is 1; for other types their existing isChecked value is left as it
        // is.
        for (CourseDetailBean.CourseBean.SeqListBean seq : seqList) {
            if (seq.status == 1) {
                if (type == 1) {
                    if (seq.check == 1) {
                        seq.isChecked = true;
                    } else {
                        seq.isChecked = false;
                    }
                }
            } else {
                seq.isChecked = false;
            }
        }

        // Like refreshState, this reads the ticks just set and skips unavailable sessions; an
        // empty list counts as all ticked.
        allChecked = true;
        for (int i = 0; i < seqList.size(); i++) {
            if (seqList.get(i).status == 1 && !seqList.get(i).isChecked) {
                allChecked = false;
                break;
            }
        }

        // Type 8 sells hours rather than sessions, so the session grid and select-all are hidden
        // and the stepper is shown.
        if (course.courseBean.courseType == 8) {
            ivSelectAll.setVisibility(View.GONE);
            tvSelectAll.setVisibility(View.GONE);
            llClassHourSelect.setVisibility(View.VISIBLE);
            llCourseList.setVisibility(View.GONE);
            tvRemainAmount.setVisibility(View.INVISIBLE);
            // An empty afterDiscountAmout means no discount, so the plain unit price is used.
            // Example: unitPrice 50 and 20 hours give "1000.0", since a double joined to a string
            // keeps its ".0".
            if (TextUtils.isEmpty(afterDiscountAmout)) {
                tvUnitPrice.setText("￥" + unitPrice);
                tvAfterDiscountAmount.setText(unitPrice * classHours + "");
            } else {
                tvAfterDiscountAmount.setText(discountPrice * classHours + "");
                tvUnitPrice.setText("￥" + discountPrice);
            }

            // The minus icon greys out at 20 or fewer hours because a click there does nothing to
            // the count.
            if (classHours <= 20) {
                ivMinus.setBackgroundResource(R.drawable.btn_minus_disable);
            } else {
                ivMinus.setBackgroundResource(R.drawable.btn_minus_normal);
            }
            ivMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only counts above 20 are lowered, by 2 at a time, so the count never drops
                    // below 20. Example: 22 goes to 20, and the next click only greys the icon.
                    if (classHours <= 20) {
                        ivMinus.setBackgroundResource(R.drawable.btn_minus_disable);
                    } else {
                        ivMinus.setBackgroundResource(R.drawable.btn_minus_normal);
                        classHours = classHours - 2;
                        tvHours.setText(classHours + "");
                        if (TextUtils.isEmpty(afterDiscountAmout)) {
                            tvUnitPrice.setText("￥" + unitPrice);
                            tvAfterDiscountAmount.setText(unitPrice * classHours + "");
                        } else {
                            tvAfterDiscountAmount.setText(discountPrice * classHours + "");
                            tvUnitPrice.setText("￥" + discountPrice);
                        }
                    }
                }
            });

            // No upper limit is applied here; each click adds 2 hours and reprices with the same
            // discount rule as minus.
            ivPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    classHours = classHours + 2;
                    tvHours.setText(classHours + "");
                    if (TextUtils.isEmpty(afterDiscountAmout)) {
                        tvUnitPrice.setText("￥" + unitPrice);
                        tvAfterDiscountAmount.setText(unitPrice * classHours + "");
                    } else {
                        tvAfterDiscountAmount.setText(discountPrice * classHours + "");
                        tvUnitPrice.setText("￥" + discountPrice);
                    }
                }
            });
        } else {
            ivSelectAll.setVisibility(View.VISIBLE);
            tvSelectAll.setVisibility(View.VISIBLE);
            llClassHourSelect.setVisibility(View.GONE);
            llCourseList.setVisibility(View.VISIBLE);

            // The select-all icon reflects allChecked as just computed from the beans.
            if (allChecked) {
                ivSelectAll.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_chapter_checkbox));
            } else {
                ivSelectAll.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_chapter_checkbox_disable));
            }
            if (TextUtils.isEmpty(afterDiscountAmout)) {
                tvRemainAmount.setVisibility(View.INVISIBLE);
                // The total is written only while the field is empty, so on a later bind the
                // figure already there is kept until refreshState overwrites it.
                if (TextUtils.isEmpty(tvAfterDiscountAmount.getText().toString())) {
                    tvAfterDiscountAmount.setText(remainAmount);
                }
            } else {
                // With a discount, the full amount is shown struck through beside the discounted
                // one, again only if the field is still empty.
                SpannableString string = new SpannableString("￥" + remainAmount);
                string.setSpan(new StrikethroughSpan(), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvRemainAmount.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(tvRemainAmount.getText().toString())) {
                    tvRemainAmount.setText(string);
                }
                if (TextUtils.isEmpty(tvAfterDiscountAmount.getText().toString())) {
                    tvAfterDiscountAmount.setText(afterDiscountAmout);
                }
            }
            adapter.setData(seqList);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows the popup at the window's top-left, since it fills the screen anyway, or closes it if
     * it is already open.
     */
    public final void toggle(View anchorView) {
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Select-all flips every available session to the opposite of allChecked; unavailable ones
        // keep their state. Unlike a row click, it sets check here whatever the mode is.
        if (v.getId() == R.id.iv_selectAll || v.getId() == R.id.tv_selectAll) {
            // 选全部
            if (allChecked) {
                for (int i = 0; i < seqList.size(); i++) {
                    if (seqList.get(i).status == 1) {
                        seqList.get(i).isChecked = false;
                        seqList.get(i).check = 0;
                    }
                }
            } else {
                for (int i = 0; i < seqList.size(); i++) {
                    if (seqList.get(i).status == 1) {
                        seqList.get(i).isChecked = true;
                        seqList.get(i).check = 1;
                    }
                }
            }
            // refreshState must run after the ticks change so the icon, count and prices match.
            // notifyDataSetChanged then redraws every row with its new tick.
            adapter.setData(seqList);
            refreshState();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid adapter for session rows. A row click changes only its own bean and views and then
     * calls refreshState, so no full redraw is needed.
     */
    class SeqAdapter extends BaseListAdapter<CourseDetailBean.CourseBean.SeqListBean> {

        public SeqAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            SeqViewHolder seqViewHolder;
            // Rows are reused by the GridView, and the holder kept in the view's tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_popup_course_seq_item, null);
                seqViewHolder = new SeqViewHolder(convertView);
                convertView.setTag(seqViewHolder);
            } else {
                seqViewHolder = (SeqViewHolder) convertView.getTag();
            }

            final CourseDetailBean.CourseBean.SeqListBean seqBean = (CourseDetailBean.CourseBean.SeqListBean) getItem(i);
            // The label is built from the session's seq number.
            seqViewHolder.tvSeqName.setText("第" + seqBean.seq + "次");
            // Unavailable sessions get a lighter text colour; the icon set for them is then
            // replaced by the isChecked branch below.
            if (seqBean.status == 1) {
                seqViewHolder.tvSeqName.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
            } else {
                seqViewHolder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_chapter_checkbox_disable));
                seqViewHolder.tvSeqName.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            }

            // The icon follows isChecked, which must be set on every bind because a reused row may
            // still show another session's state.
            if (seqBean.isChecked) {
                seqViewHolder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_chapter_checkbox));
            } else {
                seqViewHolder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_chapter_checkbox_disable));
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks on unavailable sessions are ignored. For available ones, check is
                    // flipped only in mode 1, while isChecked is always flipped.
                    if (seqBean.status == 1) {
                        if (mode == 1) {
                            if (seqBean.check == 1) {
                                seqBean.check = 0;
                            } else {
                                seqBean.check = 1;
                            }
                        }
                        if (seqBean.isChecked) {
                            seqViewHolder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_chapter_checkbox_disable));
                            seqViewHolder.tvSeqName.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
                            seqBean.isChecked = false;
                        } else {
                            seqViewHolder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_chapter_checkbox));
                            seqViewHolder.tvSeqName.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
                            seqBean.isChecked = true;
                        }

                        // Recounts after each tap, so the select-all icon and totals follow every
                        // single change.
                        refreshState();
                    }
                }
            });

            return convertView;
        }

        class SeqViewHolder {
            ImageView statusIcon;
            TextView tvSeqName;

            public SeqViewHolder(View itemView) {
                statusIcon = itemView.findViewById(R.id.iv_status);
                tvSeqName = itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Gets the seqIds of the ticked sessions, or, for type 8 courses, a single entry holding the
     * hour count.
     */
    public interface OnSeqSelectedListener {
        public void onSeqsSelected(List<String> ids);
    }

    /**
     * Recomputes the select-all icon and the selected count, and reprices from the count. It posts
     * the count on the default EventBus as a CourseSelectCountEvent. Only status-1 sessions that are ticked
     * count toward it.
     */
    private void refreshState() {
        // Unavailable sessions are skipped, so an empty list or one with no available sessions
        // counts as all ticked.
        allChecked = true;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i).status == 1 && !adapter.getItems().get(i).isChecked) {
                allChecked = false;
                break;
            }
        }

        if (allChecked) {
            ivSelectAll.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_chapter_checkbox));
        } else {
            ivSelectAll.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_chapter_checkbox_disable));
        }

        courseCount = 0;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i).status == 1 && adapter.getItems().get(i).isChecked) {
                courseCount++;
            }
        }
        // A count event is posted on every refresh, including when the count is 0.
        EventBus.getDefault().post(new CourseSelectCountEvent(courseCount));

        // Without a discount, the total is unitPrice times the count, rounded to a whole number.
        // Example: 33.3 times 2 is 66.6, shown as "67".
        if (TextUtils.isEmpty(afterDiscountAmout)) {
            tvRemainAmount.setVisibility(View.INVISIBLE);
            if (unitPrice * courseCount == 0) {
                tvAfterDiscountAmount.setText("0");
            } else {
                tvAfterDiscountAmount.setText(priceFormat.format(unitPrice * courseCount) + "");
            }
        } else {
            // With a discount, the struck-through figure uses unitPrice and the main figure uses
            // discountPrice, both times the count. A product of 0 is written directly as "0" or
            // "￥0".
            if (unitPrice * courseCount == 0) {
                SpannableString string = new SpannableString("￥" + "0");
                string.setSpan(new StrikethroughSpan(), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvRemainAmount.setText(string);
            } else {
                SpannableString string = new SpannableString("￥" + priceFormat.format(unitPrice * courseCount));
                string.setSpan(new StrikethroughSpan(), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvRemainAmount.setText(string);
            }
            tvRemainAmount.setVisibility(View.VISIBLE);
            if (discountPrice * courseCount == 0) {
                tvAfterDiscountAmount.setText("0");
            } else {
                tvAfterDiscountAmount.setText(priceFormat.format(discountPrice * courseCount) + "");
            }
        }
    }
}
