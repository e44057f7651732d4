package com.tutk.kalay;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

/**
 * A tip with one OK button that closes it. With the dialog flag set, OK also reports the tip's
 * type to the activity's ActionDialog.OnActionListener; with auto close set, the tip closes
 * itself 3 s after it shows.
 */
public class TipDialog extends AlertDialog implements View.OnClickListener {
    /**
     * The tip shown last, so that dismiss(Activity) can close it.
     */
    static TipDialog current;
    final Activity activity;
    final int type;
    boolean dialogFlag = false;
    boolean autoClose = false;

    public TipDialog(Activity activity, String message, String okText) {
        this(activity, message, okText, 0);
    }

    public TipDialog(Activity activity, String message, String okText, int type) {
        super(activity);
        this.activity = activity;
        this.type = type;
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.single_ok_cannel_dialog, null);
        ((TextView) layout.findViewById(R.id.tvText)).setText(message);
        Button button = (Button) layout.findViewById(R.id.btnSingle);
        button.setText(okText);
        button.setOnClickListener(this);
        layout.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        setView(layout);
    }

    public static void dismiss(Activity activity) {
        if (current != null && current.activity == activity && current.isShowing()) {
            current.dismiss();
        }
    }

    public void setDialogFlag(boolean flag) {
        this.dialogFlag = flag;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    @Override
    public void show() {
        super.show();
        current = this;
        if (autoClose) {
            getWindow().getDecorView().postDelayed(new TipCloseRunnable(this), 3000L);
        }
    }

    public void onClick(View view) {
        dismiss();
        if (dialogFlag) {
            ((ActionDialog.OnActionListener) activity).onDialogResult(type);
        }
    }
}
