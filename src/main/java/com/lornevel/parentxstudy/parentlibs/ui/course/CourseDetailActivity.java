/*
 * Shows one course's detail page and drives signing up for it. The course is fetched on every
 * onStart: entry type 1 fetches a bare course record, while other entry types fetch a full detail
 * that also carries the cart count and purchase state. Fields from the load (grade, subject,
 * season, year, course type, phone numbers, share title) are cached on the activity. They later
 * feed the bottom button, the phone dialogs, WeChat mini-program sharing and the assessment
 * screen. The add button goes through onBuyStatus, which picks an eligibility check, the session
 * popup, a direct cart post, a dialog or an order screen. Dialog result codes link
 * showOptionDialog to handleDialogAction, and the cancel button of a code-0 dialog reloads the
 * page.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.util.LogUtil;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.parentxstudy.parentlibs.event.CartChangedEvent;
import com.lornevel.parentxstudy.parentlibs.event.CourseSelectCountEvent;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;
import com.lornevel.parentxstudy.parentlibs.ui.cart.CartActivity;
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponsDialogActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CourseBasicInfoView;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CourseSeqView;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CourseSeqPopup;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExamRedyActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderDetailActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PermissionHelper;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.WxMiniProgramShare;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the click listener for every clickable view and dispatches on view id in
 * onClick. The price labels, cart badge and add button are rewritten each time course data
 * arrives.
 */
public class CourseDetailActivity extends ParentActivity implements View.OnClickListener {

    TextView remainAmountView;
    RelativeLayout bottomPriceLayout;
    View backButton;
    private RelativeLayout bottomLayout;
    CourseSeqView courseSeqView;
    CourseBasicInfoView basicInfoView;
    CourseSeqPopup seqPopup;
    CourseDetailBean courseDetail;
    ImageView customerPhoneIcon;
    ImageView cartIcon;
    TextView addButton;
    TextView cartCountView;
    TextView afterDiscountView;
    TextView remainOrderCountView;
    TextView bottomPhoneView;
    TextView priceLabelView;

    /**
     * The pattern "#" keeps no fraction digits and rounds half-even, so 12.5 formats as "12" and
     * 13.5 as "14".
     */
    DecimalFormat priceFormat = new DecimalFormat("#");
    String courseId;
    String courseTitle = "";
    /**
     * Overwritten by both load paths. It is later sent to the eligibility check and the assessment
     * screen, so those use whichever course loaded last.
     */
    private int courseType = 0;
    private String gradeId;
    private String subjectId;
    String seasonId;
    private int year;
    /**
     * Entry mode from the CourseDetail_type extra, 0 when absent. Value 1 hides the cart icon and
     * loads through getCourseInfo instead of getCourseDetail.
     */
    private int type;
    /**
     * Value 1 comes only from startCourseDetailByAccess. It hides the cart icon and badge and is
     * passed to getCourseDetail and the session popup.
     */
    private int accessType;
    /**
     * Set false while an eligibility check is in flight so repeated taps do not start a second
     * request. It is restored on success right away, and on error after 500 ms.
     */
    boolean buying = true;

    /**
     * Dialed from the bottom phone view and filled only by the full-detail path. schoolPhone,
     * dialed from the header icon, is filled only by the coupon path.
     */
    private String customerServicePhone;
    private String schoolPhone;
    private RelativeLayout rootView;
    /**
     * Created and registered in onCreate, then handed to each share helper built in onClick.
     */
    private IWXAPI wxApi;
    private String shareTitle;
    ImageView shareButton;


