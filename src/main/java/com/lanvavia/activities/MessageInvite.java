/*
 * Lists the interview invitations received by the signed-in user. onCreate reads the token and
 * real name from the "userInfo" preferences, binds a MessageInviteAdapter to the still empty
 * inviteData, and posts a signed request. The answer's rows are appended to that list, the adapter
 * is notified, and either the list or the empty hint is shown.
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
import com.lanvavia.adapter.MessageInviteAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.MessageInviteData;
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
 * 面试邀请消息页面
 */
public class MessageInvite extends AppCompatActivity {

    private SharedPreferences userInfo;
    private String token;
    private String realName;
    /**
     * The same list object is handed to the adapter and filled later by getData.
     */
    private List<MessageInviteData.DataBean> inviteData = new ArrayList<>();
    private MessageInviteAdapter adapter;

    ListView messageInviteList;
    ImageButton messageInviteBack;
    TextView messageInviteHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_invite);

        findView();

        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Both values are "" when no login has been saved.
        token = userInfo.getString("token", "");
        realName = userInfo.getString("real_name", "");

        // Must run before getData, because the callback calls adapter.notifyDataSetChanged.
        setAdapter(inviteData);
        getData();

        messageInviteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findView() {
        messageInviteList = (ListView) findViewById(R.id.message_invite_list);
        messageInviteBack = (ImageButton) findViewById(R.id.message_invite_back);
        messageInviteHint = (TextView) findViewById(R.id.message_invite_hint_text);
    }

    private void getData() {
        String path = PathUtils.VpinHead + PathUtils.COMPANY + PathUtils.COMPANY_RECEIVE_INTERVIEW;
        RequestParams requestParams = new RequestParams(path);

        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);

        // A signature over the token alone is sent as the nonce. Token plus nonce are then signed
        // again and RSA-encrypted as the key.
        String mySign = RSA.createSign(characterEncoding, parameters);

        SortedMap<Object, Object> parameters_sign = new TreeMap<Object, Object>();
        parameters_sign.put("token", token);
        parameters_sign.put(Contant.NONCE_STR, mySign);

        String sign = RSA.createSign(characterEncoding, parameters_sign);

        String rsaEncode = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);

        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                MessageInviteData messageInviteData = new Gson().fromJson(result, MessageInviteData.class);
                // Code "112" opens the crowdDialog and returns before the list or hint visibility
                // is changed.
                if ("112".equals(messageInviteData.getCode())) {
                    ShowDialog.crowdDialog(MessageInvite.this);
                    return;
                }
                if ("200".equals(messageInviteData.getCode())) {
                    // Rows are appended, so requesting again would add the same invitations twice.
                    inviteData.addAll(messageInviteData.getData());
                    adapter.notifyDataSetChanged();
                }
                // The hint shows whenever no rows are held, whether the answer was empty or
                // carried another code.
                if (inviteData.size() != 0) {
                    messageInviteHint.setVisibility(View.GONE);
                    messageInviteList.setVisibility(View.VISIBLE);
                } else {
                    messageInviteHint.setVisibility(View.VISIBLE);
                    messageInviteList.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setAdapter(List<MessageInviteData.DataBean> data) {
        // This adapter takes the list first and the context second, the reverse of
        // MessageCommentAdapter.
        adapter = new MessageInviteAdapter(data, MessageInvite.this, realName);
        messageInviteList.setAdapter(adapter);
    }
}
