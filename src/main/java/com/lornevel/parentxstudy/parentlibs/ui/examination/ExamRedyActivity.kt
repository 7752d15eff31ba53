/*
 * Shows the instructions for an entrance ability assessment and starts the exam from them. A
 * caller opens it through launcher.start, which packs the course, grade, subject, student course,
 * year and course type into extras. onCreate reads them and hands them to
 * ExaminationRedyWebFragment, which loads the instructions page. When that page reports the paper
 * through OnTimeReturnListener, the activity stores the duration, paper id and question count, and
 * sets the title. The start button checks those values and asks the API for the paper size; on a
 * positive size it broadcasts ActivityFinishEvent, opens ExerciseWebActivity and closes itself.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.lornevel.library.http.ResultCallback
import com.lornevel.library.util.LogUtil
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.event.ActivityFinishEvent
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_examredy.*
import org.greenrobot.eventbus.EventBus

class ExamRedyActivity : ParentActivity() {

    /**
     * Stays 0 until the instructions page reports the paper, and 0 blocks the start button.
     */
    var assessmentTime: Int = 0//试卷答题时间

    var paperId: String = ""

    /**
     * Question count from the page callback; it is set to 0 when the page data has no paperId,
     * which blocks the start button.
     */
    var count: Int = 0

    var courseId: String = ""
        private set

    var gradeId: String = ""
        private set

    var subjectId: String = ""
        private set

    var stuCourseId: String = ""
        private set

    var year: String = ""
        private set

    var courseType: Int = 0
        private set

    var isPaper: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_examredy)

        // Must run before addWebFragment, which builds the page URL from these fields.
        readIntentExtras()

        tv_redy_title.text = "                                                          "

        addWebFragment()

        bindClickListeners()
    }

    private fun readIntentExtras() {
        // Each string extra must be present, because a missing one makes !! throw in onCreate;
        // start always supplies all of them.
        courseId = intent.getStringExtra(EXTRA_COURSE_ID)!!
        gradeId = intent.getStringExtra(EXTRA_GRADE_ID)!!
        subjectId = intent.getStringExtra(EXTRA_SUBJECT_ID)!!
        stuCourseId = intent.getStringExtra(EXTRA_STU_COURSE_ID)!!
        year = intent.getStringExtra(EXTRA_YEAR)!!
        // Defaults to 0 when the extra is absent.
        courseType = intent.getIntExtra(EXTRA_COURSE_TYPE, 0)
    }

    private fun bindClickListeners() {
        img_redy_back.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                finish()
            }
        })

        btn_examredy.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                // All three values come from the page callback, so if the page has not reported
                // yet, or reported no paperId, only the error dialog is shown.
                if (assessmentTime == 0 || TextUtils.isEmpty(paperId) || count == 0) {
                    DialogUtils.showConfirmDialog(this@ExamRedyActivity, "暂时无法测评", "测试试卷开小差了，请联系当地校区或稍后再试", "", null, "确认", DialogUtils.DialogButtonListener { dialog ->
                        dialog.dismiss()
                    })

                } else {
                    showLoading()
                    // Asks for the paper size with the same course fields that the instructions
                    // URL was built from.
                    getApi().getPaperSize(courseType, courseId, subjectId, gradeId, year, object : ResultCallback<String> {
                        override fun onSuccess(data: String?) {

                            hideLoading()
                            // data must be a decimal integer string, since null or other text
                            // makes Integer.valueOf throw inside the callback.
                            val size = Integer.valueOf(data)
                            // A size of 0 or less leaves this screen and the listening screens
                            // open.
                            if (size > 0) {
                                // Tells screens subscribed to ActivityFinishEvent to close before
                                // the exam screen opens.
                                EventBus.getDefault().post(ActivityFinishEvent())
                                // The remaining values are forwarded unchanged; for example, size
                                // 20 and assessmentTime 60 arrive as given, next to paperId and a
                                // fixed 0.
                                ExerciseWebActivity.launch(this@ExamRedyActivity, courseId, gradeId, subjectId, stuCourseId, paperId, 0, assessmentTime, "" + year, size, courseType)
                                finish()
                            }
                        }

                        override fun onFailure(errorMsg: String?) {
                            // The error text is shown as is and nothing is retried; the button
                            // stays usable for another attempt.
                            showToast(errorMsg)
                            hideLoading()
                        }
                    })
                }
            }
        })
    }

    /**
     * 添加测评说明
     */
    private fun addWebFragment() {
        // The instance method returns a fresh fragment that carries the instructions URL in its
        // arguments.
        var webFragment = ExaminationRedyWebFragment().newInstance(courseId, gradeId, subjectId, year, courseType)
        supportFragmentManager.beginTransaction().add(R.id.frame_examredy, webFragment, ExaminationRedyWebFragment::class.java.name).commit()

        // commit only schedules the transaction, so this listener is set before the fragment's
        // page can load and call back.
        webFragment.setOnTimeReturnListener(object : ExaminationRedyWebFragment.OnTimeReturnListener {
            override fun onTimeReturn(assessmentTime: Int, paperId: String, isPaper: Int, courseTitle: String, count: Int) {
                this@ExamRedyActivity.assessmentTime = assessmentTime
                this@ExamRedyActivity.paperId = paperId
                this@ExamRedyActivity.isPaper = isPaper
                this@ExamRedyActivity.count = count

                // Replaces the blank placeholder title with the course title followed by the fixed
                // suffix.
                tv_redy_title.text = courseTitle + "入学能力测评说明"
                LogUtil.error("courseTitle====" + courseTitle)
            }
        })
    }

    /**
     * The extra keys are private, so start is how other classes build an Intent that carries them.
     */
    companion object launcher {
        private val EXTRA_COURSE_ID = "courseId"
        private val EXTRA_GRADE_ID = "gradeId"
        private val EXTRA_SUBJECT_ID = "subjectId"
        private val EXTRA_STU_COURSE_ID = "stuCourseId"
        private val EXTRA_COURSE_TYPE = "courseType"
        private val EXTRA_YEAR = "year"

        fun start(context: Context, courseId: String, gradeId: String, subjectId: String, stuCourseId: String, year: String, courseType: Int) {
            val intent = Intent(context, ExamRedyActivity::class.java)
            intent.putExtra(EXTRA_COURSE_ID, courseId)
            intent.putExtra(EXTRA_GRADE_ID, gradeId)
            intent.putExtra(EXTRA_SUBJECT_ID, subjectId)
            intent.putExtra(EXTRA_STU_COURSE_ID, stuCourseId)
            intent.putExtra(EXTRA_YEAR, year)
            intent.putExtra(EXTRA_COURSE_TYPE, courseType)
            context.startActivity(intent)
        }
    }
}