    /**
     * Only the course id is sent, so type and accessType read as 0 and the full-detail path is
     * used.
     */
    public static void startCourseDetail(Context context, String courseId) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    /**
     * entryType is stored under CourseDetail_type. Passing 1 selects the bare-course path and
     * hides the cart icon.
     */
    public static void startCourseDetailWithType(Context context, String courseId, int entryType) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("CourseDetail_type", entryType);
        context.startActivity(intent);
    }

    /**
     * Sends accessType 1, which is forwarded to getCourseDetail and hides the cart icon and badge.
     */
    public static void startCourseDetailByAccess(Context context, String courseId) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("accessType", 1);
        context.startActivity(intent);
    }

    /**
     * type and accessType must be read before initView, because initView sets visibility from
     * them. Data is not loaded here but in onStart, so the page refreshes whenever it becomes
     * visible again, for example after returning from login or the cart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        type = getIntent().getIntExtra("CourseDetail_type", 0);
        accessType = getIntent().getIntExtra("accessType", 0);
        courseId = getIntent().getStringExtra("courseId");
        initView();
        // Registering with WeChat lets the share helper send through this same wxApi instance.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Binds views and wires listeners. It also creates the session popup and sets bold text. It
     * depends on type and accessType already being set.
     */
    private void initView() {
        bottomLayout = findViewById(R.id.layout_bottom);
        bottomPriceLayout = findViewById(R.id.rl_BottomPrice);
        priceLabelView = findViewById(R.id.tv_price_label);
        remainOrderCountView = findViewById(R.id.tv_remainOrderCount);
        afterDiscountView = findViewById(R.id.tv_after_discount_amount);
        remainAmountView = findViewById(R.id.tv_remain_amount);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        addButton = findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);
        courseSeqView = findViewById(R.id.courseSeqView);
        basicInfoView = findViewById(R.id.coursebBasicInfoView);
        customerPhoneIcon = findViewById(R.id.iv_customer_phone);
        cartIcon = findViewById(R.id.iv_cart);
        cartIcon.setOnClickListener(this);
        cartCountView = findViewById(R.id.tv_cart_num);
        shareButton = findViewById(R.id.sharebtn);
        shareButton.setOnClickListener(this);
        rootView = findViewById(R.id.rl_coursedetail_rootview);
        bottomPhoneView = findViewById(R.id.bottomphone);
        bottomPhoneView.setOnClickListener(this);
        // With type 1 the cart icon is hidden. Otherwise the bottom bar is made visible here,
        // though showCourseBean hides it again on the bare-course path.
        if (type == 1) {
            cartIcon.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // Checked after the type branch, so accessType 1 hides the cart icon and badge whatever
        // the entry type.
        if (accessType == 1) {
            cartCountView.setVisibility(View.GONE);
            cartIcon.setVisibility(View.GONE);
        }
        customerPhoneIcon.setOnClickListener(this);

        // The popup reports the chosen session ids, and submitCart sends them with the course id.
        seqPopup = new CourseSeqPopup(this, new CourseSeqPopup.OnSeqSelectedListener() {
            @Override
            public void onSeqsSelected(List<String> seqs) {
                submitCart(seqs);
            }
        });
        // The course id used here comes from the view callback, not from the courseId field. Users
        // who are not logged in get a toast and the login screen instead of the coupons dialog.
        courseSeqView.setOnDiscountClickListener(new CourseSeqView.OnDiscountClickListener() {
            @Override
            public void onDiscountClick(String courseId) {
                if (!UserInfo.getInstance().isLogin()) {
                    ToastUtils.show("请先登录");
                    NewLoginActivity.launch(CourseDetailActivity.this, true);
                } else {
                    CouponsDialogActivity.startWithCourseId(CourseDetailActivity.this, courseId, 1);
                }
            }
        });
        // The add button gets a smaller factor than the three price labels.
        AppUtils.applyBoldStyle(afterDiscountView, 1.0f);
        AppUtils.applyBoldStyle(remainAmountView, 1.0f);
        AppUtils.applyBoldStyle(priceLabelView, 1.0f);
        AppUtils.applyBoldStyle(addButton, 0.8f);
    }

    /**
     * Shows the loading indicator. Every callback hides it again, either directly on failure or
     * through the success handler it calls.
     */
    private void loadCourseDetail() {
        showLoading();
        if (type == 1) { //1代表是优惠券进入该页面
            // This path returns only a CourseBean with no cart count or purchase state.
            // courseDetail is never assigned here, so the add and cart flows that check it return
            // early.
            getApi().getCourseInfo(courseId, new ResultCallback<CourseDetailBean.CourseBean>() {
                        @Override
                        public void onSuccess(CourseDetailBean.CourseBean courseBean) {
                            showCourseBean(courseBean);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            LogUtil.errorWithTag("CourseDetailActivity", "getCouponsCourseDetail():failed");
                            hideLoading();
                            showToast(errorMsg);
                        }
                    }
            );
        } else {
            getApi().getCourseDetail(courseId, accessType, new ResultCallback<CourseDetailBean>() {
                @Override
                public void onSuccess(CourseDetailBean courseDetailBean) {
                    onCourseDetailLoaded(courseDetailBean);
                }

                @Override
                public void onFailure(String errorMsg) {
                    hideLoading();
                    showToast(errorMsg);
                }
            });
        }
    }

    /**
     * Renderer for the bare-course path. It hides the bottom purchase bar and binds both views in
     * their true mode, then caches the fields later read by the assessment screen and sharing.
     */
    private void showCourseBean(CourseDetailBean.CourseBean courseBean) {
        hideLoading();
        schoolPhone = courseBean.schoolPhone;
        // An empty or null school phone hides both the phone icon and the cart icon. A number only
        // re-shows the phone icon.
        if (TextUtils.isEmpty(schoolPhone)) {
            customerPhoneIcon.setVisibility(View.GONE);
            cartIcon.setVisibility(View.GONE);
        } else {
            customerPhoneIcon.setVisibility(View.VISIBLE);
        }

        bottomLayout.setVisibility(View.GONE);
        courseSeqView.bindCourse(courseBean, true);
        basicInfoView.bindData(courseBean, true);
        this.gradeId = courseBean.gradeId;
        this.subjectId = courseBean.subjectId;
        this.seasonId = courseBean.seasonId;
        this.year = courseBean.year;
        this.courseTitle = courseBean.gradeName + courseBean.subjectName;
        this.courseType = courseBean.courseType;
        this.shareTitle = courseBean.courseTitle;
        updateShareVisibility(courseType, courseBean.isShare);
    }

    /**
     * The page is rendered before the cached fields are overwritten. A null bean or a null course
     * only logs, so the previous screen state and cached fields stay as they were.
     */
    private void onCourseDetailLoaded(CourseDetailBean courseDetailBean) {
        hideLoading();
        if (courseDetailBean != null && courseDetailBean.courseBean != null) {
            showCourseDetail(courseDetailBean);
            this.gradeId = courseDetailBean.courseBean.gradeId;
            this.subjectId = courseDetailBean.courseBean.subjectId;
            this.seasonId = courseDetailBean.courseBean.seasonId;
            this.year = courseDetailBean.courseBean.year;
            this.courseType = courseDetailBean.courseBean.courseType;

            this.shareTitle = courseDetailBean.courseBean.courseTitle;
            this.customerServicePhone = courseDetailBean.courseBean.customerServicePhone;
            updateShareVisibility(courseType, courseDetailBean.courseBean.isShare);
            updateBottomPhone(this.customerServicePhone);
        } else {
            LogUtil.errorWithTag("CourseDetailActivity", "(courseDetailBean ==null || courseDetailBean.courseBean==null)");
        }
    }

    /**
     * The share button shows only when isShare is non-zero and courseType is 2 or lower. For
     * example, isShare 1 with courseType 3 hides it, and isShare 0 hides it for any type.
     */
    private void updateShareVisibility(int courseType, int isShare) {
        if (isShare == 0) {
            shareButton.setVisibility(View.GONE);
        } else {
            if (courseType > 2) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * TextUtils.isEmpty treats null like "", so a missing number also hides the bottom phone view.
     */
    private void updateBottomPhone(String number) {
        if (TextUtils.isEmpty(number)) {
            bottomPhoneView.setVisibility(View.GONE);
        } else {
            bottomPhoneView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Later blocks override earlier ones, so the order matters: price labels first, then the
     * overrides for course types 3 and 8, then the status-driven button. For example, courseType 3
     * with isShow 1 and status 2 ends as a disabled "已售完" button, even though its label was first
     * set to "预约报名".
     */
    private void showCourseDetail(CourseDetailBean courseDetailBean) {
        bottomLayout.setVisibility(View.VISIBLE);
        courseDetail = courseDetailBean;

        // purchaseType 1, which onAddToCart submits as a whole course without the popup, is the
        // only type that shows the remaining-seat count at this stage.
        if (courseDetailBean.courseBean.purchaseType == 1) {
            remainOrderCountView.setVisibility(View.VISIBLE);
            updateRemainCount(courseDetail);
        } else {
            remainOrderCountView.setVisibility(View.GONE);
        }


        // With no discounted amount, remainAmount goes in the main label and the strike-through
        // view is hidden. Otherwise the discounted amount is the main label, and remainAmount is
        // shown struck through with a ¥ prefix across its whole length.
        if (TextUtils.isEmpty(courseDetail.courseBean.afterDiscountAmout)) {
            afterDiscountView.setText(courseDetail.courseBean.remainAmount);
            remainAmountView.setVisibility(View.GONE);
        } else {
            afterDiscountView.setText(courseDetail.courseBean.afterDiscountAmout);
            SpannableString spannableString = new SpannableString("¥" + courseDetail.courseBean.remainAmount);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            remainAmountView.setText(spannableString);
            remainAmountView.setVisibility(View.VISIBLE);
        }

        updateCartCount(courseDetail.shopCartCount);
        // Type 3 hides the whole price area and the seat count and relabels the button. The status
        // checks below can still replace that label.
        if (courseDetailBean.courseBean.courseType == 3) {
            addButton.setText("预约报名");
            remainOrderCountView.setVisibility(View.GONE);
            bottomPriceLayout.setVisibility(View.GONE);
        }
        /**
         * 课程类型为8时显示每课时价格
         */
        if (courseDetailBean.courseBean.courseType == 8) {
            // Shows the per-lesson unit price with a full-width slash suffix. It replaces whatever
            // the discount block put in the main label and hides the struck-through amount.
            afterDiscountView.setText(courseDetailBean.courseBean.unitPrice + "／课时");
            remainAmountView.setVisibility(View.GONE);
        }
        /**
         * 已下架或已售完时的button状态
         */
        if ((courseDetailBean.courseBean.isShow == 0) || (courseDetailBean.courseBean.isShow == 1 && courseDetailBean.courseBean.status == 3) || (courseDetailBean.courseBean.isShow == 1 && courseDetailBean.courseBean.status == 4)) {
            setAddButton("已下架", false);
            remainOrderCountView.setVisibility(View.GONE);
        } else if ((courseDetailBean.courseBean.isShow == 1 && courseDetailBean.courseBean.status == 2)) {
            // Sold-out keeps the seat count visible, unlike the branch above.
            setAddButton("已售完", false);
            remainOrderCountView.setVisibility(View.VISIBLE);
        /**
         * buyStatus:1 可购买,2 购物车中已存在相同老师该时段的课程,3 代表商品在购物车中,4 代表课程在订单中
         */
        } else if (courseDetail.courseBean.buyStatus == 3) {
            // buyStatus 3 here and buyStatus 5 below disable the button with a fixed label.
            // onBuyStatus only logs for these two values.
            setAddButton("已加入选课单", false);
        } else if (this.courseDetail.courseBean.buyStatus == 5) {
            setAddButton("已购买该课程", false);
        } else if ((this.courseDetail.courseBean.buyStatus == 1
                || this.courseDetail.courseBean.buyStatus == 7)) {

            // For buyStatus 1 or 7, zero seats goes through updateRemainCount, which shows "已报满"
            // and disables the button. Any other seat count enables the button, with a label that
            // depends on course type.
            if (courseDetailBean.courseBean.remainOrderCount == 0) {
                updateRemainCount(courseDetailBean);
            } else {
                setAddButton(courseDetailBean.courseBean.courseType == 3 ? "预约报名" : "加入选课单", true);
            }
        } else if (this.courseDetail.courseBean.buyStatus == 6) {
            // buyStatus 6 stays enabled so that onBuyStatus can open the pending order.
            setAddButton("待支付", true);
        }
        // Any buyStatus not matched above, such as 2 or 4, keeps the button text and enabled state
        // from earlier in this method or from the previous load. Both views are bound here in
        // their false mode.
        courseSeqView.bindCourse(courseDetailBean.courseBean, false);
        basicInfoView.bindData(courseDetailBean.courseBean, false);
    }

    /**
     * //显示剩余人数
     */
    private void updateRemainCount(CourseDetailBean courseDetailBean) {
        // Seat counts of 10 or more show grey "剩余N名额". Counts from 1 to 9 show red "仅剩N名额", for
        // example "仅剩3名额". Zero shows red "已报满" and also disables the add button.
        if (courseDetailBean.courseBean.remainOrderCount >= 10) {
            remainOrderCountView.setTextColor(getResources().getColor(R.color.color_9fa2a7));
            remainOrderCountView.setText("剩余" + courseDetailBean.courseBean.remainOrderCount + "名额");
        } else {
            remainOrderCountView.setTextColor(getResources().getColor(R.color.color_ff3b30));
            if (courseDetailBean.courseBean.remainOrderCount == 0) {
                remainOrderCountView.setText("已报满");
                setAddButton("加入选课单", false);
            } else {
                remainOrderCountView.setText("仅剩" + courseDetailBean.courseBean.remainOrderCount + "名额");
            }
        }
    }

    /**
     * The label and the enabled state are always set together.
     */
    private void setAddButton(String s, boolean b) {
        addButton.setText(s);
        addButton.setEnabled(b);
    }

    /**
     * Only the badge's visibility changes, never its text. accessType 1 keeps the badge invisible
     * even when the cart has items, and INVISIBLE keeps its layout space.
     */
    private void updateCartCount(int shopCartCount) {
        if (shopCartCount > 0) {
            cartCountView.setVisibility(accessType == 1 ? View.INVISIBLE : View.VISIBLE);
        } else {
            cartCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Login is checked before the null check, so a logged-out user is sent to log in even before
     * data has loaded. purchaseType 1 submits the whole course with null session ids. Other
     * purchase types open the session popup anchored to the add button.
     */
    private void onAddToCart() {
        if (UserInfo.getInstance().isLogin()) {
            if (courseDetail == null || courseDetail.courseBean == null) {
                return;
            }
            if (courseDetail.courseBean.purchaseType == 1) {
                submitCart(null);
            } else {
                //单独报名需要选择课程
                seqPopup.bindCourse(courseDetail, accessType);
                seqPopup.toggle(addButton);
            }
        } else {
            showToast("请先登录");
            NewLoginActivity.launch(this, true);
        }
    }

    /**
     * Does nothing when no detail has been loaded, which is always the case on the bare-course
     * path.
     */
    private void submitCart(List<String> seqs) {
        if (courseDetail != null && courseDetail.courseBean != null) {
            showLoading();
            getApi().addToCart(courseDetail.courseBean.courseId, seqs, new StatusCallback<String>() {
                @Override
                public void onSuccess(String msg) {
                    onCartAdded(msg);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    hideLoading();
                    // Error code 207 opens the multi-account dialog with the server message. Every
                    // other code is only toasted.
                    if (errCode == 207) {
                        AppUtils.showMultiAccountDialog(CourseDetailActivity.this, errMsg);
                    } else {
                        showToast(errMsg);
                    }
                }

                private void onCartAdded(String msg) {
                    hideLoading();
                    // The badge is computed from the cached count plus one, because courseDetail
                    // is not reloaded until the dialog's cancel button is pressed. A cached count
                    // of 0 becomes 1 and shows the badge.
                    updateCartCount(courseDetail.shopCartCount + 1);
                    // Posting CartChangedEvent tells other subscribers that the user's cart changed.
                    EventBus.getDefault().post(new CartChangedEvent());
                    // Result code 0 means confirm opens the cart and cancel reloads the detail, so
                    // the button reflects the new buyStatus.
                    showOptionDialog(0, "已加入选课单", true, "请在选课单内完成购买", "再看看", "去支付");
                }
            });
        }
    }

    /**
     * Returns at once when the activity is finishing, since this runs from a dialog click that can
     * arrive late.
     */
    private void callCustomerService(final String phoneNumber) {
        if (isFinishing()) return;
        // READ_PHONE_STATE is requested with CALL_PHONE. The request code 1 is routed back through
        // onRequestPermissionsResult.
        PermissionHelper.requestPermissions(this, 1, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // A SIM that is not ready is treated as no usable SIM, and no call is placed.
                if (((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimState() != TelephonyManager.SIM_STATE_READY) {
                    showToast("请确认sim卡是否插入或者sim卡暂时不可用！");
                } else {
                    // ACTION_CALL dials directly rather than opening the dialer, which is why
                    // CALL_PHONE is requested first.
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(call);
                }
            }

            @Override
            public void onDenied() {
                // On denial the app settings screen opens instead of a call being placed.
                PermissionHelper.openAppSettings(CourseDetailActivity.this);
            }
        });
    }

    /**
     * Forwarding to PermissionHelper lets the callback registered in callCustomerService run for
     * request code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Recomputes prices for the selected count received on the main thread. Without a discount,
     * the main label shows unitPrice times the count. With a discount, unitPrice times the count
     * is struck through and discountPrice times the count is the main label. For example,
     * unitPrice 120, discountPrice 100 and count 3 give a struck "¥360" and a main label of "300".
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void courseSelectCountChange(CourseSelectCountEvent holder) {
        int value = holder.getValue();
        if (TextUtils.isEmpty(courseDetail.courseBean.afterDiscountAmout)) {
            if (courseDetail.courseBean.unitPrice * value == 0) {
                afterDiscountView.setText("0");
            } else {
                afterDiscountView.setText("" + priceFormat.format(courseDetail.courseBean.unitPrice * value));
            }
            remainAmountView.setVisibility(View.GONE);
        } else {
            if (courseDetail.courseBean.unitPrice * value == 0) {
                SpannableString spannableString_rm = new SpannableString("¥" + "0");
                StrikethroughSpan strikethroughSpan_rm = new StrikethroughSpan();
                spannableString_rm.setSpan(strikethroughSpan_rm, 0, spannableString_rm.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                remainAmountView.setText(spannableString_rm);
            } else {
                SpannableString spannableString_rm = new SpannableString("¥" + priceFormat.format(courseDetail.courseBean.unitPrice * value));
                StrikethroughSpan strikethroughSpan_rm = new StrikethroughSpan();
                spannableString_rm.setSpan(strikethroughSpan_rm, 0, spannableString_rm.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                remainAmountView.setText(spannableString_rm);
            }
            remainAmountView.setVisibility(View.VISIBLE);

            // A zero product is written as a literal "0" instead of going through priceFormat.
            if (courseDetail.courseBean.discountPrice * value == 0) {

                afterDiscountView.setText("0");
            } else {
                afterDiscountView.setText(priceFormat.format(courseDetail.courseBean.discountPrice * value));
            }
        }
    }

    /**
     * The cancel button reloads the page only for result code 0. The confirm button always
     * dismisses and passes resultCode to handleDialogAction.
     */
    private void showOptionDialog(final int resultCode, String title, boolean cancelable, String content, String cancelButton, String doButton) {
        DialogUtils.showDialog(this, title, cancelable, content,
                0, cancelButton, new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onAction(Dialog dialog) {
                        dialog.dismiss();
                        if (resultCode == 0) {
                            loadCourseDetail();
                        }
                    }
                }, doButton, new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onAction(Dialog dialog) {
                        dialog.dismiss();
                        handleDialogAction(resultCode);
                    }
                }, false);
    }

    /**
     * Code 0 opens the cart, code 1 replaces the duplicate course, and 201 and 202 open the
     * assessment screen. Other codes, such as -1 and 203, do nothing after the dialog closes.
     */
    private void handleDialogAction(int resultCode) {
        switch (resultCode) {
            case 0:
                startActivity(new Intent(this, CartActivity.class));
                break;
            case 1:
                //重复报名
                showLoading();
                // Uses the courseId field from the launch intent and ignores the returned integer.
                // Success chains into the same code-0 dialog shown after a normal add.
                getApi().replaceCourseInCart(courseId, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        onBuyCheckDone(result);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        hideLoading();
                        ToastUtils.show(errorMsg);
                    }

                    private void onBuyCheckDone(Integer result) {
                        hideLoading();
                        showOptionDialog(0, "已加入选课单", true, "请在选课单内完成购买", "再看看", "去支付");
                    }
                });
                break;
            case 201:
            case 202:
                //开始测试
                ExamRedyActivity.launcher.start(this, seasonId, gradeId, subjectId, courseId, year + "", courseType);
                LogUtil.error("year======" + year);
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // The add button checks login and then hands the loaded detail to onBuyStatus. Without a
        // loaded detail a tap does nothing.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_add) {
            if (!UserInfo.getInstance().isLogin()) {
                showToast("请先登录");
                NewLoginActivity.launch(this, true);
            } else {
                if (courseDetail != null && courseDetail.courseBean != null) {
                    onBuyStatus(courseDetail);
                }
            }
        } else if (id == R.id.iv_cart) {
            if (UserInfo.getInstance().isLogin()) {
                startActivity(new Intent(this, CartActivity.class));
            } else {
                showToast("请先登录");
                NewLoginActivity.launch(this, true);

            }
        } else if (id == R.id.iv_customer_phone) {
            // The header icon dials the school phone and the bottom text dials the customer
            // service phone. Each goes through a confirmation dialog first.
            showServicePhoneDialog(schoolPhone);
        } else if (id == R.id.bottomphone) {
            showServicePhoneDialog(customerServicePhone);
        } else if (id == R.id.sharebtn) {
            //微信小程序分享()
            WxMiniProgramShare wxMiniProgramWebPage = new WxMiniProgramShare(CourseDetailActivity.this);
            // Share type 2 is used, with the course title as both the title and the description.
            wxMiniProgramWebPage.setWxApi(wxApi);
            wxMiniProgramWebPage.setType(2);
            wxMiniProgramWebPage.setTitle(shareTitle);
            wxMiniProgramWebPage.setDescription(shareTitle);
            wxMiniProgramWebPage.setCourseId(courseId);
            wxMiniProgramWebPage.share();

        }
    }

    /**
     * Confirming asks for permissions and places the call. Cancel only closes the dialog.
     */
    private void showServicePhoneDialog(final String phoneNumber) {
        new AlertDialog.Builder(this)
                .setMessage("确定拨打客服电话？\n客服时间：工作日10:00-19:00")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callCustomerService(phoneNumber);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    /**
     * Reloads on every start, so returning from login, the cart, coupons or an order refreshes the
     * purchase state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadCourseDetail();
    }

    /**
     * Acts on the cached buyStatus. Value 1 may run a server eligibility check first, values 2 and
     * 4 show warnings, values 6 and 7 lead to the order, and values 3 and 5 only log.
     */
    private void onBuyStatus(CourseDetailBean courseDetailBean) {
        int buyStatus = courseDetailBean.courseBean.buyStatus;
        String orderNo = courseDetailBean.courseBean.orderNo;
        switch (buyStatus) {
            case 1: {
                LogUtil.debugWithTag("CourseDetailActivity", "buyStatus>1");
                // An assessment value of 0 skips the eligibility check and goes straight to
                // onBuyClick.
                if (courseDetailBean.courseBean.assessment == 0) {
                    onBuyClick();
                } else {
                    String seasonId = courseDetailBean.courseBean.seasonId;
                    String subjectId = courseDetailBean.courseBean.subjectId;
                    String gradeId = courseDetailBean.courseBean.gradeId;
                    // The user id is read without a null check. The only caller, onClick, has
                    // already confirmed the login.
                    String userId = UserInfo.getInstance().getUserInfo().userId;
                    String level = String.valueOf(courseDetailBean.courseBean.level);
                    int year = courseDetailBean.courseBean.year;
                    showLoading();
                    if (buying) {
                        // Cleared before the request so taps during the check do not start another
                        // one.
                        buying = false;
                        // The course type comes from the cached courseType field. The other
                        // arguments come from this bean.
                        ParentRequest.getInstance().checkCourseEligibility(courseType, seasonId, subjectId, gradeId, userId, level, year, new StatusCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer result) {
                                onEligibilityChecked(result);
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                handleEligibilityError(errCode, errMsg);
                            }

                            private void onEligibilityChecked(Integer result) {
                                hideLoading();
                                onBuyClick();
                                // Reset only after onBuyClick has started the next step.
                                buying = true;
                            }

                            private void handleEligibilityError(int errCode, String errMsg) {
                                // The error dialog appears at once, but the loading indicator and
                                // the tap guard are reset 500 ms later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        buying = true;
                                        hideLoading();
                                    }
                                }, 500);
                                CourseDetailActivity.this.handleBuyError(errCode, errMsg);
                            }
                        });
                    }
                }
            }
            break;
            case 2:
                //重复报名
                LogUtil.debugWithTag("CourseDetailActivity", "buyStatus>2");
                // Result code 1 means confirm replaces the conflicting course in the cart.
                showOptionDialog(1, "选课重复", false, "选课单中已有同一主讲老师同时段课程，点击“确认”将替换选课单内重复的课程", "再想想", "确认");
                break;
            case 3:
                LogUtil.debugWithTag("CourseDetailActivity", "buyStatus>3");
                //加入列表中
                break;
            case 4:
                // Code -1 matches no case in handleDialogAction, so confirm only closes the
                // dialog.
                LogUtil.debugWithTag("CourseDetailActivity", "buyStatus>4");
                //已报名
                showOptionDialog(-1, "报名重复", false, "您已购买同一主讲老师同时段课程，无法重复报名，如有疑问请咨询当地校区", null, "确认");
                break;
            case 5:
                LogUtil.debugWithTag("CourseDetailActivity", "buyStatus>5");
                //已购买过改课程
                break;
            case 6:
                // Opens the pending order identified by orderNo.
                OrderDetailActivity.start(this, orderNo);
                break;
            case 7: {
                // The cancel button only dismisses. The view-order button opens the pending order
                // through the captured orderNo.
                DialogUtils.showDialog(this, "无法加入选课单", false, "你有相同课程的另一分场待支付订单，如需购买本分场，需先取消另一分场待支付订单", 0, "取消", new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onAction(Dialog dlg) {
                        dlg.dismiss();
                    }
                }, "查看订单", new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onAction(Dialog dialog) {
                        dialog.dismiss();
                        OrderDetailActivity.start(CourseDetailActivity.this, orderNo);
                    }
                }, false);
            }
            break;
        }
    }

    /**
     * Codes 201 and 202 open the assessment screen from the confirm button. Their cancel button
     * does not reload, because the result code is not 0. Code 201 is the only cancelable dialog,
     * code 203 is a single acknowledgement, and any other code is toasted.
     */
    private void handleBuyError(int errCode, String errMsg) {
        switch (errCode) {
            case 201:
                showOptionDialog(errCode, "请先完成入学能力测评", true, errMsg, "关闭", "立即测评");
                break;
            case 202:
                showOptionDialog(errCode, "无法报名该课程", false, errMsg, "关闭", "重新测评");
                break;
            case 203:
                showOptionDialog(errCode, "无法报名该课程", false, errMsg, null, "知道了");
                break;
            default:
                showToast(errMsg);
        }
    }

    /**
     * Course type 3 goes to the consultation dialog instead of the cart.
     */
    private void onBuyClick() {
        if (courseDetail != null && courseDetail.courseBean != null && courseDetail.courseBean.courseType == 3) {
            showVipConsultDialog();
        } else {
            onAddToCart();
        }
    }

    /**
     * Login is checked again when confirm is pressed. bookOnlineCourse uses the courseId field,
     * and either result is shown only as a toast.
     */
    private void showVipConsultDialog() {
        new AlertDialog
                .Builder(CourseDetailActivity.this)
                .setMessage("点击'确定'，将会有学管老师联系您，为孩子定制VIP 1对1课程~")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        dialog1.dismiss();
                        if (UserInfo.getInstance().isLogin()) {

                            getApi().bookOnlineCourse(courseId, new ResultCallback<OriginalModel>() {
                                @Override
                                public void onSuccess(OriginalModel result) {
                                    ToastUtils.show(result.message);
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    ToastUtils.show(errorMsg);
                                }
                            });

                        } else {
                            showToast("请先登录");
                            NewLoginActivity.launch(CourseDetailActivity.this, true);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

}
