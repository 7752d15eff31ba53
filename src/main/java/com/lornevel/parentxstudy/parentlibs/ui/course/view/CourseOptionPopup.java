/*
 * Shows a full-screen popup whose list of course options drops below an anchor view, highlights
 * the selected option and reports picks, shows and dismissals through OptionSelectListener.
 * setData must run before toggle, because toggle looks up the selected code in the adapter's
 * current items. toggle finds that code's row and passes it to scrollToIndex. scrollToIndex stores
 * selectedIndex, which the adapter reads for the highlight and onScrolled reads to finish aligning
 * a row that started below the visible area.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;

import java.util.List;

/**
 * 描述:课程选项下拉列表弹窗
 */
public class CourseOptionPopup extends PopupWindow {
    /**
     * Set by scrollToIndex when the target row is below the visible rows; the next onScrolled call
     * consumes it.
     */
    private boolean alignPending;
    /**
     * Row to highlight and align to the top; also read by the adapter on every bind.
     */
    private int selectedIndex;
    private OptionSelectListener optionSelectListener;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private OptionAdapter optionAdapter;

    /**
     * Longer lists are capped at nine times 36 dp, so at density 3 the list is 108 * 9 = 972 px
     * tall. Lists of up to eight items wrap their content.
     */
    public final void setData(List<OptionBean> items) {
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        if (items.size() > 8){
            layoutParams.height = ScreenUtil.dpToPx(BaseApplication.getInstance(), 36) * 9;
        }else{
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mRecyclerView.setLayoutParams(layoutParams);
        optionAdapter.setData(items);
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * The search counts rows until item.code matches selectedCode, so index is the matching row's
     * position. If nothing matches, it ends equal to the list size. Any exception from the search
     * or scroll is dropped, and the popup still opens.
     */
    public final void toggle(View parent, String selectedCode) {
        if (this.isShowing()) {
            this.dismiss();
        } else {
            try{
                int index = 0 ;
                for(OptionBean item : optionAdapter.getOptions()){
                    if(item.code.equals(selectedCode)){
                        break;
                    }
                    index ++ ;
                }
                scrollToIndex(index);
            }catch (Exception e){
            }

            showAsDropDown(parent);
            if (optionSelectListener != null){
                optionSelectListener.onShown();
            }
        }
    }

    public CourseOptionPopup(Context context, OptionSelectListener listener) {
        super(context);
        optionSelectListener = listener;

        LayoutInflater mainInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = mainInflater.inflate(R.layout.layout_popup_course_option, null);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recycler);

        layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);

        // Finishes a scroll that scrollToIndex started for a row below the view. Once
        // scrollToPosition has made the row visible, the row's child slot is selectedIndex minus
        // the first visible position, for example 12 - 5 = 7. Scrolling by that child's top moves
        // it to the top of the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (alignPending) {
                    alignPending = false;
                    int index = selectedIndex - layoutManager.findFirstVisibleItemPosition();
                    if (index >= 0 && index < mRecyclerView.getChildCount()) {
                        View child = mRecyclerView.getChildAt(index);
                        int top = child.getTop();
                        mRecyclerView.scrollBy(0, top);
                    }
                }
            }
        });
        optionAdapter = new OptionAdapter(context);
        mRecyclerView.setAdapter(optionAdapter);

        // The popup fills the window. A tap on the content that no row handles reaches mainView's
        // listener and dismisses the popup. Focusable and outside-touchable let a tap outside the
        // window, or Back, close it as well.
        setContentView(mainView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (optionSelectListener != null){
                    optionSelectListener.onDismiss();
                }
            }
        });
    }


    /**
     * From API 24, the height becomes the screen height minus the anchor's visible bottom, so the
     * popup fills only the space below the anchor. For example, 1920 - 400 = 1520 px. This
     * replaces the MATCH_PARENT height set in the constructor.
     */
    @Override
    public void showAsDropDown(View anchor) {
        //适配 android 7.0
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom);
        }
        super.showAsDropDown(anchor);
    }

    public interface OptionSelectListener {
        void onOptionSelected(int index, OptionBean option);

        void onShown();

        void onDismiss();
    }

    class OptionAdapter extends BaseRecyclerViewAdapter {

        public OptionAdapter(Context context) {
            super(context);
        }

        public OptionViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View v = mLayoutInflater.inflate(R.layout.layout_course_option_item, parent, false);
            return new OptionViewHolder(v);
        }

        /**
         * The highlight colour depends on selectedIndex, so scrollToIndex calls
         * notifyDataSetChanged to repaint the rows after the selection moves. A click is reported,
         * and the popup dismissed, only when a listener is set.
         */
        public void bindItem(OptionViewHolder holder, final int position) {
            final OptionBean item = (OptionBean) getItem(position);

            holder.nameText.setText(item.name);

            if (position == selectedIndex) {
                holder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            } else {
                holder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_6e737a));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionSelectListener != null) {
                        optionSelectListener.onOptionSelected(position, item);
                        dismiss();
                    }
                }
            });
        }


        /**
         * Returns the adapter's items field, which setData fills.
         */
        public List<OptionBean> getOptions() {
            return this.items;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((OptionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;

            public OptionViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * The selected row is brought to the top of the list. A row above the view, or the first
     * visible row, is positioned directly. A visible row is scrolled by its offset. A row below
     * only becomes visible after scrollToPosition, so its alignment is finished in onScrolled.
     * The rows are redrawn, so the highlight moves to the new selection.
     */
    public void scrollToIndex(int index) {
        selectedIndex = index;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        if (index <= first) {
            mRecyclerView.scrollToPosition(index);
        } else if (index <= last) {
            // The child slot is the offset from the first visible position, so index 6 with first
            // 4 uses child 2. Its top is the distance to scroll.
            int top = mRecyclerView.getChildAt(index - first).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(index);
            alignPending = true;
        }
        optionAdapter.notifyDataSetChanged();
    }
}
