/*
 * Hosts the exercise page in a WebView and passes what its scripts report to a FragmentListener
 * set by the host. Page events arrive through JsBridge into bridge. Paper finish, session error
 * and answer commit are forwarded unchanged, and sort changes become paper submits. State changes
 * are shown in a dialog, and load events toggle the loading indicator. The URL goes from
 * newInstance through the arguments to initArgs and then to initWebData. In the other direction,
 * submitPaper calls a function in the page.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.os.Bundle
import com.lornevel.library.util.LogUtil
import com.lornevel.parentxstudy.parentlibs.events.WebPageEventListener
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import org.json.JSONObject

class ExerciseWebFragment : WebFragment() {

    private var listener: FragmentListener? = null
    private val webViewClient = ExerciseWebViewClient()

    /**
     * Each forward reads the listener at call time, so a listener set later still receives later
     * events; with none set, the event is dropped.
     */
    private val bridge = object : WebPageEventListener {
        override fun onPaperFinish(data: String) {
            getFragmentListener()?.onPaperFinish(data)
        }

        override fun onSessionError(data: String) {
            getFragmentListener()?.onSessionError(data)
        }

        override fun onAnswerCommit(data: String) {
            getFragmentListener()?.onAnswerCommit(data)
        }

        override fun onStateChanged(data: String) {
            // data must be JSON carrying title and message strings, or org.json throws.
            val jsonObject = JSONObject(data)
            DialogUtils.showDialog(context, jsonObject.getString("title"), true,
                    jsonObject.getString("message"), 0, "",
                    null, "\u77e5\u9053\u4e86",
                    WebDismissAction, false)
        }

        // Sort changes are reported through onPaperSubmit; the listener has no separate sort
        // method.
        override fun onSortChanged(data: String) {
            getFragmentListener()?.onPaperSubmit(data)
        }

        override fun onLoadStarted() {
            showLoading()
        }

        override fun onLoadFinished() {
            hideLoading()
        }
    }

    /**
     * Implemented by the host and attached with setFragmentListener.
     */
    interface FragmentListener {

        fun onPaperFinish(data: String)

        //试卷提交接口
        fun onPaperSubmit(data: String)

        fun onSessionError(data: String)

        fun onAnswerCommit(data: String)

    }

    fun newInstance(courseId: String, gradeId: String, subjectId: String, stuCourseId: String, type: Int, paperId: String, year: String, page: Int, pageSize: Int): ExerciseWebFragment {
        val fragment = ExerciseWebFragment()
        val bundle = Bundle()
        bundle.putString("url", AppUtils.buildTopicListUrl(courseId, gradeId, subjectId, stuCourseId, type, paperId, year, page, pageSize))
        fragment.arguments = bundle
        return fragment
    }

    override fun initArgs() {
        val bundle = arguments
        if (bundle == null)
            throw NullPointerException()
        url = bundle.getString("url")
    }

    override fun initWebData() {
        val jsBridge = JsBridge(bridge)
        webView?.addJavascriptInterface(jsBridge, "appBridge")
        webView?.setWebViewClient(webViewClient)
        webView?.loadUrl(url)
        LogUtil.error("url======" + url)

        this.showAnswerGuide()
    }

    fun submitPaper(submitType: String) {
        // Posted to the UI thread because WebView calls belong there; if the fragment has no
        // activity nothing runs. submitType is inserted unquoted, so "1" gives
        // javascript:saveTopic(1) and the value is read as script.
        activity?.runOnUiThread { webView?.loadUrl("javascript:saveTopic(" + submitType + ")") }
    }

    fun setFragmentListener(fragmentListener: FragmentListener) {
        listener = fragmentListener
    }

    fun getFragmentListener(): FragmentListener? {
        return listener
    }
}
