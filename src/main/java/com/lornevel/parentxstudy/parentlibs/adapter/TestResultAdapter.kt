/*
 * Fills an answer-sheet grid with one cell per answer, showing its topic number and styling the
 * cell by result. setData swaps in the list and triggers a redraw. getView reuses cells through a
 * holder kept in each view's tag and restyles every cell it binds.
 */
package com.lornevel.parentxstudy.parentlibs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.request.model.TestResultBean
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor
import java.util.ArrayList

class TestResultAdapter(mContext: Context) : BaseAdapter() {

    private var dataList: List<TestResultBean.AnswerListBean> = ArrayList()
    private var context: Context = mContext

    class AnswerViewHolder {

        var textView: TextView? = null

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val holder: AnswerViewHolder
        var view: View? = null

        // grid_sheet_layout is inflated only for new cells; recycled cells bring their
        // AnswerViewHolder in the tag.
        if (convertView == null) {
            holder = AnswerViewHolder()
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.grid_sheet_layout, parent, false)
            holder.textView = view!!.findViewById<View>(R.id.sheettextview) as TextView
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as AnswerViewHolder
        }

        holder.textView!!.text = dataList[position].topicNo
        // Only a result of exactly 1 gets color_00d600 and the answered background. Any other
        // value, such as 0 or 2, gets color_e60027 and the unanswered background.
        holder.textView!!.textColor = if (dataList.get(position).result == 1)
            context.getResources().getColor(R.color.color_00d600)
        else
            context.getResources().getColor(R.color.color_e60027)
        // Color and background are both reassigned on each bind, since a recycled cell may still
        // carry the other style.
        holder.textView!!.backgroundResource = if (dataList.get(position).result == 1)
            R.drawable.bg_answer_sheet_grid_view
        else
            R.drawable.bg_unanswer_sheet_grid_view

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

    fun setData(mDataList: List<TestResultBean.AnswerListBean>) {
        dataList = mDataList
        notifyDataSetChanged()
    }

}
