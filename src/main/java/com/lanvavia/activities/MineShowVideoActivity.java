/*
 * Lists the signed-in user's own uploaded show videos in a pull-to-refresh list. onCreate reads
 * the token from the "userInfo" preferences, starts a request for page 0, then binds the adapter
 * and the refresh listener. Every request goes through initData, which posts a signed body and
 * appends the parsed entries to hotData. The list field is shared by the adapter, the response
 * handler and the click listener. Refresh clears the list and asks for page 1; load-more asks for
 * the next page. Tapping a row opens ShowListItemActivity with that entry's fields.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.adapter.ShowListViewAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.ShowHotEntity;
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

/**
 * 我的show页面，我上传过的秀秀视频；
 */
public class MineShowVideoActivity extends AppCompatActivity {

    private PullToRefreshLayout ptrl;
    private PullableListView showLvHot;
    private static final int REFRESH = 1000;
    private static final int LOAD = 2000;
    /**
     * Number of the last page asked for by paging; onLoadMore increments it before the request, so
     * from 1 the next load asks for page 2, and a refresh resets it to 1.
     */
    private int pagePos = 1;
    private ShowListViewAdapter adapter;
    private String token;
    private SharedPreferences userInfo;
    private String path;
    /**
     * Responses append to this same list in place, and the adapter wraps it directly, so every
     * change must be followed by notifyDataSetChanged.
     */
    private List<ShowHotEntity.DataBean> hotData = new ArrayList<>();
    private ImageButton mineShowError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_show_video);
        // 1.findViewById
        findView();
        // 2.获取token
        userInfo = getSharedPreferences("userInfo",0);
        // Falls back to an empty token when none is stored, and that value is sent and signed as
        // is.
        token = userInfo.getString("token","");

        // 3.获取数据
        hotData.clear();
        // Type 0 matches neither REFRESH nor LOAD, so this first response appends data but never
        // calls refreshFinish or loadmoreFinish; onSuccess uses adapter, which setAdapter assigns
        // right after this call returns.
        initData(0,0);
        // 4.设置适配器
        setAdapter(hotData);
        // 5.刷新
        initRefresh();
    }
    /**
     * 1.findViewById
     */
    private void findView(){
        showLvHot = (PullableListView)this.findViewById(R.id.mine_show_lv_hot);
        mineShowError = (ImageButton) this.findViewById(R.id.mine_show_error);
    }
    /**
     * 3.刷新
     */
    private void initRefresh(){
        ptrl = (PullToRefreshLayout)findViewById(R.id.mine_show_refresh_view);
        ptrl.setOnRefreshListener(new MyListener(){

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Clearing first makes the page-1 result replace the old items rather than join
                // them; the notify right after shows an empty list until the response arrives.
                hotData.clear();
                initData(1,REFRESH);
                adapter.notifyDataSetChanged();
                pagePos = 1;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pagePos++;
                initData(pagePos,LOAD);
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * 2.获取数据
     */
    private void initData(final int pageNum, final int type){
        // nonce_str is the signature of a map holding only the page; it then becomes one of the
        // signed entries of a second map (page, token, nonce), and that signature is encrypted
        // into key_String. The body repeats the same plain values, so they must match what was
        // signed.
        path = "https://api.shop.example/Mobile.php/ShowVideo/my_index";
        RequestParams requestParams = new RequestParams(path);
        String charsetName = "UTF-8";
        SortedMap<Object, Object> paramsSign = new TreeMap<>();
        paramsSign.put("page", pageNum+"");
        String nonce_str = RSA.createSign(charsetName, paramsSign);

        SortedMap<Object, Object> paramsRsa = new TreeMap<>();
        paramsRsa.put("page", pageNum+"");
        paramsRsa.put("token", token);
        paramsRsa.put(Contant.NONCE_STR,nonce_str);

        String sign = RSA.createSign(charsetName, paramsRsa);
        String key_String = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR,nonce_str);
        requestParams.addBodyParameter(Contant.KEY_STRING,key_String);
        requestParams.addBodyParameter("page", pageNum+"");
        requestParams.addBodyParameter("token", token);

        x.http().post(requestParams, new MyXUtils(){
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                ShowHotEntity showEntity = gson.fromJson(result, ShowHotEntity.class);
                // Code "112" only shows the dialog: the list stays as it was and no pull indicator
                // is finished.
                if ("112".equals(showEntity.getCode())) {
                    ShowDialog.crowdDialog(MineShowVideoActivity.this);
                }else {
                    List<ShowHotEntity.DataBean> data = showEntity.getData();
                    if (data != null) {
                        hotData.addAll(data);
                    }
                    adapter.notifyDataSetChanged();

                    // hotData is assigned at declaration and never set to null, so every
                    // successful REFRESH response ends the refresh with 0.
                    if (type == REFRESH && (hotData != null)){
                        ptrl.refreshFinish(0);
                    }
                    // A load ends with 0 only when data came back or the code is "100"; null data
                    // with any other code leaves the load-more indicator open.
                    if (type == LOAD &&( (data != null) || ("100".equals(showEntity.getCode())) )){
                        ptrl.loadmoreFinish(0);
                    }
                    // Listeners are registered again after each successful response; the click
                    // handler reads the live hotData list, so a row position maps to the current
                    // contents.
                    initListener(hotData);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Failures end the matching indicator with 1 instead of the 0 used on success; the
                // first type-0 request ends neither.
                if (type == REFRESH){
                    ptrl.refreshFinish(1);
                }
                if (type == LOAD){
                    ptrl.loadmoreFinish(1);
                }
            }
        });
    }

    private void initListener(final List<ShowHotEntity.DataBean> data) {
        showLvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each extra is read from the entry at the tapped position; ShowListItemActivity
                // receives the id, keywords, video address, face image and uploader uid.
                String itemId = data.get(position).getId();
                String keywords = data.get(position).getKeywords();
                Intent intent = new Intent(MineShowVideoActivity.this,ShowListItemActivity.class);
                intent.putExtra("itemId",itemId);
                intent.putExtra("keywords",keywords);
                intent.putExtra("add",data.get(position).getVideo_addr());
                intent.putExtra("face",data.get(position).getFace_img());
                intent.putExtra("otherId",data.get(position).getUid());
                startActivity(intent);
            }
        });
        mineShowError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 4.设置适配器
     */
    private void setAdapter(List<ShowHotEntity.DataBean> data) {
        adapter = new ShowListViewAdapter(this,data);
        showLvHot.setAdapter(adapter);
    }
}
