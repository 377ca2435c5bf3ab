// Stand-in for Umeng's Meizu push channel, which no registry serves: a receiver that takes the
// channel's broadcasts and does nothing with them.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    /**
     * Every broadcast is ignored, unlike Umeng's receiver, which handles them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
