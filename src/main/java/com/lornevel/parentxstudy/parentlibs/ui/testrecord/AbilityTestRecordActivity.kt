/*
 * Shows the ability test record list and opens AbilityRecordDetailActivity for the tapped row's
 * subject. onCreate attaches the adapter and click handler, then loadRecords fetches everything in
 * one request with no paging. The response's list is kept in list for the click handler and handed
 * to the adapter. An empty or missing list shows the empty-message text instead.
 */
package com.lornevel.parentxstudy.parentlibs.ui.testrecord

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.lornevel.library.http.ResultCallback
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.adapter.TestRecordListAdapter
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordBean

import org.jetbrains.anko.startActivity

/**
 * 描述: 能力测评记录页
 */
class AbilityTestRecordActivity : ParentActivity() {

    private var adapter: TestRecordListAdapter? = null
    /**
     * Holds the same rows the adapter shows. The click handler indexes it by ListView position, so
     * it has to be updated together with the adapter data.
     */
    private var list: List<TestRecordBean.ListBean>? = null
    private var subjectId: String = ""
    fun getAdapter(): TestRecordListAdapter? {
        return this.adapter
    }

    fun getList(): List<TestRecordBean.ListBean>? {
        return this.list
    }

    fun setList(list: List<TestRecordBean.ListBean>?){
        this.list = list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ability_test_record)
        setTitleText("能力测评记录")

        this.adapter = TestRecordListAdapter(this)
        this.findViewById<ListView>(R.id.list_test_record)!!.setAdapter(this.adapter)
        bindItemClick()
        loadRecords()
    }

    private fun bindItemClick(){
        // The extra keys match the ones AbilityRecordDetailActivity reads with getStringExtra.
        // subjectId is turned into a String because getStringExtra returns null for an extra of
        // another type, and that screen's !! would then throw.
        this.findViewById<ListView>(R.id.list_test_record)!!.setOnItemClickListener { _, _, i, _ ->
            this@AbilityTestRecordActivity.startActivity<AbilityRecordDetailActivity>(
                    "subjectId" to this@AbilityTestRecordActivity.getList()!![i].subjectId.toString(),
                    "subjectName" to this@AbilityTestRecordActivity.getList()!![i].subjectName)
        }

    }

    private fun loadRecords(){
        showLoading()
        ParentRequest.getInstance().getTestRecords( object : ResultCallback<TestRecordBean>{
            override fun onSuccess(dataBean: TestRecordBean?) {
                hideLoading()
                val list:List<TestRecordBean.ListBean>? = dataBean?.getList()
                // Stored before the empty check, so the click handler reads the latest response.
                this@AbilityTestRecordActivity.setList(dataBean?.getList())
                if (list?.size == 0 || list == null){
                    this@AbilityTestRecordActivity.findViewById<TextView>(R.id.tv_ability_test_msg)!!.visibility = View.VISIBLE
                } else {
                    this@AbilityTestRecordActivity.findViewById<TextView>(R.id.tv_ability_test_msg)!!.visibility = View.GONE
                    this@AbilityTestRecordActivity.getAdapter()!!.setData(list)
                }
            }

            // On failure the empty-message text is left as it was, and only a toast reports the
            // error.
            override fun onFailure(error: String?) {
                this@AbilityTestRecordActivity.showToast(error)
                this@AbilityTestRecordActivity.hideLoading()
            }

        })
    }

}
