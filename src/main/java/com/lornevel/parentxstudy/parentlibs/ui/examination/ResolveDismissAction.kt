/*
 * Dialog action for the resolve page's state dialog. It only closes the dialog it was tapped in.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.app.Dialog
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils

object ResolveDismissAction : DialogUtils.DialogButtonListener {
    override fun onAction(dialog: Dialog) {
        dialog.dismiss()
    }
}
