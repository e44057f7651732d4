/*
 * Builds an alert dialog from a two-button layout by filling in the text, relabelling the single
 * button and hiding the cancel one. The dialog is the button's own listener and dismisses on any
 * click.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

/**
 * A message with one button (btnSingle) that closes it. Callers may replace the button's listener
 * after show().
 */
public class MessageDialog extends AlertDialog implements View.OnClickListener {

    public MessageDialog(Context context, String message, String buttonText) {
        super(context);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.single_ok_cannel_dialog, null);
        ((TextView) layout.findViewById(R.id.tvText)).setText(message);
        Button button = (Button) layout.findViewById(R.id.btnSingle);
        button.setText(buttonText);
        button.setOnClickListener(this);
        // The layout also holds btnCancel. Hiding it leaves btnSingle as the only action shown.
        layout.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        setView(layout);
    }

    /**
     * The clicked view is not checked, so any click routed here closes the dialog.
     */
    public void onClick(View view) {
        dismiss();
    }
}
