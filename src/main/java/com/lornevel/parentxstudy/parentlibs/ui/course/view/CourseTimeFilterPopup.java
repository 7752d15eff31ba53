/*
 * Shows a full-screen drop-down popup where the user picks one season and one period from two
 * four-column option grids, and reports the pair through OnTimeFilterListener. Picking an enabled
 * option in either grid stores its code in the popup's shared selection fields. It then requests
 * the other grid's options for that code and the course type, with a progress dialog shown until
 * the request answers. setOptions fills both grids once; after that, new lists come only from
 * those requests. Reset re-enables every option and clears both codes, and confirm passes the
 * current codes to the listener.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SeasonAndPeriodFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TimeFilterBean;
import com.lornevel.library.adapter.SpaceItemDecoration;
import com.maning.mndialoglibrary.MProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CourseTimeFilterPopup extends PopupWindow {

    private Context mContext;
    private OnTimeFilterListener listener;
    private String courseType;

    private RecyclerView seasonRecycler;
    private TimeOptionAdapter seasonAdapter;
    private RecyclerView periodRecycler;
    private TimeOptionAdapter periodAdapter;

    /**
     * Empty until the user picks an option. Each loaded list starts with an option whose code is
     * empty, so that option is the one highlighted while nothing else is chosen.
     */
    private String selectedSeasonCode = "";
    private String selectedPeriodCode = "";

    private TextView resetButton;
    private TextView confirmButton;

    /**
     * Built lazily by the first showLoading call and reused afterwards.
     */
    private MProgressDialog loadingDialog;

    public CourseTimeFilterPopup(Context context, String courseType, OnTimeFilterListener listener) {
        super(context);
        this.mContext = context;
        this.courseType = courseType;
        this.listener = listener;

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_popup_course_option_time, null);
        // A tap on the root layout that no child consumes dismisses the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        seasonRecycler = (RecyclerView) view.findViewById(R.id.recycler_season);
        // Four options per row, with 12 dp of spacing added by the decoration.
        seasonRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        seasonRecycler.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dpToPx(mContext, 12)));
        seasonAdapter = new TimeOptionAdapter(mContext, true);
        seasonRecycler.setAdapter(seasonAdapter);

        periodRecycler = (RecyclerView) view.findViewById(R.id.recycler_period);
        periodRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        periodRecycler.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dpToPx(mContext, 12)));
        periodAdapter = new TimeOptionAdapter(mContext, false);
        periodRecycler.setAdapter(periodAdapter);

        resetButton = (TextView) view.findViewById(R.id.resetBtn);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting status to 1 re-enables options that a previous load marked unavailable
                // (status 0). The lists themselves are kept, not reloaded.
                for (OptionBean bean : seasonAdapter.getOptions()) {
                    bean.status = 1;
                }
                selectedSeasonCode = "";
                seasonAdapter.notifyDataSetChanged();

                for (OptionBean bean : periodAdapter.getOptions()) {
                    bean.status = 1;
                }
                selectedPeriodCode = "";
                periodAdapter.notifyDataSetChanged();
            }
        });

        confirmButton = (TextView) view.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and the popup stays open.
                if (listener != null) {
                    listener.onConfirm(selectedSeasonCode, selectedPeriodCode);
                    dismiss();
                }
            }
        });

        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Runs for every way the popup closes: root tap, confirm, toggle, or an outside touch.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Fills both grids only while the season grid is empty (null or zero items). Once it has data,
     * later calls are ignored, so the grids keep the first lists given or whatever a selection has
     * loaded since.
     */
    public final void setOptions(List<OptionBean> seasons, List<OptionBean> periods) {
        // 已经有数据了，就不再重新加载了
        if (seasonAdapter.getOptions() == null || seasonAdapter.getOptions().size() <= 0) {
            seasonAdapter.setData(seasons);
            seasonAdapter.notifyDataSetChanged();

            periodAdapter.setData(periods);
            periodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换弹窗显示状态
     */
    public final void toggle(View anchor) {

        // Each call flips the popup's state, and onShown is reported only when it opens.
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
            if (listener != null) {
                listener.onShown();
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the height is set to the space between the anchor's bottom edge and the
        // bottom of the display. For example, a 1920-pixel-high display with an anchor ending at
        // 400 gives 1520. Below 24 the MATCH_PARENT height set in the constructor is kept.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Asks the server which periods go with the chosen season for this course type, then replaces
     * the period grid's options with the answer.
     */
    private void loadPeriodsBySeason(String seasonCode) {
        showLoading();
        ParentRequest.getInstance().getSeasonFilters(seasonCode, courseType, new ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                onPeriodsLoaded((SeasonAndPeriodFilterBean) response);
            }

            private void onPeriodsLoaded(SeasonAndPeriodFilterBean response) {
                hideLoading();

                if (null != periodAdapter) {
                    // Builds a fresh list: a leading option with an empty code, then one option
                    // per returned period. Each code is converted with String.valueOf, and each
                    // status is carried over so unavailable periods render disabled.
                    List<OptionBean> options = new ArrayList<>();
                    options.add(0, new OptionBean("", "不限"));

                    for (TimeFilterBean bean : response.periodList) {
                        options.add(new OptionBean(String.valueOf(bean.code), bean.name, bean.status));
                    }

                    periodAdapter.setData(options);
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure only the dialog is hidden, and the period grid keeps its current
                // options.
                hideLoading();
            }
        });
    }

    /**
     * Mirror of loadPeriodsBySeason: the chosen period decides which seasons are offered, and the
     * season grid's list is rebuilt the same way.
     */
    private void loadSeasonsByPeriod(String periodCode) {
        showLoading();
        ParentRequest.getInstance().getPeriodFilters(periodCode, courseType, new com.lornevel.library.http.ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                onSeasonsLoaded((SeasonAndPeriodFilterBean) response);
            }

            private void onSeasonsLoaded(SeasonAndPeriodFilterBean response) {
                hideLoading();

                if (null != seasonAdapter) {

                    List<OptionBean> options = new ArrayList<>();
                    options.add(0, new OptionBean("", "不限"));

                    for (TimeFilterBean bean : response.seasonList) {
                        options.add(new OptionBean(String.valueOf(bean.code), bean.name, bean.status));
                    }

                    seasonAdapter.setData(options);
                }
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
            }
        });
    }

    /**
     * Starts the progress dialog; the two load methods call it before each request, and their
     * callbacks hide it on success and on failure.
     */
    public void showLoading() {
        showLoadingDialog(true);
    }

    public void showLoadingDialog(boolean outsideCancelable) {
        // Built once with a grey background colour and reused by every later call.
        if (loadingDialog == null) {
            loadingDialog = new MProgressDialog.Builder(mContext)
                    .setBackgroundViewColor(mContext.getResources().getColor(R.color.color_999999))
                    .build();
        }

        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog has been built yet.
     */
    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * One adapter class serves both grids. isSeasonMode decides which selection field it reads and
     * writes and which request a click starts.
     */
    class TimeOptionAdapter extends BaseRecyclerViewAdapter {

        boolean isSeasonMode = false;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindOption((OptionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createOptionHolder(parent, viewType);
        }

        public TimeOptionAdapter(Context context, boolean seasonMode) {
            super(context);
            isSeasonMode = seasonMode;
        }

        public OptionViewHolder createOptionHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(mLayoutInflater.inflate(R.layout.layout_course_option_time_item, parent, false));
        }

        /**
         * Enabled and selected are reset first because holders are recycled and would otherwise
         * keep the previous option's look. Status 0 means disabled and never highlighted.
         * Otherwise the option is highlighted when its code equals this grid's selected code.
         */
        public void bindOption(OptionViewHolder itemHolder, int position) {
            final OptionBean option = (OptionBean) getItem(position);
            itemHolder.nameText.setText(option.name);
            itemHolder.nameText.setEnabled(true);
            itemHolder.nameText.setSelected(false);

            if (option.status == 0) {
                itemHolder.nameText.setEnabled(false);
            } else {
                if (isSeasonMode == true && option.code.equals(selectedSeasonCode) ||
                        isSeasonMode == false && option.code.equals(selectedPeriodCode)) {
                    itemHolder.nameText.setSelected(true);
                }
            }

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on disabled options are ignored. An enabled click stores the code,
                    // starts loading the other grid's options, and redraws this grid so the
                    // highlight moves to the new option.
                    if (option.status != 0) {
                        if (isSeasonMode) {
                            selectedSeasonCode = option.code;
                            loadPeriodsBySeason(selectedSeasonCode);
                        } else {
                            selectedPeriodCode = option.code;
                            loadSeasonsByPeriod(selectedPeriodCode);
                        }

                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Exposes the inherited items list as option beans; setOptions treats a null result the
         * same as an empty one.
         */
        public List<OptionBean> getOptions() {
            return (List<OptionBean>) items;
        }

        /**
         * Holds the single name view that bindOption fills, enables and highlights.
         */
        class OptionViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;

            public OptionViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * onShown follows toggle opening the popup, and onDismiss follows every dismissal. onConfirm
     * receives both selected codes, which are empty strings when nothing was picked or after a
     * reset.
     */
    public interface OnTimeFilterListener {
        public void onShown();

        public void onConfirm(String seasonCode, String periodCode);

        public void onDismiss();
    }
}
