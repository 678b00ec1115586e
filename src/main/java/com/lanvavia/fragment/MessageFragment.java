package com.lanvavia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.MessageCommentActivity;
import com.lanvavia.activities.MessageInvite;
import com.lanvavia.activities.MessagePositionRemind;
import com.lanvavia.activities.MessageResumeFeedback;
import com.lanvavia.activities.MessageWallet;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.MessageRemind;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MessageFragment extends Fragment implements View.OnClickListener {


    private String resumeNewHint, commentNewHint, walletNewHint, invitationNewHint, positionNewHint;
    private ArrayList<String> remindNum = new ArrayList<>();
    private String token;
    private SharedPreferences userInfo;
    private int sum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_fragment, container, false);
        userInfo = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = userInfo.getString("token", "");
        findView(view);
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sum=0;
        getData();

    }

    private void getData() {
        String path = "https://www.app.example/Mobile.php/Company/list_mess";
        RequestParams params = new RequestParams(path);
        String encodeType = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        String nonce_str = RSA.createSign(encodeType, parameters);
        SortedMap<Object, Object> parms = new TreeMap<>();
        parms.put("token", token);
        parms.put(Contant.NONCE_STR, nonce_str);
        String signTemp = RSA.createSign(encodeType, parms);
        String string = RSA.enCryptSecret(signTemp);
        params.addBodyParameter(Contant.NONCE_STR, nonce_str);
        params.addBodyParameter(Contant.KEY_STRING, string);
        params.addBodyParameter("token", token);
        x.http().post(params, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                Gson gson = new Gson();
                MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                List<MessageRemind.DataBean> data = messageRemind.getData();
                remindNum.clear();
                for (int i = 0; i < data.size(); i++) {
                    MessageRemind.DataBean dataBean = data.get(i);
                    remindNum.add(dataBean.getJs_num());
                    String qfType = dataBean.getQf_type();
                    if ("1".equals(qfType)) {
                        resumeNewHint = dataBean.getJs_num();
                        if (!"0".equals(resumeNewHint)) {
                            messageResumeFeedbackNew.setVisibility(View.VISIBLE);
                        } else {
                            messageResumeFeedbackNew.setVisibility(View.GONE);
                        }
                    }
                    if ("2".equals(qfType)) {
                        commentNewHint = dataBean.getJs_num();
                        if (!"0".equals(commentNewHint)) {
                            messageCommentNew.setVisibility(View.VISIBLE);
                        } else {
                            messageCommentNew.setVisibility(View.GONE);
                        }
                    }
                    if ("3".equals(qfType)) {
                        walletNewHint = dataBean.getJs_num();
                        if (!"0".equals(walletNewHint)) {
                            messageWalletNew.setVisibility(View.VISIBLE);
                        } else {
                            messageWalletNew.setVisibility(View.GONE);
                        }
                    }
                    if ("5".equals(qfType)) {
                        positionNewHint = dataBean.getJs_num();
                        if (! "0".equals(positionNewHint)){
                            messageInviteNew.setVisibility(View.VISIBLE);
                        }else {
                            messageInviteNew.setVisibility(View.GONE);
                        }
                    }
                }
                 for(String s:remindNum){
                     sum = sum+ Integer.valueOf(s);
                 }
                 if (sum == 0){
                     MainActivity.instance.hindMessage();
                 }else {
                     MainActivity.instance.showMessage();
                 }
            }
        });
    }

    private void findView(View view) {
        messageResumeFeedbackNew =  (ImageView) view.findViewById(R.id.message_resume_feedback_new);
        messageResumeFeedback =  (LinearLayout) view.findViewById(R.id.message_resume_feedback);
        messageInviteNew =  (RelativeLayout) view.findViewById(R.id.message_invite_new);
        messageInvite =  (LinearLayout) view.findViewById(R.id.message_invite);
        messageCommentNew = (RelativeLayout) view.findViewById(R.id.message_comment_new);
        messageComment = (LinearLayout) view.findViewById(R.id.message_comment);
        messageWalletNew = (RelativeLayout) view.findViewById(R.id.message_wallet_new);
        messageWallet = (LinearLayout) view.findViewById(R.id.message_wallet);
        messagePositionRemindNew = (RelativeLayout) view.findViewById(R.id.message_position_remind_new);
        messagePositionRemind = (LinearLayout) view.findViewById(R.id.message_position_remind);
    }

    private void setListener() {
        messageResumeFeedback.setOnClickListener(this);
        messageInvite.setOnClickListener(this);
        messageComment.setOnClickListener(this);
        messageWallet.setOnClickListener(this);
        messagePositionRemind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.message_resume_feedback:
                intent.setClass(getActivity(), MessageResumeFeedback.class);
                startActivity(intent);
                break;
            case R.id.message_invite:
                intent.setClass(getActivity(), MessageInvite.class);
                startActivity(intent);
                break;
            case R.id.message_comment:
                intent.setClass(getActivity(), MessageCommentActivity.class);
                startActivity(intent);
                break;
            case R.id.message_wallet:
                intent.setClass(getActivity(), MessageWallet.class);
                startActivity(intent);
                break;
            case R.id.message_position_remind:
                intent.setClass(getActivity(), MessagePositionRemind.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public interface ShowOrHindMessage {
        void showMessage();

        void hindMessage();
    }


    ImageView messageResumeFeedbackNew;
    LinearLayout messageResumeFeedback;
    RelativeLayout messageInviteNew;
    LinearLayout messageInvite;
    private RelativeLayout messageCommentNew;
    private LinearLayout messageComment;
    RelativeLayout messageWalletNew;
    LinearLayout messageWallet;
    private RelativeLayout messagePositionRemindNew;
    private LinearLayout messagePositionRemind;
}
