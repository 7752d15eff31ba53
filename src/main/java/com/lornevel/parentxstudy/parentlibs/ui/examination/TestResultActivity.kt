/*
 * Shows the result of one assessment and lets the user act on it. The paper, type and record ids
 * come from the launching Intent, and every resume re-fetches the result. showResult then fills
 * the answer grid, the score and suggestion texts, and sets up one action button from the returned
 * status. The button's click handler branches on the button's current label, so the labels set in
 * showResult must match the strings compared in initButton exactly. The retest path asks the
 * server for availability first, then asks the user to confirm, and only then opens the
 * exam-preparation screen and finishes.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.TextView

import com.lornevel.library.http.ResultCallback
import com.lornevel.library.http.StatusCallback
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.event.ActivityFinishEvent
import com.lornevel.parentxstudy.parentlibs.adapter.TestResultAdapter
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.request.model.TestResultBean
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseSuggestionActivity
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TestResultActivity : ParentActivity() {
    /**
     * Holds the confirm dialog currently on screen, so each new dialog can dismiss the previous
     * one before replacing this reference.
     */
    var mDialog: Dialog? = null
    var paperId: String? = null
        private set
    private var type: Int = 0
    private var topicId: String? = ""
    var courseId: String = ""
    var gradeId: String = ""
    var subjectId: String = ""
    var assessmentRecordId: String = ""
        private set
    var stuCourseId: String = ""
    var year: String = ""
    var classType: String = ""
    /**
     * Starts at 0 and initArgs also falls back to 0, because launch never puts this extra.
     * showResult then overwrites it with the server value, and later code reads it with !!.
     */
    var courseType: Int? = 0
    var adapter: TestResultAdapter? = null
        private set
    /**
     * Set only by showResult, which passes the same list to the adapter. Grid positions therefore
     * index straight into it when a cell is tapped.
     */
    var answerList: List<TestResultBean.AnswerListBean>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_result)
        setTitleText("测评结果")

        // initArgs runs here, before the first onResume triggers requestData, so the request
        // always has the Intent ids.
        initArgs()
        initGridView()
        initButton()


    }


    fun initArgs() {
        paperId = intent.getStringExtra("paperId")
        type = intent.getIntExtra("type", 0)
        // The !! throws if the extra is absent. launch always supplies it.
        assessmentRecordId = intent.getStringExtra("assessmentRecordId")!!
        courseType = intent.getIntExtra("courseType", 0)
    }


    private fun initGridView() {
        adapter = TestResultAdapter(this)
        findViewById<GridView>(R.id.gridView_testresult)!!.setAdapter(adapter)
        findViewById<GridView>(R.id.gridView_testresult)!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position is zero-based, so the title adds one. Tapping the first cell
                // (position 0) opens the "第1题解析" page for that answer's topic id.
                ExerciseResolveActivity.launcher.start(
                        this@TestResultActivity,
                        paperId,
                        1,
                        answerList!![position].getTopicId(),
                        assessmentRecordId,
                        "第" + (position + 1) + "题解析")
            }
        }
    }


    private fun refreshData() {
        requestData()

    }


    override fun onResume() {
        super.onResume()
        // Reloads each time the screen returns to the foreground, so the data is current after a
        // screen opened from here is closed.
        refreshData()
    }

    private fun requestData() {

        showLoading()
        // The loading indicator is hidden on both outcomes: by showResult on success and by
        // onFailure on error.
        getApi().getTestResult(paperId, type, assessmentRecordId, object : ResultCallback<TestResultBean> {
            override fun onSuccess(bean: TestResultBean?) {
                showResult(bean)
            }

            override fun onFailure(msg: String?) {
                showToast(msg)
                hideLoading()
            }
        })


    }

    @SuppressLint("SetTextI18n")
    private fun showResult(bean: TestResultBean?) {
        hideLoading()
        // Kotlin's toString() on a null value gives the text "null", not an empty string. The same
        // applies to the ids copied near the end of this method.
        stuCourseId = bean?.stuCourseId.toString()
        year = bean?.year.toString()

        answerList = bean?.answerList
        courseType = bean?.courseType
        // classType is replaced only when the server sends one. Otherwise it keeps its earlier
        // value, or "" on the first load.
        if (bean!!.classType != null) {
            classType = bean.classType
        }
        adapter?.setData(answerList!!)
        val tvScore = findViewById<TextView>(R.id.tv_testresult_score)!!
        tvScore.text = bean.studentScore

        val tvMessage = findViewById<TextView>(R.id.tv_testresult_message)!!
        tvMessage.text = bean.suggestion

        // The status code picks the button: 0 hides it, 1 shows it leading to class suggestions, 2
        // shows it offering a retest. Any other value leaves the button as it was.
        when (bean.status) {
            0//未进行测评
            -> {
                val btnTestResult = findViewById<Button>(R.id.btn_test_result)!!
                btnTestResult.visibility = View.GONE
            }
            1//进行了测评
            -> {
                val btnTestResult = findViewById<Button>(R.id.btn_test_result)!!
                btnTestResult.text = "查看系统推荐班级"
                btnTestResult.visibility = View.VISIBLE
            }
            2//重新测评
            -> {
                val btnTestResult = findViewById<Button>(R.id.btn_test_result)!!
                btnTestResult.text = "重新测评"
                btnTestResult.visibility = View.VISIBLE
            }
        }
        courseId = bean.classSeasonId.toString()
        gradeId = bean.gradeId.toString()
        subjectId = bean.subjectId.toString()

        // Passes the ids gathered above, in this order, to the inherited showExamDesp.
        showExamDesp(courseId, gradeId, subjectId, stuCourseId, year, courseType!!)
    }


    /**
     * An EventBus subscriber delivered on the main thread. Any ActivityFinishEvent posted while
     * this screen is subscribed closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityFinish(event: ActivityFinishEvent) {
        finish()
    }


    private fun initButton() {

        findViewById<Button>(R.id.btn_test_result)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val btn = findViewById<Button>(R.id.btn_test_result)!!
                val btnTxt = btn.text
                // Compares the label text set by showResult's status branch. A label matching
                // neither string makes the click do nothing.
                if (btnTxt == "查看系统推荐班级") {
                    CourseSuggestionActivity.start(this@TestResultActivity, courseId, stuCourseId, classType, assessmentRecordId, courseType!!)
                } else if (btnTxt == "重新测评") {

                    showLoading()
                    // Loading stays visible until the server answers. Success moves on to the
                    // confirm dialog, and errors go to onError.
                    getApi().checkAssessmentAvailable(courseType!!, courseId, subjectId, gradeId, year, object : StatusCallback<String> {
                        override fun onSuccess(msg: String?) {
                            showRetestConfirm(msg)
                        }

                        override fun onError(code: Int, msg: String?) {
                            hideLoading()
                            // For these two codes the indicator is hidden and no dialog appears.
                            // Every other code shows the dialog below.
                            if (code == 8014 || code == 8004) {

                            } else {
                                mDialog?.dismiss()
                                // The server message is shown only for code 203; any other code
                                // shows a fixed text. Pressing the single button dismisses the
                                // dialog and finishes this activity.
                                mDialog = DialogUtils.showConfirmDialog(
                                        this@TestResultActivity,
                                        "无法进行测评",
                                        if (code == 203) msg else "课程季已过期",
                                        "",
                                        null,
                                        "知道了", object : DialogUtils.DialogButtonListener {
                                    override fun onAction(dialog: Dialog?) {
                                        if (dialog != null) {
                                            dialog!!.dismiss();
                                        }
                                        finish();
                                    }
                                });
                            }
                        }

                        private fun showRetestConfirm(msg: String?) {
                            hideLoading()
                            mDialog?.dismiss()
                            // Cancel only closes the dialog. Start opens ExamRedyActivity with the
                            // stored ids and then finishes this activity, so it is not left behind
                            // in the back stack.
                            mDialog = DialogUtils.showConfirmDialog(
                                    this@TestResultActivity, "确认重新测评？",
                                    "同一科目的测评机会仅有5次，且系统会根据最后的测评结果进行课程推荐，请慎重考虑是否重新测评",
                                    "取消",
                                    object : DialogUtils.DialogButtonListener {
                                        override fun onAction(dialog: Dialog) {
                                            hideLoading()
                                            dialog!!.dismiss()
                                        }
                                    },
                                    "开始测评", object : DialogUtils.DialogButtonListener {
                                override fun onAction(dialog: Dialog) {
                                    ExamRedyActivity.launcher.start(this@TestResultActivity, courseId, gradeId, subjectId, stuCourseId, year, courseType!!)


                                    dialog.dismiss()
                                    finish()

                                }
                            }
                            )
                        }
                    })


                }
            }
        })
    }

    companion object {
        /**
         * Puts only three extras. courseType is not passed, so it stays at its default until the
         * result arrives.
         */
        fun launch(context: Context, paperId: String, type: Int, assessmentRecordId: String) {
            val intent = Intent(context, TestResultActivity::class.java)
            intent.putExtra("paperId", paperId)
            intent.putExtra("type", type)
            intent.putExtra("assessmentRecordId", assessmentRecordId)
            context.startActivity(intent)
        }
    }


}
