/*
 * Shows the signed-in user's resume feedback messages in a list, loading one page from the server
 * when the screen opens. onCreate reads the stored token and starts the signed POST in getData,
 * then binds feedBackData to the adapter. The response arrives later through the MyXUtils
 * callback, which appends the kept items to feedBackData, refreshes the adapter and switches
 * between the list and the empty hint. Tapping a row opens FeedBackDetailActivity with that row's
 * mess_id, and the back button closes the screen.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.adapter.MessageResumeFeedbackAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.ResumeFeedback;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.ShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MessageResumeFeedback extends AppCompatActivity{
    private SharedPreferences userInfo;
    private String token;
    /**
     * Only ever 1 here: nothing increments it, so a single page is requested.
     */
    private int pagePos = 1;
    /**
     * Backing list for both the adapter and the row click handler; onSuccess only ever appends to
     * it.
     */
    private List<ResumeFeedback.DataBean> feedBackData = new ArrayList<>();
    private MessageResumeFeedbackAdapter adapter;
    private TextView feedBackHint;

    ListView messageResumeFeedList;

    ImageButton messageResumeFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_resume_feedback);
        
        findView();

        feedBackHint= (TextView) findViewById(R.id.feedback_hint_text);

        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        // A missing token falls back to an empty string, which is still signed and sent.
        token = userInfo.getString("token", "");

        // The post is asynchronous, so setAdapter on the next line has assigned adapter before
        // onSuccess calls notifyDataSetChanged on it.
        getData(pagePos);
        setAdapter(feedBackData);
        initListener();
    }

    private void findView(){
        messageResumeFeedList = (ListView) findViewById(R.id.message_resume_feed_list);
        messageResumeFeedBack = (ImageButton) findViewById(R.id.message_resume_feed_back);
        feedBackHint= (TextView) findViewById(R.id.feedback_hint_text);
    }
    /**
     * The clicked position indexes straight into the list given here, so it must be the list the
     * adapter shows, in the same order; onSuccess passes feedBackData.
     */
    private void listItemListener (final List<ResumeFeedback.DataBean> feedBackData){
        messageResumeFeedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResumeFeedback.DataBean dataBean = feedBackData.get(position);
                String messId = dataBean.getMess_id();

                Intent intent = new Intent(MessageResumeFeedback.this,FeedBackDetailActivity.class);
                intent.putExtra("messId",messId);
                startActivity(intent);
            }
        });
    }
    private void initListener() {
        messageResumeFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData(int pageNum) {
        String path = "https://api.jobapp.example/Mobile.php/Message/back_resume";
        RequestParams requestParams = new RequestParams(path);

        String characterEncoding = "UTF-8";
        // TreeMap keeps its keys sorted, so the map handed to createSign iterates page before
        // token whatever the insertion order.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", pageNum + "");
        parameters.put("token", token);

        String mySign = RSA.createSign(characterEncoding, parameters);

        // The second signature covers the same fields plus the first signature under
        // Contant.NONCE_STR; it is encrypted by RSA.enCryptSecret and sent as Contant.KEY_STRING,
        // while the first signature is sent as is.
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
                ResumeFeedback resumeFeedback = new Gson().fromJson(result, ResumeFeedback.class);
                // Code "112" only shows ShowDialog.crowdDialog; the list and hint are left as they
                // are.
                if("112".equals(resumeFeedback.getCode())){
                    ShowDialog.crowdDialog(MessageResumeFeedback.this);
                }else{
                    List<ResumeFeedback.DataBean> data = resumeFeedback.getData();

                    // Items whose type is "1" are dropped, and i-- re-checks the same index
                    // because the next item shifts into it. Example: types [1,1,2]; removing at 0
                    // gives [1,2], i goes to -1 then 0, the second 1 is removed, leaving [2].
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getType().equals("1")) {// 删除数据
                            data.remove(i);
                            i--;
                        }
                    }

                    feedBackData.addAll(data);
                    adapter.notifyDataSetChanged();
                    // The click listener is attached only when there is data; an empty result
                    // shows the hint and hides the list.
                    if(feedBackData.size()!=0){
                        feedBackHint.setVisibility(View.GONE);
                        messageResumeFeedList.setVisibility(View.VISIBLE);
                        listItemListener(feedBackData);
                    }else{
                        feedBackHint.setVisibility(View.VISIBLE);
                        messageResumeFeedList.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setAdapter(List<ResumeFeedback.DataBean> data) {
        adapter = new MessageResumeFeedbackAdapter(data, MessageResumeFeedback.this);
        messageResumeFeedList.setAdapter(adapter);
    }
}
