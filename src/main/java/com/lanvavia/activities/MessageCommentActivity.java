/*
 * Lists the comment messages of the signed-in user. onCreate reads the token and real name from
 * the "userInfo" preferences, binds a MessageCommentAdapter to the still empty commentData, and
 * requests the messages. On the answer, rows are appended to that list and the adapter is
 * notified. Either the list or the empty hint is then shown.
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
import com.lanvavia.adapter.MessageCommentAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.CommentMessageNew;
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
 * 快拍评论消息页面; a row opens the commented show (MessageCommentAdapter does that).
 */
public class MessageCommentActivity extends AppCompatActivity {

    private SharedPreferences userInfo;
    private String token;
    private String realName;
    /**
     * The same list object is handed to the adapter and filled later by getData.
     */
    private List<CommentMessageNew.DataBean> commentData = new ArrayList<>();
    private MessageCommentAdapter adapter;

    ListView messageCommentList;
    ImageButton messageCommentBack;
    TextView messageCommentHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_comment);

        findView();

        // Both values are "" when no login has been saved.
        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        token = userInfo.getString("token", "");
        realName = userInfo.getString("real_name", "");

        // Must run before getData, because the callback calls adapter.notifyDataSetChanged.
        setAdapter(commentData);
        getData();

        messageCommentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findView() {
        messageCommentList = (ListView) findViewById(R.id.message_comment_list);
        messageCommentBack = (ImageButton) findViewById(R.id.message_comment_back);
        messageCommentHint = (TextView) findViewById(R.id.message_comment_hint_text);
    }

    private void getData() {
        String path = PathUtils.VpinHead + PathUtils.USERSHOW + PathUtils.USERSHOW_TALK_SHOW;
        RequestParams requestParams = new RequestParams(path);

        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);

        // Same two-step signing as the login: a signature over the token alone becomes the nonce,
        // then token plus nonce are signed again and RSA-encrypted.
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
                CommentMessageNew commentMessageNew = new Gson().fromJson(result, CommentMessageNew.class);
                // Code "112" opens the crowdDialog and returns before the list or hint visibility
                // is touched.
                if ("112".equals(commentMessageNew.getCode())) {
                    ShowDialog.crowdDialog(MessageCommentActivity.this);
                    return;
                }
                if ("200".equals(commentMessageNew.getCode())) {
                    // Rows are appended, so a second call to getData would add the same messages
                    // again.
                    commentData.addAll(commentMessageNew.getData());
                    adapter.notifyDataSetChanged();
                }
                // The hint shows whenever the list is empty, for example after a "200" with no
                // rows or after any code other than "200" and "112".
                if (commentData.size() != 0) {
                    messageCommentHint.setVisibility(View.GONE);
                    messageCommentList.setVisibility(View.VISIBLE);
                } else {
                    messageCommentHint.setVisibility(View.VISIBLE);
                    messageCommentList.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setAdapter(List<CommentMessageNew.DataBean> data) {
        // The activity's saved real name is passed to the adapter along with the list.
        adapter = new MessageCommentAdapter(MessageCommentActivity.this, data, realName);
        messageCommentList.setAdapter(adapter);
    }
}
