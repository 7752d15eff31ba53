/*
 * Shows notice messages from MessageBean.ItemsBean in list rows and passes a tapped message to an
 * optional listener. onCreateViewHolder inflates a row and VH finds its five text views once.
 * onBindViewHolder fills those views from the item at the position and sets a click handler that
 * holds that same item.
 */
package com.lornevel.parentxstudy.parentlibs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.request.model.MessageBean;

/**
 * Notice messages of the message centre, in the same row layout as the study updates; a tap hands
 * the message to the listener, which opens the screen its iconType names.
 */
public class MessageListAdapter extends BaseRecyclerViewAdapter<MessageBean.ItemsBean, MessageListAdapter.VH> {

    /**
     * Null until setOnItemClickListener is called; taps before that do nothing.
     */
    private OnItemClickListener listener;

    public MessageListAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the list itself.
        return new VH(mLayoutInflater.inflate(R.layout.layout_reportlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Final so the click handler below captures this bind's message; rebinding a recycled
        // holder replaces the handler, so taps always report the current item.
        final MessageBean.ItemsBean item = getItem(position);
        holder.timeView.setText(item.getMessageTime());
        holder.titleView.setText(item.getMessageTitle());
        holder.dateView.setText(item.getMessageDate());
        holder.contentView.setText(item.getMessageContent());
        // Fixed label, the same for every row; nothing in the item changes it.
        holder.detailMessageView.setText("查看详情");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after the rows were bound
                // still receives taps.
                if (null != listener) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    public static class VH extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView titleView;
        TextView dateView;
        TextView contentView;
        TextView detailMessageView;

        public VH(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding only sets text and does no
            // searching.
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            detailMessageView = (TextView) itemView.findViewById(R.id.tv_message_detail);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MessageBean.ItemsBean info);
    }
}
