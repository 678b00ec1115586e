/*
 * Withdrawal screen: the confirm button passes the trimmed amount to withdraw, which posts it with
 * the stored login token to the pay-to-bank path, signed in two rounds, and the close button just
 * finishes. onCreate has to run first, because it loads the token that withdraw reads. The reply's
 * code picks the outcome: "200" toasts, returns RESULT_OK to the caller and closes, "112" shows
 * the crowd dialog, and any other code shows the server's message or a fallback text.
 */
package com.lanvavia.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.ReturnJson;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.PathUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.ShowDialog;

import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的钱包 - 提现页面. The amount goes to the server as typed; whether the balance allows it is
 * the server's answer.
 */
public class MineWalletDepositActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton mineWalletDepositError;
    EditText walletDepositNumber;
    Button mineWalletDepositOk;
    private SharedPreferences userInfo;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet_deposit);

        mineWalletDepositError = (ImageButton) findViewById(R.id.mine_wallet_deposit_error);
        walletDepositNumber = (EditText) findViewById(R.id.wallet_deposit_number);
        mineWalletDepositOk = (Button) findViewById(R.id.mine_wallet_deposit_ok);

        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The token is read once, when the screen is created, and falls back to an empty string
        // when none is stored.
        token = userInfo.getString("token", "");

        mineWalletDepositError.setOnClickListener(this);
        mineWalletDepositOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_wallet_deposit_error:
                finish();
                break;
            case R.id.mine_wallet_deposit_ok:
                // Trimming only strips surrounding spaces; an empty field still goes to withdraw
                // as an empty string.
                withdraw(walletDepositNumber.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void withdraw(String money) {
        String path = PathUtils.VpinHead + PathUtils.PAY + PathUtils.PAY_TO_BANK;
        RequestParams requestParams = new RequestParams(path);

        String characterEncoding = "UTF-8";
        // A TreeMap keeps its keys sorted, so the order in which the parameters are signed depends
        // on the key names and not on the order of the put calls.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);

        // The first signature covers only the token. It is sent as the nonce and is also folded
        // into the second map.
        String mySign = RSA.createSign(characterEncoding, parameters);

        SortedMap<Object, Object> parameters_sign = new TreeMap<Object, Object>();
        parameters_sign.put("token", token);
        parameters_sign.put("money", money);
        parameters_sign.put(Contant.NONCE_STR, mySign);

        // The second signature covers token, money and the first signature, so it can only be
        // built after mySign exists.
        String sign = RSA.createSign(characterEncoding, parameters_sign);

        // Only the encrypted form of the second signature goes into the body, under KEY_STRING;
        // token and money are also sent as plain values.
        String rsaEncode = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("money", money);

        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ReturnJson returnJson = new Gson().fromJson(result, ReturnJson.class);
                String code = returnJson.getCode();
                if ("200".equals(code)) {
                    Toast.makeText(MineWalletDepositActivity.this, "提现申请已提交", Toast.LENGTH_SHORT).show();
                    // The result is set before finish so that the caller receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else if ("112".equals(code)) {
                    ShowDialog.crowdDialog(MineWalletDepositActivity.this);
                } else {
                    // A null or empty message falls back to "提现失败".
                    String mess = returnJson.getMess();
                    ShowDialog.showDialog(MineWalletDepositActivity.this,
                            mess != null && !"".equals(mess) ? mess : "提现失败");
                }
            }
        });
    }
}
