package com.quaronor.artdesign.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 魅族推送支持。
 *
 */

public class MeizuTestReceiver extends MeizuPushReceiver {
}
