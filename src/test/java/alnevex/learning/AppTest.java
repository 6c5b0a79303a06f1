/*
 * Robolectric tests that cover the start page and status bar, a scan requested through the
 * JavaScript bridge, cancelled or refused scans, and result routing in ActivityHelper. Each test
 * gets a fresh MainActivity and WebView from the instance fields. Scans are simulated by feeding
 * made-up camera frames to ScannerActivity and then handing its result back to MainActivity by
 * hand.
 */
package alnevex.learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.*;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import alnevex.learning.utils.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String PAGE = "file:///android_asset/index.html", CAMERA = "android.permission.CAMERA";
    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);
    private final WebView webView = (WebView) content(main);

    /**
     * The first child of the content frame is the view given to setContentView.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Calls the bridge as the page would and returns the activity it started for a result, or null
     * if it started none.
     */
    private IntentForResult askForScan(String method) {
        ((AlnevexAndroidJavascript) shadowOf(webView).getJavascriptInterface("alnevex")).jsToNative(method, "");
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void startShowsPageUnderTransparentStatusBar() {
        int height = StatusBarHelper.getStatusBarHeight(main);
        assertTrue(height > 0);
        assertEquals(height, ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin);
        View decor = main.getWindow().getDecorView();
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // Passing false must clear the light status bar flag that startup set.
        StatusBarHelper.setStatusBarFullTransparent(main, false);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void scanGivesTextToPage() throws Exception {
        IntentForResult started = askForScan("nativeScan");
        // Granting before the scanner is built makes onCreate show the preview at once instead of
        // asking.
        shadowOf(main.getApplication()).grantPermissions(CAMERA);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started.intent).setup().get();
        SurfaceView view = (SurfaceView) content(scanner);
        // Robolectric creates no real surface, so the holder callbacks are fired by hand to open
        // the camera.
        shadowOf(view).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(view.getHolder()));
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A blank frame contains no code, so the scanner must keep running after it.
        byte[] frame = new byte[size.width * size.height];
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());

        var qr = new QRCodeWriter().encode("a%20\"b", BarcodeFormat.QR_CODE, size.width, size.height);
        // Byte i is pixel (i % width, i / width); dark modules become 0 and light ones 255, giving
        // a luminance frame the decoder can read.
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) (qr.get(i % size.width, i / size.width) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        // The scanner's result is delivered to MainActivity by hand, as Android would on return.
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The page should get the text with % escaped as %25 and the quote escaped with a
        // backslash.
        assertEquals("javascript:nativeTojs(\"a%2520\\\"b\")", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void otherMethodCancelledScanOrRefusedCameraGiveNothing() {
        assertNull(askForScan("other"));
        shadowOf(main).receiveResult(askForScan("nativeScan").intent, Activity.RESULT_CANCELED, null);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        ScannerActivity scanner = Robolectric.setupActivity(ScannerActivity.class);
        // -1 is PERMISSION_DENIED, so the scanner must finish without a result.
        scanner.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{-1});
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(scanner).getResultIntent());
    }

    @Test
    public void onlyFragmentActivityStartsAndLatestListenerGetsResult() {
        List<String> got = new ArrayList<>();
        Activity plain = Robolectric.setupActivity(Activity.class);
        ActivityHelper.startActivityForResult(plain, new Intent(), null);
        assertNull(shadowOf(plain).getNextStartedActivityForResult());
        Intent intent = new Intent();
        ActivityHelper.startActivityForResult(main, intent, (request, result, data) -> got.add("first"));
        // The same intent is started twice, and only the latest listener should see the result.
        ActivityHelper.startActivityForResult(main, intent, (request, result, data) -> got.add("latest"));
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        // With activity checking on, the unresolvable "none" intent is expected to reach its
        // listener as result 0, RESULT_CANCELED.
        shadowOf(main.getApplication()).checkActivities(true);
        ActivityHelper.startActivityForResult(main, new Intent("none"), (request, result, data) -> got.add("none " + result));
        assertEquals(List.of("latest", "none 0"), got);
    }
}
