// Stand-in for the XXPermissions runtime-permission library (com.hjq.permissions): checks the requested
// permissions and asks for the missing ones through a headless fragment.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects permission names in call order, then request splits them with checkSelfPermission into
 * granted and missing lists. With nothing missing the callback fires at once; otherwise a
 * RequestFragment is committed synchronously, asks for the missing ones in onCreate and, on the
 * matching result, moves each newly granted name into the granted list. A partial grant calls
 * onGranted with false before onDenied, and the fragment clears its callback so it reports once,
 * then removes itself.
 */
public final class XXPermissions {
    private static final String FRAGMENT_TAG = "XXPermissionsFragment";
    private static final int REQUEST_CODE = 1025;

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /**
     * All already granted: onGranted(all, true) at once. Otherwise the missing ones are requested
     * through a fragment and the answer comes back via FragmentActivity.onRequestPermissionsResult.
     */
    public void request(OnPermissionCallback callback) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.granted = granted;
        fragment.missing = missing;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /** Opens this app's page in the system settings. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Headless fragment that asks for the missing permissions and reports the answer once. */
    public static class RequestFragment extends Fragment {
        ArrayList<String> granted;
        ArrayList<String> missing;
        OnPermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without a pending request: nothing to ask.
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) return;
            FragmentManager fm = requireFragmentManager();
            ArrayList<String> denied = new ArrayList<>();
            boolean never = false;
            for (String p : missing) {
                int i = indexOf(names, p);
                if (i >= 0 && i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    if (!shouldShowRequestPermissionRationale(p)) never = true;
                }
            }
            OnPermissionCallback cb = callback;
            callback = null;
            if (denied.isEmpty()) {
                cb.onGranted(granted, true);
            } else {
                if (!granted.isEmpty()) cb.onGranted(granted, false);
                cb.onDenied(denied, never);
            }
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private static int indexOf(String[] names, String p) {
            for (int i = 0; i < names.length; i++) {
                if (p.equals(names[i])) return i;
            }
            return -1;
        }
    }
}
