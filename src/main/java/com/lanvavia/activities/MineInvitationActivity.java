/*
 * Collects an interview invitation: an HR contact name, phone and location typed into three
 * fields, plus a month-day-hour-minute chosen in a TimePickerView, and passes them with the
 * "otherID" and "tempId" intent extras to SendAndPayInvitation. onCreate reads the two extras,
 * binds the views, builds the picker and registers the click handlers. onResume then fills the
 * three text fields once from the "saveMessage" preferences. On send, all four values must be
 * non-empty. The three text fields are written back to the same preferences before the next screen
 * starts, so a later invitation opens with them already filled in.
 */
package com.lanvavia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lanvavia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 发送面试邀请
 */
public class MineInvitationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned the newest instance in onCreate and never reset by this class.
     */
    public static MineInvitationActivity instance = null;
    private TextView invitationSend;//发送
    private ImageButton invitationError;//退出
    private EditText hrName, hrPhone, hrLocation;//信息
    private LinearLayout invitationUser, invitationPhone, invitationTime, invitationLocation;//输入布局
    private TextView tvShowInvitationTime;
    private TimePickerView pvTime;
    /**
     * Read from the "otherID" extra but forwarded under the key "otherId", so the casing differs
     * between the incoming and the outgoing intent.
     */
    private String otherID;//被邀請人的id
    private String curTime;
    /**
     * Both point at the same private preferences file "saveMessage"; showMessage also records
     * whether onResume has already loaded it.
     */
    private SharedPreferences saveMessage, showMessage;
    /**
     * Taken from the "tempId" extra and forwarded unchanged; it is null if the launching intent
     * did not carry that extra.
     */
    private String tempId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_invitation);
        instance = this;
        Intent intent = getIntent();
        otherID = intent.getStringExtra("otherID");
        tempId = intent.getStringExtra("tempId");
        findView();
        pvTime = new TimePickerView(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        Calendar calendar = Calendar.getInstance();
        pvTime.setRange(calendar.get(Calendar.DATE), calendar.get(Calendar.DATE) + 15);
        // The picker opens on the current moment, but a time reaches tvShowInvitationTime only
        // through the select listener below, and that label is what the send button reads.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        Date curDate = new Date(System.currentTimeMillis());
        curTime = getTime(curDate);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tvShowInvitationTime.setText(getTime(date));
            }
        });
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on the first resume only, so text typed since then is kept when the user comes
        // back to this screen.
        if (showMessage != null) return;
        showMessage = getSharedPreferences("saveMessage", MODE_PRIVATE);
        if (showMessage != null) {
            String hrNameText = showMessage.getString("hrName", "");
            hrName.setText(hrNameText);
            String hrPhoneText = showMessage.getString("hrPhone", "");
            hrPhone.setText(hrPhoneText);
            String hrLocationText = showMessage.getString("hrLocation", "");
            hrLocation.setText(hrLocationText);
        }
    }

    //按钮事件
    private void initListener() {
        invitationError.setOnClickListener(this);
        invitationSend.setOnClickListener(this);
        invitationTime.setOnClickListener(this);
    }

    //格式化时间
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }

    //加载控件
    private void findView() {
        invitationError = (ImageButton) findViewById(R.id.ib_mine_invitation_error);
        invitationSend = (TextView) findViewById(R.id.tv_mine_invitation_send);
        invitationUser = (LinearLayout) findViewById(R.id.ll_mine_invitation_user);
        invitationPhone = (LinearLayout) findViewById(R.id.ll_mine_invitation_phone);
        invitationTime = (LinearLayout) findViewById(R.id.ll_mine_invitation_time);
        invitationLocation = (LinearLayout) findViewById(R.id.ll_mine_invitation_location);
        tvShowInvitationTime = (TextView) findViewById(R.id.tv_show_invitation_time);
        hrName = (EditText) findViewById(R.id.et_hr_name);
        hrPhone = (EditText) findViewById(R.id.et_hr_phone);
        hrLocation = (EditText) findViewById(R.id.et_hr_location);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_mine_invitation_error:
                finish();
                break;
            case R.id.tv_mine_invitation_send:
                String nameString = hrName.getText().toString();
                String phoneString = hrPhone.getText().toString();
                String locationString = hrLocation.getText().toString();
                String timeString = tvShowInvitationTime.getText().toString();
                // TextUtils.isEmpty only rejects null or zero length, so text made only of spaces
                // still counts as filled in.
                if (!TextUtils.isEmpty(nameString) && !TextUtils.isEmpty(phoneString) && !TextUtils.isEmpty(locationString)
                        && !TextUtils.isEmpty(timeString)) {
                    // Stored before leaving so a later instance of this screen starts with the
                    // same contact details; the chosen time is not stored.
                    saveInvitation();
                    Intent intent = new Intent(this, SendAndPayInvitation.class);
                    intent.putExtra("hr_name", nameString);
                    intent.putExtra("hr_phone", phoneString);
                    intent.putExtra("hr_location", locationString);
                    // 选择器只给出月日时分，年份取当前年，早于今天则取下一年
                    String year = new SimpleDateFormat("yyyy").format(new Date());
                    // This is a plain string comparison of "MM-dd HH:mm" against "MM-dd". On the
                    // same day the prefix is equal and the longer string compares greater. So a
                    // time earlier today, such as "06-01 09:00" on 06-01, still keeps the current
                    // year.
                    if (timeString.compareTo(new SimpleDateFormat("MM-dd").format(new Date())) < 0) {
                        year = String.valueOf(Integer.parseInt(year) + 1);
                    }
                    // The picker yields only "MM-dd HH:mm", so the year (the next one when the day
                    // is before today) and ":00" seconds are added. Example: picking "03-05 14:30"
                    // on 2024-06-01 sends "2025-03-05 14:30:00".
                    intent.putExtra("hr_time", year + "-" + timeString + ":00");
                    intent.putExtra("otherId", otherID);
                    intent.putExtra("tempId", tempId);
                    // This screen is not finished, so it stays beneath SendAndPayInvitation on the
                    // back stack with its fields intact.
                    startActivity(intent);
                } else {
                    // Because the dialog cannot be cancelled, only its button closes the prompt.
                    // Nothing is saved or sent on this path.
                    new AlertDialog.Builder(this)
                            .setMessage("请完善您的邀请信息")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                break;

            case R.id.ll_mine_invitation_time:
                // Shows the picker; a confirmed choice arrives in onTimeSelect above.
                pvTime.show();
                break;
        }
    }

    /**
     * Overwrites the three keys that onResume reads. It is called only from the send branch, after
     * validation passes.
     */
    private void saveInvitation() {
        saveMessage = getSharedPreferences("saveMessage", MODE_PRIVATE);
        SharedPreferences.Editor editor = saveMessage.edit();
        editor.putString("hrName", hrName.getText().toString());
        editor.putString("hrPhone", hrPhone.getText().toString());
        editor.putString("hrLocation", hrLocation.getText().toString());
        // commit writes synchronously, so the next load reads the new values.
        editor.commit();
    }
}
