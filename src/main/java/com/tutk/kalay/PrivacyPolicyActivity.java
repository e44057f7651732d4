/*
 * Shows the privacy policy page in a WebView built in code and added to a frame container. The
 * page is chosen from FileNameUtils.getLanguage: zh-CN, zh-TW, zh-HK and zh-MO load the Chinese
 * page, and any other value loads the English one. onDestroy empties the container before
 * destroying the WebView.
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

public class PrivacyPolicyActivity extends Activity {
   private static final String TAG = "PrivacyPolicyActivity";
   private final String chineseSimplifiedCode = "zh-CN";
   private final String chineseTraditionalTwCode = "zh-TW";
   private final String hongKongCode = "zh-HK";
   private final String macauCode = "zh-MO";
   private final String englishPolicyUrl = "http://www.camvendor.example/video0/privacy_policy_en.html";
   private final String chinesePolicyUrl = "http://www.camvendor.example/video0/privacy_policy_cn.html";
   private FrameLayout webContainer;
   private WebView webView;

   private void loadPolicyPage() {
      this.webContainer = (FrameLayout)this.findViewById(R.id.web_view_container);
      // Built with the application context, so the WebView holds no reference to this activity.
      this.webView = new WebView(this.getApplicationContext());
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      this.webView.setLayoutParams(params);
      // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
      // another app.
      this.webView.setWebViewClient(new WebViewClient());
      this.webContainer.addView(this.webView);
      String language = FileNameUtils.getLanguage(this);
      Log.i(TAG, "当前语言：" + language);
      if("zh-CN".equals(language)) {
         this.webView.loadUrl("http://www.camvendor.example/video0/privacy_policy_cn.html");
      } else if(!"zh-TW".equals(language) && !"zh-HK".equals(language) && !"zh-MO".equals(language)) {
         this.webView.loadUrl("http://www.camvendor.example/video0/privacy_policy_en.html");
      } else {
         this.webView.loadUrl("http://www.camvendor.example/video0/privacy_policy_cn.html");
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_privacy_policy);
      this.loadPolicyPage();
   }

   protected void onDestroy() {
      super.onDestroy();
      // The container is cleared first, so the WebView is detached from the window before destroy
      // is called.
      this.webContainer.removeAllViews();
      this.webView.destroy();
   }
}
