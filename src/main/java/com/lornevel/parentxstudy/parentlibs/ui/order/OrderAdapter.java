/*
 * Binds order summaries held by BaseRecyclerViewAdapter to order list rows, showing creation time,
 * status, course titles, a total line and a click hook. For awaiting-payment orders (status 1),
 * the status text shows the time left. That time is the item's countdownSeconds minus
 * elapsedSeconds, which the owning screen updates each second before asking for a rebind.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderListBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

public class OrderAdapter extends BaseRecyclerViewAdapter{

    /**
     * Starts at 0, so before the first update every row shows its full countdownSeconds.
     */
    int elapsedSeconds = 0;

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a VH for every view type.
        bindItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public VH inflateViewHolder(ViewGroup parent, int viewType){
        return new VH(mLayoutInflater.inflate(R.layout.layout_orderlist_item,parent,false));
    }

    /**
     * Each branch below sets both the status text and its colour, because a recycled holder keeps
     * whatever the previous order set.
     */
    public void bindItem(VH holder, int position){
        final OrderListBean.ListBean listBean = (OrderListBean.ListBean) getItem(position);

        holder.timeText.setText(listBean.createTime);
        holder.statusText.setText(AppUtils.getPayStatusText(listBean.status));

        // 刷新待支付状态
        if(listBean.status == 1) {

            holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));

            // Example: countdownSeconds 120 with elapsed 119 shows "待支付" plus one formatted
            // second. With elapsed 120 the check fails and the row turns grey with "已取消".
            if(listBean.countdownSeconds>elapsedSeconds){
                holder.statusText.setText("待支付 "+AppUtils.formatDuration(listBean.countdownSeconds-elapsedSeconds));
            }else{
                holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
                holder.statusText.setText("已取消");
            }

        }else{
            holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
        }

        // Joins the titles with newlines and adds none after the last one. An empty list yields an
        // empty string.
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<listBean.classTitle.size();i++){
            builder.append(listBean.classTitle.get(i));
            if(i!=listBean.classTitle.size()-1){
                builder.append("\n");
            }
        }
        holder.coursesText.setText(builder.toString());

        int coursesCount = listBean.classTitle.size();
        String actualAmount = listBean.actualAmount;
        // The format arguments are the number of course titles and the actual amount string.
        holder.totalInfoText.setText(mContext.getString(R.string.order_total_info,coursesCount,actualAmount));

        // A new listener is built on every bind and captures this row's bean, so a click reports
        // the order now shown, not one the holder showed earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(listBean);
                }
            }
        });
    }

    public void setElapsedSeconds(int elapsedSeconds){
        this.elapsedSeconds = elapsedSeconds;
    }

    public static class VH extends RecyclerView.ViewHolder{

        TextView timeText;
        TextView statusText;
        TextView coursesText;
        TextView totalInfoText;

        public VH(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_order_time);
            statusText = (TextView) itemView.findViewById(R.id.tv_order_status);
            coursesText = (TextView) itemView.findViewById(R.id.tv_courses);
            totalInfoText = (TextView) itemView.findViewById(R.id.tv_total_info);
        }
    }

    OnItemClickListener itemClickListener;
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(OrderListBean.ListBean data);
    }
}
