/*
 * Keeps the latest ad as JSON, and the path of its cached file, in the "ad" SPUtils store so both
 * survive restarts. Null is saved as an empty string. Each getter turns an empty or missing string
 * back into null. A present string is decoded with the MGson-built Gson, or wrapped as a File.
 */
package com.quaronor.artdesign.data

import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.chemanman.lib_mgson.MGson
import com.google.gson.Gson
import com.quaronor.artdesign.http.model.response.Ad
import java.io.File

object AdData {
  private const val FILE_AD = "ad"
  private const val LATEST_AD = "latestAd"
  private const val LATEST_AD_CACHE_FILE = "latestAdCacheFile"
  var adCache: SPUtils
  private val gson: Gson = MGson.newGson()

  fun getLatestAd(): Ad? {
    val latestAdJson = adCache.getString(LATEST_AD)
    if (!TextUtils.isEmpty(latestAdJson)) {
      try {
        return gson.fromJson(latestAdJson, Ad::class.java)
      } finally {
        LogUtils.w("latest ad is null.")
      }

    } else {
      return null
    }
  }

  fun setLatestAd(ad: Ad?) {
    if (ad == null) {
      // Clearing writes an empty string rather than removing the key. getLatestAd treats it the
      // same as a missing key.
      adCache.put(LATEST_AD, "")
    } else {
      adCache.put(LATEST_AD, gson.toJson(ad))
    }
  }

  fun getLatestAdCacheFile(): File? {
    val adCacheFileStr = adCache.getString(LATEST_AD_CACHE_FILE, "")
    return if (TextUtils.isEmpty(adCacheFileStr)) null else
      File(adCacheFileStr)
  }

  fun setLatestAdCacheFile(file: File?) {
    if (file == null) {
      adCache.put(LATEST_AD_CACHE_FILE, "")
    } else {
      adCache.put(LATEST_AD_CACHE_FILE, file.absolutePath)
    }
  }

  init {
    adCache = SPUtils.getInstance(FILE_AD)
  }

}
