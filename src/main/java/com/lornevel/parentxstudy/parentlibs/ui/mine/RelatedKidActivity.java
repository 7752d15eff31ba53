/*
 * Lists the children carried in the UserProfileBean that start puts into the intent. The left
 * button and system back only close the screen. The right button opens ChildListActivity and
 * finishes this screen, so going back from the child list skips it.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.child.ChildListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联孩子的页面
 */

public class RelatedKidActivity extends ParentActivity implements View.OnClickListener {

    private LinearLayoutManager layoutManager;

    private RelatedKidAdapter adapter;
    private XRecyclerView recyclerView;

    private List<UserProfileBean.UserBean.ChildrenBean> childList;

    private Button leftButton;

    private Button rightButton;

    private UserProfileBean profileBean;

    public static void start (Context context, UserProfileBean userProfileBean){
        Intent intent = new Intent(context, RelatedKidActivity.class);
        // The key must match the one onCreate reads, and UserProfileBean has to be Serializable
        // for the cast there to work.
        intent.putExtra("userprofilebean_key", userProfileBean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatedkid_layout);
        Intent intent = getIntent();
        profileBean = (UserProfileBean)intent.getSerializableExtra("userprofilebean_key");

        setTitleText("");
        // No back arrow here, so only the left button and system back leave the screen.
        setBackEnabled(false);

        initView();

        bindChildren();
    }

    private void initView() {
        recyclerView = (XRecyclerView)findViewById(R.id.recycler);
        recyclerView.setPullRefreshEnabled(false);

        // backButton is not declared in this class; the field comes from ParentActivity.
        backButton = (ImageView)findViewById(R.id.iv_back);

        leftButton = (Button)findViewById(R.id.leftbutton);
        rightButton = (Button)findViewById(R.id.rightbutton);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The arrow is hidden, but it keeps its click handling, which goes through goBack.
        backButton.setVisibility(View.GONE);

        adapter = new RelatedKidAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void bindChildren(){
        childList = new ArrayList<UserProfileBean.UserBean.ChildrenBean>();
        // A missing bean falls back to an empty list; otherwise the adapter gets
        // profileBean.children itself.
        childList = (profileBean==null)?childList:profileBean.children;
        adapter.setData(childList);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.leftbutton
                || id == R.id.iv_back){
            RelatedKidActivity.this.goBack();
        }else if(id == R.id.rightbutton){
            ChildListActivity.launch(this, true);
            // Finishing here means back from the child list does not return to this screen.
            RelatedKidActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default handling so that system back goes through the same goBack as the
        // left button.
        goBack();
    }

    private void goBack(){
        RelatedKidActivity.this.finish();
    }
}
