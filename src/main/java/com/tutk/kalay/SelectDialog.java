/*
 * Two-button choice dialog. Its layout is built in onCreate, both buttons share one
 * SelectDialogClickListener, and the caller's SelectListener is told which button was pressed.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tutk.shamolang.video.R;

public class SelectDialog extends AlertDialog {

	Context context;
	/**
	 * May be null, in which case a tap only dismisses the dialog.
	 */
	SelectListener callback;

	private View.OnClickListener clickListener = new SelectDialogClickListener(this);

	public SelectDialog(Context context, SelectListener callback) {
		super(context);
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.select_dialog);
		Button firstBtn = (Button) findViewById(R.id.firstBtn);
		Button twoBtn = (Button) findViewById(R.id.twoBtn);
		firstBtn.setOnClickListener(this.clickListener);
		twoBtn.setOnClickListener(this.clickListener);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window width is 90 percent of the display width, cast down to int: on a display 1080
		// pixels wide it is 972 pixels.
		params.width = ((int) (0.9D * window.getWindowManager().getDefaultDisplay().getWidth()));
		getWindow().setAttributes(params);
	}

	public interface SelectListener {
		public void onSecondButton();

		public void onFirstButton();
	}
}
