/*
 * Shows grade options passed in by the caller and returns the one the user taps. The launching
 * intent supplies the list under gradeList and the current code under gradeCode. initView reads
 * both before the adapter is built, and the inner adapter uses these activity fields directly. A
 * tap puts the chosen OptionBean into the result intent with result code 1002 and finishes; the
 * close button finishes without setting a result.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;

import java.io.Serializable;
import java.util.List;

public class GradeSelectActivity extends ParentActivity implements View.OnClickListener {
    private XRecyclerView recyclerView;
    private GradeAdapter gradeAdapter;
    private List<OptionBean> gradeList;
    private String gradeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The address selection layout is reused; initView finds its close button, top label and
        // list by their ids.
        setContentView(R.layout.activity_address_select);
        initView();
    }

    private void initView() {
        // Kept in a field because bindItem reads its size and the click handler reads items from
        // it directly, not through the adapter.
        gradeList = (List<OptionBean>)getIntent().getSerializableExtra("gradeList");
        gradeCode = getIntent().getStringExtra("gradeCode");
        findViewById(R.id.iv_address_close).setOnClickListener(this);
        findViewById(R.id.tv_top).setVisibility(View.VISIBLE);

        recyclerView = (XRecyclerView)findViewById(R.id.addressRecycle);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        gradeAdapter = new GradeAdapter(this);
        gradeAdapter.setData(gradeList);
        recyclerView.setAdapter(gradeAdapter);
        // Pull-to-refresh is off because the list comes only from the intent and is never
        // reloaded.
        recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_address_close) {
            finish();
        }
    }

    class GradeAdapter extends BaseRecyclerViewAdapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItem((GradeViewHolder) holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        public GradeAdapter(Context context) {
            super(context);
        }

        public GradeViewHolder createItemHolder(ViewGroup viewGroup, int i) {
            return new GradeViewHolder(mLayoutInflater.inflate(R.layout.view_address_item, viewGroup, false));
        }

        public void bindItem(final GradeViewHolder nameViewHolder, final int position) {
            OptionBean gradeBean = (OptionBean)getItem(position);
            nameViewHolder.nameView.setText(gradeBean.name);
            // A missing gradeCode extra is null and matches no row, so every row then uses the
            // default dark color.
            if (gradeBean.code.equals(gradeCode)) {
                // Both branches set a color because a recycled row would otherwise keep the
                // highlight from its previous binding.
                nameViewHolder.nameView.setTextColor(Color.parseColor("#ff7400"));
            }else {
                nameViewHolder.nameView.setTextColor(Color.parseColor("#3b424c"));
            }
            // The divider is hidden only under the last row, for example position 4 when there are
            // 5 grades; the else branch restores it on recycled rows.
            if (position == gradeList.size() - 1) {
                nameViewHolder.lineView.setVisibility(View.GONE);
            }else {
                nameViewHolder.lineView.setVisibility(View.VISIBLE);
            }
            nameViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // position is the final parameter captured when the row was bound; the
                    // OptionBean is cast to Serializable so putExtra stores it under the gradeBean
                    // key.
                    intent.putExtra("gradeBean", (Serializable) gradeList.get(position));
                    // The launching screen receives 1002 as the result code here, not RESULT_OK.
                    setResult(1002, intent);
                    finish();
                }
            });
        }
        class GradeViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            View lineView;
            public GradeViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView)itemView.findViewById(R.id.tv_addressItem);
                lineView = itemView.findViewById(R.id.view_line);
            }
        }
    }
}
