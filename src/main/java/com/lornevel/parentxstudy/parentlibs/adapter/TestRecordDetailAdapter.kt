/*
 * Shows test record rows, each with a title, a labelled time and an expired marker. setData
 * replaces the rows with a copy that has no nulls, and addData appends to that copy, so pages can
 * be loaded in turn. Each call triggers notifyDataSetChanged. getView reuses recycled row views
 * through a holder kept in the view's tag.
 */
package com.lornevel.parentxstudy.parentlibs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordDetailBean
import java.util.ArrayList

class TestRecordDetailAdapter(mContext: Context) : BaseAdapter() {

    /**
     * Mutable because addData appends to it in place, while setData replaces it wholesale.
     */
    private var dataList: MutableList<TestRecordDetailBean.ListBean> = ArrayList()
    private val context: Context = mContext

    class RecordDetailViewHolder {

        var titleView: TextView? = null
        var timeView: TextView? = null
        var expiredView: ImageView? = null

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val holder: RecordDetailViewHolder
        var view: View? = null

        // Only new rows are inflated and looked up; the holder stored in the tag lets reused rows
        // skip findViewById.
        if (convertView == null) {
            holder = RecordDetailViewHolder()
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.item_record_detail, parent, false)
            holder.titleView = view!!.findViewById<View>(R.id.tv_record_detail_title) as TextView
            holder.timeView = view.findViewById<View>(R.id.tv_record_detail_time) as TextView
            holder.expiredView = view.findViewById<View>(R.id.img_record_detail_expired) as ImageView
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as RecordDetailViewHolder
        }

        // The title is gradeName directly followed by subjectName, with no separator between them.
        holder.titleView!!.text = dataList[position].gradeName+dataList[position].subjectName
        holder.timeView!!.text = "测评时间："+dataList[position].assessmentTime
        // Visibility is set in both cases because a recycled row may still show the marker from
        // its previous item. A status of 0 shows the marker; any other value hides it and frees
        // its space.
        holder.expiredView!!.visibility = if (dataList[position].status == 0) View.VISIBLE else View.GONE

        return view
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * Copies the caller's list, skipping empty entries; addData later adds to that copy.
     */
    fun setData(mDataList: List<TestRecordDetailBean.ListBean?>) {
        dataList = mDataList.filterNotNull().toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Null entries are dropped. Calling this before setData appends to the initial empty list.
     */
    fun addData(mDataList: List<TestRecordDetailBean.ListBean?>) {
        dataList.addAll(mDataList.filterNotNull())
        notifyDataSetChanged()
    }

}
