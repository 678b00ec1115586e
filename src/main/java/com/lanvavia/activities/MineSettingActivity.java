/*
 * Runs the settings screen, where five clickable views all go to one onClick in the activity,
 * which picks a branch by view id. The back button closes the screen and the clean item only shows
 * a toast. About and feedback open their own screens. Exit deletes the stored login fields from
 * the "userInfo" preferences, opens the login screen, and finishes both MainActivity's static
 * instance and this activity. findView and the feedback lookup must run before initListener,
 * because the listeners are set on the fields those steps fill.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavia.MainActivity;
import com.lanvavia.R;

/**
 * 设置界面
 */
public class MineSettingActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton mineSettingError;
    TextView mineSettingClean;
    RelativeLayout mineSettingAbout;
    TextView mineSettingExit;
    private RelativeLayout mineSettingFeedBack;
    private SharedPreferences userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        findView();
        // The feedback row is looked up here rather than in findView, but it still has to come
        // before initListener, which sets a listener on it.
        mineSettingFeedBack = (RelativeLayout) findViewById(R.id.mine_setting_feedBack);
        initListener();
    }

    private void findView() {
        mineSettingError = (ImageButton) findViewById(R.id.mine_setting_error);
        mineSettingClean = (TextView) findViewById(R.id.mine_setting_clean);
        mineSettingAbout = (RelativeLayout) findViewById(R.id.mine_setting_about);
        mineSettingExit = (TextView) findViewById(R.id.mine_setting_exit);
    }

    private void initListener() {
        mineSettingError.setOnClickListener(this);
        mineSettingClean.setOnClickListener(this);
        mineSettingAbout.setOnClickListener(this);
        mineSettingExit.setOnClickListener(this);
        mineSettingFeedBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every branch, but only the about, feedback and exit branches give it a
        // target class and start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.mine_setting_error:
                finish();
                break;
            case R.id.mine_setting_clean:
                // Nothing is deleted here; this branch only shows the success toast.
                Toast.makeText(MineSettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.mine_setting_about:
                intent.setClass(this, MineSettingAboutActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_setting_feedBack:
                intent.setClass(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_setting_exit:
                // Logout removes each user key from the same "userInfo" file that
                // MineSettingFillMessage reads at start-up. commit writes the changes
                // synchronously before the login screen is started.
                userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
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
                editor.commit();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                // Both the main screen and this screen are finished, so the login screen is left
                // as the visible activity.
                MainActivity.instance.finish();
                finish();
                break;
        }

    }
}
