/*
 * A full-screen, untitled, non-cancelable dialog fragment whose content is the
 * fragment_dialog_wait layout; BaseFragment shows it under a fixed tag and dismisses it later.
 */
package com.quaronor.artdesign.ui.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;

public class WaitDialogFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself; attaching it
        // here as well would add it twice.
        return inflater.inflate(R.layout.fragment_dialog_wait, container, false);
    }
}
