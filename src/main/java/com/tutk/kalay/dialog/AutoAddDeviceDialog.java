package com.tutk.kalay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tutk.kalay.DimensionUtils;
import com.tutk.shamolang.video.R;

/**
 * Loading-style dialog, centred and shifted 80 dp down, shown during automatic device adding; the
 * user can dismiss it by back press or outside touch.
 */
public class AutoAddDeviceDialog extends Dialog {

    public AutoAddDeviceDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_auto_add_device);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // The 80 dp offset is converted to pixels for this screen's density.
        WindowManager.LayoutParams lay = window.getAttributes();
        lay.y = DimensionUtils.dpToPx(context, 80.0F);
        window.setGravity(Gravity.CENTER);
    }
}
