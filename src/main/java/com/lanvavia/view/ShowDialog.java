/*
 * Static helpers for modal alert dialogs with a single confirm button. showDialog only displays a
 * message. crowdDialog first removes the stored account keys such as phone, id and token from the
 * userInfo preferences, then on confirm opens LoginActivity and finishes both the calling activity
 * and MainActivity.instance. loginDialog does the same navigation without touching preferences.
 */
package com.lanvavia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanvavia.MainActivity;
import com.lanvavia.activities.LoginActivity;

public class ShowDialog {
    /**
     * The confirm listener is empty because an AlertDialog button closes the dialog by default;
     * setCancelable(false) blocks Back and outside taps, so that button is the only way out.
     */
    public static void showDialog(Context context, String content) {
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).setCancelable(false).show();
    }

    /**
     * Static, reassigned on each crowdDialog call to the calling activity's preferences.
     */
    private static SharedPreferences userInfo;

    public static void crowdDialog(final Activity activity) {
        userInfo = activity.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.remove("status");
        editor.remove("phone");
        editor.remove("id");
        editor.remove("real_name");
        editor.remove("photo");
        editor.remove("sex");
        editor.remove("company");
        editor.remove("position");
        editor.remove("type");
        editor.remove("score");
        editor.remove("token");
        editor.remove("rid");
        editor.remove("age");
        editor.remove("token");
        editor.remove("email");
        // commit writes synchronously before the dialog appears, so the keys are gone even if
        // confirm is never tapped.
        editor.commit();//提交修改

        new AlertDialog.Builder(activity)
                .setMessage("你的账号已在另一台设备上登录。如非本人操作，建议尽快修改密码。")
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent(activity,
                                        LoginActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                // Finishes the main screen as well as the calling activity,
                                // leaving LoginActivity on top; MainActivity.instance must be
                                // non-null here.
                                MainActivity.instance.finish();

                            }
                        }).setCancelable(false).show();
    }

    /**
     * Unlike crowdDialog, leaves stored user data untouched and shows the caller's own message.
     */
    public static void loginDialog(final Activity activity, String content) {
        new AlertDialog.Builder(activity).setMessage(content)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        MainActivity.instance.finish();
                    }
                }).setCancelable(false).show();
    }
}
