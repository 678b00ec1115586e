/*
 * Income and expense list: onCreate binds the views, loads the token, attaches an adapter over
 * incomeData and then requests page pagePos, which starts at 1. The request is signed in two
 * rounds, the same way as the withdrawal: the page and token are signed first, then that signature
 * is signed again and encrypted. A "200" reply appends its entries to the list the adapter holds.
 * Any reply other than "112" then shows either the list or the hint, depending on whether that
 * list is empty.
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
import com.lanvavia.adapter.MineWalletDetailAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.MineWalletIncome;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.PathUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.ShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的钱包 - 收支明细页面
 */
public class MineWalletDetailActivity extends AppCompatActivity {

    private SharedPreferences userInfo;
    private String token;
    private int pagePos = 1;
    /**
     * The adapter is built over this same list instance, so appending to it and calling
     * notifyDataSetChanged is how new rows appear.
     */
    private List<MineWalletIncome.DataBean> incomeData = new ArrayList<>();
    private MineWalletDetailAdapter adapter;

    ListView mineWalletDetailList;
    ImageButton mineWalletDetailBack;
    TextView mineWalletDetailHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet_detail);

        findView();

        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        token = userInfo.getString("token", "");

        // The adapter must exist before getData runs, because onSuccess calls
        // adapter.notifyDataSetChanged.
        setAdapter(incomeData);
        getData(pagePos);

        mineWalletDetailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findView() {
        mineWalletDetailList = (ListView) findViewById(R.id.mine_wallet_detail_list);
        mineWalletDetailBack = (ImageButton) findViewById(R.id.mine_wallet_detail_back);
        mineWalletDetailHint = (TextView) findViewById(R.id.mine_wallet_detail_hint_text);
    }

    private void getData(int pageNum) {
        String path = PathUtils.VpinHead + PathUtils.PAY + PathUtils.PAY_DETAIL;
        RequestParams requestParams = new RequestParams(path);

        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        // The page number goes out as a decimal string, for example 1 becomes "1". The same string
        // is used in both signed maps and in the body.
        parameters.put("page", pageNum + "");
        parameters.put("token", token);

        // The first signature covers page and token. The second one adds it under NONCE_STR, and
        // only the encrypted second signature is sent as KEY_STRING.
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
                MineWalletIncome mineWalletIncome = new Gson().fromJson(result, MineWalletIncome.class);
                // "112" returns early, so the visibility of the list and the hint is left as it
                // was.
                if ("112".equals(mineWalletIncome.getCode())) {
                    ShowDialog.crowdDialog(MineWalletDetailActivity.this);
                    return;
                }
                if ("200".equals(mineWalletIncome.getCode())) {
                    // Entries are appended, not swapped in, so each further successful call adds
                    // its rows after the existing ones.
                    incomeData.addAll(mineWalletIncome.getData());
                    adapter.notifyDataSetChanged();
                }
                // This runs for every code except "112". After a failed first load the list is
                // still empty, so the hint shows.
                if (incomeData.size() != 0) {
                    mineWalletDetailHint.setVisibility(View.GONE);
                    mineWalletDetailList.setVisibility(View.VISIBLE);
                } else {
                    mineWalletDetailHint.setVisibility(View.VISIBLE);
                    mineWalletDetailList.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setAdapter(List<MineWalletIncome.DataBean> data) {
        adapter = new MineWalletDetailAdapter(MineWalletDetailActivity.this, data);
        mineWalletDetailList.setAdapter(adapter);
    }
}
