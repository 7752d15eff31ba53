/*
 * Lists one subject's ability test records page by page in a ListView under a SmartRefreshLayout,
 * and opens a result screen for a tapped record. onCreate reads the subject from the launching
 * Intent and wires the layout, but sends no request itself. onStart calls autoRefresh, which fires
 * onRefresh, so the list is reloaded from page 1 each time the screen starts. requestRecords
 * shares pageIndex with the two gesture handlers, and its success callback advances it, so
 * pageIndex holds the next page to fetch.
 */
package com.lornevel.parentxstudy.parentlibs.ui.testrecord

import android.os.Bundle
import android.widget.ListView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lornevel.library.http.ResultCallback
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.adapter.TestRecordDetailAdapter
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordDetailBean
import com.lornevel.parentxstudy.parentlibs.ui.examination.TestResultActivity

/**
 * 描述: 能力测评详情
 */
class AbilityRecordDetailActivity : ParentActivity(), OnRefreshLoadMoreListener {

    private var adapter: TestRecordDetailAdapter? = null
    /**
     * Holds only the page returned most recently, not an accumulated list; the adapter keeps the
     * full set of rows.
     */
    private var records: List<TestRecordDetailBean.ListBean?> = ArrayList()

    private var subjectId: String = ""
    private var paperId: String = ""
    private var assessmentRecordId: String = ""
    private var subjectName: String = ""
    /**
     * Next page to request; onRefresh sets it to 1 and each successful response adds one.
     */
    private var pageIndex: Int = 1
    private var pageSize: Int = 10

    fun getAdapter(): TestRecordDetailAdapter? {
        return this.adapter
    }

    fun setRecords(records: List<TestRecordDetailBean.ListBean?>) {
        this.records = records
    }

    fun getRecords(): List<TestRecordDetailBean.ListBean?> {
        return this.records
    }

    fun getPageIndex() = pageIndex;

    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ability_record_detail)
        // Must run before setTitleText below, which uses subjectName. A missing subjectId or
        // subjectName extra makes the !! throw and the activity fail to start.
        readIntentExtras()

        // Registering this activity for both callbacks routes pull-down to onRefresh and pull-up
        // to onLoadMore, which differ only in resetting pageIndex.
        findViewById<SmartRefreshLayout>(R.id.refresh_recorddetail)!!.setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh_recorddetail)!!.setOnLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh_recorddetail)!!.setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(R.id.refresh_recorddetail)!!.setRefreshHeader(ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Translate))
        setTitleText(subjectName + "能力测评记录")
        this.adapter = TestRecordDetailAdapter(this)
        findViewById<ListView>(R.id.list_record_detail)!!.setAdapter(this.adapter)
        bindItemClick()
    }


    private fun readIntentExtras() {
        this.subjectId = getIntent().getStringExtra("subjectId")!!
        this.subjectName = getIntent().getStringExtra("subjectName")!!
    }

    private fun requestRecords() {
        // subjectId, pageIndex and pageSize are read at call time, so callers set pageIndex before
        // calling.
        ParentRequest.getInstance().getTestRecordDetail(this.subjectId, this.pageIndex, this.pageSize, object : ResultCallback<TestRecordDetailBean> {
            override fun onSuccess(dataBean: TestRecordDetailBean?) {
                findViewById<SmartRefreshLayout>(R.id.refresh_recorddetail)!!.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh_recorddetail)!!.finishLoadMore()
                // dataBean!! throws if the callback delivers null. Load-more is enabled only while
                // the response says more pages exist.
                findViewById<SmartRefreshLayout>(R.id.refresh_recorddetail)!!.setEnableLoadMore(dataBean!!.isHasMore)
                setRecords(dataBean.getList())
                // pageIndex still names the page just fetched here, so 1 means replace the rows
                // and anything else means append.
                if (getPageIndex() == 1) {
                    getAdapter()?.setData(getRecords())
                } else {
                    getAdapter()?.addData(getRecords())
                }
                // Example: a refresh sets pageIndex to 1 and success makes it 2; the next
                // load-more requests page 2 and success makes it 3. A failure leaves pageIndex
                // unchanged, so the same page is requested again.
                setPageIndex(getPageIndex() + 1)
            }

            override fun onFailure(error: String?) {
                showToast(error)
                findViewById<SmartRefreshLayout>(R.id.refresh_recorddetail)!!.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh_recorddetail)!!.finishLoadMore()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from TestResultActivity, so the records are
        // fetched again from page 1 each time.
        this.findViewById<SmartRefreshLayout>(R.id.refresh_recorddetail)!!.autoRefresh()
    }

    private fun bindItemClick() {
        // The row's object is cast to TestRecordDetailBean.ListBean. Its paperId and
        // assessmentRecordId are passed to TestResultActivity together with the fixed value 2.
        this.findViewById<ListView>(R.id.list_record_detail)!!.setOnItemClickListener { _, _, position, _ ->
            TestResultActivity.launch(
                    this@AbilityRecordDetailActivity,
                    (this@AbilityRecordDetailActivity.getAdapter()?.getItem(position) as TestRecordDetailBean.ListBean).paperId,
                    2,
                    (this@AbilityRecordDetailActivity.getAdapter()?.getItem(position) as TestRecordDetailBean.ListBean).assessmentRecordId)

        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // No increment here: the success callback of requestRecords has already advanced pageIndex
        // to the next page.
        this.requestRecords()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.pageIndex = 1
        this.requestRecords()
    }

}
