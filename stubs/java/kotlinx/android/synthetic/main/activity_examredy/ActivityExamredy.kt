// Stand-in for kotlinx.android.synthetic (kotlin-android-extensions, removed from Kotlin): views of activity_examredy looked up by id.
package kotlinx.android.synthetic.main.activity_examredy

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lornevel.parentxstudy.parentlibs.R

/**
 * Uncached here; the plugin caches views.
 */
val Activity.tv_redy_title: TextView get() = findViewById<TextView>(R.id.tv_redy_title)!!
val Activity.img_redy_back: ImageView get() = findViewById<ImageView>(R.id.img_redy_back)!!
val Activity.btn_examredy: Button get() = findViewById<Button>(R.id.btn_examredy)!!
