/*
 * Hosts a full-screen WebView that loads the bundled index.html page under a transparent status
 * bar and exposes a JavaScript bridge object named alnevex so the page can call native code.
 */
package alnevex.learning;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import alnevex.learning.utils.AlnevexAndroidJavascript;
import alnevex.learning.utils.StatusBarHelper;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        StatusBarHelper.setStatusBarFullTransparent(this, true);
        // The top margin equals the status bar height, so the page starts below the bar it is
        // drawn beneath.
        StatusBarHelper.setMarginStatusBarHeight(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AlnevexAndroidJavascript(this, webView), "alnevex");
        webView.loadUrl("file:///android_asset/index.html");
    }
}
