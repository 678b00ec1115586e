// Stand-in for the PermissionGen runtime permission helper (kr.co.namee.permissiongen.PermissionGen), which
// no package registry serves. It asks the system for the permissions not granted yet and calls the
// activity's method annotated @PermissionSuccess or @PermissionFail with the same request code.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Asks for the permissions not granted yet; the answer comes to the activity's
     * onRequestPermissionsResult. When all are granted already, the success method is called at once.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callAnnotated(activity, requestCode, true);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Passes on the system's answer: the success method when every permission was granted, the
     * fail method otherwise (an empty answer means the request was interrupted).
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // An empty answer counts as refused here. PermissionGen itself only looks for refused
        // entries, so it calls the success method for an empty answer.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        callAnnotated(activity, requestCode, granted);
    }

    private static void callAnnotated(Activity activity, int requestCode, boolean success) {
        for (Method method : activity.getClass().getDeclaredMethods()) {
            boolean matches;
            if (success) {
                PermissionSuccess annotation = method.getAnnotation(PermissionSuccess.class);
                matches = annotation != null && annotation.requestCode() == requestCode;
            } else {
                PermissionFail annotation = method.getAnnotation(PermissionFail.class);
                matches = annotation != null && annotation.requestCode() == requestCode;
            }
            if (matches) {
                try {
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException("cannot call " + method.getName() + " for request code "
                            + requestCode, e);
                }
            }
        }
    }
}
