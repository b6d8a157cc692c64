package io.ellefen.kit.businesslogic.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import rx.subjects.PublishSubject;

/**
 * Stand-in for the maker's permission helper: asks the permissions of its "permissions" extra,
 * publishes on answers whether all were granted, and finishes.
 */
public class RxShadowPermissionActivity extends Activity {

    public static final PublishSubject<Boolean> answers = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        answers.onNext(granted);
        finish();
    }
}
