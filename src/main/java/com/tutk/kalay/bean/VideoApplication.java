/*
 * Keeps an app-wide record of live activities and of the one most recently resumed, and shows
 * dialogs on that activity. AppLifecycleCallbacks, registered in onCreate, fills activityStack and
 * the weak current-activity reference and counts started activities. finishOtherActivities uses
 * the stack to close everything but NewMultiViewActivity. showAutoAddDialog and showPasswordDialog
 * attach their dialogs to the current activity, and the password dialog's buttons pass results to
 * a PasswordCallback through PasswordOkListener and CancelClickListener.
 */
package com.tutk.kalay.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.kalay.DebugLog;
import com.tutk.kalay.NewMultiViewActivity;
import com.tutk.kalay.dialog.AutoAddDeviceDialog;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class VideoApplication extends Application {
    private final String tag = "SaisiApplication";
    private static VideoApplication instance;

    /**
     * Number of started but not yet stopped activities; AppLifecycleCallbacks raises and lowers it
     * and treats zero as the app being in the background.
     */
    public int startedCount = 0;
    private boolean keepMain = false;
    private boolean finishing;
    /**
     * Weak, so the application does not keep a resumed activity alive; it can read as null once
     * that activity is collected.
     */
    private WeakReference<Activity> activityRef;
    private Dialog autoAddDialog;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new AppLifecycleCallbacks(this);

    /**
     * Shared with AppLifecycleCallbacks: new activities are inserted at index 0 and removed when
     * destroyed, so the last element is the oldest one still alive.
     */
    static final Stack<Activity> activityStack = new Stack<Activity>();

    private Activity getCurrentActivity() {
        if (activityRef != null) {
            return activityRef.get();
        } else {
            return null;
        }
    }

    /**
     * Null until onCreate has run.
     */
    public static VideoApplication getInstance() {
        return instance;
    }

    public void dismissAutoAddDialog() {
        if (autoAddDialog != null) {
            autoAddDialog.dismiss();
        }
        DebugLog.log("NetworkChangeService", "mAutoAddDialog.  ---dismissDialog");
    }

    /**
     * Finishes every tracked activity other than NewMultiViewActivity and returns whether one of
     * those was found. It returns false without acting when the stack is empty or a call is
     * already under way.
     */
    public boolean finishOtherActivities() {
        if(finishing || activityStack.size()==0){return false;}
        finishing = true;
        keepMain = false;
        for (Activity activity : activityStack) {
            LogUtils.I(tag, "finishMainOther   getSimpleName:"+activity.getClass().getSimpleName());
            if (!activity.getClass().equals(NewMultiViewActivity.class))
                activity.finish();
            else
                keepMain = true;
        }
        finishing = false;
        return keepMain;
    }

    /**
     * Replaces any showing auto-add dialog with a new one on the current activity; the new dialog
     * is stored even when that activity is finishing and it is not shown.
     */
    public void showAutoAddDialog() {
        if (getCurrentActivity() == null) {
            return;
        }
        if (autoAddDialog != null && autoAddDialog.isShowing()) {
            autoAddDialog.dismiss();
        }
        autoAddDialog = new AutoAddDeviceDialog(getCurrentActivity());
        if (!getCurrentActivity().isFinishing()) {
            autoAddDialog.show();
            DebugLog.log("NetworkChangeService", "mAutoAddDialog.show");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This registration is what feeds activityStack, startedCount and the current activity;
        // before it, nothing is tracked.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    /**
     * Does nothing until some activity has resumed, or once every activity is destroyed. The dialog
     * cannot be cancelled, so only its buttons close it.
     */
    public void showPasswordDialog(final PasswordCallback callback) {
        if (getCurrentActivity() == null || activityStack.isEmpty())
            return;

        Activity ac = activityStack.get(activityStack.size()-1);
        // Themed on the most recently resumed activity, not on a stack entry.
        final AlertDialog modifyDevPwdDialog = new AlertDialog.Builder(new ContextThemeWrapper(getCurrentActivity(), R.style.HoloAlertDialog)).create();
        modifyDevPwdDialog.setIcon(android.R.drawable.ic_menu_more);
        modifyDevPwdDialog.setCancelable(false);
        View modifyPwdView = modifyDevPwdDialog.getLayoutInflater().inflate(R.layout.modify_dev_password, null);
        modifyDevPwdDialog.setView(modifyPwdView);
        TextView txtTip = (TextView) modifyPwdView.findViewById(R.id.txt_titiletip);
        txtTip.setText(getText(R.string.txt_password_error_please_enter));
        final EditText edtText = (EditText) modifyPwdView.findViewById(R.id.edtText);
        edtText.setHint(getString(R.string.txt_input_password));
        Button btnOK = (Button) modifyPwdView.findViewById(R.id.btnOK);
        Button btnCancel = (Button) modifyPwdView.findViewById(R.id.btnCancel);
        // OK dismisses only for non-empty text but always reports the text; Cancel dismisses and
        // then reports cancel.
        btnOK.setOnClickListener(new PasswordOkListener(this, edtText,modifyDevPwdDialog, callback));
        btnCancel.setOnClickListener(new CancelClickListener(this,modifyDevPwdDialog, callback));
        LogUtils.I("NetworkChangeService", "showPasswordErrorDialog.show");
        modifyDevPwdDialog.show();
    }

    /**
     * Called on each resume, so the reference follows the foreground activity.
     */
    void setCurrentActivity(Activity newCurrentActivity) {
        this.activityRef = new WeakReference<>(newCurrentActivity);
    }
}
