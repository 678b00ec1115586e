/*
 * Shows server-supplied labels as tappable tags, lets the user select up to ten of them, and
 * returns the chosen ids to the calling activity as one comma-joined string. onCreate reads the
 * "type" extra and the stored token, sets the title from the type, then posts a signed request for
 * the labels. The reply fills the parallel lists of names and ids, and init builds one TextView
 * per name inside the FlowLayout. Tapping a tag flips its flag in booleen and adds or removes its
 * id in listIdReturn. The confirm button sends that selection back with RESULT_OK, and the other
 * button closes without a result.
 */
package com.lanvavia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.WealEntity;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.FlowLayout;
import com.lanvavia.view.ShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class WealFlowLayout extends AppCompatActivity implements View.OnClickListener{

    private SharedPreferences userInfo;
    private String token;
    private FlowLayout flMyWeal;
    ImageButton ibWealFlowError;
    ImageButton ibWealFlowOk;
    private TextView wealLayoutTitle;
    private TextView hintTag;
    private String extra;

    /**
     * list, listId and booleen are parallel: index i in each describes the same tag, in the order
     * the server returned the labels.
     */
    private ArrayList<String> list = new ArrayList<>();
    private ArrayList<String> listId = new ArrayList<>();
    /**
     * A true entry means the tag at that index is not selected, so selecting a tag sets it to
     * false.
     */
    private ArrayList<Boolean> booleen = new ArrayList<>();
    /**
     * Ids of the selected tags, kept in the order they were tapped; this order is the order of the
     * returned string.
     */
    private ArrayList<String> listIdReturn = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weal_flow_layout);

        // Must run before the type checks below, because the type "2" branch hides hintTag.
        findView();
        wealLayoutTitle = (TextView) findViewById(R.id.flow_layout_title);
        extra = getIntent().getStringExtra("type");
        userInfo = getSharedPreferences("userInfo",MODE_PRIVATE);
        token = userInfo.getString("token","");
        flMyWeal = (FlowLayout) findViewById(R.id.weal_flow_fl);
        // Any type other than "1" or "2" leaves the title as the layout sets it and keeps the hint
        // visible.
        if ("1".equals(extra)) {
            wealLayoutTitle.setText("福利待遇");
        }
        if ("2".equals(extra)) {
            wealLayoutTitle.setText("职位要求");
            hintTag.setVisibility(View.GONE);
        }
        // Placed after token and extra are read, since the request sends both.
        getData();
        initListener();
    }

    private void findView() {
        ibWealFlowError = (ImageButton) findViewById(R.id.ib_weal_flow_error);
        ibWealFlowOk = (ImageButton) findViewById(R.id.ib_weal_flow_ok);
        hintTag = (TextView) findViewById(R.id.weal_flow_hint);
    }

    private void initListener() {
        ibWealFlowError.setOnClickListener(this);
        ibWealFlowOk.setOnClickListener(this);

    }

    private void getData() {
        String path = "https://www.recruit-app.example/Mobile.php/Mobile/list_label";

        RequestParams requestParams = new RequestParams(path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> Parameters = new TreeMap<>();
        Parameters.put("token", token);
        // The signature over the token alone becomes the nonce field; a second signature over
        // token, type and that nonce is encrypted and sent as the key field with the plain
        // parameters.
        String Sign = RSA.createSign(characterEncoding, Parameters);

        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("token", token);
        params.put("type", extra);
        params.put(Contant.NONCE_STR, Sign);
        String sign = RSA.createSign(characterEncoding, params);
        String rsaEncode = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR, Sign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("type", extra);



        x.http().post(requestParams, new MyXUtils() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                WealEntity wealEntity = gson.fromJson(result, WealEntity.class);
                // For code "112" only a dialog is shown and no tags are built.
                if ("112".equals(wealEntity.getCode())) {
                    ShowDialog.crowdDialog(WealFlowLayout.this);
                } else {
                    List<WealEntity.DataBean> data = wealEntity.getData();
                    for (int i = 0; i < data.size(); i++) {
                        list.add(data.get(i).getName());
                        listId.add(data.get(i).getId());
                    }
                    // Tags are created only after the whole reply is copied, so each view's index
                    // matches its entry in listId.
                    init(list);
                }

            }

        });
    }

    private void init(ArrayList<String> date) {
        for (int index = 0; index < date.size(); index++) {
            // Every tag starts unselected.
            booleen.add(true);
            final TextView txt = new TextView(this);//new一个TextView控件
            txt.setBackgroundResource(R.drawable.post);//设置TextView的样式
            txt.setText(date.get(index));//设置TextView的内容
            txt.setTextSize(14);//设置TextView的文字大小
            txt.setPadding(11, 11, 11, 11);//设置TextView的Padding值
            txt.setTextColor(getResources().getColor(R.color.apply_btn_text));
            flMyWeal.addView(txt);//在FlowLayout里面添加这个TextView控件

            // Copied into a final local so each listener keeps its own tag's position.
            final int finalIndex = index;
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (booleen.get(finalIndex)) {
                        // Caps the selection at ten: with ten already chosen, another tap only
                        // shows a dialog and changes no state.
                        if (listIdReturn.size() < 10) {
                            txt.setTextColor(getResources().getColor(R.color.red));
                            listIdReturn.add(listId.get(finalIndex));
                            booleen.set(finalIndex, false);
                        } else {
                            new AlertDialog.Builder(WealFlowLayout.this).setMessage("您当前已选择10个标签").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    return;
                                }
                            }).setCancelable(false).show();
                        }


                    } else {
                        txt.setTextColor(getResources().getColor(R.color.apply_btn_text));
                        // remove(Object) drops the first entry equal to this id, so the other
                        // selections keep their order.
                        listIdReturn.remove(listId.get(finalIndex));
                        booleen.set(finalIndex, true);
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_weal_flow_error:
                finish();
                break;
            case R.id.ib_weal_flow_ok:
                // Every id is followed by a comma, so selecting ids 3 and 7 returns "3,7,", and no
                // selection returns an empty string, still with RESULT_OK.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < listIdReturn.size(); i++) {
                    sb.append(listIdReturn.get(i)).append(",");
                }
                Intent intentJob = new Intent();
                intentJob.putExtra("weal", sb.toString());
                setResult(RESULT_OK, intentJob);
                finish();
                finish();
                break;
        }
    }
}
