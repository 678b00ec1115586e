/*
 * Lets the user type feedback text and posts it to the server. The back image button closes the
 * screen. The send button checks that the text is not empty and then builds a signed request
 * carrying the stored login token, the text, an empty photo field and two signature values. A
 * Toast confirms any reply whose code is "200".
 */
package com.lanvavia.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import org.xutils.http.RequestParams;
import org.xutils.x;

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton feedBackError;
    private TextView feedBackOk;
    private EditText feedBackContent;
    private SharedPreferences userInfo;
    /**
     * Read once in onCreate from the "userInfo" preferences, defaulting to "" when nothing is
     * stored, and used by every request this screen makes.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        findView();
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = userInfo.getString("token","");
        initListener();
    }

    private void findView() {
        feedBackError = (ImageButton) findViewById(R.id.mine_setting_feedback_error);
        feedBackOk = (TextView) findViewById(R.id.mine_setting_feedback_send);
        feedBackContent = (EditText) findViewById(R.id.feed_back_content);
    }
    private void initListener() {
        feedBackError.setOnClickListener(this);
        feedBackOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_setting_feedback_error: {
                finish();
            }break;
            case R.id.mine_setting_feedback_send: {
                sendFeedBack();
            }break;
        }
    }

    private void sendFeedBack() {
        String feedback = feedBackContent.getText().toString();
        // Only an exactly empty string is refused, so text made only of spaces passes and is sent.
        // The dialog button has no action and only closes the dialog.
        if (feedback.equals("")) {
            new AlertDialog.Builder(this).setMessage("请输入您的宝贵意见").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setCancelable(false).show();
        } else {
            sendFeedBackToServer(feedback);
        }
    }

    private void sendFeedBackToServer(String feedback) {
        String Path = "https://www.hirehub.example/Mobile.php/Config/feed_back";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        // The first signature covers just the token. Its result is sent as the NONCE_STR value and
        // is also fed into the second signature. A TreeMap keeps the keys sorted, so createSign
        // sees them in the same order on every call.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put("content", feedback);
        parametersSign.put("photo", "");
        parametersSign.put(Contant.NONCE_STR, mySign);
        // The second signature covers token, content, photo and the first signature. It is then
        // encrypted and sent under KEY_STRING.
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        // The body repeats every field placed in parametersSign with the same values, so the two
        // must be changed together.
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("content", feedback);
        requestParams.addBodyParameter("photo", "");
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String code = new Gson().fromJson(result, ReturnJson.class).getCode();
                // Any other code shows no message, and the screen stays open whatever the reply.
                if("200".equals(code)){
                    Toast.makeText(FeedBackActivity.this,"意见已发送",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
