/*
 * Provides an abstract fragment base that hosts a Tencent X5 WebView for exercise pages.
 * onCreateView inflates the layout, calls the subclass's initArgs, then initView configures the
 * WebView and calls the subclass's initWebData last. Subclasses can therefore read their arguments
 * before loading content into an already-configured view. Lifecycle callbacks forward pause and
 * resume to the WebView and tear it down on destroy. An answer-guide overlay records its dismissal
 * in preferences under guideKey.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils

abstract class WebFragment : BaseFragment() {
    var url: String? = null
    private var web_exercise: WebView? = null

    private var answer_guide: ImageView? = null//答案引导
    val guideKey = "first_guide"
    /**
     * Assigned to userAgentString, so this text replaces the WebView's default user agent
     * entirely, not adding to it.
     */
    private val userAgent = "app_for_ss_student is_phone is_android"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_exercise, container, false)
        // Arguments are read before the view setup, because initView ends by calling initWebData,
        // which may need them.
        initArgs()
        initView(view)
        return view
    }

    abstract fun initArgs()
    abstract fun initWebData()

    @SuppressLint("SetJavaScriptEnabled")
    open fun initView(view: View) {
        web_exercise = view.findViewById<View>(R.id.web_exercise) as WebView
        answer_guide = view.findViewById<View>(R.id.answer_guide) as ImageView

        val webSetting = web_exercise?.settings
        webSetting?.userAgentString = userAgent
        webSetting?.javaScriptEnabled = true
        webSetting?.javaScriptCanOpenWindowsAutomatically = true
        webSetting?.allowContentAccess = true
        webSetting?.allowFileAccess = true
        webSetting?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSetting?.setSupportZoom(false)
        webSetting?.builtInZoomControls = false
        webSetting?.useWideViewPort = true
        webSetting?.setSupportMultipleWindows(true)
        webSetting?.domStorageEnabled = true
        webSetting?.setGeolocationEnabled(true)
        webSetting?.setPluginState(WebSettings.PluginState.ON_DEMAND)
        webSetting?.setAppCacheEnabled(false)
        webSetting?.defaultTextEncodingName = "UTF-8"
        web_exercise?.requestFocus()
        web_exercise?.requestFocusFromTouch()

        // Called only after every setting above is applied, so pages that subclasses load run with
        // JavaScript and DOM storage enabled.
        initWebData()
    }

    override fun onResume() {
        super.onResume()
        web_exercise?.onResume()
    }

    override fun onPause() {
        super.onPause()
        web_exercise?.onPause()
    }

    /**
     * Stops loading, detaches both clients and destroys the WebView. The field is then nulled, so
     * later lifecycle calls and the webView getter see null.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (web_exercise != null) {
            web_exercise!!.clearCache(true)
            web_exercise!!.stopLoading()
            web_exercise!!.setWebViewClient(null)
            web_exercise!!.setWebChromeClient(null)
            web_exercise!!.removeAllViews()
            web_exercise!!.destroy()
            web_exercise = null
        }

    }

    /**
     * Returns null before initView runs and after onDestroy has released the view.
     */
    val webView: WebView? get() = web_exercise

    /**
     * 显示答案引导
     */
    fun showAnswerGuide() {
        answer_guide?.setVisibility(View.VISIBLE)
        answer_guide?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Stores true under guideKey. Reading this flag is left to callers of
                // showAnswerGuide.
                PreferenceUtils.putBoolean(guideKey, true)
                // Looks the overlay up again through the fragment's root view. The !! requires the
                // view to still exist when tapped.
                val answerGuide = view!!.findViewById<ImageView>(R.id.answer_guide)
                answerGuide!!.setVisibility(View.GONE)
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the root layout, which detaches the WebView, before destroying it. The field is
        // kept, so onDestroy can still run its own cleanup.
        val rootLayout = view!!.findViewById<RelativeLayout>(R.id.rl_root_fragment)
        rootLayout!!.removeAllViews()
        web_exercise?.destroy()
    }

}
