/*
 * Shows the details of one feedback message and lets the user open a related item. onCreate reads
 * the login token from preferences and the "messId" extra from the launching Intent, then posts a
 * signed request. The reply fills four text views and records an id. The look button passes that
 * id to VPinGvItemActivity as the "id" extra, while the back button just closes the screen.
 */
package com.lanvavia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.FeedBackDetail;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.ShowDialog;

import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class FeedBackDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton feedBackDetailError;
    private TextView feedBackDetailUser;
    private TextView feedBackDetailPhone;
    private TextView feedBackDetailPosition;
    private TextView feedBackDetailTime;
    private Button feedBackDetailLook;
    private String messId;
    private String token;
    private SharedPreferences userInfo;
    /**
     * Starts as "" and is replaced only when a reply with data arrives. Tapping look before that,
     * or after a reply without data, forwards an empty id.
     */
    private String idIntent = "";

    /**
     * Called from the network callback to record the id that the look button later forwards.
     */
    public void setIdIntent(String idIntent) {
        this.idIntent = idIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_detail);
        findView();
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = userInfo.getString("token", "");
        // getStringExtra gives null when the launching Intent lacks "messId". That null then goes
        // into both the signed map and the request body.
        messId = getIntent().getStringExtra("messId");
        // getData only starts an asynchronous post, so initListener runs before any reply and the
        // buttons already respond while the views are still empty.
        getData();
        initListener();

    }

    private void getData() {
        String path = "https://www.hirehub.example/Mobile.php/Message/back_view";
        RequestParams requestParams = new RequestParams(path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        // Signing works in two steps. The first signature covers the token alone; it is sent as
        // NONCE_STR and also included in a second signature over token, mess_id and NONCE_STR. The
        // second signature is encrypted and sent as KEY_STRING.
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put("mess_id", messId);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        // The body fields mirror parametersSign exactly, so a field added to one belongs in the
        // other.
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("mess_id", messId);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                FeedBackDetail feedBackDetail = new Gson().fromJson(result, FeedBackDetail.class);
                // Code "112" is checked before the data and shows ShowDialog.crowdDialog. Any
                // other reply with non-null data records the id and fills the screen, and a reply
                // without data changes nothing.
                if ("112".equals(feedBackDetail.getCode())) {
                    ShowDialog.crowdDialog(FeedBackDetailActivity.this);
                }else if (feedBackDetail.getData() != null) {
                    String id = feedBackDetail.getData().getId();
                    setIdIntent(id);
                    initView(feedBackDetail.getData());
                }
            }
        });

    }

    /**
     * Copies four hr_ fields into the views, with hr_addr going into the position view. A null
     * value shows as empty text.
     */
    private void initView(FeedBackDetail.DataBean data) {
        String hr_time = data.getHr_time();
        String hr_name = data.getHr_name();
        String hr_phone = data.getHr_phone();
        String hr_addr = data.getHr_addr();
        feedBackDetailUser.setText(hr_name);
        feedBackDetailPhone.setText(hr_phone);
        feedBackDetailPosition.setText(hr_addr);
        feedBackDetailTime.setText(hr_time);
    }

    private void initListener() {

        feedBackDetailError.setOnClickListener(this);
        feedBackDetailLook.setOnClickListener(this);
    }

    private void findView() {

        feedBackDetailError = (ImageButton) findViewById(R.id.feed_back_detail_error);
        feedBackDetailUser = (TextView) findViewById(R.id.feed_back_detail_user);
        feedBackDetailPhone = (TextView) findViewById(R.id.feed_back_detail_phone);
        feedBackDetailPosition = (TextView) findViewById(R.id.feed_back_detail_position);
        feedBackDetailTime = (TextView) findViewById(R.id.feed_back_detail_time);
        feedBackDetailLook = (Button) findViewById(R.id.feed_back_detail_look);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_back_detail_error: {
                finish();
            }break;
            case R.id.feed_back_detail_look: {
                Intent intent = new Intent(this, VPinGvItemActivity.class);
                intent.putExtra("id",idIntent);
                startActivity(intent);
            }break;
        }
    }
}
