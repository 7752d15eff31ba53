/*
 * Hosts ExerciseResolveFragment for one paper, topic and assessment record. start packs the paper
 * id, topic id, assessment record id and title into extras. onCreate reads them, adds the fragment
 * into frame_exercise on first creation only, and shows the title.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity

class ExerciseResolveActivity : ParentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exercise)

        // Extras must be read first because addExerciseFragment and setTitleText use them.
        readIntentExtras()

        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            addExerciseFragment()
        }

        setTitleText(title)
    }

    private var topicId = ""
    private var paperId = ""
    private var assessmentRecordId = ""
    private var title=""
    fun readIntentExtras() {
        // Every extra is required: start writes all four, but it accepts a nullable paperId, so
        // callers must pass a non-null one or !! throws here.
        topicId = intent.getStringExtra(EXTRA_TOPIC_ID)!!
        paperId = intent.getStringExtra(EXTRA_PAPER_ID)!!
        assessmentRecordId = intent.getStringExtra(EXTRA_ASSESSMENT_RECORD_ID)!!
        title=intent.getStringExtra(EXTRA_TITLE)!!
    }

    /**
     * Kept so the activity holds a reference to the fragment it added; stays null after a
     * recreation, because addExerciseFragment is then skipped.
     */
    private var exerciseFragment: ExerciseResolveFragment? = null

    fun addExerciseFragment() {
        // paperId 测评测卷ID
        exerciseFragment = ExerciseResolveFragment().newInstance(1, paperId, "" + topicId, assessmentRecordId)
        supportFragmentManager.beginTransaction().add(R.id.frame_exercise, exerciseFragment!!, ExerciseResolveFragment::class.java.name).commit()
    }

    /**
     * The extra keys are private, so start is how callers build an Intent that carries them.
     */
    companion object launcher {
        private val EXTRA_PAPER_ID = "paperId"
        private val EXTRA_TOPIC_ID = "topicId"
        private val EXTRA_ASSESSMENT_RECORD_ID = "assessmentRecordId"
        private  val  EXTRA_TITLE="title"

        fun start(context: Context, paperId: String?, type: Int,topicId:String,assessmentRecordId:String,title:String) {
            val intent = Intent(context, ExerciseResolveActivity::class.java)
            intent.putExtra(EXTRA_PAPER_ID, paperId)
            intent.putExtra(EXTRA_TOPIC_ID,topicId)
            intent.putExtra(EXTRA_ASSESSMENT_RECORD_ID,assessmentRecordId)
            intent.putExtra(EXTRA_TITLE,title)
            context.startActivity(intent)
        }
    }
}
