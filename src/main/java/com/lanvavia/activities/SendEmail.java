/*
 * Shares a workplace show, a job posting or a resume by email. onCreate reads the token and
 * real_name from the userInfo preferences and the TYPE and name extras, then prefills the subject
 * and body from a template chosen by TYPE. Typing in the recipient field toggles the send button.
 * Sending first checks the address with isEmail, then posts the two-stage signed send_mail
 * request; an invalid address only shows a dialog.
 */
package com.lanvavia.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.ReturnJson;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 邮件发送界面
 */
public class SendEmail extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    //各种变量
    private ImageButton emailError;
    private TextView emailSend;//发送
    private SharedPreferences userInfo;
    private String token;//用户token
    private String real_name;
    private EditText emailTheme;
    private TextView emailContent;
    private EditText emailUser;
    private EditText emailMoreUser;
    private String name;//标题字段
    /**
     * These are the TYPE values matched in onCreate. TYPE defaults to SHOW when the extra is
     * absent, and any other value leaves the subject and body untouched.
     */
    private static final int SHOW = 1;//（show的type值）
    private static final int POSITION = 2;//（hr_interview的type值）
    private static final int RESUME = 3;//（简历的type）
    private int type;//传过来的type
    private String theme;//主题
    private String contentToUser;//内容
    private String toUser;//收件人
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = userInfo.getString("token", "");
        real_name = userInfo.getString("real_name", "");
        Intent intent = getIntent();
        type = intent.getIntExtra("TYPE",SHOW );
        name = intent.getStringExtra("name");
        emailError = (ImageButton) findViewById(R.id.email_error);//关闭
        emailSend = (TextView) findViewById(R.id.email_send);//发送
        emailUser = (EditText) findViewById(R.id.email_user);//添加收件人
        emailMoreUser=(EditText) findViewById(R.id.email_more_user);
        emailTheme = (EditText) findViewById(R.id.email_theme);//主题
        emailContent = (TextView) findViewById(R.id.email_content);//内容
     // With real_name A and name B, SHOW gives the subject "A分享了B的职场秀给你"; the body uses name as
     // well.
     if (type==SHOW){
        emailTheme.setText(real_name+"分享了"+name+"的职场秀给你");
         emailContent.setText("我分享了"+name+"的职场秀视频，小伙伴快来围观吧@（微聘）");
     }
        if (type==POSITION){
            emailTheme.setText(real_name+"分享了"+name+"的招聘详情，快来投简历吧");
            emailContent.setText("我分享了"+name+"的招聘详情，快来投简历吧（@微聘）");
        }
        // The RESUME template ignores name; its text refers to the sender's own resume.
        if (type==RESUME){
            emailTheme.setText(real_name+"分享了我的简历给你");
            emailContent.setText("我分享了我的简历视频，小伙伴快来围观吧@（微聘）");
        }
        initListener();
    }

    /**
     * 监听事件
     */
    private void initListener() {
        emailError.setOnClickListener(this);//点击关闭
        emailSend.setOnClickListener(this);//点击发送
        // Only the recipient field is watched, so edits to the subject or body never change
        // whether sending is enabled.
        emailUser.addTextChangedListener(this);//监听输入框内容
    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_error:
                finish();
                break;
            case R.id.email_send:
                sendEmail();//发送邮件
                break;
        }
    }

    /**
     * 点击发送邮件的方法
     */
    private void sendEmail() {
        // The recipient is read on each click and validated before anything is sent. copy is
        // always sent as an empty string, both in the signed map and in the body.
        toUser = emailUser.getText().toString();
        boolean email = isEmail(toUser);
        if (email) {
            theme = emailTheme.getText().toString();
            contentToUser = emailContent.getText().toString();
            String Path = "https://api.jobs-demo.example/Mobile.php/Share/send_mail";
            RequestParams requestParams = new RequestParams(Path);
            String characterEncoding = "UTF-8";//使用的编码方式
            // Signs in two stages: a sign over the token alone becomes the NONCE_STR value, and
            // the second sign covers that nonce, token, to, subject, body and copy. Its
            // RSA.enCryptSecret output goes out as KEY_STRING.
            SortedMap<Object, Object> signParams = new TreeMap<Object, Object>();
            signParams.put("token", token);
            String mySign = RSA.createSign(characterEncoding, signParams);//获取的自己的sign

            SortedMap<Object, Object> packageSignParams = new TreeMap<Object, Object>();
            packageSignParams.put(Contant.NONCE_STR, mySign);
            packageSignParams.put("token", token);
            packageSignParams.put("to", toUser);
            packageSignParams.put("subject", theme);
            packageSignParams.put("body", contentToUser);
            packageSignParams.put("copy", "");
            String sign = RSA.createSign(characterEncoding, packageSignParams);//处理的签名
            String rsaEncode = RSA.enCryptSecret(sign);//加密后的
            requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
            requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
            requestParams.addBodyParameter("token", token);
            requestParams.addBodyParameter("to", toUser);
            requestParams.addBodyParameter("subject", theme);
            requestParams.addBodyParameter("body", contentToUser);
            requestParams.addBodyParameter("copy", "");
            x.http().post(requestParams, new MyXUtils() {
                @Override
                public void onSuccess(String result) {
                    ReturnJson returnJson = new Gson().fromJson(result, ReturnJson.class);
                    String code = returnJson.getCode();
                    // Both outcomes close the screen; a non-200 code only changes the toast text,
                    // so retrying means opening the screen again.
                    if ("200".equals(code)) {
                        Toast.makeText(SendEmail.this, "邮件发送成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(SendEmail.this, "邮件发送失败，请重新发送", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        } else {
            // Back presses and outside taps cannot dismiss this dialog; its single button closes
            // it and leaves the form as typed.
            new AlertDialog.Builder(this)
                    .setMessage("请输入有效的邮箱地址")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setCancelable(false).show();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 监听输入框内容的方法
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Enables sending as soon as the recipient field holds any text; the address format is
        // only checked later, in sendEmail.
        if (!TextUtils.isEmpty(emailUser.getText().toString()) && !TextUtils.isEmpty(emailUser.getText().toString())) {
            emailSend.setEnabled(true);
        } else {
            emailSend.setEnabled(false);
        }

    }

    /**
     * 判断邮箱是否有效的方法
     */
    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        // matches() needs the whole string to fit the pattern, so leading or trailing spaces give
        // false, and so does "", because the local part needs at least one character.
        return m.matches();
    }

}
