/*
 * Stores two boolean flags, protocol agreement and notification check, in a private
 * SharedPreferences file. Each getter defaults to false, so a fresh install reports neither flag
 * as set. Each setter writes with commit.
 */
package com.quaronor.artdesign.config

import android.content.Context
import android.content.SharedPreferences

/**
 *   app运行检查相关的配置（协议同意、通知检查）
 */
object RunCheckConfig {

  const val config_file_name = "app_run_check_config"

  const val keyAgreeProtocol = "agreeServiceProtocol"

  const val keyCheckNotification = "checkNotification"

  fun isAgreeProtocol(context: Context): Boolean {
    return getSharedPreferences(context).getBoolean(keyAgreeProtocol, false)
  }

  fun setAgreeProtocol(context: Context, agree: Boolean) {
    // commit returns only after the value is written, so a read made right after this call sees
    // the new flag.
    getEditor(context)
      .putBoolean(keyAgreeProtocol, agree)
      .commit()
  }

  fun isCheckNotification(context: Context): Boolean {
    return getSharedPreferences(context).getBoolean(keyCheckNotification, false)
  }

  fun setCheckNotification(context: Context, check: Boolean) {
    getEditor(context)
      .putBoolean(keyCheckNotification, check)
      .commit()
  }

  private fun getSharedPreferences(context: Context): SharedPreferences {

    return context.getSharedPreferences(config_file_name, Context.MODE_PRIVATE)

  }

  private fun getEditor(context: Context): SharedPreferences.Editor {

    return getSharedPreferences(context).edit()

  }

}
