/*
 * Launches an activity for a result from a FragmentActivity by routing the request through a
 * headless StartForResultFragment. The fragment is added once per activity under a fixed tag and
 * reused on later calls. The given listener is attached to it, and on any exception the listener
 * is told the request was cancelled.
 */
package alnevex.learning.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import alnevex.learning.call.StartForResultFragment;
import alnevex.learning.call.StartForResultListener;

public class ActivityHelper {

    public static void startActivityForResult(Activity activity, Intent intent, StartForResultListener onStartForResultListener) {
        // Null, finishing or non-FragmentActivity hosts return without starting anything or
        // calling the listener.
        if (activity == null) return;
        if (activity.isFinishing()) return;
        try {
            if (activity instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                String tag = "__start_for_result";
                StartForResultFragment frg = (StartForResultFragment) fm.findFragmentByTag(tag);
                if (frg == null) {
                    frg = new StartForResultFragment();
                    fm.beginTransaction().add(frg, tag).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
                frg.setListener(onStartForResultListener);
                frg.startActivityForResult(intent, 9999);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onStartForResultListener != null) onStartForResultListener.onActivityResult(9999, Activity.RESULT_CANCELED, null);
        }
    }
}
