package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity

/**
 * 考试说明：标题栏问号进入，显示考试名称、日期、编号和说明
 */
class ExamDespActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_desp)
        setTitleText(intent.getStringExtra("examTitle"))
        findViewById<TextView>(R.id.tv_exam_name)!!.text = intent.getStringExtra("examName")
        findViewById<TextView>(R.id.tv_exam_date)!!.text = intent.getStringExtra("examDate")
        findViewById<TextView>(R.id.tv_exam_code)!!.text = intent.getStringExtra("examCode")
        val descId = intent.getIntExtra("examDescId", 0)
        if (descId != 0) {
            findViewById<TextView>(R.id.tv_exam_desc)!!.setText(descId)
        }
    }

    companion object {
        fun start(context: Context, examId: String, examName: String, examDate: String, examCode: String, examTitle: String, examDescId: Int) {
            context.startActivity(Intent(context, ExamDespActivity::class.java)
                    .putExtra("examId", examId)
                    .putExtra("examName", examName)
                    .putExtra("examDate", examDate)
                    .putExtra("examCode", examCode)
                    .putExtra("examTitle", examTitle)
                    .putExtra("examDescId", examDescId))
        }
    }
}
