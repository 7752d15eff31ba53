/*
 * Shows a web page in the com.tencent.smtt WebView, with a button that starts the scholarship
 * claim flow. start passes a title and a URL as extras, and onCreate reads them. Without a URL the
 * activity only shows a toast, and the WebView is never set up. The toolbar back button and the
 * back key go back through the web history first and then finish. The action button checks login
 * and then hands off to ScholarshipRuleDialog in non-confirm mode.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

public class ScholarshipWebViewActivity extends ParentActivity implements View.OnClickListener
{

    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static void start(Context context, String title, String url)
    {
        Intent intent = new Intent(context, ScholarshipWebViewActivity.class);
        intent.putExtra("PARAM_TITLE", title);
        intent.putExtra("PARAM_WEB_URL", url);
        context.startActivity(intent);
    }

    private WebView webView;

    private String title;
    private String url;
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarship_web);
        actionButton = (Button) findViewById(R.id.buttonview);
        actionButton.setOnClickListener(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("PARAM_TITLE");
        url = intent.getStringExtra("PARAM_WEB_URL");
        // With no URL, the title, back button and WebView are never set up, and webView stays
        // null; onKeyDown and onDestroy allow for that.
        if (TextUtils.isEmpty(url))
        {
            Toast.makeText(this, "请传入url参数", Toast.LENGTH_SHORT).show();
        }
        else
        {
            setTitleText(title);
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (webView.canGoBack())
                    {
                        webView.goBack();
                    }
                    else
                    {
                        goBack();
                    }
                }
            });
            initWebView();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView()
    {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // This replaces the default user agent completely, so pages see only this string.
        settings.setUserAgentString("app_for_ss_parents_lornevel is_phone is_android");
        settings.setJavaScriptEnabled(true);
        // App cache is off and DOM storage is on, so pages can use localStorage while nothing is
        // kept in the app cache.
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient()
        {
            // Loads every navigation in this same WebView; returning true marks it handled, so no
            // other app is asked to open the link.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // The page's own title is used only when no title extra was passed, and it is
                // updated after each page finishes.
                if (TextUtils.isEmpty(title))
                {
                    titleView.setText(view.getTitle());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // On any certificate error the load is cancelled, so such a page does not load.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        // The later call wins, so on API 19 and up the view ends with a hardware layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        webView.getSettings().setBlockNetworkImage(false);
        // From API 21, HTTP subresources on an HTTPS page are always blocked.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean returnValue;
        // The back key only steps back in the web history while there is history; the null check
        // covers the case where no URL was given.
        if (KeyEvent.KEYCODE_BACK == keyCode && webView != null && webView.canGoBack())
        {
            webView.goBack();
            returnValue = true;
        }
        else
        {
            // Back with no history finishes the activity before default handling runs; any
            // other key gets only the default handling.
            if (KeyEvent.KEYCODE_BACK == keyCode)
            {
                goBack();
            }
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    protected void onDestroy()
    {

        // Catches the null webView left when no URL was given, so super.onDestroy still runs.
        try
        {
            webView.destroy();
        }
        catch (Exception e)
        {
        }

        super.onDestroy();
    }

    private void goBack()
    {
        finish();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.buttonview)
        {
            // Shows the same login prompt as ScholarshipRuleDialog.obtain, but here inside the web
            // activity.
            if(!UserInfo.getInstance().isLogin()){
                DialogUtils.showDialog(this, "请先登录", true, "登录后即可领取乐友奖学金", 0, null, null, "确定", new DialogUtils.DialogButtonListener()
                {
                    @Override
                    public void onAction(Dialog dialog)
                    {
                        NewLoginActivity.launch(ScholarshipWebViewActivity.this, false);
                        dialog.dismiss();
                    }
                }, false);
            }else{
                // Non-confirm mode, so a successful claim opens the scholarship activity rather
                // than posting the event.
                new ScholarshipRuleDialog(this,false).obtain();
            }
        }
    }
}
