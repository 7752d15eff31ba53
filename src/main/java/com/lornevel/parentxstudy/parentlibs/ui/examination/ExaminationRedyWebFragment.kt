/*
 * Loads the assessment instructions page and turns messages from its scripts into callbacks for
 * the host activity. newInstance stores the page URL in the arguments, and initArgs reads it back.
 * initWebData installs the JavaScript bridge and the SSL-cancelling client, then loads the URL.
 * Data that the page posts through the bridge is parsed into InstructionBean and passed to the
 * single OnTimeReturnListener. Status messages either send the user to login or show a toast.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.annotation.SuppressLint
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.lornevel.library.util.LogUtil
import com.lornevel.parentxstudy.parentlibs.events.WebPageEventListener
import com.lornevel.parentxstudy.parentlibs.request.model.InstructionBean
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils

/**
 * 测评说明
 */
class ExaminationRedyWebFragment : WebFragment() {
    private var paperId: String = ""

    /**
     * Called on a throwaway instance; the returned fragment, not the receiver, holds the
     * arguments.
     */
    fun newInstance(courseId: String, gradeId: String, subjectId: String, year: String, courseType: Int): ExaminationRedyWebFragment {
        val fragment = ExaminationRedyWebFragment()
        val args = Bundle()
        args.putString("url", AppUtils.buildTestInstructionUrl(courseId, gradeId, subjectId, year, courseType))
        fragment.setArguments(args)
        return fragment
    }

    override fun initArgs() {
        val args = getArguments()
        url = args?.getString("url")
    }

    private val webClient = ExamWebViewClient()

    @SuppressLint("AddJavascriptInterface")
    override fun initWebData() {
        // Exposed to page scripts under the name appBridge, with bridgeCallback as its listener.
        var appBridge = JsBridge(bridgeCallback)
        webView?.addJavascriptInterface(appBridge, "appBridge")
        webView?.setWebViewClient(webClient)
        webView?.loadUrl(url)
        LogUtil.error("url===="+url)
    }

    private val bridgeCallback = object : WebPageEventListener {
        override fun onFilterChanged(data: String) {
            LogUtil.error("data======="+data)
            val jsonObject = JSONObject.parseObject(data, InstructionBean::class.java)
            // Without paperId, the listener gets an empty id and a count of 0, which
            // ExamRedyActivity treats as no paper available.
            if (data.contains("paperId")) {
                // If no listener has been set, the parsed data is dropped.
                timeReturnListener?.onTimeReturn(jsonObject.assessmentTime, jsonObject.paperId, jsonObject.isPaper, jsonObject.title, jsonObject.count)
            } else {
                timeReturnListener?.onTimeReturn(jsonObject.assessmentTime, "", jsonObject.isPaper, jsonObject.title, 0)
            }
        }

        override fun onLoadStarted() {

        }

        override fun onTipShown(data: String) {
            var json = org.json.JSONObject(data)
            // Both special statuses open the login screen, dismiss the dialog and finish the host
            // activity, so the user cannot stay on the instructions.
            if("8014" == json.getString("status")){
                DialogUtils.showDialog(context, "提示", true,
                        "您的账号已在其他设备登录，请检测后重新登录", 0, "", null, "确认", DialogUtils.DialogButtonListener { dialog ->
                    NewLoginActivity.launch(activity, true)
                    dialog.dismiss()
                    activity?.finish()
                }, false)
            }else if("8004" == json.getString("status")){
                DialogUtils.showDialog(context, "提示", true,
                        "您的账号已过期，请重新登录", 0, "", null, "确认", DialogUtils.DialogButtonListener { dialog ->
                    NewLoginActivity.launch(activity, true)
                    dialog.dismiss()
                    activity?.finish()
                }, false)
            }else{
                // For any other status, the JSON must contain message, or getString throws.
                showToast(json.getString("message"))
            }
        }
    }

    /**
     * 时间返回
     */
    var timeReturnListener: OnTimeReturnListener? = null
        private set

    fun setOnTimeReturnListener(mTimeReturnListener: OnTimeReturnListener) {
        timeReturnListener = mTimeReturnListener
    }

    interface OnTimeReturnListener {
        fun onTimeReturn(assessmentTime: Int, paperId: String, isPaper: Int, courseTitle: String, count: Int)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
