/*
 * Shows the signed-in parent's children and lets the parent switch the active child, delete one in
 * edit mode, or open the screen that adds a child. onStart refetches the list every time the
 * screen becomes visible, and the result replaces the shared children field. The adapter, the
 * delete callback and the item-click handler all index that field by row position. The add footer
 * and the edit button are shown or hidden from the list size. A successful switch updates the
 * cached profile, posts events, clears notifications and closes the screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.child;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.library.util.PreferenceHelper;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.ChildSwitchedEvent;
import com.lornevel.parentxstudy.parentlibs.event.RefreshEvent;
import com.lornevel.parentxstudy.parentlibs.adapter.ChildMenuAdapter;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.ChildInfoBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ChildListActivity extends ParentActivity {
    private TextView childTitleView;
    private ListView childListView;
    private TextView editorButton;
    private View footerView;
    /**
     * True while delete mode is on. In that mode item taps are ignored and the adapter has been
     * told so through setEditor.
     */
    private boolean isEditor = false;
    /**
     * Replaced by each successful load and shrunk in place by a delete. Its positions must match
     * the adapter rows, because delete and switch look children up by row position.
     */
    private List<ChildInfoBean.ChildrenBean> children = new ArrayList<>();
    private ChildMenuAdapter childListAdapter;
    /**
     * Holds the "lastTime" stamp that the item-click handler reads and writes to limit how often a
     * switch can be attempted.
     */
    private PreferenceHelper throttlePrefs;
    /**
     * Read from the launch extra. When true, a successful switch also starts MainActivity with the
     * "main_new_intent_mine" flag before this screen closes.
     */
    private boolean fromRelatedKid = false;
    private ImageView backButton;

    /**
     * Starts this screen with the flag stored under the "fromRelatedKid" extra, which onCreate
     * reads back with false as its default.
     */
    public static void launch(Context context, boolean fromRelatedKid) {
        Intent i = new Intent(context, ChildListActivity.class);
        i.putExtra("fromRelatedKid", fromRelatedKid);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childlist);
        fromRelatedKid = getIntent().getBooleanExtra("fromRelatedKid", false);
        // initViews must run before bindListeners, because the listeners attach to the views and
        // the adapter that it creates.
        initViews();
        bindListeners();
        throttlePrefs = new PreferenceHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refetches the list each time the screen comes back
        // to the foreground, for example after CreateNewChildActivity finishes.
        loadChildren();
    }

    public void initViews() {
        childTitleView = (TextView) findViewById(R.id.tv_child_title);
        childListView = (ListView) findViewById(R.id.list_child);
        editorButton = (TextView) findViewById(R.id.tv_editor);
        backButton = (ImageView) findViewById(R.id.img_child_back);
        childListAdapter = new ChildMenuAdapter(this);
        childListView.setAdapter(childListAdapter);
        // The footer is inflated with the list as parent but not attached, so it gets list layout
        // params. It stays hidden until a load decides whether another child may be added.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_child_list, childListView, false);
        footerView.setVisibility(View.GONE);
        childListView.addFooterView(footerView);
    }

    public void bindListeners() {
        editorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode hides the add footer. Leaving it shows the footer again only
                // with fewer than five children: with 5 it stays hidden, with 4 it appears.
                if (!isEditor) {
                    editorButton.setText("取消");
                    isEditor = true;
                    childListAdapter.setEditor(true);
                    footerView.setVisibility(View.GONE);
                } else {
                    childListAdapter.setEditor(false);
                    editorButton.setText("编辑");
                    isEditor = false;
                    if (children.size() < 5) {
                        footerView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        childListAdapter.setOnDeleteListener(new ChildMenuAdapter.OnChildDeleteListener() {
            @Override
            public void onDelete(final int position) {
                // Edit mode is ended before the request is sent, so the rows go back to normal
                // while the deletion is in flight.
                childListAdapter.setEditor(false);
                editorButton.setText("编辑");
                isEditor = false;
                showLoading();
                getApi().deleteChild(children.get(position).getUserId() + "", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        showToast("删除成功");
                        childListView.setEnabled(true);
                        // The local list is updated in place instead of being reloaded, using the
                        // row index captured when delete was tapped. Going from 5 to 4 children
                        // shows the footer. Going from 2 to 1 hides the edit button, so edit mode
                        // can no longer be entered.
                        children.remove(position);
                        childListAdapter.setData(children);
                        if (children.size() < 5) {
                            footerView.setVisibility(View.VISIBLE);
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                        if (children.size() <= 1) {
                            editorButton.setVisibility(View.GONE);
                        } else {
                            editorButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                        showToast(message);
                    }
                });
            }
        });
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode a switch is allowed at most once per 15 seconds, measured
                // against the stored lastTime. That value defaults to 0, so the first tap passes.
                if (!isEditor) {
                    long crrentTime = System.currentTimeMillis();
                    if (crrentTime - throttlePrefs.getLong("lastTime", 0) < 15 * 1000) {
                        showToast("操作频繁，请稍后再试");
                    } else {
                        showLoading();
                        getApi().switchChild(UserInfo.getInstance().getUserInfo().phone,
                                children.get(position).getUserId() + "", 3,
                                new ResultCallback<UserProfileBean>() {
                                    @Override
                                    public void onSuccess(UserProfileBean userInfoBean) {
                                        hideLoading();
                                        // 要判断是切换成功还是切换一个已删除的数据导致的刷新列表
                                        if (userInfoBean.user.children.get(0).isRefresh) {
                                            showToast("学员已删除");
                                            loadChildren();
                                        } else {
                                            showToast("切换成功");
                                            // The cache is updated first, so it already holds the
                                            // new profile when the two events are posted.
                                            UserInfo.getInstance().synchronizedUserInfo(userInfoBean);
                                            EventBus.getDefault().post(new ChildSwitchedEvent());
                                            EventBus.getDefault().post(new RefreshEvent(false));
                                            NotificationManager notificationManager = (NotificationManager)
                                                    getSystemService(Context.NOTIFICATION_SERVICE);
                                            // Every notification this app has shown is cancelled
                                            // after a switch.
                                            notificationManager.cancelAll();
                                            if (fromRelatedKid) {
                                                Intent intent = new Intent(ChildListActivity.this, MainActivity.class);
                                                intent.putExtra("main_new_intent_mine", true);
                                                startActivity(intent);
                                            }
                                            // The screen closes in both launch modes;
                                            // fromRelatedKid only adds the start of MainActivity.
                                            finish();

                                        }
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        hideLoading();
                                        showToast(message);
                                    }
                                });
                    }
                    // The stamp is written on every tap outside edit mode, refused taps included,
                    // so each tap restarts the 15-second window. For example, with taps at 0 s and
                    // 10 s the second is refused, and the next accepted tap is at 25 s or later.
                    throttlePrefs.putLong("lastTime", crrentTime);
                }
            }
        });
        // throttleFirst passes the first click and drops the rest for one second, so a quick
        // double tap opens only one add screen.
        com.jakewharton.rxbinding2.view.RxView.clicks(footerView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        Intent intent = new Intent(ChildListActivity.this, CreateNewChildActivity.class);
                        startActivity(intent);
                    }
                });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadChildren() {
        // On failure only a toast is shown, and the current list and the view states are left as
        // they were.
        getApi().fetchChildren(UserInfo.getInstance().getUserInfo().phone, 2, new ResultCallback<ChildInfoBean>() {
            @Override
            public void onSuccess(ChildInfoBean childInfoBean) {

                // 检查是否过多的学员数据
                // No list from the server (a parent without children) counts as an empty one.
                if (childInfoBean.getChildren() == null) {
                    childInfoBean.setChildren(new ArrayList<ChildInfoBean.ChildrenBean>());
                }
                // The adapter gets the same list instance held in children, so removals made later
                // by delete act on the data it shows.
                children = childInfoBean.getChildren();
                childListAdapter.setData(children);
                // With 0 to 4 children the add footer shows; with 5 or more it is hidden. The edit
                // button appears only with 2 or more children, so 1 child shows the footer but no
                // edit button.
                if (childInfoBean.getChildren().size() < 5) {
                    footerView.setVisibility(View.VISIBLE);
                    if (childInfoBean.getChildren() == null || childInfoBean.getChildren().size() == 0) {
                        editorButton.setVisibility(View.GONE);
                    }
                } else {
                    footerView.setVisibility(View.GONE);
                }
                if (childInfoBean.getChildren().size() < 2) {
                    editorButton.setVisibility(View.GONE);
                } else {
                    editorButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }


}
