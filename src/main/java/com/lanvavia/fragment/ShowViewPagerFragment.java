/*
 * Shows one pageable list of entries fetched by POST from the server path given through
 * setShowPath, which must be called before the view is created. onCreateView resets the list and
 * the page counter and sends the first request. Pull-to-refresh and load-more in
 * PullToRefreshLayout send further requests through initData. Each response is parsed with Gson,
 * appended to hotData, which the adapter shares, and reported back to the layout. Item clicks open
 * ShowListItemActivity with the tapped entry's fields, and requests for /my_index use a different
 * base path and carry the stored token.
 */
package com.lanvavia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.activities.ShowListItemActivity;
import com.lanvavia.adapter.ShowListViewAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.ShowHotEntity;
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

public class ShowViewPagerFragment extends Fragment {

    /**
     * Request kinds passed to initData so its callbacks know which layout indicator to finish. The
     * initial load passes 0, which matches neither.
     */
    private final static int REFRESH = 1000;
    private final static int LOAD = 2000;
    ListView showLvHot;
    private ShowListViewAdapter adapter;
    private String showPath = "";
    private SharedPreferences userInfo;
    private String token;
    private String path;
    /**
     * Last page requested by load-more. It is incremented before the request and rolled back if
     * the request fails.
     */
    private int pagePos = 1;
    private PullToRefreshLayout ptrl;

    public void setShowPath(String showPath) {
        this.showPath = showPath;
    }

    /**
     * Shared by reference with the adapter, so clearing or appending here changes what the list
     * shows once notifyDataSetChanged is called.
     */
    private List<ShowHotEntity.DataBean> hotData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.show_viewpager_fragment, container, false);
        findView(view);
        userInfo = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = userInfo.getString("token", "");
        hotData.clear();
        pagePos = 1;
        // The initial load asks for page 0 with type 0, so on completion neither refreshFinish nor
        // loadmoreFinish is called.
        initData(0,0);
        setAdapter(hotData);
        initRefresh(view);
        return view;
    }

    private void findView(View view) {
        showLvHot = (ListView) view.findViewById(R.id.show_lv_hot);
    }

    private void initRefresh(View view) {
        ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The list is emptied and redrawn at once, before the page 1 response arrives.
                // pagePos is reset so the next load-more asks for page 2.
                hotData.clear();
                initData(1, REFRESH);
                adapter.notifyDataSetChanged();
                pagePos = 1;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: on the first load-more after a refresh, pagePos goes from 1 to 2 and
                // page 2 is requested. If that request fails, it drops back to 1.
                pagePos++;
                initData(pagePos, LOAD);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData(int pageNum, final int type) {
        // showPath both chooses the base path and is appended to it.
        if ("/my_index".equals(showPath)) {
            path = "https://api.showcase.example/Mobile.php/ShowVideo" + showPath;
        } else {
            path = "https://api.showcase.example/Mobile.php/First" + showPath;
        }
        RequestParams requestParams = new RequestParams(path);
        String characterEncoding = "UTF-8";
        // The signed page number serves as nonce; the full parameter set plus nonce is signed again and RSA-encrypted.
        SortedMap<Object, Object> parameters = new TreeMap();
        // This first signature covers only the page. It is sent as the nonce field.
        parameters.put("page", "" + pageNum);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap();
        parametersSign.put("page", "" + pageNum);
        // The token is in the signed set and in the body only for /my_index, so the check here and
        // the one below must change together.
        if ("/my_index".equals(showPath)) {
            parametersSign.put("token", token);
        }
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("page", "" + pageNum);
        if ("/my_index".equals(showPath)) {
            requestParams.addBodyParameter("token", token);
        }
        x.http().post(requestParams,
                new MyXUtils() {
                    @Override
                    public void onSuccess(String result) {
                        ShowHotEntity showHotEntity = new Gson().fromJson(result, ShowHotEntity.class);
                        // Code "112" on /my_index opens ShowDialog.crowdDialog, and the rest of
                        // the response is still processed.
                        if("/my_index".equals(showPath) && "112".equals(showHotEntity.getCode())){
                            ShowDialog.crowdDialog(getActivity());
                        }
                        List<ShowHotEntity.DataBean> data = showHotEntity.getData();
                        // A response with no data list adds nothing but still finishes the refresh
                        // or load below.
                        if (data != null) {
                            hotData.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                        if (type == REFRESH && hotData != null) {
                            ptrl.refreshFinish(0);
                        }
                        if (type == LOAD) {
                            // loadmoreFinish gets 6 when the code is "100" and 0 otherwise.
                            // onError passes 1 instead.
                            if ("100".equals(showHotEntity.getCode())) {
                                ptrl.loadmoreFinish(6);
                            } else {
                                ptrl.loadmoreFinish(0);
                            }
                        }
                        // Reattached after every success. It captures hotData itself, so click
                        // positions index the current list contents.
                        initListener(hotData);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        if (type == REFRESH) {
                            ptrl.refreshFinish(1);
                        }
                        if (type == LOAD) {
                            // Undoes the increment made in onLoadMore, so the next load-more
                            // retries the same page.
                            pagePos--;
                            ptrl.loadmoreFinish(1);
                        }

                    }
                });
    }

    private void initListener(final List<ShowHotEntity.DataBean> data) {
        showLvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, and all five extras come from the tapped entry.
                String itemId = data.get(position).getId();
                String keywords = data.get(position).getKeywords();
                Intent intent = new Intent(getActivity(), ShowListItemActivity.class);
                intent.putExtra("itemId", itemId);
                intent.putExtra("keywords", keywords);
                intent.putExtra("add", data.get(position).getVideo_addr());
                intent.putExtra("face", data.get(position).getFace_img());
                intent.putExtra("otherId", data.get(position).getUid());
                startActivity(intent);
            }
        });
    }

    private void setAdapter(List<ShowHotEntity.DataBean> data) {
        adapter = new ShowListViewAdapter(getActivity(), data);
        showLvHot.setAdapter(adapter);
    }
}
