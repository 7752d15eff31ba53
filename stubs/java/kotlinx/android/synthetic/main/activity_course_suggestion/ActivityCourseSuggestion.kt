// Stand-in for kotlinx.android.synthetic (kotlin-android-extensions, removed from Kotlin): views of activity_course_suggestion looked up by id.
package kotlinx.android.synthetic.main.activity_course_suggestion

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.lornevel.parentxstudy.parentlibs.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Looks the view up again on every access and throws on an absent id; the plugin caches views and
 * yields null.
 */
val Activity.recycler_course_suggestion: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_course_suggestion)!!
val Activity.refresh_course_suggestion: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_course_suggestion)!!
val Activity.tv_suggestion_message: TextView get() = findViewById<TextView>(R.id.tv_suggestion_message)!!
val Activity.rl_course_suggestion: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_course_suggestion)!!
val Activity.btn_course_tel: Button get() = findViewById<Button>(R.id.btn_course_tel)!!
