/*
 * Checks a list of runtime permissions on an activity and requests the missing ones. The system's
 * answer comes back to a headless fragment of the checker's own, so the activity needs no
 * onRequestPermissionsResult.
 */
package com.minelor.GamePlatformExt;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class RuntimePermissionChecker {
    private static final String FRAGMENT_TAG = "RuntimePermissionChecker";
    private static final int REQUEST_CODE = 1001;

    public interface IPermissionCheckResult {
        void OnPermissionOK();

        void OnPermissionMissing(String[] missingPermissions);

        /** deniedPermissions holds those the player refused, empty when all were granted. */
        void OnRequestCompleted(String[] deniedPermissions);
    }

    private final ArrayList<String> permissions;
    private final Activity activity;
    private IPermissionCheckResult result;
    private String[] missing = new String[0];

    public RuntimePermissionChecker(ArrayList<String> permissions, Activity activity) {
        this.permissions = permissions;
        this.activity = activity;
    }

    public void check(IPermissionCheckResult result) {
        this.result = result;
        ArrayList<String> notGranted = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(permission);
                }
            }
        }
        missing = notGranted.toArray(new String[0]);
        if (missing.length == 0) {
            result.OnPermissionOK();
        } else {
            result.OnPermissionMissing(missing);
        }
    }

    /** Asks the system for the permissions that check found missing. */
    public void request() {
        ResultFragment fragment = new ResultFragment();
        fragment.checker = this;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commit();
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(missing, REQUEST_CODE);
    }

    /**
     * A missing permission that the answer leaves out, as when the player cancels, counts as
     * denied.
     */
    private void onResult(String[] answered, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<String>();
        for (String permission : missing) {
            boolean granted = false;
            for (int i = 0; i < answered.length && i < grantResults.length; i++) {
                if (answered[i].equals(permission)) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (!granted) {
                denied.add(permission);
            }
        }
        result.OnRequestCompleted(denied.toArray(new String[0]));
    }

    public static class ResultFragment extends Fragment {
        private RuntimePermissionChecker checker;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || checker == null) {
                return;
            }
            RuntimePermissionChecker owner = checker;
            checker = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            owner.onResult(permissions, grantResults);
        }
    }
}
