/*
 * Base for fragments hosted by LoginActivity. It builds an agreement sentence in which one phrase
 * is coloured and clickable, and a tap on it opens the user protocol through UIRouter.
 */
package com.quaronor.artdesign.ui.fragments;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.activitys.LoginActivity;

public abstract class BaseLoginFragment extends BaseFragment {
    protected LoginActivity getLoginActivity() {
        return (LoginActivity) getActivity();
    }

    public CharSequence getUserProtocolText() {
        SpannableString spannableString = new SpannableString("我已经阅读并同意《服务协议》");
        // Both bounds come from searching the same literal. If one string changes without the
        // other, indexOf returns -1 or the span lands in the wrong place, and setSpan throws on a
        // negative start.
        int start = "我已经阅读并同意《服务协议》".indexOf("服务协议");
        int end=start+ "服务协议".length();
        ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#ff01C7FD"));
        spannableString.setSpan(color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The click only fires if the TextView showing this text has a movement method such as
        // LinkMovementMethod.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                viewUserProtocol();
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void viewUserProtocol() {
        UIRouter.viewUserProtocol(getBaseActivity());
    }
}
