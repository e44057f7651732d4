package com.tutk.kalay.dialog;

import android.app.Dialog;
import android.content.Context;

import com.tutk.shamolang.video.R;

/**
 * The privacy consent shown by the splash: tv_privacy_tips with btn_exit and btn_enter, whose
 * listeners the splash sets. Only those buttons close it.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context, R.style.mdialog);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
    }
}
