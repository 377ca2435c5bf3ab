/*
 * Passes an update that the Version marks as needed to UpdateAppUtils, with its code, name, force
 * flag, description and download link, and shows a notification. Otherwise it does nothing.
 */
package com.quaronor.artdesign.ui.dialogfragment

import android.app.Activity
import com.quaronor.artdesign.http.model.response.Version
import util.UpdateAppUtils

object AppUpdateUtils {

  fun checkUpdate(activity: Activity, version: Version) {

    if (version.isNeedUpdate) {
      //更新
      UpdateAppUtils.from(activity)
        .serverVersionCode(version.versionCodeInt)
        .serverVersionName(version.versionName)
        .isForce(version.isForceUpdate)
        .showNotification(true)
        .updateInfo(version.updateDesc)
        .apkPath(version.link)
        .update()
    }
  }
}
