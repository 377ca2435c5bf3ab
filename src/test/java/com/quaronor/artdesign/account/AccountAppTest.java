/*
 * Adds the SMS code step to AppTest: askCode taps the send button and reads the code back from the
 * toast the app shows.
 */
package com.quaronor.artdesign.account;

import android.view.View;

import com.quaronor.artdesign.AppTest;

import org.robolectric.shadows.ShadowToast;

/**
 * AppTest with the SMS code step.
 */
abstract class AccountAppTest extends AppTest {

    /** Taps "获取验证码" and reads the code from the toast, as a user would. */
    static String askCode(View button, String phone) {
        // Clears earlier toasts, so only the toast from this tap can match.
        ShadowToast.reset();
        tap(button);
        String sent = "验证码已发送至" + phone + ",请注意查收。请使用验证码：";
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(sent));
        // Strips the fixed prefix and the trailing ' 。'; for example, '…请使用验证码：1234 。' gives
        // '1234'.
        return ShadowToast.getTextOfLatestToast().substring(sent.length()).replace(" 。", "");
    }
}
