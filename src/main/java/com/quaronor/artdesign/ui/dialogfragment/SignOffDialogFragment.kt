/*
 * Asks the user to confirm irreversible account cancellation and shows the warning in red through
 * an HTML font tag. The positive button calls signOff on the host when its context is a
 * PriSettingActivity, then dismisses; the negative button only dismisses.
 */
package com.quaronor.artdesign.ui.dialogfragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatDialogFragment
import android.text.Html

import com.quaronor.artdesign.ui.activitys.PriSettingActivity

class SignOffDialogFragment : AppCompatDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Assigned in onCreateDialog; being lateinit, reading it before then throws.
     */
    lateinit var signOffDialog: AlertDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val msg = Html.fromHtml("<font color='red'>请注意：您注销“艺术与设计”账号并不代表该账号注销前的所有行为和相关责任得到豁免与减轻。</font>")
        signOffDialog = AlertDialog.Builder(context!!)
                .setTitle("注销账号是不可恢复操作，您确认注销么？")
                .setMessage(msg)
                .setNegativeButton("取消", this)
                .setPositiveButton("注销", this)
                .setCancelable(false)
                .create()
        return signOffDialog
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> dismiss()
            DialogInterface.BUTTON_POSITIVE -> {
                (context as? PriSettingActivity)?.also {
                    it.signOff()
                }
                dismiss()
            }
        }
    }
}
