/*
 * Shows a two-button warning dialog with text supplied by the caller. The OK and cancel taps go to
 * ConfirmDialogOkListener and ConfirmDialogCancelListener, which dismiss the dialog and then call
 * the shared listener.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

public class ConfirmDialog extends AlertDialog {

	private Context context;
	/**
	 * This field is static, so every ConfirmDialog shares one listener. Calling setListener on any
	 * instance replaces it for all of them, and the button listeners read it at tap time. When it
	 * is null, a tap only dismisses.
	 */
	static ConfirmListener listener;

	public ConfirmDialog(Context context, String contentStr, String okStr, String cancelStr) {
		super(context);
		this.context = context;
		View layout = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ok_cancel_warning_dialog, null);
		setView(layout);

		TextView content = (TextView) layout.findViewById(R.id.tvText);
		Button ok = (Button) layout.findViewById(R.id.btnOK);
		Button cancel = (Button) layout.findViewById(R.id.btnCancel);

		ok.setText(okStr);
		cancel.setText(cancelStr);

		content.setText(contentStr);

		ok.setOnClickListener(new ConfirmDialogOkListener(this));

		cancel.setOnClickListener(new ConfirmDialogCancelListener(this));

	}

	public interface ConfirmListener{
		void onConfirm();
		void cancel();
	}

	public void setListener(ConfirmListener listener) {
		ConfirmDialog.listener = listener;
	}
}
