/*
 * Splash screen that shows the version name unless the package is excluded and flags packages that
 * skip the privacy check. It then posts delayedStart after 2000 ms on the first launch in the
 * process, or 500 ms on later ones. checkPrivacy opens the main screen when the terms were
 * accepted for the current version code. Otherwise it shows a dialog whose two key phrases are
 * styled, clickable links and whose buttons get SplashDeclineListener and SplashAcceptListener.
 * startMainActivity opens NewMultiViewActivity and finishes this screen.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.tutk.kalay.dialog.ConfirmDialog;
import com.tutk.shamolang.video.R;

public class SplashScreenActivity extends SherlockActivity {

	/**
	 * Preference keys read by checkPrivacy: the version code stored with the last acceptance, and
	 * the acceptance flag.
	 */
	public static String versionCodeKey = "sp_version_code", privacyKey = "sp_privacy";
	private final String tag = "SplashScreenActivity";
	/**
	 * Created with the activity on the UI thread, so delayedStart runs on the main looper.
	 */
	private Handler handler = new Handler(new NoopHandlerCallback(this));

	private Runnable delayedStart = new SplashScreenRunnable(this);

	/**
	 * Static, so these values survive across instances in the same process; checkPrivacy reloads
	 * them each time.
	 */
	private static long savedVersionCode;
	private static boolean privacyAccepted;
	/**
	 * isExcludedPackage and skipPrivacyCheck come from exact package-name matches in onCreate.
	 * permissionGranted starts true and turns false only when external storage is not mounted.
	 */
	private boolean isExcludedPackage;
	boolean permissionGranted = true, skipPrivacyCheck;

	// 这些包名不显示版本信息
	private String[] excludedPackages = new String[] { "com.tutk.shamolang" };

	private String[] noPrivacyCheckPackages = new String[] { "com.tutk.shamolang", "com.technaxx.easyip", "com.misumi.omniviewer" };
	static long currentVersionCode;

	/**
	 * Static, so later creations in the same process wait 500 ms instead of 2000 ms.
	 */
	private static boolean firstLaunch = true;

	/**
	 * finish removes the splash from the back stack. The transition override follows startActivity
	 * and finish so that it applies to this switch.
	 */
	final void startMainActivity() {
		startActivity(new Intent(this, NewMultiViewActivity.class));
		finish();
		overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// Missing storage only shows a warning; startup still continues.
		if (!AppUtils.isExternalStorageMounted()) {
			Toast.makeText(this, getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
			permissionGranted = false;
		}
		
		final TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		final String packageName = getPackageName();
		for (int i = 0; i < excludedPackages.length; i++) {
			if (packageName.equals(excludedPackages[i])) {
				isExcludedPackage = true;
				break;
			}
		}
		
		if (isExcludedPackage) {
			tvVersion.setVisibility(View.GONE);
		} else {
			// If the package lookup fails, the label shows an empty string.
			String versionName = "";
			try {
				versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			tvVersion.setText(versionName);
		}
		for (int i = 0; i < noPrivacyCheckPackages.length; i++) {
			if (packageName.equals(noPrivacyCheckPackages[i])) {
				skipPrivacyCheck = true;
				break;
			}
		}
		// A pending start is removed before posting, so only one is queued. onDestroy removes it
		// again so it cannot fire after the screen is gone.
		cancelDelayedStart();
		handler.postDelayed(delayedStart, firstLaunch ? 2000L : 500L);
		firstLaunch = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelDelayedStart();
	}

	final void checkPrivacy() {
		currentVersionCode = com.tutk.kalay.locale.FileNameUtils.getVersionCode(this);
		// The defaults 0L and false mean a first install always shows the dialog. The casts expect
		// the stored values to be Long and Boolean.
		savedVersionCode = (Long) PreferenceUtil.getSharedValue(this, versionCodeKey, 0l);
		privacyAccepted = (Boolean) PreferenceUtil.getSharedValue(this, privacyKey, false);
		// For example, if the terms were accepted at version code 12 and the app is now at 13, the
		// dialog shows again even though privacyAccepted is true.
		if (!privacyAccepted || savedVersionCode != currentVersionCode) {
			showPrivacyDialog();
		} else {
			startMainActivity();
		}
	}

	/**
	 * 取消延迟启动的runnable
	 */
	private void cancelDelayedStart() {
		if (delayedStart != null) {
			handler.removeCallbacks(delayedStart);
		}
	}

	// 显示隐私确认对话框
	private void showPrivacyDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		TextView privacyTv = (TextView) confirmDialog.findViewById(R.id.tv_privacy_tips);
		TextView exitBtn = (TextView) confirmDialog.findViewById(R.id.btn_exit);
		TextView enterBtn = (TextView) confirmDialog.findViewById(R.id.btn_enter);

		String privacyAgreement = SplashScreenActivity.super.getResources().getString(R.string.privacy_tips);
		String userAgreement = SplashScreenActivity.super.getResources().getString(R.string.privacy_tips_key1);
		String privacyPolicy = SplashScreenActivity.super.getResources().getString(R.string.privacy_tips_key2);
		confirmDialog.show();

		// The spans cover the first occurrence of each key phrase in the tip text.
		int indexOfUserAgreement = privacyAgreement.indexOf(userAgreement);
		int indexOfPrivacyPolicy = privacyAgreement.indexOf(privacyPolicy);
		SpannableString spannableString = new SpannableString(privacyAgreement);

		// 阅读链接颜色
		ForegroundColorSpan linkForegroundColorForUserAgr = new ForegroundColorSpan(getResources().getColor(R.color.app_title_text_color));
		// 阅读链接字体大小
		AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(18, true);
		TermsLinkSpan termsLinkSpan = new TermsLinkSpan(this);

		spannableString.setSpan(linkForegroundColorForUserAgr, indexOfUserAgreement, indexOfUserAgreement + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(SplashScreenActivity.this);

		ForegroundColorSpan linkForegroundColorForPrivacyPolicy = new ForegroundColorSpan(getResources().getColor(R.color.app_title_text_color));
		spannableString.setSpan(linkForegroundColorForPrivacyPolicy, indexOfPrivacyPolicy, indexOfPrivacyPolicy + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(18, true);
		spannableString.setSpan(absoluteSizeSpan2, indexOfPrivacyPolicy, indexOfPrivacyPolicy + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// Each phrase gets the title color, an 18 dip size and a clickable span over the same
		// range. SPAN_EXCLUSIVE_INCLUSIVE extends a span to text inserted at its end.
		spannableString.setSpan(absoluteSizeSpan1, indexOfUserAgreement, indexOfUserAgreement + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(termsLinkSpan, indexOfUserAgreement, indexOfUserAgreement+userAgreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(privacyPolicySpan, indexOfPrivacyPolicy, indexOfPrivacyPolicy + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// A transparent highlight hides the tap color. LinkMovementMethod is what lets the
		// clickable spans receive taps.
		privacyTv.setHighlightColor(Color.TRANSPARENT);
		privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
		privacyTv.setText(spannableString);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
		// The dialog takes 80% of the display width, e.g. 864 px on a 1080 px display.
		lp.width = (int) (display.getWidth() * 0.8);
		confirmDialog.getWindow().setAttributes(lp);

		// Each listener receives both the activity and the dialog.
		exitBtn.setOnClickListener(new SplashDeclineListener(this,confirmDialog));
		enterBtn.setOnClickListener(new SplashAcceptListener(this,confirmDialog));
	}
}
