/*
 * Shows the signed-in user's message list in a RecyclerView inside a SmartRefreshLayout. It
 * fetches the list one page at a time and opens a coupon, course or order screen when a message is
 * tapped. onCreate builds the views and adapter first, then starts the first request, then hooks
 * item clicks. Pull-to-refresh resets pageIndex to 1 and load-more advances it before both call
 * the same requestMessages. That method's callback replaces or appends adapter rows depending on
 * the shared pageIndex.
 */
package com.lornevel.parentxstudy.parentlibs.ui.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lornevel.library.http.ResultCallback
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.MessageListAdapter
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.request.model.MessageBean
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponscourseActivity
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderDetailActivity
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo

/**
 * 描述: 个人中心  消息列表页
 */
class MessageListActivity : ParentActivity(), OnRefreshLoadMoreListener {
    /**
     * Created in initViews; every other use goes through ?., so a call made while it is still null
     * is silently skipped.
     */
    private var adapter: MessageListAdapter? = null
    /**
     * 1-based page of the latest request; onLoadMore raises it before calling and onFailure lowers
     * it again after a failed load-more.
     */
    private var pageIndex: Int = 1
    private var pageSize: Int = 10

    /**
     * Read from inside the anonymous network callback, where the success branch uses the adapter
     * to fill the list.
     */
    fun getAdapter(): MessageListAdapter? {
        return this.adapter
    }

    /**
     * Read from inside the anonymous network callback, where a value of 1 means replace the rows
     * and any higher value means append.
     */
    fun getPageIndex(): Int {
        return this.pageIndex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        setTitleText("消息中心")
        // initViews must run before bindAdapterListener, because the click listener is attached
        // through adapter?. and would be dropped if adapter were still null.
        this.initViews()
        this.loadData()
        this.bindAdapterListener()
    }

    private fun bindAdapterListener() {
        // Message types outside 13 to 18 match no branch, so tapping them does nothing. Each
        // branch reads one key from the map that AppUtils.parseUrlParams builds out of linkUrl and
        // passes that key's value on unchanged.
        this.adapter?.setOnItemClickListener(object : MessageListAdapter.OnItemClickListener {
            override fun onItemClick(info: MessageBean.ItemsBean) {
                //  13 - 16消息跳转到优惠券
                if (info.iconType in 13..16) {
                    val params = AppUtils.parseUrlParams(info.linkUrl)
                    val couponId = params["couponId"]
                    CouponscourseActivity.startWithType(this@MessageListActivity, couponId, 1)
                } else if (info.iconType == 17) {
                    // 跳转到课程信息
                    val params = AppUtils.parseUrlParams(info.linkUrl)
                    val courseId = params["courseId"]
                    CourseDetailActivity.startCourseDetailWithType(this@MessageListActivity,courseId,1)

                } else if (info.iconType == 18) {
                    // 跳转到订单信息
                    val params = AppUtils.parseUrlParams(info.linkUrl)
                    val orderNo = params["orderNo"]
                    OrderDetailActivity.startWithToast(this@MessageListActivity,orderNo,true)
                }
            }
        })
    }

    private fun initViews() {
        this.adapter = MessageListAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        // The footer gives the layout a visible load-more indicator, and this activity becomes the
        // single listener for both pull-down refresh and pull-up load-more.
        findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.setOnRefreshLoadMoreListener(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.recycler_message_list)!!.setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.recycler_message_list)!!.setAdapter(this.adapter)
    }

    private fun loadData() {
        showLoading()
        this.requestMessages()
    }

    private fun requestMessages() {
        val userInfo =UserInfo.getInstance()
        // Without a login no request is sent; the loading indicator is just closed and the list
        // stays as it is.
        if (userInfo.isLogin()) {
            // pageIndex is read at call time, so onLoadMore and onRefresh must change it before
            // calling this method.
            getApi().getMessages("1007", this.pageIndex, this.pageSize, object : ResultCallback<MessageBean> {
                override fun onSuccess(dataBean: MessageBean?) {
                    hideLoading()
                    // Both spinners are stopped whichever gesture started the request, since the
                    // callback does not record which one it was.
                    findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.finishLoadMore()
                    if (dataBean?.items == null || dataBean?.items?.size == 0) {
                        // An empty later page keeps the rows already shown.
                        if (getPageIndex() == 1) {
                            findViewById<TextView>(R.id.tv_message_nomessage)!!.setVisibility(View.VISIBLE)
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_message_nomessage)!!.setVisibility(View.GONE)
                        // Load-more stays enabled only while the response reports more pages.
                        // dataBean is non-null here because a null dataBean makes the first
                        // condition true.
                        findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.setEnableLoadMore(dataBean!!.isHasMore)
                        // Page 1 replaces the rows, so a refresh drops older data. A later page
                        // appends: with pageIndex 3, the third page's rows go after the rows of
                        // pages 1 and 2.
                        if (getPageIndex() == 1) {
                            getAdapter()?.setData(dataBean.items)
                        } else {
                            getAdapter()?.addItems(dataBean.items)
                        }
                        getAdapter()?.notifyDataSetChanged()
                    }
                }

                override fun onFailure(error: String?) {
                    hideLoading()
                    findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.finishLoadMore()
                    // A failed load-more asks for the same page next time.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    showToast(error)
                }
            })
        } else {
            hideLoading()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request because requestMessages reads pageIndex directly, and the
        // success branch appends when it is above 1.
        pageIndex++
        this.requestMessages()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the success callback replace the adapter contents instead of
        // appending.
        pageIndex = 1
        this.requestMessages()
    }

    companion object Launcher{
        /**
         * Starts the screen with a plain explicit Intent; no extras are needed because this
         * activity reads nothing from its Intent.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, MessageListActivity::class.java))
        }
    }


}
