/*
 * Fetches a list of entries from the invitation endpoint, lets the user toggle rows on and off,
 * and posts one send request for each toggled row. onCreate reads the positionId extra and the
 * saved token, starts the load, wires the listeners and then builds the adapter. That order works
 * because the post is asynchronous: its onSuccess, which calls notifyDataSetChanged, runs after
 * onCreate has already created the adapter. sendInvitationData is shared state: getData appends to
 * it, the adapter shows it, and sendInvitation indexes into it by list position. positionInt
 * records which positions the send button walks.
 */
package com.lanvavia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.adapter.SendInvitationAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.ReturnJson;
import com.lanvavia.entities.SendInvitationEntity;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.PullableListView;
import com.lanvavia.view.ShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SendInvitationActivity extends AppCompatActivity implements View.OnClickListener {

    private PullableListView lvSendInvitation;
    /**
     * The same instance is handed to the adapter and indexed by sendInvitation, so getData only
     * appends to it and never reassigns it.
     */
    private List<SendInvitationEntity.DataBean> sendInvitationData = new ArrayList<>();
    private SendInvitationAdapter invitationAdapter;
    private ImageButton ibSendInvitationError;
    private Button btnSendInvitation;
    private SharedPreferences userInfo;
    private String token;
    /**
     * List positions that are currently toggled on, in the order they were selected.
     */
    private ArrayList<Integer> positionInt = new ArrayList<>();
    /**
     * Comes from the "positionId" extra but is sent under the "uid" parameter in every send
     * request.
     */
    private String positionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_invitation);
        Intent intent = getIntent();
        positionId = intent.getStringExtra("positionId");
        findView();
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = userInfo.getString("token", "");
        getData();
        initListener();
        setAdapter();
    }

    /**
     * Signs in two stages: a first sign over the token alone becomes the NONCE_STR value, then a
     * second sign over the token plus that value is passed to RSA.enCryptSecret and sent under
     * KEY_STRING.
     */
    private void getData() {
        String path = "https://www.jobshow.example/Mobile.php/ComPosition/invitation";
        RequestParams requestParams = new RequestParams(path);

        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);

        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put(Contant.NONCE_STR, mySign);
        // The map signed here holds the same keys and values as the body parameters added below.
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        x.http().post(requestParams, new MyXUtils() {
            // The response must carry a data list, because it is passed straight to addAll; the
            // rows are appended rather than replaced, and onCreate calls getData only once.
            @Override
            public void onSuccess(String result) {
                //解析数据
                SendInvitationEntity sendInvitationEntity = new Gson().fromJson(result, SendInvitationEntity.class);
                //获得集合
                List<SendInvitationEntity.DataBean> sendInvitationEntityData = sendInvitationEntity.getData();
                //添加数据到集合
                sendInvitationData.addAll(sendInvitationEntityData);
                //更新适配器
                invitationAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setAdapter() {
        invitationAdapter = new SendInvitationAdapter(sendInvitationData, this);
        lvSendInvitation.setAdapter(invitationAdapter);
    }

    private void initListener() {
        ibSendInvitationError.setOnClickListener(this);
        btnSendInvitation.setOnClickListener(this);
        lvSendInvitation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection state lives in each row's ImageButton: enabled means selected, and
                // every tap flips that flag and updates positionInt to match.
                ImageButton ibSendSelector = (ImageButton) view.findViewById(R.id.ib_send_selector);
                if (ibSendSelector.isEnabled()) {
                    ibSendSelector.setEnabled(false);
                    // remove(i) takes an index, not a value. For example, with positionInt [2,5],
                    // tapping the selected row 5 matches at i=1 and leaves [2].
                    for (int i = 0; i < positionInt.size(); i++) {
                        if (position == positionInt.get(i)) {
                            positionInt.remove(i);
                        }
                    }
                } else {
                    ibSendSelector.setEnabled(true);
                    positionInt.add(position);
                }
            }
        });
    }

    private void findView() {
        lvSendInvitation = (PullableListView) findViewById(R.id.lv_send_invitation);
        ibSendInvitationError = (ImageButton) findViewById(R.id.ib_send_invitation_error);
        btnSendInvitation = (Button) findViewById(R.id.btn_send_invitation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_send_invitation_error:
                finish();
                break;
            case R.id.btn_send_invitation:
                // Sends one request per selected position, in selection order. positionInt is not
                // cleared afterwards, so pressing the button again resends the same set.
                for (int i = 0; i < positionInt.size(); i++) {
                    int position = positionInt.get(i);
                    sendInvitation(position);
                }
                break;
        }
    }

    /**
     * position indexes sendInvitationData, and that row's id goes out as "position_id". The
     * second-stage sign covers token, uid, position_id and the first-stage nonce.
     */
    private void sendInvitation(int position) {
        String Path = "https://www.jobshow.example/Mobile.php/ComPosition/send_invitation";
        RequestParams requestParams = new RequestParams(Path);
        String id = sendInvitationData.get(position).getId();

        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);

        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put("uid", positionId);
        parametersSign.put("position_id", id);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("position_id", id);
        requestParams.addBodyParameter("uid", positionId);
        x.http().post(requestParams, new MyXUtils() {
            // Each request toasts on its own "200". Code "112" opens ShowDialog.crowdDialog, and
            // any other code produces no feedback.
            @Override
            public void onSuccess(String result) {
                //解析
                ReturnJson returnJson = new Gson().fromJson(result, ReturnJson.class);
                String code = returnJson.getCode();
                if ("200".equals(code)) {
                    Toast.makeText(SendInvitationActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
                }
                //112错误码
                if ("112".equals(code)) {
                    //截获错误码
                    ShowDialog.crowdDialog(SendInvitationActivity.this);
                }
            }
        });
    }
}
