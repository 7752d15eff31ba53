/*
 * Shows the entry-assessment description for one course by placing an ExaminationRedyWebFragment,
 * built from the intent's course, grade, subject, year and course type, into frame_exercise. start
 * is the way in and puts every extra that onCreate reads.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity

/**
 * 测评说明：标题栏问号进入，显示该课程的入学能力测评说明页。ParentActivity.showExamDesp 传入的是课程的
 * 课程季、年级、学科、学生课程、年份和课程类型（TestResultActivity 在结果加载后传入）。
 */
class ExamDespActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        setTitleText("测评说明")
        // The !! asserts that the four String extras are present, which holds when the screen is
        // opened through start; a missing one throws. courseType falls back to 0.
        val fragment = ExaminationRedyWebFragment().newInstance(intent.getStringExtra("courseId")!!, intent.getStringExtra("gradeId")!!,
                intent.getStringExtra("subjectId")!!, intent.getStringExtra("year")!!, intent.getIntExtra("courseType", 0))
        // Only the first creation adds the fragment; after recreation the fragment manager
        // restores the one added before, tagged with the class name, so no second copy is stacked.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame_exercise, fragment, ExaminationRedyWebFragment::class.java.name).commit()
        }
    }

    companion object {
        fun start(context: Context, courseId: String, gradeId: String, subjectId: String, stuCourseId: String, year: String, courseType: Int) {
            context.startActivity(Intent(context, ExamDespActivity::class.java)
                    .putExtra("courseId", courseId)
                    .putExtra("gradeId", gradeId)
                    .putExtra("subjectId", subjectId)
                    .putExtra("stuCourseId", stuCourseId)
                    .putExtra("year", year)
                    .putExtra("courseType", courseType))
        }
    }
}
