/*
 * Asks subclasses' users for permissions: onResume checks every entry of needPermissions and
 * requests only the missing ones in one batch under code 0. onRequestPermissionsResult then shows
 * a long toast and finishes the screen if any answer is a refusal. The subclass must fill
 * needPermissions before the first onResume.
 */
package com.ixrania.croputils;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for needPermissions each time the screen resumes, and closes it when any is refused.
 */
public class CheckPermissionsActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Filled by the subclass in onCreate.
     */
    protected String[] needPermissions;

    @Override
    protected void onResume() {
        super.onResume();
        List<String> deniedPermissions = new ArrayList<>();
        // Checking on every resume means a permission withdrawn while the screen was away is asked
        // for again; a null array here throws.
        for (String permission : needPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        // With everything already granted, no dialog appears.
        if (!deniedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    deniedPermissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes are left to super alone.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // An empty grantResults, as when the request is cancelled, finishes nothing, and the next
        // onResume asks again; {GRANTED, DENIED} finishes.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "需要存储权限才能打开和保存图片", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
    }
}
