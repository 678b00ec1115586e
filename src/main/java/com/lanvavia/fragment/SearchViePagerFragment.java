/*
 * Shows job search results in a grid, paged through pull-to-refresh and load-more. The setters
 * store the search criteria: title, type, and job, position and profession, which are sent as
 * functions, city and trade. getData posts them with the page number and blank salary and age
 * bounds, plus two values computed by RSA over the same fields. Each reply is parsed with Gson and
 * appended to listData, the list the adapter wraps. Clicking an item opens VPinGvItemActivity with
 * that item's details. pagePos and listData are shared by the refresh listener, the response
 * callbacks and the visibility hooks.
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
import android.widget.GridView;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.activities.VPinGvItemActivity;
import com.lanvavia.adapter.GridViewSearchResultAdapter;
import com.lanvavia.adapter.GridViewVpinAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.SearchResult;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.MyListener;
import com.lanvavia.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchViePagerFragment extends Fragment {


    private GridView searchResultShow;
    private String searchResultTitle;
    private String job;
    private GridViewSearchResultAdapter adapter;
    /**
     * Page of the latest request; onError steps it back only while it still equals the page that
     * failed.
     */
    private int pagePos = 1;
    private PullToRefreshLayout ptrl;
    private static final int REFRESH = 1000;
    private static final int LOAD = 2000;
    /**
     * Read from preferences with "3" as the default; only "1" makes clicks also pass the item's
     * is_td.
     */
    private String status;
    private SharedPreferences userInfo;
    /**
     * Single list backing the adapter and the click listener; replies are added to it in place.
     */
    private List<SearchResult.DataBean> listData = new ArrayList<>();
    private String type;
    private String position;
    private String profession;

    public void setType(String type) {
        this.type = type;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setSearchResultTitle(String searchResultTitle) {
        this.searchResultTitle = searchResultTitle;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_viewpager, container, false);
        searchResultShow = (GridView) view.findViewById(R.id.search_result_show);
        userInfo = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        status = userInfo.getString("status","3");
        // listData outlives the view, so it is emptied before the first fetch to keep earlier
        // results out of the grid.
        listData.clear();
        pagePos = 1;
        // refreshType 0 finishes neither indicator, since no pull gesture is in progress.
        getData(pagePos,0);
        // Set up after the request starts; the asynchronous reply fills listData and notifies this
        // adapter.
        setAdapter(listData);
        initRefresh(view);
        return view;
    }

    private void initRefresh(View view) {
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.search_refresh);
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The notify only shows the emptied grid; the reply for page 1 refills it, and
                // pagePos returns to 1 so the next load-more asks for page 2.
                listData.clear();
                getData(1,REFRESH);
                adapter.notifyDataSetChanged();
                pagePos = 1;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Incremented before the request; a failed load steps it back so the same page is
                // requested on the next attempt.
                pagePos++;
                getData(pagePos,LOAD);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads data by the clicked grid position, so data must keep the adapter's order. years and
     * salary come from GridViewVpinAdapter's static helpers applied to the item.
     */
    private void setItemClick(final List<SearchResult.DataBean> data) {
        searchResultShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VPinGvItemActivity.class);
                SearchResult.DataBean dataBean = data.get(position);
                String video_addr = dataBean.getVideo_addr();
                String company = dataBean.getCompany();
                String dataBeanId = dataBean.getId();
                intent.putExtra("id",dataBeanId);
                intent.putExtra("add",video_addr);
                intent.putExtra("company",company);
                intent.putExtra("years",GridViewVpinAdapter.getAge(dataBean));
                intent.putExtra("salary", GridViewVpinAdapter.getSalary(dataBean));
                intent.putExtra("face",dataBean.getFace_img());
                // For any other status the activity gets no "ok" extra.
                if ("1".equals(status)){
                    intent.putExtra("ok",dataBean.getIs_td());
                }
                startActivity(intent);
            }
        });
    }

    private void setAdapter(List<SearchResult.DataBean> data) {
        if (data !=null){
            adapter = new GridViewSearchResultAdapter(getActivity(), data);
            searchResultShow.setAdapter(adapter);
        }
    }

    /**
     * Both TreeMaps hold the same ten fields, and the second adds mySign under NONCE_STR. Its
     * createSign result goes through RSA.enCryptSecret and is sent under KEY_STRING, and the body
     * repeats every field plus mySign. A new search field must go into all three places for the
     * body and both maps to match.
     */
    private void getData(final int pageNum, final int refreshType) {
        String Path = "https://www.jobapp.example/Mobile.php/First/search_position";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("page",""+pageNum);
        parameters.put("type",type);
        parameters.put("title",searchResultTitle);
        parameters.put("city",position);
        parameters.put("trade",profession);
        parameters.put("functions",job);
        // Salary and age bounds are sent blank in every request from this fragment.
        parameters.put("min_salary","");
        parameters.put("max_salary","");
        parameters.put("min_age","");
        parameters.put("max_age","");
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("page",""+pageNum);
        parametersSign.put("type",type);
        parametersSign.put("title",searchResultTitle);
        parametersSign.put("city",position);
        parametersSign.put("trade",profession);
        parametersSign.put("functions",job);
        parametersSign.put("min_salary","");
        parametersSign.put("max_salary","");
        parametersSign.put("min_age","");
        parametersSign.put("max_age","");
        parametersSign.put(Contant.NONCE_STR,mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.KEY_STRING,rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR,mySign);
        requestParams.addBodyParameter("page",""+pageNum);
        requestParams.addBodyParameter("type",type);
        requestParams.addBodyParameter("title",searchResultTitle);
        requestParams.addBodyParameter("city",position);
        requestParams.addBodyParameter("trade",profession);
        requestParams.addBodyParameter("functions",job);
        requestParams.addBodyParameter("min_salary","");
        requestParams.addBodyParameter("max_salary","");
        requestParams.addBodyParameter("min_age","");
        requestParams.addBodyParameter("max_age","");
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                SearchResult searchResult = gson.fromJson(result, SearchResult.class);
                List<SearchResult.DataBean> data = searchResult.getData();
                // A reply with no data list adds nothing, but the notify and indicator handling
                // below still run.
                if (data!=null){
                    listData.addAll(data);
                }
                adapter.notifyDataSetChanged();
                if (refreshType==REFRESH){
                    if (listData!=null){
                        ptrl.refreshFinish(0);
                    }
                }
                if (refreshType==LOAD){
                    // The load indicator is finished with 0 when the reply had data or code "100";
                    // a reply with neither leaves it open here.
                    if (data!=null||"100".equals(searchResult.getCode())){
                        ptrl.loadmoreFinish(0);
                    }
                }
                // Re-registers the click listener over listData after each reply.
                setItemClick(listData);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (refreshType==REFRESH){
                    ptrl.refreshFinish(1);
                }
                if (refreshType==LOAD){
                    // Only the request whose page pagePos still holds rolls it back. After loads
                    // of pages 2 and 3, pagePos is 3: a failure of page 2 changes nothing, while a
                    // failure of page 3 returns it to 2. After a refresh resets it to 1, a late
                    // failure of page 3 leaves it at 1.
                    if (pagePos == pageNum){
                        pagePos--;
                    }
                    ptrl.loadmoreFinish(1);
                }
            }
        });
    }

    /**
     * 判断Fragment的可见与不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is true only when the fragment is added with its view shown, so
        // searchResultShow is set here. Page pagePos is fetched again only while the grid is not
        // VISIBLE, and the results are appended to listData without clearing.
        if (isVisibleToUser && isVisible()){
            if (searchResultShow.getVisibility()!= View.VISIBLE){
                getData(pagePos,0);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so the grid exists; it repeats the check for a fragment
        // that is already the visible page when it is created.
        if (getUserVisibleHint()){
            if (searchResultShow.getVisibility()!=View.VISIBLE){
                getData(pagePos,0);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }
}
