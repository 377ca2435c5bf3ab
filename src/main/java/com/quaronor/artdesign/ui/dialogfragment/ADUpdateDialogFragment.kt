/*
 * Shows an update prompt for a Version. showUpdateDialog logs a comparison against the current
 * version name written in the code, and adds the dialog only if an update is needed and none is
 * already shown under the tag. The Version travels as JSON in the arguments and is decoded in
 * onCreate, before the view or the click handlers read it. A forced update makes the dialog
 * non-cancelable and turns the first button into an exit that finishes the activity. The second
 * button toasts on an empty link, and otherwise shows a progress bar and locks the dialog.
 */
package com.quaronor.artdesign.ui.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.chemanman.lib_mgson.MGson
import com.quaronor.artdesign.R
import com.quaronor.artdesign.http.model.response.Version

class ADUpdateDialogFragment : DialogFragment(), View.OnClickListener {

  companion object {
    const val tag = "adUpdate"
    private const val KEY_VERSION = "version"

    /**
     * 检查更新 并显示更新框
     */
    fun showUpdateDialog(version: Version, fragmentManager: FragmentManager) {

      val needUpdate = version.isNeedUpdate
      val buffer = StringBuffer()
      buffer.append("当前版本")
        .append("3.0.1")
        .append("，服务器版本")
        .append(version.versionName)
      if (needUpdate) {
        if (version.isForceUpdate) {
          buffer.append("，强制更新")
        } else {
          buffer.append("，建议更新")
        }
      } else {
        buffer.append("，不需要更新")
      }
      LogUtils.i(buffer.toString())
      if (needUpdate) {
        LogUtils.i("显示更新对话框")
        // The tag lookup keeps repeated calls, such as two version checks in a row, from stacking
        // a second dialog.
        val oldDialog = fragmentManager
            .findFragmentByTag(tag) as ADUpdateDialogFragment?

        if (oldDialog == null) {
          val dialog = ADUpdateDialogFragment()
          // Kept in the arguments, so a dialog that the system recreates has its version too
          dialog.arguments = Bundle().apply { putString(KEY_VERSION, MGson.newGson().toJson(version)) }
          dialog.show(fragmentManager, tag)
        }

      } else {
        LogUtils.i("不需要显示更新对话框")
      }

    }
  }

  lateinit var version: Version

  override fun onCreate(savedInstanceState: Bundle?) {
    version = MGson.newGson().fromJson(arguments!!.getString(KEY_VERSION), Version::class.java)
    // Forced updates cannot be closed by back or by an outside touch. The flag is set before
    // super.onCreate.
    isCancelable = !version.isForceUpdate
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NO_FRAME, R.style.dialogUpdate)

  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    return inflater.inflate(R.layout.dialog_fragment_ad_update, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // An empty update description falls back to a default prompt.
    var intro = if (TextUtils.isEmpty(version.updateDesc)) "发现新版本，快来更新吧!" else version.updateDesc
    val msg: AppCompatTextView = view.findViewById(R.id.tvMsg)
    // Html.fromHtml makes <br> a line break between the version line and the description.
    msg.text = Html.fromHtml("新版本：".plus(version.versionName)
      .plus(",当前版本:")
      .plus("3.0.1")
      .plus("<br>")
      .plus(intro))

    if (version.isForceUpdate) {
      val tvTitle: AppCompatTextView = view.findViewById(R.id.tvTitle)
      tvTitle.text = "发现新版本(强制更新)"

      val btn1: AppCompatButton = view.findViewById(R.id.btn1)
      btn1.text = "退出应用"
    }

    // btn1 is looked up again outside the forced branch, so both buttons get the listener in
    // either case.
    val btn1: AppCompatButton = view.findViewById(R.id.btn1)
    val btn2: AppCompatButton = view.findViewById(R.id.btn2)

    btn1.setOnClickListener(this)
    btn2.setOnClickListener(this)

  }

  override fun onDismiss(dialog: DialogInterface?) {
    super.onDismiss(dialog)
    LogUtils.i("adUpdate dialog dismiss...")

  }

  override fun onClick(v: View?) {

    if (v != null) {
      when (v.id) {
        R.id.btn1 -> {

          if (version.isForceUpdate) {
            // Forced mode offers no way to keep using the app without updating, so leaving closes
            // the host activity.
            activity!!.finish()
          } else {
            dismiss()
          }

        }

        R.id.btn2 -> {

          if (TextUtils.isEmpty(version.link)) {
            Toast.makeText(activity!!, "下载连接为空", Toast.LENGTH_LONG).show()
          } else {

            //dialog不能被关闭
            isCancelable = false
            val progressBar: ProgressBar = view!!.findViewById(R.id.progress_bar)
            progressBar.visibility = View.VISIBLE
          }

        }

      }
    }
  }

  /**
   * Runs the block only while the fragment has an activity that is not finishing.
   */
  private fun pgyerUpdateRun(run: () -> Unit) {
    val activity = this@ADUpdateDialogFragment.activity

    if (activity != null && !activity.isFinishing) {
      run.invoke()
    }
  }
}
