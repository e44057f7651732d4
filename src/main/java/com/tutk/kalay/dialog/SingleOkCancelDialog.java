/*
 * Builds a message dialog with one confirm and one cancel button from an inflated layout. Both
 * buttons share one DialogClickListener, which reads the package-private listener field at click
 * time, so setActionListener works whether it is called before or after the dialog is shown.
 */
package com.tutk.kalay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

public class SingleOkCancelDialog extends Dialog {
    /**
     * Stays null until setActionListener is called; until then a button click only dismisses the
     * dialog.
     */
    OnDialogActionListener listener = null;
    private View.OnClickListener clickListener = new DialogClickListener(this);
    private Button cancelButton;
    private TextView messageView;
    private Button singleButton;

    public SingleOkCancelDialog(Context context) {
        super(context, R.style.mdialog);
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.single_ok_cannel_dialog, null);
        this.messageView = v.findViewById(R.id.tvText);
        this.singleButton = v.findViewById(R.id.btnSingle);
        this.cancelButton = v.findViewById(R.id.btnCancel);
        setContentView(v);
        // Back press does not close the dialog, so only the two buttons end it.
        setCancelable(false);
        // Views are looked up by id in the inflated layout; a missing one gets no click handler
        // here, and its setter does nothing.
        if (this.singleButton != null) {
            this.singleButton.setOnClickListener(this.clickListener);
        }
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(this.clickListener);
        }
    }

    public void setSingleButtonText(String text) {
        if (this.singleButton != null) {
            this.singleButton.setText(text);
        }
    }

    public void setMessage(String text) {
        if (this.messageView != null) {
            this.messageView.setText(text);
        }
    }

    public void setCancelButtonText(String text) {
        if (this.cancelButton != null) {
            this.cancelButton.setText(text);
        }
    }

    public void setActionListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

    public interface OnDialogActionListener {
        void onCancel();
        void onConfirm();
    }
}
