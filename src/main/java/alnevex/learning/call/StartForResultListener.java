/*
 * Receives the request code, result code and data of a finished activity.
 */
package alnevex.learning.call;

import android.content.Intent;

public interface StartForResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
