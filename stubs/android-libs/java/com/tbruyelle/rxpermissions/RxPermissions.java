/*
 * Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions), RxJava 1: asks for runtime permissions
 * through a headless support fragment added to the activity (which must be a FragmentActivity).
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * One Permission per name, in order, when subscribed: at once for a granted one; the others after
     * the activity has asked the user, with the answer.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Func0<Observable<Permission>>() {
            @Override
            public Observable<Permission> call() {
                List<Observable<Permission>> each = new ArrayList<>();
                List<String> ask = new ArrayList<>();
                RxPermissionsFragment fragment = null;
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                        each.add(Observable.just(new Permission(name, true, false)));
                    } else {
                        if (fragment == null) fragment = fragment();
                        each.add(fragment.subjectFor(name, ask));
                    }
                }
                if (!ask.isEmpty()) fragment.ask(ask.toArray(new String[0]));
                return Observable.concat(Observable.from(each));
            }
        });
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
