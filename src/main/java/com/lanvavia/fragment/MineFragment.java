/*
 * Shows the signed-in user's "mine" page: name, avatar and verification label read from the
 * "userInfo" SharedPreferences, four counters fetched from the server, and a set of entries that
 * open other screens. onCreateView binds the views and makes this fragment the single click
 * listener for all of them. onResume then reloads the cached profile, starts the counter request
 * and fills the header, so values edited on another screen appear when the user returns. Both
 * server calls sign the token the same way before posting, and their callbacks write straight into
 * the views bound here.
 */
package com.lanvavia.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.activities.MineAttentionActivity;
import com.lanvavia.activities.MineAuthenticationActivity;
import com.lanvavia.activities.MineCollectActivity;
import com.lanvavia.activities.MineResumeActivity;
import com.lanvavia.activities.MineSettingActivity;
import com.lanvavia.activities.MineSettingFillMessage;
import com.lanvavia.activities.MineShowVideoActivity;
import com.lanvavia.activities.MineWalletActivity;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.Author;
import com.lanvavia.entities.MineFragmentData;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.GlideCircleTransform;
import com.lanvavia.view.ShowDialog;

import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * View references, null until findView runs inside onCreateView; every other method assumes
     * that has already happened.
     */
    ImageButton rlMineSetting;
    ImageView ivMineShowHead;
    TextView tvMineShowName;
    LinearLayout llMineHeadShow;
    RelativeLayout rlMineResume;
    RelativeLayout rlMineCollect;
    RelativeLayout rlMineRecord;
    ImageButton ibAuthBecome;
    TextView becomeAuth;
    RelativeLayout rlMineAuthentication;
    RelativeLayout rlMinePublish;
    RelativeLayout rlMineWallet;
    private LinearLayout llMineShow;
    private TextView tvMineShow;
    private LinearLayout llMineFocus;
    private TextView tvMineFocus;
    private LinearLayout llMineFans;
    private TextView tvMineFans;
    private LinearLayout llMineReward;
    private TextView tvMineReward;
    /**
     * Re-read on every onResume; the String fields below are snapshots taken at that moment and
     * are what initView and both requests use.
     */
    private SharedPreferences userInfo;
    private String token;//token
    private String realName;//昵称
    private String photo;//头像地址
    private String sex;//性别
    private String position;//公司职位
    private String company;//公司
    /**
     * Holds the raw status code right after onResume and the display label once initType has run.
     */
    private String type;//认证状态


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.mine_fragment, container, false);
        // findView must run before initListener, which calls setOnClickListener on the fields
        // bound here.
        findView(inflate);
        initListener();
        return inflate;
    }

    /**
     * Fetches the four counters for the current token and writes them into the counter TextViews
     * when the answer arrives; the post is asynchronous, so onResume returns before the numbers
     * change.
     */
    private void getData() {
        String Path = "https://www.recruit-app.example/Mobile.php/UserInfo/num_me";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        // Signing runs in two rounds: a sign over the token alone becomes the nonce, then a sign
        // over token plus that nonce goes through RSA.enCryptSecret. The body carries nonce,
        // encrypted value and raw token. TreeMap keeps keys sorted, so the signed order never
        // depends on insertion order.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put("token", token);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                Gson gson = new Gson();
                MineFragmentData mineFragmentData = gson.fromJson(result, MineFragmentData.class);
                // A "112" code shows the ShowDialog.crowdDialog prompt and leaves the counters
                // unchanged; any other code is treated as success and its data fields are shown as
                // text.
                if ("112".equals(mineFragmentData.getCode())) {
                    ShowDialog.crowdDialog(getActivity());
                } else {
                    MineFragmentData.DataBean data = mineFragmentData.getData();
                    tvMineShow.setText(data.getMy_show());
                    tvMineFocus.setText(data.getMy_care());
                    tvMineFans.setText(data.getCare_me());
                    tvMineReward.setText(data.getGet_good());
                }
            }

        });


    }

    /**
     * 查找控件
     */
    private void findView(View view) {
        // Binds each field to its id in mine_fragment; an id missing from that layout leaves the
        // field null and later calls on it fail.
        rlMineSetting = view.findViewById(R.id.rl_mine_setting);
        ivMineShowHead = view.findViewById(R.id.iv_mine_show_head);
        tvMineShowName = view.findViewById(R.id.tv_mine_show_name);
        llMineHeadShow = view.findViewById(R.id.ll_mine_head_show);
        rlMineResume = view.findViewById(R.id.rl_mine_resume);
        rlMineCollect = view.findViewById(R.id.rl_mine_collect);
        rlMineRecord = view.findViewById(R.id.rl_mine_record);
        ibAuthBecome = view.findViewById(R.id.ib_auth_become);
        becomeAuth = view.findViewById(R.id.become_auth);
        rlMineAuthentication = view.findViewById(R.id.rl_mine_authentication);
        rlMinePublish = view.findViewById(R.id.rl_mine_publish);
        rlMineWallet = view.findViewById(R.id.rl_mine_wallet);
        llMineShow = view.findViewById(R.id.ll_mine_show);
        tvMineShow = view.findViewById(R.id.tv_mine_show);
        llMineFocus = view.findViewById(R.id.ll_mine_focus);
        tvMineFocus = view.findViewById(R.id.tv_mine_focus);
        llMineFans = view.findViewById(R.id.ll_mine_fans);
        tvMineFans = view.findViewById(R.id.tv_mine_fans);
        llMineReward = view.findViewById(R.id.ll_mine_reward);
        tvMineReward = view.findViewById(R.id.tv_mine_reward);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are reloaded on every resume rather than once at creation, so edits saved
        // elsewhere show up here. Missing keys fall back to the given defaults, for example "1"
        // for sex and type.
        userInfo = this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = userInfo.getString("token", "");
        realName = userInfo.getString("real_name", "RecruitApp");
        photo = userInfo.getString("photo", "");
        sex = userInfo.getString("sex", "1");
        position = userInfo.getString("position", "未填写公司职位");
        company = userInfo.getString("company", "未填写公司");
        type = userInfo.getString("type", "1");
        // getData only starts the request, while initView fills the header from the cached values
        // right away.
        getData();
        initView();
    }

    /**
     * 判断认证状态
     */
    private void initType() {
        // Maps codes "1" to "5" to labels in place; any other value is shown unchanged. The checks
        // can stay independent because no label equals a later code: "3" becomes its label and no
        // further branch matches. Since type is overwritten, this must follow a fresh read of the
        // preference, as onResume ensures.
        if ("1".equals(type)) {
            type = "未认证";
        }
        if ("2".equals(type)) {
            type = "查看认证";
        }
        if ("3".equals(type)) {
            type = "认证通过";
        }
        if ("4".equals(type)) {
            type = "认证失败";
        }
        if ("5".equals(type)) {
            type = "从未提交认证";
        }

    }


    /**
     * 初始化数据
     */
    private void initView() {
        initType();
        // With no stored photo path the bundled img_head drawable is shown. Otherwise the path is
        // appended to the server root and Glide loads it cropped to a circle.
        if (TextUtils.isEmpty(photo)) {
            ivMineShowHead.setImageDrawable(getResources().getDrawable(R.drawable.img_head));
        } else {
            String headPath =  "http://www.recruit-app.example/" + photo;
            Glide.with(getActivity()).load(headPath).transform(new GlideCircleTransform(getActivity())).into(ivMineShowHead);
        }

        tvMineShowName.setText(realName);
        becomeAuth.setText(type);
    }

    /**
     * 设置监听器
     */
    private void initListener() {
        llMineHeadShow.setOnClickListener(this);
        rlMineResume.setOnClickListener(this);
        rlMineCollect.setOnClickListener(this);
        rlMineRecord.setOnClickListener(this);
        rlMineAuthentication.setOnClickListener(this);
        rlMinePublish.setOnClickListener(this);
        rlMineWallet.setOnClickListener(this);
        rlMineSetting.setOnClickListener(this);
        llMineShow.setOnClickListener(this);
        llMineFocus.setOnClickListener(this);
        llMineFans.setOnClickListener(this);
        llMineReward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is prepared for every case; the verification case does not use it and builds
        // its own inside the response callback.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_mine_setting:
                intent.setClass(getActivity(), MineSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mine_head_show:
                intent.setClass(getActivity(), MineSettingFillMessage.class);
                startActivity(intent);
                break;
            case R.id.ll_mine_show:
                intent.setClass(getActivity(), MineShowVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mine_focus:
                intent.setClass(getActivity(), MineAttentionActivity.class);
                // MineAttentionActivity serves focus, fans and likes; the "tag" extra picks the
                // list path and "hint" supplies its caption.
                intent.putExtra("tag", "/my_care");
                intent.putExtra("hint", "我的关注");
                startActivity(intent);
                break;
            case R.id.ll_mine_fans:
                intent.setClass(getActivity(), MineAttentionActivity.class);
                intent.putExtra("tag", "/care_me");
                intent.putExtra("hint", "我的粉丝");
                startActivity(intent);
                break;
            case R.id.ll_mine_reward:
                intent.setClass(getActivity(), MineAttentionActivity.class);
                intent.putExtra("tag", "/get_good");
                intent.putExtra("hint", "我收到的赞");
                startActivity(intent);
                break;
            case R.id.rl_mine_resume:
                intent.setClass(getActivity(), MineResumeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_collect:
                // MineCollectActivity is shared by collect, record and publish, each passing its
                // own title, empty-list hint and tag.
                intent.setClass(getActivity(), MineCollectActivity.class);
                intent.putExtra("title", "我的收藏");
                intent.putExtra("hint", "暂无收藏");
                intent.putExtra("tag", "collect");
                startActivity(intent);
                break;
            case R.id.rl_mine_record:
                intent.setClass(getActivity(), MineCollectActivity.class);
                intent.putExtra("title", "我的记录");
                intent.putExtra("hint", "暂无记录");
                intent.putExtra("tag", "record");
                startActivity(intent);
                break;
            case R.id.rl_mine_authentication:
                //判断有没有完善个人信息
                String Path = "https://www.recruit-app.example/Mobile.php/UserInfo/index_cert";
                RequestParams requestParams = new RequestParams(Path);
                String characterEncoding = "UTF-8";
                // Before verification opens, the server is asked with the same two-round signature
                // over the token as in getData.
                SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
                parameters.put("token", token);
                String mySign = RSA.createSign(characterEncoding, parameters);
                SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
                parametersSign.put("token", token);
                parametersSign.put(Contant.NONCE_STR, mySign);
                String sign = RSA.createSign(characterEncoding, parametersSign);
                String rsaEncode = RSA.enCryptSecret(sign);
                requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
                requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
                requestParams.addBodyParameter("token", token);
                x.http().post(requestParams, new MyXUtils() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        Author author = gson.fromJson(result, Author.class);
                        // Code "100" shows a non-cancelable dialog asking the user to complete
                        // their profile; its only button just closes it. Any other code opens
                        // MineAuthenticationActivity, so navigation always waits for the response.
                        if ("100".equals(author.getCode())) {
                            new AlertDialog.Builder(getActivity()).setMessage("请完善个人信息").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setCancelable(false).show();
                        } else {
                            Intent intent = new Intent(getActivity(), MineAuthenticationActivity.class);
                            startActivity(intent);

                        }

                    }

                });
                break;
            case R.id.rl_mine_publish:
                intent.setClass(getActivity(), MineCollectActivity.class);
                intent.putExtra("title", "我的发布的职位");
                intent.putExtra("hint", "暂未发布职位");
                intent.putExtra("tag", "publish");
                startActivity(intent);
                break;
            case R.id.rl_mine_wallet:
                intent.setClass(getActivity(), MineWalletActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
