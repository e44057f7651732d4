/*
 * Shows a message with an OK and a Cancel button. Their clicks go to ConfirmDialogClickListener
 * and ConfirmDialogCancelListener2, which are given this dialog. The static listener is set
 * through registerActivity, which onActivityResumed calls.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

/**
 * OK/Cancel question whose answer goes to the WiFiCallback of the activity registered or resumed
 * last.
 */
public class AppLifecycle extends AlertDialog {
    /**
     * Static and shared by every instance; within this class only registerActivity sets it, and it
     * keeps its value until another WiFiCallback activity replaces it.
     */
    static WiFiCallback listener;

    public AppLifecycle(Context context, String message) {
        // The default button labels come from btnYes and btnNo.
        this(context, message, context.getText(R.string.btnYes).toString(), context.getText(R.string.btnNo).toString());
    }

    public AppLifecycle(Context context, String message, String okText, String cancelText) {
        super(context);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.ok_cancel_warning_dialog, null);
        ((TextView) layout.findViewById(R.id.tvText)).setText(message);
        Button ok = (Button) layout.findViewById(R.id.btnOK);
        ok.setText(okText);
        ok.setOnClickListener(new ConfirmDialogClickListener(this));
        Button cancel = (Button) layout.findViewById(R.id.btnCancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new ConfirmDialogCancelListener2(this));
        setView(layout);
    }

    /**
     * An activity that is not a WiFiCallback leaves the listener as it is.
     */
    public static void registerActivity(Activity activity) {
        if (activity instanceof WiFiCallback) {
            listener = (WiFiCallback) activity;
        }
    }

    public static void onActivityResumed(Activity activity) {
        // Resuming a WiFiCallback activity makes it the listener again.
        registerActivity(activity);
    }

    public interface WiFiCallback {
        void onDeleteDevice();

        void cancel();
    }
}
