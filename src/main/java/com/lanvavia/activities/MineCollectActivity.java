/*
 * One activity serves three paged grids, chosen by the "tag" extra: "collect", "record", or any
 * other value, which includes "publish". Pages from the server are appended to collectionData.
 * Both adapters hold that same list, so getData only appends and then notifies the active adapter.
 * Pull-to-refresh clears the list and reloads page 1, while load-more requests the next page.
 * Tapping an item opens VPinGvItemActivity with that item's id and video address.
 */
package com.lanvavia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.adapter.MineCollectionAdapter;
import com.lanvavia.adapter.MinePublishAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.MineCollection;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.MyListener;
import com.lanvavia.view.PullToRefreshLayout;
import com.lanvavia.view.ShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 显示收藏、发布、投递岗位的页面
 */
public class MineCollectActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton mineCollectError;
    TextView mineCollectTitle;
    GridView gvMineCollect;
    /**
     * Passed as refreshType so getData knows which pull indicator to close; the initial load
     * passes 0 and closes neither.
     */
    private static final int REFRESH = 1000;
    private static final int LOAD = 2000;
    private String token;
    private SharedPreferences userInfo;
    private String title;
    private String hint;
    private String tag;
    /**
     * The adapter is built on this exact list, so it must be changed in place and never
     * reassigned.
     */
    private List<MineCollection.DataBean> collectionData = new ArrayList<>();
    private PullToRefreshLayout ptrl;
    /**
     * One-based number of the page requested last.
     */
    private int pagePos = 1;
    private MineCollectionAdapter adapter;
    private MinePublishAdapter minePublishAdapter;
    TextView hintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collect);
        findView();
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = userInfo.getString("token", "");
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        hint = intent.getStringExtra("hint");
        tag = intent.getStringExtra("tag");
        mineCollectTitle.setText(title);
        hintText.setText(hint);
        // The request starts before setAdapter, but the reply handler notifies an adapter, so it
        // relies on running after onCreate has finished.
        getData(pagePos, 0);
        initRefresh();
        setAdapter(collectionData);
        initListener();
    }

    private void findView() {
        mineCollectError = (ImageButton) findViewById(R.id.mine_collect_error);
        mineCollectTitle = (TextView) findViewById(R.id.mine_collect_title);
        gvMineCollect = (GridView) findViewById(R.id.gv_mine_collect);
        hintText = (TextView) findViewById(R.id.hint_text);
    }

    /**
     * 下拉刷新
     */
    private void initRefresh() {
        ptrl = (PullToRefreshLayout) findViewById(R.id.collection_refresh);
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The list is cleared and page 1 is requested; pagePos is reset, so the next
                // load-more asks for page 2.
                if ("publish".equals(tag)) {
                    collectionData.clear();
                    getData(1, REFRESH);
                    minePublishAdapter.notifyDataSetChanged();
                    pagePos = 1;
                } else {
                    collectionData.clear();
                    getData(1, REFRESH);
                    adapter.notifyDataSetChanged();
                    pagePos = 1;
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if ("publish".equals(tag)) {
                    // Incremented before the request; for example, after a refresh the first
                    // load-more asks for page 2.
                    pagePos++;
                    getData(pagePos, LOAD);
                    minePublishAdapter.notifyDataSetChanged();
                } else {
                    pagePos++;
                    getData(pagePos, LOAD);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(final int pageNum, final int refreshType) {
        String Path;
        // Any tag other than "collect" or "record", including null, uses the third endpoint.
        if ("collect".equals(tag)) {
            Path = "https://www.service-host.example/Mobile.php/UserInfo/my_collect";
        } else if ("record".equals(tag)) {
            Path = "https://www.service-host.example/Mobile.php/Company/my_deliver";
        } else {
            Path = "https://www.service-host.example/Mobile.php/UserInfo/my_position";
        }
        RequestParams requestParams = new RequestParams(Path);
        requestParams.addBodyParameter("page", pageNum + "");
        String characterEncoding = "UTF-8";
        //参数签名
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        // Same two-step signing as elsewhere: first over page and token, then again with that
        // signature under NONCE_STR; the second signature is encrypted and sent under KEY_STRING.
        parameters.put("page", pageNum + "");
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        //对带第一次签名的参数再签名并RSA加密
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put("page", pageNum + "");
        parametersSign.put("token", token);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("page", pageNum + "");
        requestParams.addBodyParameter("token", token);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                MineCollection mineCollection = gson.fromJson(result, MineCollection.class);
                // Code "112" shows the crowd dialog and leaves the list and indicators unchanged.
                if ("112".equals(mineCollection.getCode())) {
                    ShowDialog.crowdDialog(MineCollectActivity.this);
                } else {
                    final List<MineCollection.DataBean> data = mineCollection.getData();
                    // Null page data adds nothing; the hint text replaces the grid only when the
                    // whole accumulated list is empty.
                    if (data != null) {
                        collectionData.addAll(data);
                    }
                    if (!collectionData.isEmpty()) {
                        hintText.setVisibility(View.GONE);
                        gvMineCollect.setVisibility((View.VISIBLE));
                    } else {
                        hintText.setVisibility(View.VISIBLE);
                        gvMineCollect.setVisibility(View.GONE);
                    }
                    if (refreshType == REFRESH && collectionData != null) {
                        ptrl.refreshFinish(0);
                    }
                    // The load-more indicator closes with 0 when the page had data or the code is
                    // "100".
                    if (refreshType == LOAD && (data != null || "100".equals(mineCollection.getCode()))) {
                        ptrl.loadmoreFinish(0);
                    }
                    if ("publish".equals(tag)) {
                        minePublishAdapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On error the active indicator closes with 1; the initial load closes neither.
                if (refreshType == REFRESH) {
                    ptrl.refreshFinish(1);
                }
                if (refreshType == LOAD) {
                    ptrl.loadmoreFinish(1);
                }
            }
        });
    }

    private void setAdapter(List<MineCollection.DataBean> data) {
        // Only one of the two adapter fields is ever created, and tag decides which one the other
        // methods use.
        if ("publish".equals(tag)) {
            minePublishAdapter = new MinePublishAdapter(this, data);
            gvMineCollect.setAdapter(minePublishAdapter);
        } else {
            adapter = new MineCollectionAdapter(this, data);
            gvMineCollect.setAdapter(adapter);
        }
    }

    private void initListener() {
        mineCollectError.setOnClickListener(this);
        /**
         * 跳转到单个视频界面
         */
        gvMineCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MineCollectActivity.this, VPinGvItemActivity.class);
                // position indexes collectionData directly, which matches the grid because the
                // adapter shares this list.
                intent.putExtra("id", collectionData.get(position).getId());
                intent.putExtra("add", collectionData.get(position).getVideo_addr());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_collect_error:
                finish();
                break;
        }
    }
}
