/*
 * Starts an activity from a headless fragment added to the given activity and hands its result to
 * an OnActivityResult. The fragment removes itself once the result with its own request code
 * arrives.
 */
package com.renvonia.common.router;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 通过一个无界面的fragment打开页面，返回数据交给OnActivityResult
 */
public class ActivityResultUtil {

    private static final String FRAGMENT_TAG = "router_activity_result";

    public static void startForResult(FragmentActivity activity, Intent intent, int requestCode, OnActivityResult activityResult) {
        ResultFragment fragment = new ResultFragment();
        fragment.requestCode = requestCode;
        fragment.activityResult = activityResult;
        // The commit is immediate so the fragment is attached before startActivityForResult, which
        // fails on a fragment not yet added to a host.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitNowAllowingStateLoss();
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        private int requestCode;
        private OnActivityResult activityResult;

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A result carrying another request code leaves the fragment in place, still waiting
            // for its own.
            if (requestCode != this.requestCode) {
                return;
            }
            FragmentActivity activity = getActivity();
            // 每个fragment只等一次返回，拿到后移除
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (activityResult != null) {
                activityResult.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }
}
