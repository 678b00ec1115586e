/*
 * Shows the user's wallet balance and links to the detail, add-funds and withdraw screens. The
 * balance is fetched in onResume, so it is queried again each time the screen becomes visible,
 * including after returning from any of those screens. The request is signed with the same
 * two-step nonce and key scheme used elsewhere, carrying only the token. The result is either a
 * dialog for code "112" or a formatted amount in the text view.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.MineWalletMoneyCount;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.ShowDialog;

import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的钱包页面
 */
public class MineWalletActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton mineWalletError;
    TextView walletMyDetail;
    Button walletMyAdd, walletMyDeposit;
    private TextView mineWalletMoneyCount;
    private SharedPreferences userInfo;
    private String token;
    // 定义添加资金和提现资金的
    private static final int WALLET_ADD = 100;
    private static final int WALLET_DEPOSIT = 200;
    /**
     * Only written by setCash from a parsed balance; it stays null before the first response and
     * whenever the balance is exactly "0.00".
     */
    private Float cash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet);
        // 1.findViewById
        findView();
        mineWalletMoneyCount = (TextView) this.findViewById(R.id.mine_wallet_money_count);
        // 3.获取token
        userInfo = getSharedPreferences("userInfo",0);
        // Missing token falls back to an empty string, which is still signed and posted.
        token = userInfo.getString("token","");
        // 2.initListener
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the request here instead of in onCreate refreshes the balance on first show and
        // again after each child screen closes.
        initData();
    }

    /**
     * 1.findViewById
     */
    private void findView(){
        mineWalletError = (ImageButton) this.findViewById(R.id.mine_wallet_error);
        walletMyDetail = (TextView) this.findViewById(R.id.wallet_my_detail);
        walletMyAdd = (Button) this.findViewById(R.id.wallet_my_add);
        walletMyDeposit = (Button) this.findViewById(R.id.wallet_my_deposit);
        mineWalletMoneyCount = (TextView) this.findViewById(R.id.mine_wallet_money_count);
    }

    /**
     * 4.获取数据
     */
    private void initData() {
        // 网络
        String Path = "https://api.shop.example/Mobile.php/Pay/index";
        RequestParams requestParams = new RequestParams(Path);
        String charsetName = "UTF-8";
        SortedMap<Object, Object> paramsSign = new TreeMap<>();
        paramsSign.put("token", token);
        // The nonce is the signature of the token alone; the second map adds that nonce, and its
        // encrypted signature travels as key_String next to the plain token.
        String nonce_str = RSA.createSign(charsetName, paramsSign);

        SortedMap<Object, Object> paramsRsa = new TreeMap<>();
        paramsRsa.put("token", token);
        paramsRsa.put(Contant.NONCE_STR,nonce_str);

        String sign = RSA.createSign(charsetName, paramsRsa);
        String key_String = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR,nonce_str);
        requestParams.addBodyParameter(Contant.KEY_STRING,key_String);
        requestParams.addBodyParameter("token",token);

        x.http().post(requestParams, new MyXUtils(){
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                MineWalletMoneyCount moneyCount = gson.fromJson(result, MineWalletMoneyCount.class);
                // Code "112" shows the dialog and leaves the previous balance text in place.
                if ("112".equals(moneyCount.getCode())){
                    ShowDialog.crowdDialog(MineWalletActivity.this);
                }else {
                    String  balances = moneyCount.getData().getBalance();
                    // The check is an exact string match: "0.00" is shown as fixed text, while "0"
                    // would fall through, parse to 0.0 and show "￥ 0.0 元".
                    if ("0.00".equals(balances)){
                        mineWalletMoneyCount.setText("￥ 0.00 元");
                    }else {
                        // Float.valueOf drops trailing zeros: "12.50" parses to 12.5 and is shown
                        // as "￥ 12.5 元"; a non-numeric balance string throws NumberFormatException
                        // here.
                        Float balance = Float.valueOf(balances);
                        // 将钱设置进去
                        setCash(balance);
                        mineWalletMoneyCount.setText("￥ "+balance+" 元");
                    }

                }
            }
        });

    }

    public void setCash(Float cash){
        this.cash = cash;
    }


    /**
     * 2.initListener
     */
    private void initListener(){
        mineWalletError.setOnClickListener(this);   // 返回上一层
        walletMyDetail.setOnClickListener(this);    // 明细
        walletMyAdd.setOnClickListener(this);       // 添加
        walletMyDeposit.setOnClickListener(this);   // 提现
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built for every click; the back case leaves it unused.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.mine_wallet_error: // 返回
                finish();
                break;
            case R.id.wallet_my_detail: // 明细
                intent.setClass(MineWalletActivity.this,MineWalletDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.wallet_my_add:    // 添加金额
                intent.setClass(MineWalletActivity.this,MineWalletAddActivity.class);
                // The add and withdraw screens are opened with their own request codes, though
                // onActivityResult does not inspect them.
                startActivityForResult(intent,WALLET_ADD);
                break;
            case R.id.wallet_my_deposit:// 提现
                intent.setClass(MineWalletActivity.this,MineWalletDepositActivity.class);
                startActivityForResult(intent,WALLET_DEPOSIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is not read; the balance shown after returning comes from the onResume
        // reload.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
