package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.lornevel.parentxstudy.parentlibs.events.WebPageEventListener

/**
 * Object the page reaches as "appBridge". Each call arrives on the page's script thread and is
 * passed to the listener on the main thread, since the listeners show dialogs and change views.
 */
class JsBridge(private val listener: WebPageEventListener) {
    /**
     * Bound to the main looper whatever thread builds the bridge, so every post runs on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun onLoadStarted() {
        handler.post { listener.onLoadStarted() }
    }

    @JavascriptInterface
    fun onLoadFinished() {
        handler.post { listener.onLoadFinished() }
    }

    // 测评说明：测评时间、试卷和标题
    @JavascriptInterface
    fun onFilterChanged(data: String) {
        // The data string is passed on unparsed. The listener decides how to read it.
        handler.post { listener.onFilterChanged(data) }
    }

    // 测评说明页的登录状态
    @JavascriptInterface
    fun onTipShown(data: String) {
        handler.post { listener.onTipShown(data) }
    }

    @JavascriptInterface
    fun onTipHidden(data: String) {
        handler.post { listener.onTipHidden(data) }
    }

    @JavascriptInterface
    fun onStateChanged(data: String) {
        handler.post { listener.onStateChanged(data) }
    }

    // 交卷
    @JavascriptInterface
    fun onSortChanged(data: String) {
        handler.post { listener.onSortChanged(data) }
    }

    // 试卷已提交，带回 assessmentRecordId
    @JavascriptInterface
    fun onPaperFinish(data: String) {
        handler.post { listener.onPaperFinish(data) }
    }

    // 登录状态：8014 在其他设备登录，8004 已过期
    @JavascriptInterface
    fun onSessionError(data: String) {
        handler.post { listener.onSessionError(data) }
    }

    // 选择了答案
    @JavascriptInterface
    fun onAnswerCommit(data: String) {
        handler.post { listener.onAnswerCommit(data) }
    }
}
