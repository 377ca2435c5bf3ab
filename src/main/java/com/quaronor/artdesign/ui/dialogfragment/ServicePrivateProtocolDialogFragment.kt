/*
 * Shows a consent dialog for the service agreement and privacy policy until RunCheckConfig holds
 * the user's choice, and reports the outcome to the host activity through
 * ServicePrivateProtocolListener. The companion show either opens the dialog or, when consent is
 * already stored, reports agreement at once. onCreateDialog builds text with two tappable keyword
 * spans, and onClick stores the choice, notifies the activity and dismisses, except that the first
 * refusal only swaps in a reminder text and relabels the refuse button.
 */
package com.quaronor.artdesign.ui.dialogfragment

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View

import com.quaronor.artdesign.R
import com.quaronor.artdesign.config.RunCheckConfig
import com.quaronor.artdesign.ui.UIRouter

class ServicePrivateProtocolDialogFragment : DialogFragment(), View.OnClickListener {
    lateinit var msg: AppCompatTextView
    lateinit var disagree: AppCompatButton
    /**
     * Becomes true on the first press of the refuse button, so the next press records the refusal
     * instead of showing the reminder again.
     */
    var confirmAgree = false

    /**
     * Implemented by the host activity; it gets true after agreement or when consent is already
     * stored, and false after the second refusal.
     */
    interface ServicePrivateProtocolListener {
        fun agreeProtocol(agree: Boolean)
    }

    companion object {
        const val TAG = "userPrivateProtocol"
        fun show(activity: Activity, fragmentManager: FragmentManager) {
            if (!RunCheckConfig.isAgreeProtocol(activity)) {
                // If a fragment with this tag is already attached, nothing is shown and no
                // callback is made, so repeated calls do not stack dialogs.
                if (fragmentManager.findFragmentByTag(TAG) !is ServicePrivateProtocolDialogFragment) {
                    ServicePrivateProtocolDialogFragment().show(fragmentManager, TAG)
                }
            } else {
                if (activity is ServicePrivateProtocolListener) {
                    activity.agreeProtocol(true)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.fragment_dialog_service_private_protocol, null)
        msg = view.findViewById(R.id.msg)
        val agreeView = view.findViewById<AppCompatButton>(R.id.agree)
        agreeView.setOnClickListener(this)
        disagree = view.findViewById(R.id.disagree)
        disagree.setOnClickListener(this)
        msg.text = getUserPrivateProtocolMsg("　　欢迎您使用艺术与设计!\n" +
                "　　请充分阅读《服务协议》和《隐私政策》，点击“同意并继续”按钮代表您已同意前述协议及下列约定：\n" +
                "　　为了给您提供浏览服务和保障帐号安全，我们会申请系统收集设备信息；\n" +
                "　　为了给您提供缓存服务，我们会申请系统存储权限。")
        // LinkMovementMethod is needed for taps to reach the ClickableSpan onClick handlers; the
        // transparent highlight hides the press highlight on a tapped span.
        msg.movementMethod = LinkMovementMethod.getInstance()
        msg.highlightColor = Color.TRANSPARENT
        // The whole inflated layout, including both buttons, is passed as the custom title, so the
        // dialog has no standard buttons of its own.
        return AlertDialog.Builder(context!!)
                .setCustomTitle(view)
                .create()
    }

    override fun onStart() {
        super.onStart()
        // Set once the dialog exists, so back presses and outside touches cannot close it and only
        // the two buttons end it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.agree -> {
                // Stores agreement so that later calls to show skip the dialog and report true
                // directly.
                RunCheckConfig.setAgreeProtocol(activity!!, true)
                (activity as? ServicePrivateProtocolListener)?.also { it.agreeProtocol(true) }
                dismiss()
            }
            R.id.disagree -> {
                if (confirmAgree) {
                    RunCheckConfig.setAgreeProtocol(activity!!, false)
                    (activity as? ServicePrivateProtocolListener)?.also { it.agreeProtocol(false) }
                    dismiss()
                } else {
                    // First refusal only shows a reminder; a second refusal is final
                    confirmAgree = true
                    msg.text = getUserPrivateProtocolMsg("　　我们将严格按照《服务协议》和《隐私政策》向您提供服务并保护您个人信息。\n" +
                            "　　若您仍不同意，将影响使用艺术与设计。")
                    disagree.text = "不同意并退出应用"
                }
            }
        }
    }

    private fun getUserPrivateProtocolMsg(protocol: String): SpannableStringBuilder {
        return SpannableStringBuilder(protocol).apply {
            setProtocolClickLister(this, "《服务协议》") {
                UIRouter.viewUserProtocol(it.context)
            }
            setProtocolClickLister(this, "《隐私政策》") {
                UIRouter.viewPrivateProtocol(it.context)
            }
        }
    }

    private fun setProtocolClickLister(source: SpannableStringBuilder, keyword: String, listner: (View) -> Unit) {
        // Only the first match is linked, and the keyword must be in the text, since a missing one
        // gives -1 and a span starting before the text.
        val i = source.indexOf(keyword)
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) = listner(widget)
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#ff01C7FD")
                ds.isUnderlineText = false
            }
        }
        // Example: 《服务协议》 is 6 characters, so a match at i is spanned from i to i + 6 and drawn in
        // blue without underline.
        source.setSpan(span, i, i + keyword.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }
}
