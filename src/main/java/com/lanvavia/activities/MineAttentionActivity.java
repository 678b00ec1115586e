/*
 * Shows one of the user's lists chosen by the caller: the intent's tag is appended to the UserInfo
 * endpoint path and its hint becomes the header title. Pages of MyAttention data are fetched by
 * signed POST and appended to myAttentionList, which MineAttentionAdapter shows.
 * PullToRefreshLayout drives refresh, which clears the list and asks for page 0, and load-more,
 * which asks for the next pagePos. The type passed to getData tells the callback which indicator
 * to finish.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.adapter.MineAttentionAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.MyAttention;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.MyListener;
import com.lanvavia.view.PullToRefreshLayout;
import com.lanvavia.view.PullableListView;
import com.lanvavia.view.ShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineAttentionActivity extends AppCompatActivity {

    private SharedPreferences userInfo;
    private String token;
    private int pagePos = 1;
    private List<MyAttention.DataBean> myAttentionList = new ArrayList<>();
    private MineAttentionAdapter adapter;
    private PullToRefreshLayout ptrl;
    /**
     * Path suffix from the caller; setAdapter also uses it to choose the adapter mode.
     */
    private String tag;
    private String hint;
    private TextView headTitle;

    // 刷新标志
    private static final int REFRESH = 1000;
    private static final int LOAD = 2000;

    private String path;
    private ImageButton ibMineAttention;
    private PullableListView lvMineAttention;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_attention);

        findView();

        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        token = userInfo.getString("token", "");

        myAttentionList.clear();
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        hint = intent.getStringExtra("hint");
        headTitle.setText(hint);
        // The initial load uses page 0 and type 0; since 0 is neither REFRESH nor LOAD, the
        // callback never touches ptrl, which initRefresh only assigns afterwards.
        getData(0, 0);
        setAdapter();
        initRefresh();
        initListener();
    }

    private void initListener() {

        ibMineAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setAdapter() {
        // Exactly "/get_good" gives the adapter mode "good"; every other tag uses "0".
        if (tag.equals("/get_good")) {
            adapter = new MineAttentionAdapter(MineAttentionActivity.this, myAttentionList, "good");
            lvMineAttention.setAdapter(adapter);
        } else {
            adapter = new MineAttentionAdapter(MineAttentionActivity.this, myAttentionList, "0");
            lvMineAttention.setAdapter(adapter);
        }
    }


    private void getData(int pageNum, final int type) {
        path = "https://api.jobapp.example/Mobile.php/UserInfo" + tag;
        RequestParams requestParams = new RequestParams(path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", pageNum + "");
        // Unlike the second signature, this first one covers only page, not token.
        String mySign = RSA.createSign(characterEncoding, parameters);

        // The second signature adds token and the first signature under Contant.NONCE_STR; it is
        // encrypted with RSA.enCryptSecret and sent as Contant.KEY_STRING beside the plain fields.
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
                System.out.println(result);
                MyAttention myAttention = new Gson().fromJson(result, MyAttention.class);
                // On code "112" only the dialog is shown, so neither refreshFinish nor
                // loadmoreFinish is called for that response.
                if("112".equals(myAttention.getCode())){
                    ShowDialog.crowdDialog(MineAttentionActivity.this);
                }else{
                    List<MyAttention.DataBean> myAttentionData = myAttention.getData();
                    // Null data appends nothing, but the finish calls below still run.
                    if (myAttentionData != null) {
                        myAttentionList.addAll(myAttentionData);
                        adapter.notifyDataSetChanged();
                    }
                    if (type == REFRESH) {
                        // myAttentionList is created with the field and never reassigned, so this
                        // check always passes.
                        if (myAttentionList != null) {
                            ptrl.refreshFinish(0);
                        }
                    }
                    if (type == LOAD) {
                        String code = myAttention.getCode();
                        // Load-more is finished when data came back or the code is "100"; any
                        // other response with null data leaves the indicator unfinished.
                        if (myAttentionData != null || "100".equals(code)) {
                            ptrl.loadmoreFinish(6);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure finishes whichever indicator started the request, passing 1; the
                // initial type-0 load finishes none.
                super.onError(ex, isOnCallback);
                if (type == REFRESH) {
                    ptrl.refreshFinish(1);
                }
                if (type == LOAD) {
                    ptrl.loadmoreFinish(1);
                }
            }
        });
    }


    private void initRefresh() {
        ptrl = ((PullToRefreshLayout) findViewById(R.id.ptr_mine_attention));
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Clearing and notifying right away empties the list on screen before the page-0
                // response appends fresh rows.
                myAttentionList.clear();
                getData(0, REFRESH);
                adapter.notifyDataSetChanged();
                // Resetting after the request is harmless because getData reads only its argument;
                // the next load-more then asks for page 2.
                pagePos = 1;
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Incremented before the request: from the initial 1, the first load-more fetches
                // page 2.
                pagePos++;
                getData(pagePos, LOAD);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void findView(){
        ibMineAttention = (ImageButton) findViewById(R.id.ib_mine_attention);
        lvMineAttention = (PullableListView) findViewById(R.id.lv_mine_attention);
        headTitle = (TextView) findViewById(R.id.mine_attention_head_title);
    }
}
