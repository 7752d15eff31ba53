// Stand-in for Anko (org.jetbrains.anko): the startActivity, textColor and backgroundResource helpers the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import java.io.Serializable

/** Starts activity T with each pair as an extra (strings, numbers and other Serializable values). */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) {
        // Non-Serializable Parcelables fail this cast; Anko accepts them.
        intent.putExtra(key, value as Serializable?)
    }
    startActivity(intent)
}

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource can only be set")
    set(value) = setBackgroundResource(value)
