/*
 * Receives onActivityResult for a started activity and forwards it to the listener last set; with
 * no listener, the result is dropped.
 */
package alnevex.learning.call;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class StartForResultFragment extends Fragment {

    private StartForResultListener mListener;

    public void setListener(StartForResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mListener != null) mListener.onActivityResult(requestCode, resultCode, data);
    }
}
