/*
 * Runs a timed web-based assessment. The activity reads the test parameters from its launch intent
 * and adds an ExerciseWebFragment that shows the paper. It then reacts to the fragment's callbacks
 * for submit requests, finished submissions, session errors and answered questions. Submissions go
 * through exerciseFragment?.submitPaper with a code: "2" for a confirmed manual submit, "3" when
 * time runs out and "4" when the user leaves mid-test. The flags testInProgress, leftDuringTest
 * and networkBroken are shared by the back handlers, onResume, the countdown callback and the
 * finish callback. A push held in the PushState singleton during the test is opened through
 * handleMiPushMessage only after the user confirms leaving or acknowledges the time-up dialog.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.lornevel.library.util.LogUtil
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.event.RefreshEvent2
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.push.PushState
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponscourseActivity
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity
import com.lornevel.parentxstudy.parentlibs.ui.message.MessageListActivity
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderDetailActivity
import com.lornevel.parentxstudy.parentlibs.ui.report.ReportActivity
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import com.lornevel.library.util.NetworkUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ExerciseWebActivity : ParentActivity() {

    /**
     * Set only by initFragment. It stays null until then, which is why every use goes through a
     * safe call.
     */
    var exerciseFragment: ExerciseWebFragment? = null
        private set
    /**
     * Becomes true on the first onAnswerCommit callback and is never reset. Once it is true, both
     * back paths ask for confirmation and submit "4" instead of closing silently.
     */
    var testInProgress = false
    /**
     * When true, onPaperFinish closes without opening TestResultActivity, so a forced or abandoned
     * submission shows no result screen.
     */
    var leftDuringTest = false  // 入学测评被离开

    /**
     * Set only in onCountDownFinish. After that, onResume marks the test as left without showing
     * its confirm dialog.
     */
    private var networkBroken = false

    private var courseId = ""
    private var gradeId = ""
    private var subjectId = ""
    private var stuCourseId = ""
    /**
     * Int extras default to 0 when the intent lacks them.
     */
    private var isAnalysis = 0
    var paperId = ""
        private set
    private var lastTime = 0
    private var year = ""
    private var size = 0
    private var courseType = 0
    /**
     * Filled from the JSON that arrives with onPaperFinish, then passed to TestResultActivity.
     */
    var assessmentRecordId = ""

    override fun getResources(): Resources {
        val res = super.getResources()
        val configuration = Configuration()
        // setToDefaults resets fields such as fontScale, so every call pushes a default
        // configuration into the resources before returning them. Text and layout metrics
        // therefore do not follow the system font scale.
        configuration.setToDefaults()
        res.updateConfiguration(configuration, res.displayMetrics)
        return res
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)

        // Must run before initFragment, which builds the fragment from these parsed fields.
        parseIntentExtras()
        initFragment()

        setTitleText("入学能力测评")
        // lastTime comes from the intent, or 0 if absent. When the base class countdown ends,
        // onCountDownFinish below takes over.
        startCountDown(lastTime)

        setupExitButton()

        // Marks the user as answering for the lifetime of this activity; onDestroy clears it.
        PushState.getInstance().isAnswering = true
    }

    private fun setupExitButton() {
        backButton.setOnClickListener {
            // Same rule as onBackPressed: once a question has been answered, leaving requires
            // confirmation and submits the partial paper with "4".
            if (testInProgress) {
                DialogUtils.showDialog(this, "确认退出测评", true,
                    "退出将占用一次测评机会，已作答的题目将自动提交作为你本次的测评成绩", 0, "确认退出",
                    object : DialogUtils.DialogButtonListener {
                        override fun onAction(dialog: Dialog) {
                            leftDuringTest = true
                            finish()
                            // leftDuringTest is set before submitting, so when the fragment later
                            // reports onPaperFinish no result screen is launched.
                            exerciseFragment?.submitPaper("4")
                        }
                    },
                    "继续作答", DismissListener, false)
            } else {
                finish()
            }
        }
    }

    private fun parseIntentExtras() {
        // Every String extra is read with !!, so a missing one throws. launch always supplies them
        // all.
        courseId = intent.getStringExtra("courseId")!!
        gradeId = intent.getStringExtra("gradeId")!!
        subjectId = intent.getStringExtra("subjectId")!!
        stuCourseId = intent.getStringExtra("stuCourseId")!!
        isAnalysis = intent.getIntExtra("isAnalysis", 0)
        paperId = intent.getStringExtra("paperId")!!
        lastTime = intent.getIntExtra("lastTime", 0)
        year = intent.getStringExtra("year")!!
        size = intent.getIntExtra("size", 0)
        courseType = intent.getIntExtra("courseType", 0)
    }

    /**
     * Like DismissListener, ContinueAnswerListener and KnowItListener, this is a stateless
     * singleton that only dismisses the dialog. Being an object, it holds no reference to the
     * activity.
     */
    private object DismissDialogListener : DialogUtils.DialogButtonListener {
        override fun onAction(dialog: Dialog) {
            dialog.dismiss()
        }
    }


    fun initFragment() {
        val fragment = ExerciseWebFragment().newInstance(courseId, gradeId, subjectId, stuCourseId,
                isAnalysis, paperId, year, size, courseType)
        exerciseFragment = fragment

        val fm = supportFragmentManager
        fm.beginTransaction().add(R.id.frame_exercise, fragment,
                ExerciseWebFragment::class.java.name).commit()


        // Connects the fragment's four callbacks, each of which receives a data string from the
        // fragment, to dialogs, navigation and the flags above.
        fragment.setFragmentListener(object : ExerciseWebFragment.FragmentListener {
            override fun onPaperSubmit(data: String) {
                DialogUtils.showDialog(this@ExerciseWebActivity, "确认交卷？", true,
                    "交卷后就无法更改答案了", 0, "再想想", DismissDialogListener,
                    "确认", object : DialogUtils.DialogButtonListener {
                        override fun onAction(dialog: Dialog) {
                            dialog.dismiss()

                            // When online, the loading indicator stays up until onPaperFinish or
                            // onSessionError hides it. When offline, the user gets the retry/exit
                            // dialog with submit code "2".
                            if (NetworkUtil.isNetworkAvailable(this@ExerciseWebActivity)) {
                                runOnUiThread { showLoading() }
                                exerciseFragment?.submitPaper("2")
                            } else {
                                showRetryDialog("2", "提交失败", "网络已断开！请检查网络后重新提交。" +
                                        "如选择退出测评将损失1次测评机会")
                            }
                        }
                    }, false)
            }

            override fun onPaperFinish(data: String) {
                val jsonObject = JSONObject(data)
                // getString throws JSONException if the key is absent, so the activity would not
                // finish on a malformed reply.
                assessmentRecordId = jsonObject.getString("assessmentRecordId")
                finish()
                runOnUiThread { hideLoading() }

                // Example: the user presses back after answering, confirms, leftDuringTest becomes
                // true and "4" is submitted. When this callback arrives, only finish runs.
                if (!leftDuringTest) {
                    TestResultActivity.launch(this@ExerciseWebActivity, paperId, 1, assessmentRecordId)
                }
            }

            override fun onSessionError(data: String) {
                runOnUiThread { hideLoading() }

                val jsonObject = JSONObject(data)
                // Both the "8014" and "8004" statuses lead to the same flow: relaunch
                // NewLoginActivity, then close this screen. Any other status only shows the
                // server's message as a toast.
                if ("8014" == jsonObject.getString("status")) {
                    DialogUtils.showDialog(this@ExerciseWebActivity, "提示", true,
                        "您的账号已在其他设备登录，请检测后重新登录", 0, "",
                        null, "确认",
                        object : DialogUtils.DialogButtonListener {
                            override fun onAction(dialog: Dialog) {
                                NewLoginActivity.launch(this@ExerciseWebActivity, true)
                                dialog.dismiss()
                                finish()
                            }
                        }, false)
                } else if ("8004" == jsonObject.getString("status")) {
                    DialogUtils.showDialog(this@ExerciseWebActivity, "提示", true,
                        "您的账号已过期，请重新登录", 0, "", null,
                        "确认",
                        object : DialogUtils.DialogButtonListener {
                            override fun onAction(dialog: Dialog) {
                                NewLoginActivity.launch(this@ExerciseWebActivity, true)
                                dialog.dismiss()
                                finish()
                            }
                        }, false)
                } else {
                    showToast(jsonObject.getString("message"))
                }
            }

            override fun onAnswerCommit(data: String) {
                testInProgress = true // 点击了选项
            }
        })
    }

    /**
     * 显示确认是否重新提交的弹框
     * @param type 提交类型
     */
    private fun showRetryDialog(type: String, title: String, message: String) {
        // The offline branch offers exit (finish without submitting) or resubmit. Resubmit does
        // nothing while the network is still down, so the dialog stays open until it is back. The
        // type argument is used only in this branch.
        if (!NetworkUtil.isNetworkAvailable(this@ExerciseWebActivity)) {
            DialogUtils.showDialog(this, title, false, message, 0,
                "退出测评", object : DialogUtils.DialogButtonListener {
                    override fun onAction(dialog: Dialog) {
                        dialog.dismiss()
                        finish()
                    }
                },
                "重新提交", object : DialogUtils.DialogButtonListener {
                    override fun onAction(dialog: Dialog) {
                        if (NetworkUtil.isNetworkAvailable(this@ExerciseWebActivity)) {
                            dialog.dismiss()
                            exerciseFragment?.submitPaper(type)
                        }
                    }
                }, false)
            return
        }

        // Online branch: acknowledging always submits "3", whatever type was passed.
        DialogUtils.showDialog(this, "时间到", true,
            "答题时间已到，系统自动提交答案", 0, "", null, "知道了",
            object : DialogUtils.DialogButtonListener {
                override fun onAction(dialog: Dialog) {
                    // A push that arrived during the test is opened before the submission is sent,
                    // and the pending flag is cleared afterwards so onResume will not ask about it
                    // again.
                    if (PushState.getInstance().isPushPending) {
                        handleMiPushMessage()
                        exerciseFragment?.submitPaper("3")
                        PushState.getInstance().isPushPending = false
                    } else {
                        exerciseFragment?.submitPaper("3")
                    }
                    dialog.dismiss()
                }
            }, false)
    }

    override fun onCountDownFinish() {
        // Set before showRetryDialog checks the network, so it stays true even when the online
        // time-up dialog is shown instead.
        networkBroken = true
        showRetryDialog("3", "答题时间已到",
            "由于网络已断开，系统无法提交答案，请检查网络后重新提交。" +
                    "如选择退出测评将损失1次测评机会")
    }

    private object DismissListener : DialogUtils.DialogButtonListener {
        override fun onAction(dialog: Dialog) {
            dialog.dismiss()
        }
    }

    /**
     * Until an answer is committed, back behaves normally. After that, confirming sets
     * leftDuringTest, finishes and submits "4".
     */
    override fun onBackPressed() {
        if (testInProgress) {
            DialogUtils.showDialog(this, "确认退出测评", true,
                "退出将占用一次测评机会，已作答的题目将自动提交作为你本次的测评成绩", 0,
                "确认返回",
                object : DialogUtils.DialogButtonListener {
                    override fun onAction(dialog: Dialog) {
                        leftDuringTest = true
                        finish()

                        exerciseFragment?.submitPaper("4")
                    }
                }, "继续作答", ContinueAnswerListener, false)
        } else {
            super.onBackPressed()
        }
    }

    private object ContinueAnswerListener : DialogUtils.DialogButtonListener {
        override fun onAction(dialog: Dialog) {
            dialog.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // isPushPending is read from the shared PushState whenever the activity comes back to the
        // foreground, for example after the user taps a notification during the test.
        if (PushState.getInstance().isPushPending) {
            // After the timer has expired, only the flag is set. No leave dialog is stacked over
            // the time-up dialog.
            if (networkBroken) {
                leftDuringTest = true
            } else {
                DialogUtils.showDialog(this, "确认离开测评", true,
                    "离开后视为放弃作答，并占用一次测评机会哦", 0, "确认返回",
                    object : DialogUtils.DialogButtonListener {
                        override fun onAction(dialog: Dialog) {
                            leftDuringTest = true
                            handleMiPushMessage()
                            exerciseFragment?.submitPaper("4")
                            // Cleared only after handleMiPushMessage and the submission, so the
                            // push is handled once.
                            PushState.getInstance().isPushPending = false
                            finish()
                        }
                    }, "继续作答", KnowItListener, false)
            }
        }
    }

    private object KnowItListener : DialogUtils.DialogButtonListener {
        override fun onAction(dialog: Dialog) {
            dialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is stopped here so it cannot fire onCountDownFinish and open dialogs on a
        // destroyed activity.
        super.cancelCountDown()
        // Pairs with the true set in onCreate.
        PushState.getInstance().isAnswering = false
    }

    /**
     * Reads the push message stored in PushState and parses its "data" extra as JSON with
     * fastjson. It then branches on messageType: 1005 opens a link or the report screen, and 1007
     * opens the message list plus an optional detail screen. Any exception, for example a missing
     * messageType hitting !!, is caught and printed, and the stored message is then not cleared.
     */
    private fun handleMiPushMessage() {
        try {
            val miPushMessage = PushState.getInstance().pushMessage
            if (miPushMessage != null) {
                LogUtil.debug("lifecycle MiPushMessage:" + miPushMessage)
                val jsonObject = JSON.parseObject(miPushMessage.getExtra().get("data") as String)
                val messageType = jsonObject.getInteger("messageType")!!
                LogUtil.debug("lifecycle MiPushMessage parse:" + jsonObject + ",messageType:" + messageType)
                if (messageType == 1005) {
                    val iconType = jsonObject.getInteger("iconType")!!
                    LogUtil.debug("lifecycle iconType:" + iconType)
                    // Example: iconType 8 opens linkUrl through AppUtils.openLinkUrl, while
                    // iconType 5 falls to ReportActivity.
                    if (iconType == 3 || iconType == 4 || iconType == 8 ||
                        iconType == 10 || iconType == 11 || iconType == 12
                    ) {
                        LogUtil.debug("lifecycle datas:" + jsonObject.getInteger("iconType")
                                + "," + jsonObject.getString("linkUrl") + "")
                        val iconTypes = jsonObject.getInteger("iconType")!!
                        val linkUrl = jsonObject.getString("linkUrl")
                        val remark = jsonObject.getString("remark")
                        AppUtils.openLinkUrl(this, iconTypes, linkUrl, remark, true)
                    } else {
                        ReportActivity.start(this, true)
                    }
                    // Posted for every 1005 message, after whichever screen was opened.
                    EventBus.getDefault().post(RefreshEvent2(false))
                } else if (messageType == 1007) {
                    // Launched first, so any detail screen opened below starts on top of the
                    // message list.
                    MessageListActivity.launch(this)
                    val iconType = jsonObject.getInteger("iconType")!!
                    if (iconType == 13 || iconType == 14 || iconType == 15 || iconType == 16) {
                        val params = AppUtils.parseUrlParams(jsonObject.getString("linkUrl"))
                        // A linkUrl without couponId makes this cast fail, and the catch below
                        // swallows the error.
                        val couponsId = params["couponId"] as String
                        CouponscourseActivity.start(this, couponsId)
                    } else if (iconType == 17) {
                        val params = AppUtils.parseUrlParams(jsonObject.getString("linkUrl"))
                        val courseId = params["courseId"] as String
                        CourseDetailActivity.startCourseDetail(this, courseId)
                    } else if (iconType == 18) {
                        val params = AppUtils.parseUrlParams(jsonObject.getString("linkUrl"))
                        val orderNo = params["orderNo"] as String
                        OrderDetailActivity.start(this, orderNo)
                    }
                }
                // Reached for any message that parsed without error, including message types that
                // match neither branch.
                PushState.getInstance().pushMessage = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {

        /**
         * @param mpaperId   试卷ID
         * @param isAnalysis 是否分析
         * @param lastTime   剩余时间
         */
        fun launch(context: Context, mcourseId: String, mgradeId: String,
                   msubjectId: String, mstuCourseId: String, mpaperId: String,
                   isAnalysis: Int, lastTime: Int, year: String, size: Int, courseType: Int) {
            // Extras use the same keys that parseIntentExtras reads. All String arguments are
            // non-null, so the !! reads there succeed for intents built here.
            val intent = Intent(context, ExerciseWebActivity::class.java)
            intent.putExtra("courseId", mcourseId)
            intent.putExtra("gradeId", mgradeId)
            intent.putExtra("subjectId", msubjectId)
            intent.putExtra("stuCourseId", mstuCourseId)
            intent.putExtra("isAnalysis", isAnalysis)
            intent.putExtra("paperId", mpaperId)
            intent.putExtra("lastTime", lastTime)
            intent.putExtra("courseType", courseType)
            intent.putExtra("year", year)
            intent.putExtra("size", size)
            context.startActivity(intent)
        }
    }
}
