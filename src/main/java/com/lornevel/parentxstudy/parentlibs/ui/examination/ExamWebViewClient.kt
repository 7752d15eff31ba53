/*
 * Supplies the WebView client for the assessment instructions page, so page links stay inside the
 * WebView and a certificate problem stops the load.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * A custom [WebViewClient] that refuses to load pages with SSL errors.
 */
internal class ExamWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        // Returning false lets the WebView load every URL itself rather than handing it to another
        // app.
        return false
    }

    override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
        super.onPageStarted(webView, url, bitmap)
    }

    override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
        sslErrorHandler?.cancel()
    }
}
