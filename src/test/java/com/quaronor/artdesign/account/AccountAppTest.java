package com.quaronor.artdesign.account;

import android.view.View;

import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.utils.UIUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/**
 * AppTest with the SMS code step, and with the app's fast-click filter cleared before each test:
 * Robolectric starts every test on the same device clock, so the last tap of the test before could
 * drop the first tap of this one.
 */
abstract class AccountAppTest extends AppTest {

    @Before
    public void forgetTheLastTap() throws Exception {
        Field last = UIUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /** Taps "获取验证码" and reads the code from the toast, as a user would. */
    static String askCode(View button, String phone) {
        ShadowToast.reset();
        tap(button);
        String sent = "验证码已发送至" + phone + ",请注意查收。请使用验证码：";
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(sent));
        return ShadowToast.getTextOfLatestToast().substring(sent.length()).replace(" 。", "");
    }
}
