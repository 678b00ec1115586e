/*
 * Shows the signed-in user's wallet money records, fetching page 1 once when the screen opens.
 * onCreate reads the stored token, sends the signed POST, then binds walletData to
 * VpinMoneyListAdapter. The asynchronous callback either appends rows or switches to the hint text
 * depending on the response code. The back button finishes the activity.
 */
package com.lanvavia.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.adapter.VpinMoneyListAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.VpinMoney;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.ShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MessageWallet extends AppCompatActivity {

    private SharedPreferences userInfo;
    private String token;
    /**
     * Passed once to getData and never changed.
     */
    private int pagePos = 1;
    private List<VpinMoney.DataBean> walletData = new ArrayList<>();
    private VpinMoneyListAdapter adapter;
    private TextView messageWalletHintTag;

    ListView messageWalletList;

    ImageButton messageWalletBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_wallet);
        
        findView();

        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Empty string when no token is stored; it is signed and sent either way.
        token = userInfo.getString("token", "");

        // adapter is assigned on the next line, before the asynchronous callback can reach
        // notifyDataSetChanged.
        getData(pagePos);
        setAdapter(walletData);

        messageWalletBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findView(){
        messageWalletList = (ListView) findViewById(R.id.message_wallet_list);
        messageWalletBack = (ImageButton) findViewById(R.id.message_wallet_back);
        messageWalletHintTag= (TextView) findViewById(R.id.message_wallet_hint_text);

    }
    private void getData(int pageNum) {
        String path = "https://api.jobapp.example/Mobile.php/Pay/vpin_money";
        RequestParams requestParams = new RequestParams(path);

        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", pageNum + "");
        parameters.put("token", token);

        // Two-stage signing: page and token are signed, then signed again together with that first
        // signature under Contant.NONCE_STR, and the second result is encrypted with
        // RSA.enCryptSecret. TreeMap's sorted keys give createSign a fixed key order.
        String mySign = RSA.createSign(characterEncoding, parameters);

        SortedMap<Object, Object> parameters_sign = new TreeMap<Object, Object>();
        parameters_sign.put("page", pageNum + "");
        parameters_sign.put("token", token);
        parameters_sign.put(Contant.NONCE_STR, mySign);

        String sign = RSA.createSign(characterEncoding, parameters_sign);

        String rsaEncode = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("page", pageNum + "");
        requestParams.addBodyParameter("token", token);

        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                VpinMoney vpinMoney = new Gson().fromJson(result, VpinMoney.class);
                // The three checks are independent, but a code matches at most one of them; any
                // other code changes nothing on screen.
                if("100".equals(vpinMoney.getCode())){
                    // Code "100" shows the hint text and hides the list.
                    messageWalletHintTag.setVisibility(View.VISIBLE);
                    messageWalletList.setVisibility(View.GONE);
                }
                if("112".equals(vpinMoney.getCode())){
                    ShowDialog.crowdDialog(MessageWallet.this);
                }
                if("200".equals(vpinMoney.getCode())){
                    List<VpinMoney.DataBean> data = vpinMoney.getData();
                    // Rows are appended, not replaced; walletData starts empty and is filled only
                    // once, here.
                    walletData.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setAdapter(List<VpinMoney.DataBean> data) {
        adapter = new VpinMoneyListAdapter(data, MessageWallet.this);
        messageWalletList.setAdapter(adapter);
    }
}
