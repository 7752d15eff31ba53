/*
 * Binds course rows of layout_study_reports_list_item. Each row has a title, date and content
 * text, report and ranking buttons, a new tag and a horizontal list of teachers. The owner sets
 * two values before binding. code chooses the layout: 1000, 1001 and 1002 use the compact
 * course-title form, and anything else uses the full form. listType 1 keeps the new tag and
 * buttons inside the compact form. The report and ranking buttons call ReportClickListener with
 * type 2 or 1. Row taps, and taps on the teacher list, call ItemClickListener with the current
 * code, but only in the compact form with listType other than 1. The teacher list restores the
 * scroll position saved on the course and hands the course to TeacherOnScrollListener.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.TeacherAdapter;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.TeacherOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ReportTypeAdapter extends BaseRecyclerViewAdapter {

    //点击课程
    ItemClickListener courseClickListener;
    /**
     * 1 keeps the new tag, seqTitle and button row in compact mode and sets no row or teacher-list
     * click there; any other value, default 0, shows a tagged courseTitle with the buttons hidden.
     */
    private int listType = 0;
    //点击报告
    ReportClickListener reportListener;
    /**
     * Read on every bind to choose the layout and passed back to onCourseClick, so it must be set
     * before the rows bind.
     */
    private int code;
    /**
     * Touch state for the teacher lists is held on the adapter and shared by all rows; each
     * ACTION_DOWN overwrites it.
     */
    float downX;
    float upX;
    /**
     * True from ACTION_DOWN until the first ACTION_MOVE; a release while still true counts as a
     * tap.
     */
    boolean touchDown = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ReportTypeAdapter(Context context) {
        super(context);
    }

    public interface ItemClickListener {
        public void onCourseClick(CourseBean bean, int code);
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public interface ReportClickListener {
        /*
        type 1表示排名 2表示报告
         */
        public void onReportClick(CourseBean bean, int type);
    }

    public void setReportClickListener(ReportClickListener reportListener) {
        this.reportListener = reportListener;
    }

    public void setItemClickListener(ItemClickListener courseClickListener) {
        this.courseClickListener = courseClickListener;
    }

    public VH createHolder(ViewGroup parent, int viewType) {
        return new VH(mLayoutInflater.inflate(R.layout.layout_study_reports_list_item, parent, false));
    }

    public void bindItem(final VH holder, int position) {
        final CourseBean course = (CourseBean) getItem(position);

        int isNew = course.isNew;
        int studyReport = course.studyReport;
        int scoreRanking = course.scoreRanking;
        int type = course.courseType;

        // Set for every mode: the full form overwrites it with courseTitle, and the compact form
        // hides the view.
        holder.contentView.setText(course.seqTitle);

        applyDisplayMode(holder, course, isNew, type);

        // Grey background when studyReport is 0, orange otherwise; the button is clickable either
        // way.
        if (studyReport == 0) {
            holder.reportButton.setBackgroundResource(R.drawable.bg_gray_half_radius);
        } else {
            holder.reportButton.setBackgroundResource(R.drawable.bg_orange_half_radius);
        }
        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportListener != null) {
                    // The new tag is hidden on the press itself, before the listener runs, and
                    // only when a listener is set.
                    holder.newTagIcon.setVisibility(View.GONE);
                    reportListener.onReportClick(course, 2);//type 类型对应报告
                }
            }
        });

        // Same grey or orange rule as the report button, driven by scoreRanking.
        if (scoreRanking == 0) {
            holder.rankingButton.setBackgroundResource(R.drawable.bg_gray_half_radius);
        } else {
            holder.rankingButton.setBackgroundResource(R.drawable.bg_orange_half_radius);
        }
        holder.rankingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportListener != null) {
                    holder.newTagIcon.setVisibility(View.GONE);
                    reportListener.onReportClick(course, 1);//type 类型对应排名
                }
            }
        });
        bindTeachers(holder, course);
    }

    private void applyDisplayMode(VH holder, CourseBean course, int isNew, int type) {
        // The three codes share bindCourseTitle. Every other code, including the default 0, gets
        // the full form, where the date line joins courseDate, then startTime and endTime with a
        // hyphen.
        switch (code) {
            case 1000:
                bindCourseTitle(holder, course, isNew, type);
                break;
            case 1001:
                bindCourseTitle(holder, course, isNew, type);
                break;
            case 1002:
                bindCourseTitle(holder, course, isNew, type);
                break;

            default:
                // Made visible explicitly because an earlier compact bind of this recycled holder
                // may have hidden it.
                holder.contentView.setVisibility(View.VISIBLE);
                holder.dateView.setText(course.courseDate + " " + course.startTime + "-" + course.endTime);
                holder.newTagIcon.setVisibility(isNew == 0 ? View.GONE : View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.mTitleView.setText(course.seqTitle);
                holder.contentView.setText(course.courseTitle);
                break;
        }
    }

    private void bindCourseTitle(VH holder, CourseBean course, int isNew, int type) {
        holder.contentView.setVisibility(View.GONE);
        if (listType == 1) {
            holder.newTagIcon.setVisibility(isNew == 0 ? View.GONE : View.VISIBLE);
            holder.mTitleView.setText(course.seqTitle);
            holder.dateView.setText(course.courseDate);
            holder.buttonLayout.setVisibility(View.VISIBLE);
        } else {
            holder.dateView.setText(course.courseDate);
            holder.newTagIcon.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.GONE);
            // The tag number passed to createTagSpan is 0 for 1000 and 2 for 1001; for 1002 it is
            // 0 when courseType is 0 and otherwise comes from the nested branch.
            switch (code) {
                case 1000:
                    holder.mTitleView.setText(AppUtils.createTagSpan(mContext, course.courseTitle, 0));
                    break;
                case 1001:
                    holder.mTitleView.setText(AppUtils.createTagSpan(mContext, course.courseTitle, 2));
                    break;
                case 1002:
                    if (type == 0) {
                        holder.mTitleView.setText(AppUtils.createTagSpan(mContext, course.courseTitle, 0));
                    } else {
                        if (code == 2) {
                            holder.mTitleView.setText(AppUtils.createTagSpan(mContext, course.courseTitle, 2));
                        } else {
                            holder.mTitleView.setText(AppUtils.createTagSpan(mContext, course.courseTitle, 1));
                        }
                    }
                    break;
            }
            // The row click exists only in this branch and reports the course together with the
            // current code.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (courseClickListener != null) {
                        holder.newTagIcon.setVisibility(View.GONE);
                        courseClickListener.onCourseClick(course, code);
                    }
                }
            });
        }
    }

    private void bindTeachers(final VH holder, final CourseBean course) {
        // A new list is built on each bind, so the adapter never holds course.teacherList itself;
        // addAll copies the element references.
        List<TeacherBean> teachers = new ArrayList<>();
        if (course.teacherList != null) {
            teachers.addAll(course.teacherList);
        } else {
            if (!TextUtils.isEmpty(course.teacherName)) {
                TeacherBean bean = new TeacherBean();
                bean.avatar = course.teacherHeadPic;
                bean.name = course.teacherName;
                bean.type = 1;
                teachers.add(bean);
            }

            if (!TextUtils.isEmpty(course.tutorName)) {
                TeacherBean bean = new TeacherBean();
                bean.avatar = course.tutorHeadPic;
                bean.name = course.tutorName;
                bean.type = 2;
                teachers.add(bean);
            }
        }

        // A new layout manager and adapter are created on every bind, and the scroll listener of the
        // course that used this holder before is removed, so nothing carries over from that row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.teacherListView.setLayoutManager(layoutManager);

        TeacherAdapter adapter = new TeacherAdapter(mContext, 2);
        holder.teacherListView.setAdapter(adapter);
        adapter.setData(teachers);
        // The restore runs only for a positive offset, so an offset of 0 leaves the strip at its
        // start even if scrollPosition is not 0.
        if (course.scrollOffset > 0) {
            layoutManager.scrollToPositionWithOffset(course.scrollPosition, course.scrollOffset);
        }
        holder.teacherListView.clearOnScrollListeners();
        holder.teacherListView.addOnScrollListener(new TeacherOnScrollListener(course, layoutManager));

        // Returning false leaves scrolling to the teacher list; this listener only spots taps, so
        // that taps on the strip also open the course.
        holder.teacherListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        touchDown = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchDown = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        // A tap counts only in the compact form with listType other than 1. A
                        // release with no move always counts. After a move it counts only if
                        // horizontal travel is under 35 pixels: down at 100 and up at 120 gives 20
                        // and opens the course, while up at 140 gives 40 and does not.
                        if ((code == 1002
                                || code == 1001
                                || code == 1000)
                                && listType != 1) {
                            if (touchDown) {
                                if (courseClickListener != null) {
                                    holder.newTagIcon.setVisibility(View.GONE);
                                    courseClickListener.onCourseClick(course, code);
                                }
                            } else {
                                if (Math.abs(upX - downX) < 35) {
                                    if (courseClickListener != null) {
                                        holder.newTagIcon.setVisibility(View.GONE);
                                        courseClickListener.onCourseClick(course, code);
                                    }
                                }
                            }

                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Looks up each row's child views once when the row is inflated.
     */
    public static class VH extends RecyclerView.ViewHolder {

        TextView mTitleView;
        TextView dateView;
        TextView contentView;
        TextView reportButton;
        TextView rankingButton;
        ImageView newTagIcon;
        LinearLayout buttonLayout;
        /**
         * Gets a new horizontal layout manager and TeacherAdapter on every bind.
         */
        RecyclerView teacherListView;

        public VH(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            reportButton = (TextView) itemView.findViewById(R.id.reportbtn);
            rankingButton = (TextView) itemView.findViewById(R.id.rankingbtn);
            newTagIcon = (ImageView) itemView.findViewById(R.id.icon_tag_new);
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.buttonlayout);
            teacherListView = (RecyclerView) itemView.findViewById(R.id.teacherList);
        }
    }
}
