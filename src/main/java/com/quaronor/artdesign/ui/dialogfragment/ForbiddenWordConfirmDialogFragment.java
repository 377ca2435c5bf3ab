/*
 * Shows a non-cancelable confirmation alert whose message names the user of a
 * CommentList.CommentData, then passes the button press back to the caller. newInstance puts the
 * comment data into the arguments Bundle, onCreate reads it back into commentData, and
 * onCreateDialog builds the message from it. If no data is found, a generic message without a name
 * is shown instead.
 */
package com.quaronor.artdesign.ui.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.CommentList;

public class ForbiddenWordConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    static final String KEY_LIVE_CONENT = "liveContent";
    DialogInterface.OnClickListener listener;
    CommentList.CommentData commentData;

    public ForbiddenWordConfirmDialogFragment() {
    }

    /**
     * The comment data travels as a Parcelable in the arguments, so the framework brings it back
     * when the fragment is recreated; the listener is only set on the field.
     */
    public static ForbiddenWordConfirmDialogFragment newInstance(CommentList.CommentData commentData, DialogInterface.OnClickListener listener) {
        ForbiddenWordConfirmDialogFragment fragment = new ForbiddenWordConfirmDialogFragment();
        fragment.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_LIVE_CONENT, commentData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fullscreen);
        // getArguments() is null when the fragment came from the no-argument constructor rather
        // than newInstance; commentData then stays null and the message falls back to the nameless
        // text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            commentData = bundle.getParcelable(KEY_LIVE_CONENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SpannableStringBuilder disable = new SpannableStringBuilder();
        // When commentData exists but its username is null, String.valueOf gives the literal text
        // "null" rather than throwing.
        if (commentData == null) {

            disable.append("禁止该用户评论？");
        } else {
            // %1$s takes the escaped username. fromHtml turns the font tag into a colour span, so
            // the name shows as written in that colour inside the message.
            disable.append(Html.fromHtml(String.format("禁止<font color='#2f5b8b'>%1$s</font>评论？", TextUtils.htmlEncode(String.valueOf(commentData.username)))));
        }

        return new AlertDialog.Builder(getContext())
                .setMessage(disable)
                .setPositiveButton("禁止", this)
                .setNegativeButton("取消", this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both buttons are forwarded, and the caller tells the confirm press from the cancel press
        // by which.
        if (listener != null)
            listener.onClick(dialog, which);
    }
}
