/*
 * Shows a course in two tabs: intro images and a session list. A horizontal strip of discount tags
 * sits above the tabs. bindCourse sets the empty-list text, fills both tabs and then sets up the
 * discount strip unless the view is read-only. Each tab carries its index as a tag, and
 * onTabSelected uses that tag to show one panel and hide the other. A touch listener on the
 * discount strip treats a tap as a click and passes the bound courseId to couponListener.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.TagAdapter;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述 课程简介和课程序列视图
 */

public class CourseSeqView extends RelativeLayout implements TabLayout.OnTabSelectedListener {

    Context mContext;
    TabLayout tabLayout;

    RelativeLayout discountLayout;
    View seqLayout;
    TextView tvEmpty;
    LinearLayout dataLayout;
    LinearLayout imgLayout;

    private RecyclerView tagRecycler;
    /**
     * The array order gives each tab's tag: 0 shows the image panel and 1 shows the session panel.
     */
    String[] tabTitles = {"课程介绍","课程目录"};
    private String courseId;
    public OnDiscountClickListener couponListener;

    /**
     * Touch state for the discount strip. A MOVE clears clickPending, and UP then compares the two
     * x positions.
     */
    float touchDownX ;
    float touchUpX ;
    boolean clickPending = false ;

    CourseDetailBean.CourseBean courseBean;

    public CourseSeqView(Context context) {
        super(context);
        init(context);
    }

    public CourseSeqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseSeqView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CourseSeqView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context ;
        View view = inflate(context, R.layout.view_course_seq, this);

