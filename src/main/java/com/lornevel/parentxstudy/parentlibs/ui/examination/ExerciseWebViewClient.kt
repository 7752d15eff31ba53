/*
 * WebView client for the exercise page. It logs each navigation request and lets the WebView load
 * it by returning false. It cancels any load that hits an SSL error, so such pages are not shown.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.lornevel.library.util.LogUtil

class ExerciseWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtil.error("String=======")
        return false
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, sslError: SslError?) {
        handler?.cancel()
    }
}
