/*
 * Shows the user agreement in a WebView that is created in code and added to the
 * web_view_container layout. The page follows the tag from FileNameUtils.getLanguage: the Chinese
 * page for zh-CN, zh-TW, zh-HK and zh-MO, and the English page for any other value. onDestroy
 * detaches the WebView before destroying it.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tutk.kalay.locale.FileNameUtils;
import com.tutk.shamolang.video.R;

public class TermsActivity extends Activity {

	private FrameLayout webContainer;
	private WebView webView;
	private final String zhCnLocale = "zh-CN";
	private final String zhTwLocale = "zh-TW";
	private final String zhHkLocale = "zh-HK";
	private final String zhMoLocale = "zh-MO";
	private final String englishAgreementUrl = "http://www.terms-host.example/video0/UserAgreement_en.html";
	private final String chineseAgreementUrl = "http://www.terms-host.example/video0/UserAgreement_cn.html";
	private static final String TAG = "TermsActivity";

	private void loadAgreement() {
		webContainer = (FrameLayout) findViewById(R.id.web_view_container);
		// Built on the application context. The plain WebViewClient keeps followed links loading
		// inside this view rather than in a browser.
		webView = new WebView(getApplicationContext());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		WebViewClient client = new WebViewClient();
		webView.setWebViewClient(client);
		webContainer.addView(webView);
		String language = FileNameUtils.getLanguage(this);
		Log.i(TAG,"当前语言："+language);
		// Tags are compared exactly: "zh-TW" gets Chinese, but "zh" or "zh_TW" gets English.
		if (zhCnLocale.equals(language)){
			webView.loadUrl(chineseAgreementUrl);
		}else if (zhTwLocale.equals(language) || zhHkLocale.equals(language) || zhMoLocale.equals(language)){
			webView.loadUrl(chineseAgreementUrl);
		}else{
			webView.loadUrl(englishAgreementUrl);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_activity);
		loadAgreement();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is removed from its parent before destroy(), the order WebView expects for
		// release.
		webContainer.removeAllViews();
		webView.destroy();
	}
}