        tabLayout = (TabLayout)view.findViewById(R.id.tabLayout);
        discountLayout = (RelativeLayout)view.findViewById(R.id.ll_discount);
        tagRecycler = (RecyclerView) view.findViewById(R.id.tagRecyclerView);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        for (int i=0; i<tabTitles.length; i++){
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]).setTag(i));
        }
        tabLayout.addOnTabSelectedListener(this);
        // Posted, so the padding is applied on a later pass of the UI thread, after inflation and
        // tab creation have finished.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.setTabStripPadding(tabLayout, 40 ,40);
            }
        });

        seqLayout = view.findViewById(R.id.layout_seq);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        dataLayout = (LinearLayout)view.findViewById(R.id.layout_data);
        imgLayout = (LinearLayout)view.findViewById(R.id.layout_img);

    }

    /**
     * Runs last in bindCourse outside read-only mode, so the discount layout's visibility set here
     * is the one that remains. It is shown only when discountsPic has at least one entry.
     */
    private void setupDiscounts() {
        List<String> data = new ArrayList<>();
        if (courseBean.discountsPic !=null){
            data.addAll(courseBean.discountsPic);
        }
        if(data == null || data.size() == 0){
            discountLayout.setVisibility(View.GONE);
        }else{
            discountLayout.setVisibility(View.VISIBLE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRecycler.setLayoutManager(layoutManager);

            TagAdapter lessonTagAdapter = new TagAdapter(mContext, true);
            tagRecycler.setAdapter(lessonTagAdapter);
            lessonTagAdapter.setData(data);

            setupTouchListener(tagRecycler);
        }
    }

    private void setupTouchListener(RecyclerView tagRecycler) {
        // Returning false leaves the RecyclerView free to scroll. UP counts as a click when no
        // MOVE came after DOWN. Otherwise it counts only if the horizontal drift is under 35 px:
        // down at 100 and up at 120 clicks, but up at 200 does not.
        tagRecycler.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        clickPending = true ;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        if(clickPending){
                            couponListener.onDiscountClick(courseId);
                        }else{
                            if(Math.abs(touchUpX - touchDownX) < 35){
                                couponListener.onDiscountClick(courseId);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        clickPending = false ;
                        break;
                }
                return false;
            }
        });

    }

    /**
     * courseBean is stored before the helpers run because addSeqItems reads isShow from the field,
     * not from its parameter. The empty-list message depends on whether AppUtils treats courseType
     * as a special course type.
     */
    public void bindCourse(CourseDetailBean.CourseBean courseBean, boolean readonly){
        this.courseBean = courseBean;

        courseId = courseBean.courseId ;

        if (AppUtils.isSpecialCourseType(courseBean.courseType)){
            tvEmpty.setText("暂未进行排课");
        }else{
            tvEmpty.setText("暂无课程");
        }

        // 优惠券区域
        if(readonly){
            discountLayout.setVisibility(GONE);
        }else{
            if (courseBean.hasCoupon) {
                discountLayout.setVisibility(VISIBLE);
            } else {
                discountLayout.setVisibility(GONE);
            }
        }

        // add intro images
        addIntroImages(courseBean);

        // add course seq items
        addSeqItems(courseBean, readonly);

        // Read-only keeps the coupon area hidden.
        if (!readonly) {
            setupDiscounts();
        }

    }

    /**
     * With no images, the method returns before removeAllViews, so images from an earlier bind
     * stay. Otherwise each URL gets an inflated row, and the image is downloaded to a file through
     * Glide. The image's scale, from ImageUtils, becomes both its maximum scale and its starting
     * scale, anchored at the top-left corner.
     */
    private void addIntroImages(CourseDetailBean.CourseBean courseBean) {
        if (courseBean.introduce3 == null || courseBean.introduce3.size() < 1){
            return ;
        }
        imgLayout.removeAllViews();
        for (String imgUrl: courseBean.introduce3) {
            View introLayout = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_course_introduce_list_item, null);
            final SubsamplingScaleImageView introImage =
                    (SubsamplingScaleImageView) introLayout.findViewById(R.id.iv_intro);
            imgLayout.addView(introLayout);
            introImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            introImage.setMinScale(1.0f);
            Glide.with(mContext).load(imgUrl).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    float scale = ImageUtils.getImageScale(mContext, resource.getAbsolutePath());
                    introImage.setMaxScale(scale);
                    introImage.setImage(ImageSource.uri(Uri.fromFile(resource)),
                            new ImageViewState(scale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                }
            });
        }
    }

    /**
     * Like addIntroImages, an empty seqList leaves any earlier rows in place. Each session row
     * shows its number, title and "date weekday start-end". Its colour is normal only when status
     * is 1.
     */
    private void addSeqItems(CourseDetailBean.CourseBean courseBean, boolean readonly) {
        if (courseBean.seqList == null || courseBean.seqList.size() < 1){
            return ;
        }

        dataLayout.removeAllViews();

        for (CourseDetailBean.CourseBean.SeqListBean seqListBean: courseBean.seqList) {
            View listItemLayout = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_course_seq_list_item, null);
            TextView tvSeq = (TextView) listItemLayout.findViewById(R.id.tv_seq);
            TextView tvTitle = (TextView) listItemLayout.findViewById(R.id.tv_title);
            TextView tvTime = (TextView) listItemLayout.findViewById(R.id.tv_time);
            TextView tvRemain = (TextView) listItemLayout.findViewById(R.id.tv_Quota);

            tvSeq.setText(String.valueOf(seqListBean.seq));
            tvTitle.setText(seqListBean.courseTitle);
            // purchaseType 为 1 或只读时不显示 "已售完" 和 "余几名"
            if (courseBean.purchaseType == 1 || readonly){
                tvRemain.setText("");
            }else{
                // The quota text appears only when the session's status and the course's isShow
                // are both 1. A positive remainCount such as "3" gives "[余3名］". An empty or
                // non-positive count gives "已售完".
                if (seqListBean.status ==1 && this.courseBean.isShow == 1) {
                    if (!TextUtils.isEmpty(seqListBean.remainCount) && Integer.parseInt(seqListBean.remainCount)>0){
                        tvRemain.setText("[余"+seqListBean.remainCount+"名］");
                    }else{
                        tvRemain.setText("已售完");
                    }
                }else{
                    tvRemain.setText("");
                }
            }

            // status 为 1 时序号、标题用正常颜色，否则置灰
            if (seqListBean.status ==1 ) {
                tvSeq.setTextColor(mContext.getResources().getColor(R.color.color_3b424c));
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_3b424c));
            }else{
                tvSeq.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
            }
            StringBuilder sbTime = new StringBuilder();
            sbTime.append(seqListBean.courseDate).append(" ").append(seqListBean.courseWeekDay);
            sbTime.append(" ").append(seqListBean.startTime).append("-").append(seqListBean.endTime);
            tvTime.setText(sbTime.toString());
            dataLayout.addView(listItemLayout);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag holds the index from tabTitles set in init, so the unboxing cast holds for these
        // tabs.
        int action = (int)tab.getTag();
        if(action == 0){
            seqLayout.setVisibility(GONE);
            imgLayout.setVisibility(VISIBLE);
        }else{
            seqLayout.setVisibility(VISIBLE);
            imgLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void setOnDiscountClickListener(OnDiscountClickListener listener){
        couponListener = listener;
    }

    public interface OnDiscountClickListener{
        void onDiscountClick(String courseId) ;
    }

}
