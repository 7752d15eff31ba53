/*
 * Binds report items to layout_reportlist_item rows, showing each item's time, title, date and
 * content text. Rows whose iconType is in a fixed set also show a detail strip, and only those
 * rows pass taps to the OnItemClickListener set by the owning screen. The RecyclerView entry
 * points cast to VH and delegate to createHolder and bindItem, and items come from the base
 * adapter through getItem.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.ReportBean;

public class ReportAdapter extends BaseRecyclerViewAdapter {

    OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates VH.
        bindItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ReportAdapter(Context context) {
        super(context);
    }

    public VH createHolder(ViewGroup parent, int viewType) {
        return new VH(mLayoutInflater.inflate(R.layout.layout_reportlist_item, parent, false));
    }

    public void bindItem(VH holder, int position) {
        // Items are cast to ReportBean.ItemsBean, the type the owning screens pass to setData and
        // addItems.
        final ReportBean.ItemsBean item = (ReportBean.ItemsBean) getItem(position);
        holder.timeView.setText(item.messageTime);
        holder.mTitleView.setText(item.messageTitle);
        holder.dateView.setText(item.messageDate);
        holder.contentView.setText(item.messageContent);
        // iconType 3, 4 and 8 through 12 show the detail strip; any other value hides it, which
        // also turns off the click below.
        if (item.iconType == 4
                || item.iconType == 3
                || item.iconType == 8
                || item.iconType == 9
                || item.iconType == 10
                || item.iconType == 11
                || item.iconType == 12) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            if (item.iconType == 9) {
                // iconType 9 gets a label built around item.remark; the other listed types get a
                // fixed label.
                holder.detailMessageView.setText("点击查看更多" + item.remark + "老师的课程");
            } else {
                holder.detailMessageView.setText("查看详情");
            }
        } else {
            holder.detailLayout.setVisibility(View.GONE);
        }
        // A fresh listener on each bind keeps a recycled row from acting on the item it showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Taps go through only while the detail strip is visible and a listener is
                    // set, so rows with other iconType values ignore them.
                    if (holder.detailLayout.getVisibility() == View.VISIBLE) {
                        listener.onItemClick(item);
                    }
                }
            }
        });
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's child views once per inflated row so that binding does not repeat
     * findViewById.
     */
    public static class VH extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView mTitleView;
        TextView dateView;
        TextView contentView;
        View detailLayout;
        TextView detailMessageView;

        public VH(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            detailLayout = itemView.findViewById(R.id.layout_detail);
            detailMessageView = (TextView) itemView.findViewById(R.id.tv_message_detail);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ReportBean.ItemsBean bean);
    }
}
