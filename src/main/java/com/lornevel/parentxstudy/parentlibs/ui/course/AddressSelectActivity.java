/*
 * Shows a list of cities fetched from the server under a header holding the user's located city,
 * and turns a tap on either into a stored city choice. initView wires the views and then requests
 * the city list. Its success callback caches the list as JSON, fills the adapter and looks for the
 * located city by exact name, setting hasMatchedCity and matchedCityCode. Both the header tap and
 * each row tap go through selectCity, the one place that writes the choice and closes the screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.CityChangedEvent;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.CityBean;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Lets the user pick a city. A pick saves the city, clears the stored grade, posts a CityChangedEvent
 * event and closes this screen.
 */
public class AddressSelectActivity extends ParentActivity implements View.OnClickListener {
    private XRecyclerView addressRecyclerView;
    private TextView nowCityView;
    private TextView msgView;
    private AddressAdapter addressAdapter;
    /**
     * Written only by the city-list success callback and read by the header's click listener, so
     * tapping the located city does nothing until the list has arrived.
     */
    boolean hasMatchedCity=false;
    /**
     * Code of the server city whose name equals the located city; it stays empty when no name
     * matches.
     */
    String matchedCityCode="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        initView();
    }

    private void initView(){
        findViewById(R.id.iv_address_close).setOnClickListener(this);
        View headerView= LayoutInflater.from(this).inflate(R.layout.view_address_header,null);
        nowCityView=headerView.findViewById(R.id.tv_nowCity);
        msgView=headerView.findViewById(R.id.tv_msg);
        addressRecyclerView = findViewById(R.id.addressRecycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addressRecyclerView.setLayoutManager(layoutManager);
        addressAdapter= new AddressAdapter(this);
        addressRecyclerView.setAdapter(addressAdapter);
        // Pull-to-refresh is turned off, so the list is loaded once per screen by the request
        // below.
        addressRecyclerView.setPullRefreshEnabled(false);
        addressRecyclerView.addHeaderView(headerView);
        // The header becomes tappable only when a located city is stored; otherwise it keeps the
        // text and color from its layout.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getCityLocation())){
            nowCityView.setTextColor(Color.parseColor("#3b424c"));
            nowCityView.setText(UserInfo.getInstance().getCityLocation());
            nowCityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only selectable when the located city is one of the supported cities
                    if (hasMatchedCity){
                        selectCity(matchedCityCode,UserInfo.getInstance().getCityLocation());
                    }
                }
            });

        }

        ParentRequest.getInstance().getCityList(new ResultCallback<List<CityBean>>() {
            @Override
            public void onSuccess(List<CityBean> response) {
                String cityJsonStr = JSON.toJSONString(response);
                // The whole list is cached in UserInfo as a JSON string before it is shown.
                UserInfo.getInstance().saveAllCity(cityJsonStr);
                addressAdapter.setData(response);
                if (!TextUtils.isEmpty(UserInfo.getInstance().getCityLocation())){
                    if (response!=null){
                        for (int i=0;i<response.size();i++){
                            // Exact, case-sensitive name match, and the break keeps the first
                            // match: a located city "A" matches only a server entry whose name is
                            // exactly "A".
                            if (response.get(i).name.equals(UserInfo.getInstance().getCityLocation())){
                                hasMatchedCity=true;
                                matchedCityCode=response.get(i).code;
                                break;
                            }
                        }
                    }
                    // The message shows only when a location is stored but matches no server city;
                    // with no location its visibility is left as laid out.
                    msgView.setVisibility(hasMatchedCity?View.GONE:View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void selectCity(String code,String name){
        UserInfo.getInstance().saveCityCode(code);
        UserInfo.getInstance().saveCityName(name);
        // Clearing both grade values makes CourseActivity's updateGradeText fall back to its
        // default label after the city changes.
        UserInfo.getInstance().saveGradeCode("");
        UserInfo.getInstance().saveGrade("");
        // The event is posted after all four values are saved, so a subscriber that reads UserInfo
        // when it receives the event sees the new city and the cleared grade.
        EventBus.getDefault().post(new CityChangedEvent());
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_address_close){
            finish();
        }

    }

    /**
     * Binds CityBean rows. Each row calls the outer selectCity, which works only because this is
     * an inner class with access to the activity.
     */
    class AddressAdapter extends BaseRecyclerViewAdapter<CityBean,AddressAdapter.AddressViewHolder>{
        public AddressAdapter(Context context) {
            super(context);
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return new AddressViewHolder(mLayoutInflater.inflate(R.layout.view_address_item, parent, false));

        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int i) {
            final CityBean item = getItem(i);
            holder.cityNameView.setText(item.name);
            // The row whose name equals the saved city name gets the highlight color and every
            // other row the normal one; both branches set a color because holders are reused
            // between rows.
            if (UserInfo.getInstance().getCityName()!=null&&item.name.equals(UserInfo.getInstance().getCityName())){
                holder.cityNameView.setTextColor(Color.parseColor("#ff7400"));
            }else {
                holder.cityNameView.setTextColor(Color.parseColor("#3b424c"));

            }
            // Only the last row hides its divider, and the visibility is set in both branches
            // because a recycled holder may come from a row that had it hidden.
            if (i==getItemCount()-1){
                holder.dividerView.setVisibility(View.GONE);
            }else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is final, so the listener keeps the CityBean bound here; a tap saves
                    // its code and name and closes the screen.
                    selectCity(item.code,item.name);

                }
            });

        }

        class AddressViewHolder extends RecyclerView.ViewHolder{
            TextView cityNameView;
            View dividerView;
            public AddressViewHolder(View itemView) {
                super(itemView);
                cityNameView=itemView.findViewById(R.id.tv_addressItem);
                dividerView=itemView.findViewById(R.id.view_line);
            }
        }

    }
}
