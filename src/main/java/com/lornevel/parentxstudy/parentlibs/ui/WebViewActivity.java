/*
 * Opens a URL in an X5 WebView with the given title in the title bar and, when one is passed, a
 * subtitle above the page. Back steps through the page history before leaving, and the view is
 * destroyed together with the activity.
 */
package com.lornevel.parentxstudy.parentlibs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页：标题栏显示标题（有副标题时显示在页面上方），X5 WebView 加载地址
 */
public class WebViewActivity extends ParentActivity {

    public static void launch(Context context, String title, String url, boolean isH5) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("title", title).putExtra("url", url));
    }

    public static void launchWithTitle(Context context, String title, String url, String subTitle) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("title", title).putExtra("url", url)
                .putExtra("subTitle", subTitle));
    }

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitleText(getIntent().getStringExtra("title"));
        String subTitle = getIntent().getStringExtra("subTitle");
        // Without a subTitle extra the subtitle view keeps the visibility its layout gives it.
        if (!TextUtils.isEmpty(subTitle)) {
            TextView subTitleView = (TextView) findViewById(R.id.tv_sub_title);
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        }
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this view instead of passing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; only at the first page does it close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The activity owns this WebView, so it is destroyed here and not used again.
        webView.destroy();
        super.onDestroy();
    }
}
