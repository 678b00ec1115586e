/*
 * Logs a user in with phone and password through xUtils. login() signs the request twice: the
 * signature over the phone alone becomes the nonce, and the signature over phone, password and
 * nonce is RSA-encrypted as the key. A "200" answer saves the returned profile to the "userInfo"
 * preferences and opens the next screen. Any other code, or a network error, shows a dialog.
 */
package com.lanvavia.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.UserLogin;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.PathUtils;
import com.lanvavia.utils.RSA;

import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录页：手机号 + 密码，登录成功后保存登录信息并进入首页（资料未填的新账号先进入 FillMessageActivity）
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etLoginPhone;
    private EditText etLoginPassword;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etLoginPhone = (EditText) findViewById(R.id.et_login_phone);
        etLoginPassword = (EditText) findViewById(R.id.et_login_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                // Only the phone is trimmed, so spaces in the password are sent as typed.
                login(etLoginPhone.getText().toString().trim(), etLoginPassword.getText().toString());
            }
            break;
        }
    }

    private void login(String phone, String password) {
        String path = PathUtils.VpinHead + PathUtils.PUBLIC + PathUtils.PUBLIC_USER_LOGIN;
        RequestParams requestParams = new RequestParams(path);
        String characterEncoding = "UTF-8";
        // TreeMap keeps the parameters sorted by key, so createSign sees them in the same order on
        // every call.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("phone", phone);
        // This first signature covers only the phone and is sent as the nonce field.
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("phone", phone);
        parametersSign.put("password", password);
        parametersSign.put(Contant.NONCE_STR, mySign);
        // The second signature covers phone, password and the nonce, and its RSA-encrypted form is
        // sent under KEY_STRING.
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("phone", phone);
        requestParams.addBodyParameter("password", password);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                UserLogin userLogin = new Gson().fromJson(result, UserLogin.class);
                // The code is compared as the string "200". Any other code shows the server's mess
                // text.
                if ("200".equals(userLogin.getCode())) {
                    saveUserInfo(userLogin.getData());
                    // an account without a profile fills it in first; FillMessageActivity then opens MainActivity
                    boolean newAccount = TextUtils.isEmpty(userLogin.getData().getReal_name());
                    startActivity(new Intent(LoginActivity.this, newAccount ? FillMessageActivity.class : MainActivity.class));
                    finish();
                } else {
                    new AlertDialog.Builder(LoginActivity.this).setMessage(userLogin.getMess())
                            .setNegativeButton("确定", null).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Every transport failure shows the same message, and the user stays on this
                // screen.
                new AlertDialog.Builder(LoginActivity.this).setMessage("网络连接失败")
                        .setNegativeButton("确定", null).show();
            }
        });
    }

    /**
     * 保存登录信息，其他页面从 "userInfo" 读取
     */
    private void saveUserInfo(UserLogin.DataBean data) {
        // Private preferences named "userInfo". Other screens read the token and real_name from
        // them.
        SharedPreferences.Editor editor = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
        // status "1" is stored together with the profile fields.
        editor.putString("status", "1");
        editor.putString("token", data.getToken());
        editor.putString("id", data.getId());
        editor.putString("rid", data.getRid());
        editor.putString("phone", data.getPhone());
        editor.putString("real_name", data.getReal_name());
        editor.putString("photo", data.getPhoto());
        editor.putString("sex", data.getSex());
        editor.putString("company", data.getCompany());
        editor.putString("position", data.getPosition());
        editor.putString("type", data.getType());
        editor.putString("email", data.getEmail());
        editor.putString("age", data.getAge());
        editor.putString("score", data.getScore());
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // next screen already reads the new token.
        editor.apply();
    }
}
