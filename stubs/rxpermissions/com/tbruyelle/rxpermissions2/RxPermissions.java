// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, JitPack only / com.tbruyelle.rxpermissions2, JCenter):
// request()/requestEach() answer from ContextCompat.checkSelfPermission at subscription time and show no system
// dialog, so the result is whatever permissions the app already holds (under Robolectric: what the test granted).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private interface ActivitySource {
        Activity get();
    }

    private final ActivitySource activity;

    public RxPermissions(@NonNull final FragmentActivity activity) {
        this.activity = () -> activity;
    }

    public RxPermissions(@NonNull final Fragment fragment) {
        this.activity = fragment::requireActivity;
    }

    /** One Boolean: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    /** One Permission per permission asked for, in order. */
    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        return Observable.defer(() -> {
            Activity a = activity.get();
            List<Permission> list = new ArrayList<>(permissions.length);
            for (String permission : permissions) {
                boolean granted = isGranted(permission);
                list.add(new Permission(permission, granted,
                        !granted && ActivityCompat.shouldShowRequestPermissionRationale(a, permission)));
            }
            return Observable.fromIterable(list);
        });
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity.get(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
