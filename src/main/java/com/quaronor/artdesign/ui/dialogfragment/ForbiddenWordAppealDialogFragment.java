/*
 * Shows a non-cancelable, untitled two-button alert asking a question, and passes whichever button
 * is pressed on to the listener given to newInstance.
 */
package com.quaronor.artdesign.ui.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.quaronor.artdesign.R;

public class ForbiddenWordAppealDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    static final String KEY_LIVE_CONENT = "liveContent";
    DialogInterface.OnClickListener listener;

    public ForbiddenWordAppealDialogFragment() {
    }

    /**
     * The listener is stored straight in a field, not in an arguments bundle, so the fragment
     * holds the caller's callback by reference.
     */
    public static ForbiddenWordAppealDialogFragment newInstance( DialogInterface.OnClickListener listener) {
        ForbiddenWordAppealDialogFragment fragment = new ForbiddenWordAppealDialogFragment();
        fragment.listener=listener;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With setCancelable(false), back presses and outside taps do not close the dialog, so the
        // user has to press one of the two buttons.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fullscreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setMessage("您已被禁言，是否申诉")
                .setPositiveButton("申诉", this)
                .setNegativeButton("取消", this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both buttons land here, and which (BUTTON_POSITIVE or BUTTON_NEGATIVE) is passed on
        // unchanged; with a null listener a press only closes the dialog.
        if (listener != null)
            listener.onClick(dialog, which);
    }
}
