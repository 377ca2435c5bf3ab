/*
 * Shows a consent dialog for the user agreement and privacy policy and records the user's answer.
 * The companion show() checks RunCheckConfig first: if consent was already stored, it reports
 * agreement to a listening activity without any dialog. onCreateDialog builds the view, and
 * getUserPrivateProtocolMsg with setProtocolClickLister turns the two titles into links routed
 * through UIRouter. onClick stores the choice, notifies the activity and dismisses the dialog.
 */
package com.quaronor.artdesign.ui.dialogfragments

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View

import com.quaronor.artdesign.R
import com.quaronor.artdesign.config.RunCheckConfig
import com.quaronor.artdesign.ui.UIRouter

class ServicePrivateProtocolDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Implemented by the hosting activity; every call site checks for it before calling, so other
     * activities get no callback.
     */
    interface ServicePrivateProtocolListener {
        fun agreeProtocol(agree: Boolean)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val customTile = LayoutInflater.from(activity)
                .inflate(R.layout.fragment_dialog_service_private_protocol, null)

        val msg = customTile.findViewById<AppCompatTextView>(R.id.msg)
        customTile.findViewById<AppCompatButton>(R.id.agree).setOnClickListener(this)
        customTile.findViewById<AppCompatButton>(R.id.disagree).setOnClickListener(this)
        msg.text = getUserPrivateProtocolMsg()
        // Without this movement method the ClickableSpans would ignore taps, and the transparent
        // highlight hides the tap background.
        msg.movementMethod = LinkMovementMethod.getInstance()
        msg.setHighlightColor(Color.TRANSPARENT)

        // The whole layout goes in as the custom title; the builder is given no message or buttons
        // of its own.
        return AlertDialog.Builder(context!!)
                .setCustomTitle(customTile)
                .create()
    }

    override fun onStart() {
        super.onStart()
        // Both flags together block outside taps and the back key, so the dialog closes only
        // through the agree or disagree buttons.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.agree -> {
                // The choice is saved before the listener runs, so the listener already sees the
                // stored value.
                RunCheckConfig.setAgreeProtocol(activity!!, true)
                if (activity is ServicePrivateProtocolListener) {
                    (activity as ServicePrivateProtocolListener).agreeProtocol(true)
                }
                dismiss()
            }
            R.id.disagree -> {
                // Storing false means the next show() call presents the dialog again.
                RunCheckConfig.setAgreeProtocol(activity!!, false)
                if (activity is ServicePrivateProtocolListener) {
                    (activity as ServicePrivateProtocolListener).agreeProtocol(false)
                }
                dismiss()
            }
        }
    }

    private fun getUserPrivateProtocolMsg(): SpannableStringBuilder {
        val msg = servicePrivateProtocol
        val spannableStringBuilder = SpannableStringBuilder(msg)
        //添加用户协议的点击事件
        setProtocolClickLister(spannableStringBuilder, "《用户协议》") { view ->
            UIRouter.viewUserProtocol(view.context)
        }

        //添加隐私政策的点击事件
        setProtocolClickLister(spannableStringBuilder, "《隐私政策》") { view ->
            UIRouter.viewPrivateProtocol(view.context)
        }
        return spannableStringBuilder
    }

    private fun setProtocolClickLister(spannableStringBuilder: SpannableStringBuilder, key: String, listner: (View) -> Unit) {
        // Only the first match is linked; for "《用户协议》" the span covers its six characters,
        // keyIndex to keyIndex + 6.
        val keyIndex = spannableStringBuilder.indexOf(key)
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listner(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Applied after the default link styling, so this fixed color without an underline
                // replaces it.
                ds.color = Color.parseColor("#ff01C7FD")
                ds.isUnderlineText = false
            }
        }, keyIndex, keyIndex + key.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }

    companion object {
        const val TAG = "userPrivateProtocol"
        fun show(activity: Activity, fragmentManager: FragmentManager) {
            if (!RunCheckConfig.isAgreeProtocol(activity)) {
                // The tag lookup keeps a second dialog from stacking when show() runs while one is
                // already attached.
                if ((fragmentManager.findFragmentByTag(TAG) as? ServicePrivateProtocolDialogFragment) == null) {
                    ServicePrivateProtocolDialogFragment().show(fragmentManager, TAG)
                }
            } else if (activity is ServicePrivateProtocolListener)
                activity.agreeProtocol(true)
        }
    }
}
