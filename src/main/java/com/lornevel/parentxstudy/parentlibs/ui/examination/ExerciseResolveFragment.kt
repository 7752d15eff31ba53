/*
 * Shows a topic-resolution page in an embedded WebView and handles events its scripts raise
 * through a JavaScript bridge. newInstance stores the page address in the fragment arguments,
 * initArgs reads it back into url, and initWebData registers the bridge and ResolveWebViewClient
 * before loading that url. Session errors from the page either open a dialog that leads to the
 * login screen or show the server's message as a toast. State changes show their text in a dialog
 * that can only be dismissed.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import com.lornevel.library.util.LogUtil
import com.lornevel.parentxstudy.parentlibs.events.WebPageEventListener
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import org.json.JSONObject

class ExerciseResolveFragment : WebFragment() {

    /**
     * onActivityResult reloads the page only when a result comes back with this request code.
     */
    private val REQUEST_CODE = 1
    private val webViewClient = ResolveWebViewClient()

    /**
     * Wrapped by JsBridge in initWebData; each method receives the string the page script passed.
     */
    private val bridge = object : WebPageEventListener {
        override fun onSessionError(data: String) {
            // data must be a JSON object with a status string; org.json throws on malformed text
            // or a missing key, and the same holds for message in the last branch.
            val jsonObject = JSONObject(data)
            // For these two status values the dialog's confirm action opens NewLoginActivity and
            // then dismisses the dialog; any other status only shows a toast.
            if ("8014" == jsonObject.getString("status")) {
                DialogUtils.showDialog(context, "\u63d0\u793a", true,
                        "\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff0c\u8bf7\u68c0\u6d4b\u540e\u91cd\u65b0\u767b\u5f55",
                        0, "",
                        null, "\u786e\u8ba4",
                        object : DialogUtils.DialogButtonListener {
                            override fun onAction(dialog: Dialog) {
                                NewLoginActivity.launch(activity, true)
                                dialog.dismiss()
                            }
                        }, false)
            } else if ("8004" == jsonObject.getString("status")) {
                DialogUtils.showDialog(context, "\u63d0\u793a", true, "\u60a8\u7684\u8d26\u53f7\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55",
                        0, "",
                        null, "\u786e\u8ba4",
                        object : DialogUtils.DialogButtonListener {
                            override fun onAction(dialog: Dialog) {
                                NewLoginActivity.launch(activity, true)
                                dialog.dismiss()
                            }
                        }, false)
            } else {
                showToast(jsonObject.getString("message"))
            }
        }

        override fun onStateChanged(data: String) {
            // The raw string is the dialog message; nothing is parsed.
            DialogUtils.showDialog(context, "", true, data,
                    0, "", null, "\u77e5\u9053\u4e86",
                    ResolveDismissAction, false)
        }

        override fun onTipHidden(data: String) {
        }
    }

    /**
     * Builds a separate fragment and leaves this one unchanged; the URL built from the four values
     * is the only argument stored.
     */
    fun newInstance(type: Int, paperId: String, topicId: String, assessmentRecordId: String): ExerciseResolveFragment {
        val fragment = ExerciseResolveFragment()
        val bundle = Bundle()
        bundle.putString("url", AppUtils.buildTopicListByPaperUrl(type, paperId, topicId, assessmentRecordId))
        fragment.arguments = bundle
        return fragment
    }

    /**
     * The bridge is exposed as appBridge before loadUrl so the loaded page can reach it; url must
     * already have been set by initArgs.
     */
    override fun initWebData() {
        val jsBridge = JsBridge(bridge)
        webView?.addJavascriptInterface(jsBridge, "appBridge")
        webView?.setWebViewClient(webViewClient)
        webView?.loadUrl(url)
    }

    override fun initArgs() {
        val bundle = arguments
        // Without arguments there is no URL to load, so creation must go through newInstance.
        if (bundle == null)
            throw NullPointerException()
        url = bundle.getString("url")
        LogUtil.error("loadUrl=======$url")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The reload happens for any resultCode, including a cancelled result.
        if (requestCode == REQUEST_CODE) {
            webView?.loadUrl(url)
        }
    }
}
