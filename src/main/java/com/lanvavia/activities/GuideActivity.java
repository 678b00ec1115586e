/*
 * Splash screen that asks for runtime permissions and then, after a fixed delay, opens either the
 * main screen or the login screen based on a stored login status. Permission answers come back
 * through onRequestPermissionsResult and are passed to PermissionGen, which calls the methods
 * marked with request code 100. Those methods do nothing, so navigation does not depend on whether
 * permissions were granted. The delayed message is handled by the Handler field, which starts the
 * next activity and finishes the splash.
 */
package com.lanvavia.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.lanvavia.MainActivity;
import com.lanvavia.R;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class GuideActivity extends AppCompatActivity {
    /**
     * Message.what codes sent to the handler and matched in handleMessage. They only need to be
     * distinct from each other.
     */
    public static final int START_ACTIVITY_MAIN = 1;
    public static final int START_ACTIVITY_LOGIN = 2;
    private SharedPreferences userInfo;

    private static final String TAG = "引导页  --->  ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        //获取权限
        // One request for all five permissions: the system answers one request at a time and
        // drops a request made while another is still pending.
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();

        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // When no status is stored, the default "3" is used. Only the exact string "1" counts as
        // logged in, so the default and any other value lead to the login screen.
        String status = userInfo.getString("status", "3");

        //查看登录状态  如果是登录状态则跳转到主页，否则跳转到登录页面
        if (status.equals("1")) {
            // Fires after 2000 ms whether or not the permission dialog has been answered.
            handler.sendEmptyMessageDelayed(START_ACTIVITY_MAIN, 2000);
        } else {
            handler.sendEmptyMessageDelayed(START_ACTIVITY_LOGIN, 2000);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the result to PermissionGen so it can dispatch to the methods annotated with
        // request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
    }


    /**
     * Created during construction on the main thread, so messages are handled there, where
     * starting an activity is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_ACTIVITY_MAIN:
                    Intent intentMain = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(intentMain);
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                    break;

                case START_ACTIVITY_LOGIN:
                    Intent intentLogin = new Intent(GuideActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                    // Same as the main branch: the splash is closed after LoginActivity starts.
                    finish();
                    break;
            }
        }
    };


}
