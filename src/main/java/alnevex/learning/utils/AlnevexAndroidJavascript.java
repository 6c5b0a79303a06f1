/*
 * Bridge object exposed to a WebView's JavaScript. A jsToNative call with "nativeScan" opens
 * ScannerActivity on the UI thread. The scanned text is sent back by loading a javascript: URL
 * that calls nativeTojs. The activity and WebView are held weakly, so if either is gone when a
 * result arrives, the call is dropped.
 */
package alnevex.learning.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import alnevex.learning.ScannerActivity;
import alnevex.learning.call.Action1;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

// 定义相互调用的接口
public class AlnevexAndroidJavascript {

    private WebView getWebView() {
        if (mWebViewRef == null) return null;
        return mWebViewRef.get();
    }

    private Activity getActivity() {
        if (mActivityRef == null) return null;
        return mActivityRef.get();
    }

    /**
     * Weak references keep this bridge, which the WebView holds, from keeping the activity alive.
     */
    private WeakReference<WebView> mWebViewRef;
    private WeakReference<FragmentActivity> mActivityRef;

    public AlnevexAndroidJavascript(FragmentActivity activity, WebView webView) {
        mWebViewRef = new WeakReference<>(webView);
        mActivityRef = new WeakReference<>(activity);
    }


    @JavascriptInterface
    public void jsToNative(String method, String param) {
        if ("nativeScan".equals(method)) {
            final Activity activity = getActivity();
            if (activity == null) return;
            // JavascriptInterface methods run on a WebView background thread, so opening the
            // scanner is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScannerActivity.open(activity, new Action1<String>() {
                        @Override
                        public void invoke(String value) {
                            WebView webView = getWebView();
                            if (webView == null) return;
                            // 扫描结果转义为JS字符串字面量，并避免URL解码带来的注入
                            String literal = JSONObject.quote(String.valueOf(value)).replace("%", "%25");
                            // Example: a scan of a%b is quoted to "a%b", then becomes "a%25b" in
                            // the URL, which decodes back to "a%b" before nativeTojs receives it.
                            webView.loadUrl(String.format("javascript:nativeTojs(%s)", literal));
                        }
                    });
                }
            });

        }
    }
}
