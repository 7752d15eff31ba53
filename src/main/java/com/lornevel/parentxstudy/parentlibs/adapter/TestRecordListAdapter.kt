/*
 * Lists test records by subject name in an AdapterView, with one TextView per row. setData
 * replaces the list and triggers a redraw. getView recycles rows through a holder stored in each
 * row's tag.
 */
package com.lornevel.parentxstudy.parentlibs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordBean
import java.util.ArrayList

class TestRecordListAdapter(mContext: Context) : BaseAdapter() {

    private var dataList: List<TestRecordBean.ListBean> = ArrayList()
    private val context: Context = mContext

    class RecordViewHolder {

        var textView: TextView? = null

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val holder: RecordViewHolder
        var view: View? = null

        // When the list view passes no row to reuse, one is inflated and its TextView is cached in
        // a holder, so later reuse skips findViewById.
        if (convertView == null) {
            holder = RecordViewHolder()
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.item_test_record, parent, false)
            holder.textView = view!!.findViewById<View>(R.id.tv_item_record_name) as TextView
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as RecordViewHolder
        }

        holder.textView!!.text = dataList[position].subjectName

        return view
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    /**
     * Returns 0 for every position, so row ids do not tell items apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * Keeps the caller's list itself, so later edits to it are read on the next redraw.
     */
    fun setData(mDataList: List<TestRecordBean.ListBean>) {
        dataList = mDataList
        notifyDataSetChanged()
    }

}
