/*
 * Shows the resumes received for one position in a grid that grows page by page through
 * pull-to-refresh and load-more. Each page comes from an asynchronous POST carrying the page, type
 * and token plus two values computed by RSA over them. The reply is parsed with Gson, and only
 * items whose position_id equals positionId are kept and appended to the one list the adapter
 * wraps. pagePos, that list and the adapter are shared by the refresh listener, the response
 * callbacks and the visibility hooks. type is read when a request is built and positionId when its
 * reply is filtered.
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
import com.lanvavia.activities.MineResumeActivity;
import com.lanvavia.adapter.ReceiveResumeAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.ReceiveResumeData;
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

public class ReceiveResumeViePagerFragment extends Fragment {
    private GridView vgReceiveResumeShow;
    private SharedPreferences userInfo;
    private String token;
    /**
     * Page of the most recent request; a refresh puts it back to 1.
     */
    private int pagePos = 1;
    private String status;
    private PullToRefreshLayout ptrl;
    private ReceiveResumeAdapter adapter;
    /**
     * REFRESH and LOAD tell getData which ptrl indicator to finish; any other value, such as the 0
     * used by the first and visibility loads, finishes neither.
     */
    private static final int REFRESH = 1000;
    private static final int LOAD = 2000;
    /**
     * Backing list shared by the adapter and the click listener; replies are appended to this same
     * instance, which is what lets notifyDataSetChanged show them.
     */
    List<ReceiveResumeData.DataBean> receiveResumeList = new ArrayList<>();
    private String type;

    /**
     * Matched against each reply item's position_id; the request does not send it, so the
     * filtering happens only on the client.
     */
    private String positionId="";

    public void setType(String type) {
        this.type = type;
    }

    public void setPositionId(String positionId){
        this.positionId = positionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receive_resume_layout, container, false);
        vgReceiveResumeShow = (GridView) view.findViewById(R.id.vg_receive_resume_show);
        userInfo = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        status = userInfo.getString("status","3");
        // Read once here and reused by every request this fragment makes.
        token = userInfo.getString("token","");
        // The field list outlives the view, so it is emptied before the first fetch to keep items
        // from an earlier view out of the grid.
        receiveResumeList.clear();
        pagePos = 1;
        // pagePos is set to 1 here, so the first request asks for page 1, where a refresh restarts
        // too.
        getData(pagePos,0);
        // The adapter is created while the request is still pending; the reply fills the list
        // later and notifies it.
        setAdapter(receiveResumeList);
        initRefresh(view);
        return view;
    }

    private void initRefresh(View view) {
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.ptr_receive_resume_refresh);
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The request is asynchronous, so the notify below only shows the emptied grid;
                // the reply for page 1 refills it.
                receiveResumeList.clear();
                getData(1,REFRESH);
                adapter.notifyDataSetChanged();
                pagePos = 1;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // pagePos is advanced before the request and is rolled back when the request
                // fails.
                pagePos++;
                getData(pagePos,LOAD);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The listener indexes the given list by the clicked grid position, so that list must stay in
     * the adapter's order; it opens MineResumeActivity with tag "receive" and the item's temp_id.
     */
    private void setItemClick(final List<ReceiveResumeData.DataBean> receiveResumeList) {
        vgReceiveResumeShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MineResumeActivity.class);
                intent.putExtra("tag","receive");
                intent.putExtra("tempId",receiveResumeList.get(position).getTemp_id());
                startActivity(intent);
            }
        });
    }

    private void setAdapter(List<ReceiveResumeData.DataBean> receiveResumeList) {
        if (receiveResumeList!=null){
            adapter = new ReceiveResumeAdapter(getActivity(),receiveResumeList);
            vgReceiveResumeShow.setAdapter(adapter);
        }
    }

    /**
     * The first TreeMap holds only the token and RSA.createSign over it gives mySign. The second
     * holds page, type, token and mySign under NONCE_STR, and its createSign result goes through
     * RSA.enCryptSecret and is sent under KEY_STRING. The body repeats those values; a TreeMap
     * iterates by key order, so the order of the put calls does not matter.
     */
    private void getData(int pageNum, final int refreshType) {
        String Path = "https://www.jobapp.example/Mobile.php/UserInfo/receive_resume";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token",token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("page",""+pageNum);
        parametersSign.put("type",type);
        parametersSign.put("token",token);
        parametersSign.put(Contant.NONCE_STR,mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.KEY_STRING,rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR,mySign);
        requestParams.addBodyParameter("page",""+pageNum);
        requestParams.addBodyParameter("type",type);
        requestParams.addBodyParameter("token",token);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReceiveResumeData receiveResumeData = gson.fromJson(result, ReceiveResumeData.class);
                List<ReceiveResumeData.DataBean> dataBeanList = receiveResumeData.getData();
                List<ReceiveResumeData.DataBean> dataBeanDataList = new ArrayList<ReceiveResumeData.DataBean>();

                // keep only the resumes sent for this position
                if (dataBeanList!=null){
                    for (int i=0;i<dataBeanList.size();i++){
                        ReceiveResumeData.DataBean dataBean = dataBeanList.get(i);
                        String position_id = dataBean.getPosition_id();
                        // equals is called on the field, so a null position_id in a reply item
                        // simply fails to match.
                        if (positionId.equals(position_id)){
                            dataBeanDataList.add(dataBean);
                        }
                    }
                }

                // Appended, never replaced: a refresh has already emptied the list, and a
                // load-more adds its page after the earlier ones.
                receiveResumeList.addAll(dataBeanDataList);
                adapter.notifyDataSetChanged();
                if (refreshType==REFRESH){
                    if (receiveResumeList!=null){
                        ptrl.refreshFinish(0);
                    }
                }
                if (refreshType==LOAD){
                    // The load indicator is finished with 0 when the reply had a data list or its
                    // code is "100"; a reply with neither leaves it open here.
                    if (dataBeanList!=null||"100".equals(receiveResumeData.getCode())){
                        ptrl.loadmoreFinish(0);
                    }
                }
                // The click listener is set again after each reply, over the same list.
                setItemClick(receiveResumeList);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (refreshType==REFRESH){
                    ptrl.refreshFinish(1);
                }
                if (refreshType==LOAD){
                    // Any failed load steps pagePos back: 2 returns to 1, so the next load-more
                    // asks for page 2 again.
                    pagePos--;
                    ptrl.loadmoreFinish(1);
                }
            }
        });

    }

    /**
     * Viewpager管理判断Fragment是否显示
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is true only when the fragment is added with its view shown, so the grid
        // field is set here. Page pagePos is fetched again only while the grid itself is not
        // VISIBLE, and its items are appended without clearing.
        if (isVisibleToUser && isVisible()){
            if (vgReceiveResumeShow.getVisibility()!= View.VISIBLE){
                getData(pagePos,0);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 判断此界面是否可见
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so the grid exists; it repeats the visibility check for a
        // fragment that is already the visible page when it is created.
        if (getUserVisibleHint()){
            if (vgReceiveResumeShow.getVisibility()!=View.VISIBLE){
                getData(pagePos,0);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }
}
