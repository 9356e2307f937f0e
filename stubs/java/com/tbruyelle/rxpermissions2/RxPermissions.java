// Stand-in for RxPermissions (not served here): runtime permission requests as an Observable.
// A headless support Fragment added to the activity asks the platform and receives the answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        fragment();
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One Permission per name, in the given order, once the platform has answered (at once when all
     * are granted already); then completes. The request is made on subscription.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                final List<String> missing = new ArrayList<String>();
                for (String p : permissions) {
                    if (!isGranted(p)) missing.add(p);
                }
                // Given no names at all, this stub just completes with nothing emitted, while
                // RxPermissions throws an IllegalArgumentException for an empty list.
                if (missing.isEmpty()) {
                    for (String p : permissions) emitter.onNext(new Permission(p, true, false));
                    emitter.onComplete();
                    return;
                }
                fragment().request(missing.toArray(new String[missing.size()]), new Answer() {
                    @Override
                    public void onAnswer(String[] names, int[] results) {
                        for (String p : permissions) {
                            // Not asked (granted before) or answered granted; an interrupted
                            // request answers nothing, which counts as denied.
                            boolean granted = !missing.contains(p);
                            for (int i = 0; i < names.length; i++) {
                                if (names[i].equals(p) && i < results.length) {
                                    granted = results[i] == PackageManager.PERMISSION_GRANTED;
                                }
                            }
                            boolean rationale = !granted && fragment().shouldShowRequestPermissionRationale(p);
                            emitter.onNext(new Permission(p, granted, rationale));
                        }
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment f = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new PermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        }
        return f;
    }

    interface Answer {
        void onAnswer(String[] names, int[] results);
    }

    /** Headless fragment that owns the pending requests; kept across configuration changes. */
    public static class PermissionsFragment extends Fragment {
        private final SparseArray<Answer> pending = new SparseArray<Answer>();
        private int nextCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void request(String[] permissions, Answer answer) {
            int code = nextCode++ & 0xff;
            pending.put(code, answer);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Answer answer = pending.get(requestCode);
            pending.remove(requestCode);
            if (answer != null) answer.onAnswer(permissions, grantResults);
        }
    }
}
