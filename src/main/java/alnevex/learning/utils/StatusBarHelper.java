/*
 * Makes an activity's status bar fully transparent with light or dark icons and lets the content
 * draw beneath it. It also gives the status bar height, so chosen views can be pushed down by that
 * amount through their top margin.
 */
package alnevex.learning.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarHelper {

    public static void setMarginStatusBarHeight(View view) {
        if (view == null) return;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views without margin layout params, including views with no layout params yet, are left
        // untouched. Each call adds the height again, so calling twice doubles the offset.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
            margin.topMargin += getStatusBarHeight(view.getContext());
            view.setLayoutParams(margin);
        }
    }


    /**
     * 设置全透明状态栏
     *
     * @param isDarkFont 是否Window字体为黑色（状态栏图标成黑色）
     */
    public static void setStatusBarFullTransparent(Activity activity, boolean isDarkFont) {
        if (activity == null) return;
        // Only API levels above M, meaning 24 and up, are changed; on older versions the window is
        // left as it is.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            if (isDarkFont) {
                // 透明statusbar + 黑色字体
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // 透明statusbar + 白色字体
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            FrameLayout contentView = activity.findViewById(android.R.id.content);
            if (contentView != null) {
                View contentChild = contentView.getChildAt(0);
                if (contentChild != null) {
                    // Turning off fitsSystemWindows on the root layout stops it from padding
                    // itself below the status bar, so the content starts at the top of the screen.
                    contentChild.setFitsSystemWindows(false);
                }
            }
        }
    }


    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height的值
        return resources.getDimensionPixelSize(resourceId);
    }
}
