// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, on RxJava 1), which no registry here
// serves: the permission check as an rx.Observable, asking for the missing permissions.
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.AsyncSubject;

/**
 * request(..) emits true at once when every permission is granted. Otherwise, on subscribe, it asks
 * for the missing ones through a headless fragment and emits whether all were granted when the
 * answer comes back to the activity (FragmentActivity hands it on to the fragment).
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return Observable.just(true);
            }
            return fragment().ask(missing.toArray(new String[0]));
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Asks for permissions and hands the answer to the waiting subscriber. */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST = 42;
        private AsyncSubject<Boolean> answer;

        Observable<Boolean> ask(String[] permissions) {
            AsyncSubject<Boolean> asked = AsyncSubject.create();
            answer = asked;
            requestPermissions(permissions, REQUEST);
            return asked;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST || answer == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            AsyncSubject<Boolean> waiting = answer;
            answer = null;
            waiting.onNext(granted);
            waiting.onCompleted();
        }
    }
}
