/*
 * An OK/Cancel dialog on a fixed layout that reports the choice to one OkCancelListener. Both
 * buttons go through WarningDialogClickListener, which clears cancelOnDetach before it calls
 * notifyOk or notifyCancel. If the dialog leaves the window while the flag is still set, the
 * listener gets onCancel. setListener must be called before the dialog can be clicked or closed,
 * because both notify methods call the listener without a null check.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

public class WarningDialog extends AlertDialog implements DialogInterface.OnClickListener {
   /**
    * Starts true and only a button press clears it. Nothing sets it back, so a dialog shown again
    * after a press reports no cancel on detach.
    */
   boolean cancelOnDetach = true;
   Context context;
   String message;
   String cancelText;
   String okText;
   WarningDialog.OkCancelListener listener;
   boolean cancelOnTouchOutside;
   /**
    * One shared instance serves both buttons and tells them apart by view id.
    */
   private View.OnClickListener clickListener = new WarningDialogClickListener(this);

   public WarningDialog(Context context, String message, String cancelText, String okText, boolean cancelOnTouchOutside) {
      super(context);
      this.context = context;
      this.message = message;
      this.cancelText = cancelText;
      this.okText = okText;
      this.cancelOnTouchOutside = cancelOnTouchOutside;
      // The constructor builds and wires a view for setView; onCreate inflates the same layout
      // again and wires it the same way through setContentView.
      View view = ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ok_cancel_warning_dialog, null);
      TextView textView = (TextView)view.findViewById(R.id.tvText);
      // With a null message, the text view keeps the visibility set in the layout.
      if(message != null) {
         textView.setVisibility(View.VISIBLE);
         textView.setText(message);
      }

      Button button = (Button)view.findViewById(R.id.btnCancel);
      button.setOnClickListener(this.clickListener);
      button.setText(this.cancelText);
      button = (Button)view.findViewById(R.id.btnOK);
      button.setOnClickListener(this.clickListener);
      button.setText(this.okText);
      this.setCanceledOnTouchOutside(this.cancelOnTouchOutside);
      this.setView(view);
   }

   public void onClick(DialogInterface dialogInterface, int which) {
   }

   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.ok_cancel_warning_dialog);
      TextView textView = (TextView)this.findViewById(R.id.tvText);
      if(this.message != null) {
         textView.setVisibility(View.VISIBLE);
         textView.setText(this.message);
      }

      Button button = (Button)this.findViewById(R.id.btnCancel);
      button.setOnClickListener(this.clickListener);
      button.setText(this.cancelText);
      button = (Button)this.findViewById(R.id.btnOK);
      button.setOnClickListener(this.clickListener);
      button.setText(this.okText);
      this.setCanceledOnTouchOutside(this.cancelOnTouchOutside);
   }

   /**
    * Unless a button was pressed, any removal from the window (back, outside touch, dismiss)
    * reaches the listener as cancel.
    */
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      if(this.cancelOnDetach) {
         this.notifyCancel(this);
      }

   }

   /**
    * Both arguments are ignored, and only onOk is called.
    */
   public void notifyOk(DialogInterface dialog, String password) {
      this.listener.onOk();
   }

   public void notifyCancel(DialogInterface dialog) {
      this.listener.onCancel();
   }

   public void setListener(OkCancelListener listener) {
      this.listener = listener;
   }

   public interface OkCancelListener {
      void onOk();

      void onCancel();
   }
}
