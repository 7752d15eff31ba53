/*
 * Screen that lists scholarship coupons in one of two modes chosen by the boolean "from" extra: a
 * read-only, paged list of the user's own scholarships, or a one-shot list for the given course
 * ids where the user ticks coupons for an order. In selection mode, each tap updates
 * selectedCoupons and mirrors it into selectscholarshipList (the request form) through
 * setRequestScholarships. The selection is sent to checkScholarship, then applyLimitRules
 * recomputes the remaining order amount and the type-4 count and may reject the tap through a
 * dialog. Leaving the screen through returnResult hands the final selection and flags back to the
 * caller.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.util.LogUtil;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponsBeans;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolBean;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Doubles as click, refresh, load-more and adapter listener, so all list callbacks land here and
 * share the selection fields below.
 */
@Deprecated
public class ScholarShipActivity extends ParentActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener,
        ScholarshipAdapter.OnExcludeBranchClickListener, ScholarshipAdapter.OnCouponClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_operate;
    private XRecyclerView recycler;
    private LinearLayoutManager mLayoutManager;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeader;
    private LinearLayout layout_select_no;
    private ImageView iv_select_no;
    /**
     * Next page to request in read-only mode; reset to 1 by onRefresh and advanced only after a
     * page that returned items.
     */
    private int pageIndex = 1;
    private RelativeLayout emptyLayout;
    private TextView tv_empty;
    private Button rulebutton;
    private ScholarshipAdapter scholarshipAdapter;
    private TextView tv_operate1;
    /**
     * The amount strings below are copied from the incoming order bean and parsed as BigDecimal in
     * applyLimitRules; an empty or null string counts as zero there.
     */
    private String totalAmount;
    private String couponAmount;
    private String discountAmount;
    private String scholarshipAmount;
    private String orderAmount;
    /**
     * Remaining amount computed by the last applyLimitRules run; a value of zero or below means
     * the selected scholarships cover the whole order.
     */
    private double mount;
    private String totalTextBookAmount;//教材费总金额
    /**
     * Selection as the adapter sees it; after the first tap this holds the adapter's own list, not
     * a private copy.
     */
    private List<CouponBean> selectedCoupons = new ArrayList<>();
    /**
     * True selects read-only personal mode, false selects the course selection mode.
     */
    private boolean from;
    private List<String> courseIds = new ArrayList<>();
    /**
     * Request-form mirror of selectedCoupons, rebuilt from it before each check and on return.
     */
    private List<NewOrderCreateRequest.RequestScholarshipBean> selectscholarshipList = new ArrayList<>();
    private boolean unUseScholarship = false;
    /**
     * Cleared as soon as the user taps a coupon or picks no scholarship, so the caller learns the
     * choice was manual.
     */
    private boolean isAutoMatch = true;
    private List<NewOrderCreateRequest.RequestCourseBean> requestCourseBeanList = new ArrayList<>();
    /**
     * Ids to pre-tick, handed to the adapter before course-mode data is set.
     */
    private List<String> defaultSelectedList;
    /**
     * Counts consecutive applyLimitRules runs that left mount at zero or below; the low-price
     * dialog fires when it reaches exactly 2.
     */
    private int calculateCount = 0;
    /**
     * Set while more type-4 coupons are selected than there are course ids.
     */
    private boolean chooseLehengLimit = false;
    private OrderConfirmBean mOrderConfirmBean;
    /**
     * Number of type-4 coupons seen by applyLimitRules; callers reset it to 0 first because that
     * method only adds to it.
     */
    private int count = 0;
    /**
     * Id taken from the intent and sent with every checkScholarship call, whichever coupon was
     * tapped.
     */
    private String userCouponId;

    /**
     * Reads the launch extras, seeds the selection from the order bean, then runs applyLimitRules
     * once so mount and calculateCount start from the selection passed in; it runs before any view
     * is found in onCreate.
     */
    private void parseIntentData() {
        Intent intent = getIntent();
        from = intent.getBooleanExtra("from", false);
        // Each extra is read only when present, so the field defaults above survive a launch
        // without it.
        if (intent.hasExtra("param_scholarshipIds")) {
            defaultSelectedList = intent.getStringArrayListExtra(
                    "param_scholarshipIds");
        }
        if (intent.hasExtra("param_courseids")) {
            courseIds=intent.getStringArrayListExtra("param_courseids");
        }
        //是否选择无奖学金
        if (intent.hasExtra("selected_no_use_scholarship_key")) {
            unUseScholarship = intent.getBooleanExtra(
                    "selected_no_use_scholarship_key", false);
        }
        //是否自动匹配
        if (intent.hasExtra("selected_automatch_scholarship_key")) {
            isAutoMatch = intent.getBooleanExtra(
                    "selected_automatch_scholarship_key", true);
        }
        LogUtil.debug("unUseScholarship->" + unUseScholarship + "<>isAutoMatch->" + isAutoMatch);
        if (intent.hasExtra("param_orderbean")) {
            mOrderConfirmBean = (OrderConfirmBean) intent.getSerializableExtra(
                    "param_orderbean");
        }
        //已选择课程信息
        if (intent.hasExtra("selected_course_key")) {
            requestCourseBeanList = (List<NewOrderCreateRequest.RequestCourseBean>) intent.getSerializableExtra(
                    "selected_course_key");
        }
        if (intent.hasExtra("userCouponId")) {
            userCouponId = getIntent().getStringExtra("userCouponId");
        }
        // Without an order bean the amount strings stay null and applyLimitRules treats them as
        // zero.
        if (mOrderConfirmBean != null) {
            totalAmount = mOrderConfirmBean.totalAmount;
            couponAmount = mOrderConfirmBean.couponAmount;
            discountAmount = mOrderConfirmBean.discountAmount;
            scholarshipAmount = mOrderConfirmBean.scholarshipAmount;
            orderAmount = mOrderConfirmBean.orderAmount;
            // The textbook total is kept as a string so applyLimitRules can parse it like the
            // other amounts.
            totalTextBookAmount =
                    mOrderConfirmBean.totalTextBookAmount == null ? null : String.valueOf(
                            mOrderConfirmBean.totalTextBookAmount);
            //如果选择的奖学金不为空
            applyOrderScholarships(mOrderConfirmBean);
        }
        // Must follow applyOrderScholarships so the pre-selected request beans become CouponBeans
        // the adapter flow can use.
        buildSelectedCoupons();
        applyLimitRules("", null);
    }

    /**
     * Converts each request bean into a CouponBean carrying only userCouponId and couponContent
     * (the amount), the two fields that setRequestScholarships reads back.
     */
    private void buildSelectedCoupons() {
        selectedCoupons.clear();
        // A null or empty request list leaves selectedCoupons empty.
        if (selectscholarshipList != null && selectscholarshipList.size() > 0) {
            for (NewOrderCreateRequest.RequestScholarshipBean requestScholarshipBean : selectscholarshipList) {
                CouponBean bean = new CouponBean();
                bean.userCouponId = requestScholarshipBean.getUserCouponId();
                bean.couponContent = requestScholarshipBean.getAmount();
                selectedCoupons.add(bean);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data is parsed right after the layout is set and before any views are bound.
        setContentView(R.layout.activity_scholarship);
        parseIntentData();
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshHeader = new ClassicsHeader(this).setSpinnerStyle(
                SpinnerStyle.Translate);
        refreshLayout.setRefreshFooter(
                new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load more starts off and is enabled only by a read-only page that reports hasMore.
        refreshLayout.setEnableLoadMore(false);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptylayout);
        layout_select_no = (LinearLayout) findViewById(R.id.layout_select_no);
        iv_select_no = (ImageView) findViewById(R.id.iv_select_no);
        layout_select_no.setOnClickListener(this);
        iv_select_no.setOnClickListener(this);
        recycler = (XRecyclerView) findViewById(R.id.recycler);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // tv_operate1 and tv_operate are found through the same id, so both fields reference one
        // view.
        tv_operate1 = (TextView) findViewById(R.id.tv_operate);
        tv_operate1.setOnClickListener(this);
        rulebutton = (Button) findViewById(R.id.rulebutton);
        iv_select_no.setOnClickListener(this);
        rulebutton.setOnClickListener(this);
        //setLayoutManager
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(mLayoutManager);
        scholarshipAdapter = new ScholarshipAdapter(this);
        recycler.setAdapter(scholarshipAdapter);
        scholarshipAdapter.setOnCouponClickListener(this);
        scholarshipAdapter.setOnExcludeClickListener(this);
        tv_operate1.setTextColor(
                getResources().getColor(R.color.color_3b424c));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_operate = (TextView) findViewById(R.id.tv_operate);
        // Needs the adapter created above, since it sets the adapter's read-only flag.
        updateViews();
        // Starting a refresh fires onRefresh, which resets pageIndex and performs the first load.
        refreshLayout.autoRefresh();
    }

    /**
     * Hides the no-scholarship row until course-mode data arrives; the read-only flag on the
     * adapter follows the mode.
     */
    private void updateViews() {
        tv_title.setText(from ? "奖学金" : "选择奖学金");
        setTitleBarVisible(true);
        layout_select_no.setVisibility(View.GONE);
        tv_operate1.setText("使用规则");
        scholarshipAdapter.setReadOnly(from);
    }

    /**
     * Read-only mode pages through the user's scholarships, 10 per page; selection mode fetches
     * the whole list for courseIds in one call.
     */
    private void loadCoupons() {
        if (from) {
            getApi().getPersonalScholarships(pageIndex,
                    10,
                    1,
                    new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleCoupons((CouponsBeans) o);
                        }

                        // Emptiness is judged by page: an empty first page shows the empty layout,
                        // an empty later page only shows a toast and turns load more off.
                        public void handleCoupons(CouponsBeans couponsBeans) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            refreshHeader.setFinishDuration(0);
                            if (pageIndex == 1 && (couponsBeans == null || couponsBeans.getCoupons() == null
                                    || couponsBeans.getCoupons()
                                    .size() < 1)) {
                                LogUtil.errorWithTag("ScholarShipActivity",
                                        "couponsBeans==null || couponsBeans.getCoupons()==null");
                                recycler.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                tv_empty.setText(from? "还没获得奖学金" : "没有可用的奖学金");
                            } else {
                                // Example: a first page of 10 items with hasMore true sets the
                                // data, turns load more on and moves pageIndex to 2; a later page
                                // with hasMore false is appended and the footer shows no more
                                // data.
                                refreshLayout.setEnableLoadMore(couponsBeans != null && couponsBeans.hasMore);
                                if (couponsBeans == null || !couponsBeans.hasMore) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.setNoMoreData(false);
                                }
                                recycler.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                if (pageIndex > 1 && (couponsBeans == null
                                        || couponsBeans.getCoupons() == null || couponsBeans.getCoupons()
                                        .size() < 1)) {
                                    ToastUtils.show("没有更多数据");
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    // The first page replaces the adapter data, later pages append
                                    // to it.
                                    if (pageIndex == 1) {
                                        scholarshipAdapter.setData(couponsBeans.getCoupons());
                                    } else {
                                        scholarshipAdapter.addItems(couponsBeans.getCoupons());
                                    }
                                    // Advanced only when a page was applied, so a retry after an
                                    // empty page asks for the same index.
                                    pageIndex++;
                                }
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            // Passing false marks the refresh and load-more as failed; pageIndex
                            // is left unchanged.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            ToastUtils.show(message);
                        }
                    });
        } else {
            getApi().getScholarshipList(courseIds, 1, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleCourseCoupons((List<CouponBean>) o);
                }

                // Course mode has no paging, so both spinners are closed on every response.
                public void handleCourseCoupons(List<CouponBean> couponBeans) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The default ids reach the adapter before setData so the first bind can show
                    // them ticked.
                    if (defaultSelectedList != null && defaultSelectedList.size() > 0) {
                        scholarshipAdapter.setDefaultSelectedList(defaultSelectedList);
                    }
                    if (couponBeans == null || couponBeans.size() == 0) {
                        recycler.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        tv_empty.setText(from ? "还没获得奖学金" : "没有可用的奖学金");
                        layout_select_no.setVisibility(View.GONE);
                    } else {
                        // The no-scholarship row is shown only when there is something to decline,
                        // and its tick follows the flag from the caller.
                        layout_select_no.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        scholarshipAdapter.setData(couponBeans);
                        iv_select_no.setSelected(unUseScholarship);
                    }
                }

                @Override
                public void onFailure(String message) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    ToastUtils.show(message);
                }
            });
        }
    }

    /**
     * The operate text and the rule button both open the rules screen; back returns the result;
     * either part of the no-scholarship row clears every tick.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_operate || id == R.id.rulebutton) {
            startActivity(new Intent(ScholarShipActivity.this,
                    ScholarShipRuleActivity.class));
        } else if (id == R.id.iv_back) {
            returnResult();
        } else if (id == R.id.layout_select_no || id == R.id.iv_select_no) {
            clearAllSelection();
        }
    }

    /**
     * Clears both selection lists and sets every adapter check state to false, keeping the keys,
     * so a redraw shows nothing ticked.
     */
    private void clearAllSelection() {
        isAutoMatch = false;
        iv_select_no.setSelected(true);
        selectedCoupons.clear();
        selectscholarshipList.clear();
        for (Map.Entry<String, Boolean> entryCheck : scholarshipAdapter.checkedStates.entrySet()) {
            scholarshipAdapter.checkedStates.put(entryCheck.getKey(), false);
        }
        scholarshipAdapter.setCheckedStates(scholarshipAdapter.checkedStates);
        scholarshipAdapter.setUserCouponId("-1");
    }

    /**
     * returnResult already calls finish; the super call then runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    /**
     * Only selection mode sets a result; read-only mode just closes.
     */
    private void returnResult() {
        if (!from) {
            Intent intent = new Intent();
            ArrayList<NewOrderCreateRequest.RequestScholarshipBean> selectScholarList = new ArrayList<>();
            // Rebuilds the request list from the latest ticks so removals done only in
            // selectedCoupons are reflected.
            setRequestScholarships(selectedCoupons);
            if (selectscholarshipList != null && selectscholarshipList.size() > 0) {
                // The no-use flag is derived from the final list: an empty selection returns true
                // even if the user never tapped the no-scholarship row.
                unUseScholarship = false;
                selectScholarList.addAll(selectscholarshipList);
            } else {
                unUseScholarship = true;
            }
            LogUtil.debug("isAutoMatch->>" + isAutoMatch);
            intent.putExtra("selected_scholarship_key", selectScholarList);
            intent.putExtra("selected_no_use_scholarship_key", unUseScholarship);
            intent.putExtra("auto_match_scholarship", isAutoMatch);
            this.setResult(RESULT_OK, intent);
        }
        this.finish();
    }

    /**
     * Replaces the request list with one bean per selected coupon, carrying id and amount only, in
     * selection order.
     */
    private void setRequestScholarships(List<CouponBean> selectedList) {
        if (selectscholarshipList != null) {
            selectscholarshipList.clear();
        }
        for (CouponBean couponBean : selectedList) {
            NewOrderCreateRequest.RequestScholarshipBean requestScholarshipBean = new NewOrderCreateRequest.RequestScholarshipBean();
            requestScholarshipBean.setUserCouponId(couponBean.userCouponId);
            requestScholarshipBean.setAmount(couponBean.couponContent);
            selectscholarshipList.add(requestScholarshipBean);
        }
    }

    /**
     * A coupon with canUse 0 is rejected before its checkbox changes; any other tap toggles it,
     * syncs both selection stores and the adapter, then asks the server to check the new
     * selection.
     */
    @Override
    public void onCouponClick(final CouponBean coupon,
            List<CouponBean> selectedList, CheckBox checkbox) {
        if (coupon.canUse == 0) {
            ToastUtils.show("奖学金不可用，请查看使用规则");
            return;
        }
        // Reset so applyLimitRules can recount type-4 coupons over the whole list.
        count = 0;
        isAutoMatch = false;
        // The adapter's list becomes the working selection, so the add and remove below change the
        // adapter's copy too.
        this.selectedCoupons = selectedList;
        checkbox.toggle();
        final String userCouponId = coupon.userCouponId;
        if (checkbox.isChecked()) {
            selectedCoupons.add(coupon);
        } else {
            removeSelectedCoupon(userCouponId);
        }
        // The no-scholarship tick lights when the last coupon is unticked.
        if (selectedCoupons == null || selectedCoupons.size() == 0) {
            iv_select_no.setSelected(true);
        } else {
            iv_select_no.setSelected(false);
        }
        scholarshipAdapter.checkedStates.put(userCouponId, checkbox.isChecked());
        scholarshipAdapter.notifyDataSetChanged();
        checkCoupon(userCouponId, coupon);
    }

    /**
     * Shows loading, rebuilds the request list and calls checkScholarship; on success
     * applyLimitRules decides whether the new total is allowed, and on error the tapped coupon is
     * unticked after the user confirms the server message.
     */
    private void checkCoupon(final String userCouponId, final CouponBean coupon) {
        showLoading();
        setRequestScholarships(selectedCoupons);
        // Sends the field read from the intent, not the tapped coupon's id, which the parameter of
        // the same name holds.
        getApi().checkScholarship(this.userCouponId,
                isAutoMatch,
                requestCourseBeanList,
                selectscholarshipList,
                new StatusCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleCheckSuccess((Integer) o);
                    }

                    public void handleCheckSuccess(Integer state) {
                        LogUtil.debug("checkCoupon success");
                        hideLoading();
                        applyLimitRules(coupon.userCouponId, coupon);
                    }

                    @Override
                    public void onError(int reason, String msg) {
                        hideLoading();
                        DialogUtils.showDialog(ScholarShipActivity.this,
                                "无法使用",
                                false,
                                msg,
                                0,
                                null,
                                null,
                                "确定",
                                new DialogUtils.DialogButtonListener() {
                                    @Override
                                    public void onAction(Dialog dialog) {
                                        dialog.dismiss();
                                        // Undoes the counters the tap may have raised: for type 4
                                        // the limit state is reset, and calculateCount is
                                        // decremented only when mount was zero or below; for other
                                        // types it is always decremented.
                                        int couponType = coupon.couponType;
                                        removeSelectedCoupon(userCouponId);
                                        scholarshipAdapter.checkedStates.put(userCouponId, false);
                                        scholarshipAdapter.notifyDataSetChanged();
                                        if (couponType == 4) {
                                            if (mount <= 0) {
                                                calculateCount--;
                                            }
                                            chooseLehengLimit = false;
                                            count = 0;
                                        } else {
                                            calculateCount--;
                                        }
                                    }
                                },
                                false);
                    }
                });
    }

    /**
     * Computes mount as orderAmount minus totalTextBookAmount plus scholarshipAmount minus the sum
     * of the selected coupon amounts, and counts type-4 coupons against courseIds. It raises the
     * type-4 limit dialog first; otherwise it raises the low-price dialog on the second run in a
     * row with mount at zero or below.
     */
    private void applyLimitRules(String userCouponId, CouponBean bean) {
        BigDecimal selectScholarshipDeductsummary = new BigDecimal(0);
        BigDecimal scholarshipActualprice = new BigDecimal(0);
        BigDecimal orderTotalprice = new BigDecimal(0);
        BigDecimal textSummary = new BigDecimal(0);

        BigDecimal tempscholarshipAmount;

        BigDecimal availablescholarship = new BigDecimal(0);
        BigDecimal availableorderValue = new BigDecimal(0);
        BigDecimal availabletextSummary = new BigDecimal(0);

        // Starts at zero so a missing scholarshipAmount adds nothing.
        tempscholarshipAmount = availablescholarship;

        if (!TextUtils.isEmpty(scholarshipAmount)) {
            tempscholarshipAmount =
                    availablescholarship.add(new BigDecimal(scholarshipAmount));
        }
        if (!TextUtils.isEmpty(orderAmount)) {
            availableorderValue =
                    availableorderValue.add(new BigDecimal(orderAmount));
        }

        if (!TextUtils.isEmpty(totalTextBookAmount)) {
            availabletextSummary =
                    availabletextSummary.add(new BigDecimal(totalTextBookAmount));
        }

        LogUtil.errorWithTag("LEE",
                "orderValue->" + availableorderValue.subtract(availabletextSummary)
                        .doubleValue());

        LogUtil.errorWithTag("LEE", "selectedList->" + selectedCoupons.size());
        // Coupons with an empty amount add nothing to the deducted sum but still count toward the
        // type-4 limit.
        for (CouponBean s : selectedCoupons) {
            if (!TextUtils.isEmpty(s.couponContent)) {
                selectScholarshipDeductsummary =
                        selectScholarshipDeductsummary.add(new BigDecimal(s.couponContent));
            }
            if (s.couponType == 4) {
                count++;
                // Example: with 2 course ids, a third selected type-4 coupon takes count to 3, so
                // the limit flag is set.
                if (count > courseIds.size()) {
                    chooseLehengLimit = true;
                } else {
                    chooseLehengLimit = false;
                }
            }
        }
        //计算金额

        mount = availableorderValue.subtract(availabletextSummary)
                .add(tempscholarshipAmount)
                .subtract(selectScholarshipDeductsummary)
                .doubleValue();
        LogUtil.errorWithTag("LEE",
                "mount-->"
                        + mount
                        + "||calculateCount->"
                        + calculateCount
                        + "||chooseLehengLimit->"
                        + chooseLehengLimit
                        + "||count->"
                        + count);
        // Example: the first selection that drives mount to zero or below takes calculateCount
        // from 0 to 1 and is allowed; a further selection while still at zero or below makes it 2
        // and shows the low-price dialog.
        if (mount <= 0 || chooseLehengLimit) {
            if (mount <= 0) {
                calculateCount++;
            }
            if (chooseLehengLimit) {
                DialogUtils.showDialog(ScholarShipActivity.this,
                        "无法使用",
                        false,
                        "乐恒奖学金已达到限制",
                        0,
                        null,
                        null,
                        "确定",
                        new DialogUtils.DialogButtonListener() {
                            @Override
                            public void onAction(Dialog dialog) {
                                dialog.dismiss();
                                removeSelectedCoupon(userCouponId);
                                scholarshipAdapter.checkedStates.put(userCouponId, false);
                                scholarshipAdapter.notifyDataSetChanged();
                                // Takes back the increment made above, so the count matches the
                                // selection after the coupon is removed.
                                if (mount <= 0) {
                                    calculateCount--;
                                }
                                chooseLehengLimit = false;
                                count = 0;
                            }
                        },
                        false);
            } else if (calculateCount == 2) {
                DialogUtils.showDialog(ScholarShipActivity.this,
                        "无法使用",
                        false,
                        "课程已经到达低价，这个奖学金留着报其他课程吧~",
                        0,
                        null,
                        null,
                        "确定",
                        new DialogUtils.DialogButtonListener() {
                            @Override
                            public void onAction(Dialog dialog) {
                                dialog.dismiss();
                                removeSelectedCoupon(userCouponId);
                                scholarshipAdapter.checkedStates.put(userCouponId, false);
                                scholarshipAdapter.notifyDataSetChanged();
                                // Returns calculateCount to 1, so the next selection that keeps
                                // mount at zero or below raises this dialog again.
                                calculateCount--;
                            }
                        },
                        false);
            }
        } else {
            // Any positive remainder resets the run of zero-or-below results.
            calculateCount = 0;
        }
    }

    @Override
    public void onExcludeBranchClick(CouponBean coupon) {
        // Shows the coupon's excluded branches as one joined string; the string is null when the
        // list is null or empty.
        DirectionDialogFragment.newInstance(
                joinBranchNames(coupon.excludeBranchList))
                .show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Example: branches A, B and C give "A、B、C", with no separator after the last name.
     */
    private String joinBranchNames(List<SchoolBean> branchNames) {
        String directionText = null;
        if (branchNames != null && branchNames.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < branchNames.size(); i++) {
                if (i != branchNames.size() - 1) {
                    stringBuilder.append(branchNames.get(i).getBranchName()).append("、");
                } else {
                    stringBuilder.append(branchNames.get(i).getBranchName());
                }
            }
            directionText = stringBuilder.toString();
        }
        return directionText;
    }

    /**
     * Removes entries whose id equals the given one; the id must not be null because equals is
     * called on it.
     */
    private void removeSelectedCoupon(String userCouponId) {
        for (int index = 0; index < selectedCoupons.size(); index++) {
            if (userCouponId.equals(selectedCoupons.get(index).userCouponId)) {
                selectedCoupons.remove(index);
            }
        }
    }

    /*初始化已选择的奖学金信息*/
    private void applyOrderScholarships(OrderConfirmBean orderConfirmBean) {

        if (orderConfirmBean.scholarshipList != null) {
            // A null list in the bean keeps the empty list set at field declaration; otherwise the
            // bean's list object itself becomes the request list.
            selectscholarshipList = orderConfirmBean.scholarshipList;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts from the first page, so setData replaces rather than appends.
        pageIndex = 1;
        loadCoupons();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses the pageIndex left by the last page that returned items.
        loadCoupons();
    }
}
