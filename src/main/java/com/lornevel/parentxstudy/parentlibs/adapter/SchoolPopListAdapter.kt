/*
 * Feeds a list of school names and phone numbers into an AdapterView. setData swaps in the list
 * and asks the view to redraw, after which getCount and getView read rows straight from it. Each
 * row view carries its holder in its tag, so recycled rows skip inflation and view lookups.
 */
package com.lornevel.parentxstudy.parentlibs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolPhoneBean
import java.util.ArrayList

class SchoolPopListAdapter(private var context: Context) : BaseAdapter() {

    /**
     * Starts empty, so getCount returns 0 until setData is called.
     */
    private var items: List<SchoolPhoneBean.ListBean> = ArrayList()

    class SchoolPopViewHolder {

        var nameView: TextView? = null
        var telView: TextView? = null

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val inflater = LayoutInflater.from(context)
        val holder: SchoolPopViewHolder
        var view: View? = null
        // A recycled convertView already holds a SchoolPopViewHolder in its tag, set by an earlier
        // pass through this branch.
        if (convertView == null) {
            holder = SchoolPopViewHolder()
            view = inflater.inflate(R.layout.item_schoolpop, parent, false)
            holder.nameView = view!!.findViewById<View>(R.id.tv_item_schoolpop_name) as TextView
            holder.telView = view.findViewById<View>(R.id.tv_item_schoolpop_tel) as TextView
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as SchoolPopViewHolder
        }

        holder.nameView?.setText(items[position].name)
        holder.telView?.setText(items[position].phone)

        return view
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes the caller makes
     * to it are read on the next redraw.
     */
    fun setData(dataList: List<SchoolPhoneBean.ListBean>) {
        items = dataList
        notifyDataSetChanged()
    }

}
