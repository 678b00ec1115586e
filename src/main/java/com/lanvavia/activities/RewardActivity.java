/*
 * Runs a screen where the logged-in user tips another user, identified by the otherId and sign
 * extras. The amount is the default 9.99 or a typed value, and it is paid from the wallet balance,
 * by WeChat Pay or by Alipay. onCreate reads the token and user id from the userInfo preferences,
 * picks one local IP, binds views, then posts a signed request whose response fills in the balance
 * and avatar. The radio group sets the shared type field, and the send button routes by it: wallet
 * tips go to sendReward after a balance check, and the other two go to pay, which fetches a
 * server-built order and hands it to the matching SDK. Every request is signed twice with the RSA
 * helpers before it is posted through xUtils.
 */
package com.lanvavia.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanvavia.R;
import com.lanvavia.base.PayResult;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.PayOfWeiXin;
import com.lanvavia.entities.PayOfZhiFuBao;
import com.lanvavia.entities.RewardData;
import com.lanvavia.entities.RewardSendResult;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.GlideCircleTransform;
import com.lanvavia.view.ShowDialog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：打赏给主播
 */
public class RewardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used only as msg.what between the Alipay worker thread and mHandler; it shares the value 1
     * with WEIXIN but is never used as a payment type.
     */
    private static final int SDK_PAY_FLAG = 1;  //支付宝Flag
    private static final int WEIXIN = 1;    //微信Flag
    private static final int ZHIFUBAO = 2;  //支付宝Flag
    private static final int WEIPIN = 3;    //维品币Flag
    private ImageButton rewardError;
    private ImageView rewardHead;
    private TextView rewardNumber;
    private ImageButton rewardEdit;
    private Button rewardSend;
    private RadioGroup rewardChoosePay;
    private LinearLayout rewardUserInput;
    private LinearLayout rewardUserInputHint;
    private TextView mineWalletReward;
    private EditText userInputNumber;

    private SharedPreferences userInfo;
    private String token;
    private String id;
    private String status;
    private String otherId;
    private String signtype;
    private String localIpAddress;  //手机网络ip地址
    /**
     * Starts at 3, so the wallet is the method until a radio button changes it; onClick and pay
     * compare it with the literals 1, 2 and 3, which match WEIXIN, ZHIFUBAO and WEIPIN.
     */
    private int type = 3;   //向服务器传数据的类型，为1时为微信，为2时为支付宝，为3时为维品币
    /**
     * Recomputed from the input field or the 9.99 default in onClick, pay and sendReward before
     * each use.
     */
    private Float rewardNum;  //打赏的数额

    //支付宝回调
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();// 同步返回需要验证的信息

                    // Only 9000 finishes the screen; 8000 and every other status just show a toast
                    // and leave the user on the page.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(RewardActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        RewardActivity.this.finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RewardActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(RewardActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Stays empty until getRewardData succeeds; onClick parses it with Float.valueOf, so the
     * server value must be numeric.
     */
    private String judgeBalance = ""; //后台返回的钱包余额，用于判断是否足够
    /**
     * Decides whether the amount comes from userInputNumber or the fixed 9.99; once the edit
     * button sets it, nothing resets it.
     */
    private boolean change = false;  //用户若编辑打赏码，则为true，不是则为false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        //取出本地token
        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Missing keys fall back to empty strings rather than null.
        token = userInfo.getString("token", "");
        id = userInfo.getString("id", "");  //登陆用户的ID
        status = userInfo.getString("status", "");

        //获取打赏的主播id和类型
        Intent intent = this.getIntent();
        // getStringExtra gives null when the caller omits an extra; otherId is sent as other_id
        // and signtype as sign or ext_id.
        otherId = intent.getStringExtra("otherId");
        //打赏对象的标识
        signtype = intent.getStringExtra("sign");

        //获取本机ip
        localIpAddress = getLocalIpAddress();
        //获取本地 IP 地址串由分号分格。我的要求是最后的IP地址，所以我用分割分号尾
        String[] split = localIpAddress.split(";");
        // getLocalIpAddress puts a separator before each address, so two addresses A and B give
        // ";A;B", which splits into "", "A", "B", and the last one, B, is kept; with no address
        // found the result stays empty.
        localIpAddress = split[split.length - 1];

        // Views must be bound before getRewardData, whose callback writes to mineWalletReward and
        // rewardHead, and before initListener attaches handlers to them.
        findView();
        //显示打赏页面一些数据（钱包余额和主播头像）
        getRewardData();
        //添加监听
        initListener();
    }

    //显示用户本地ip地址的方法
    public String getLocalIpAddress() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的接口
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                // 得到每一个接口绑定的所有 ip
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                // 遍历每一个接口绑定的所有 ip
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipaddress = ipaddress + ";" + inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return ipaddress;
    }

    private void findView() {
        rewardError = (ImageButton) findViewById(R.id.reward_error);
        rewardHead = (ImageView) findViewById(R.id.reward_head);
        rewardNumber = (TextView) findViewById(R.id.reward_number);
        rewardEdit = (ImageButton) findViewById(R.id.reward_edit);
        rewardSend = (Button) findViewById(R.id.reward_send);
        rewardChoosePay = (RadioGroup) findViewById(R.id.reward_choose_pay);
        rewardUserInput = (LinearLayout) findViewById(R.id.reward_user_input);
        rewardUserInputHint = (LinearLayout) findViewById(R.id.reward_user_input_hint);
        mineWalletReward = (TextView) findViewById(R.id.mine_wallet_reward);
        userInputNumber = (EditText) findViewById(R.id.reward_user_input_number);
    }

    //显示打赏页面一些数据（钱包余额和主播头像）
    private void getRewardData() {
        String Path = "https://www.reward-host.example/Mobile.php/ShowVideo/reward_index";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        //求第一个签名
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        // The first signature covers only the token; it is sent as the nonce field and is also
        // folded into the second signature.
        String mySign = RSA.createSign(characterEncoding, parameters);
        //求第二个签名
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put("token", token);
        parametersSign.put("other_id", otherId);
        parametersSign.put(Contant.NONCE_STR, mySign);
        // The second signature covers the sorted map of token, other_id and the nonce, and is then
        // encrypted with RSA.enCryptSecret before being sent under Contant.KEY_STRING; the body
        // repeats exactly the signed fields.
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("other_id", otherId);

        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                //解析返回的结果
                RewardData rewardData = new Gson().fromJson(result, RewardData.class);
                // The response must contain a data object; the balance string is stored for the
                // wallet check and shown as it is.
                final String balance = rewardData.getData().getBalance();
                setJudgeBalance(balance);
                //此处用来显示页面数据
                mineWalletReward.setText(balance);
                //获取主播的头像
                String photo = rewardData.getData().getPhoto();
                // The photo field is a path relative to the host; an empty one falls back to the
                // bundled img_head drawable, without the circle transform.
                String headPath = "https://www.reward-host.example/" + photo;
                if (TextUtils.isEmpty(photo)) {
                    Glide.with(RewardActivity.this).load(R.drawable.img_head)
                            .into(rewardHead);
                } else {
                    Glide.with(RewardActivity.this).load(headPath)
                            .transform(new GlideCircleTransform(RewardActivity.this))
                            .into(rewardHead);
                }
            }
        });
    }

    public void setJudgeBalance(String judgeBalance) {
        this.judgeBalance = judgeBalance;
    }

    //添加监听
    private void initListener() {
        rewardError.setOnClickListener(this);   //打赏->叉
        rewardSend.setOnClickListener(this); //提交打赏请求
        rewardEdit.setOnClickListener(this);    //编辑打赏码
        //监听radioButton，判断用户选择哪种方式打赏
        rewardChoosePay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves type unchanged.
                switch (checkedId) {
                    //微信
                    case R.id.reward_choose_weixin:
                        type = WEIXIN;
                        break;
                    //支付宝
                    case R.id.reward_choose_zhifubao:
                        type = ZHIFUBAO;
                        break;
                    //维品币
                    case R.id.reward_choose_weipin:
                        type = WEIPIN;
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //中断打赏页面
            case R.id.reward_error:
                finish();
                break;
            //打赏码可编辑
            case R.id.reward_edit:
                rewardUserInput.setVisibility(View.VISIBLE);
                rewardUserInputHint.setVisibility(View.GONE);
                change = true;
                break;
            //打赏提交
            case R.id.reward_send:
                //根据用户是否输入修改打赏码，发起用户提交的打赏请求
                if (change) {
                    // The typed text must parse as a float; Float.valueOf throws
                    // NumberFormatException on empty or non-numeric text, and nothing here catches
                    // it.
                    rewardNum = Float.valueOf(userInputNumber.getText().toString());
                } else {
                    // The default goes through String.valueOf, so rewardNum is the float parsed
                    // from the text 9.99.
                    rewardNum = Float.valueOf(String.valueOf(9.99));
                }
                //用户选择维品币进行打赏
                if (3 == type) {
                    Float judgeMoney = rewardNum;
                    // judgeBalance starts as "" and is set only after getRewardData succeeds, so an
                    // empty balance is treated as not loaded.
                    if (TextUtils.isEmpty(judgeBalance)) {
                        Toast.makeText(this, "余额获取中，请稍后", Toast.LENGTH_SHORT).show();
                    } else if (judgeMoney > Float.valueOf(judgeBalance)) {
                        Toast.makeText(this, "钱包余额不足，请充值", Toast.LENGTH_SHORT).show();
                    } else {
                        // The wallet method is passed as the string 3, which sendReward signs and
                        // posts as type.
                        sendReward("3");
                    }
                }
                //用户选择用支付宝打赏
                if (2 == type) {
                    pay();
                }
                //用户选择用微信打赏
                if (1 == type) {
                    // pay only starts the order request; the screen is closed three seconds later
                    // whether or not the order response or the WeChat Pay result has arrived by
                    // then.
                    pay();
                    if (1 == type) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //execute the task
                                RewardActivity.this.finish();
                            }
                        }, 3000);
                    }
                }
                break;
        }
    }

    //支付宝或微信打赏
    private void pay() {
        // Repeats the amount rule from onClick, so the value sent follows the field's text at this
        // moment.
        if (change) {
            rewardNum = Float.valueOf(userInputNumber.getText().toString());
        } else {
            rewardNum = Float.valueOf(String.valueOf(9.99));
        }
        // Path would stay empty for type 3, but pay is only called with type 1 or 2.
        String Path = "";
        if (type == 2) {
            Path = "https://www.reward-host.example/Mobile.php/AlipayIos/getAlipaySign";
        }
        if (type == 1) {
            Path = "https://www.reward-host.example/Mobile.php/WxAndroid/getPrepayId";
        }
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        //求第一个签名
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        //求第二个签名
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put("token", token);
        parametersSign.put(Contant.NONCE_STR, mySign);
        parametersSign.put("attach", "2"); // 打赏
        parametersSign.put("uid", id);
        parametersSign.put("other_id", otherId);
        parametersSign.put("recommend_id", "");
        parametersSign.put("ext_id", signtype);
        // totalFee goes into the signed map as a Float but into the body as its string form;
        // spbillIp carries the address picked in onCreate, and the body otherwise repeats the
        // signed map field for field, plus the nonce and the encrypted signature.
        parametersSign.put("totalFee", rewardNum);
        parametersSign.put("spbillIp", localIpAddress);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("attach", "2"); // 打赏
        requestParams.addBodyParameter("uid", id);
        requestParams.addBodyParameter("other_id", otherId);
        requestParams.addBodyParameter("recommend_id", "");
        requestParams.addBodyParameter("ext_id", signtype);
        requestParams.addBodyParameter("totalFee", "" + rewardNum);
        requestParams.addBodyParameter("spbillIp", localIpAddress);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                //解析返回的结果中的'sign_str'
                if (type == 2) {
                    PayOfZhiFuBao payOfZhiFuBao = new Gson().fromJson(result, PayOfZhiFuBao.class);
                    // sign_str is the order string built by the server and passed to PayTask
                    // unchanged.
                    final String sign_str = payOfZhiFuBao.getData().getSign_str();

                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // PayTask.pay blocks until the Alipay flow returns, which is why it
                            // runs on the separate thread started below; its result string is
                            // posted to mHandler.
                            PayTask alipay = new PayTask(RewardActivity.this);
                            String result = alipay.pay(sign_str, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    //必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                //解析微信返回的结果
                if (type == 1) {
                    PayOfWeiXin payOfWeiXin = new Gson().fromJson(result, PayOfWeiXin.class);
                    PayOfWeiXin.DataBean dataBean = payOfWeiXin.getData();
                    // The server response supplies every PayReq field except the app id.
                    weChatPay(dataBean);
                }
            }

        });

    }

    //调起微信支付
    private void weChatPay(PayOfWeiXin.DataBean data) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = data.getPartnerid();
        // prepayId and nonceStr are read through getValue0 wrappers, while timeStamp is turned
        // into a string by concatenation because PayReq fields are strings.
        req.prepayId = data.getPrepayid().getValue0();
        req.packageValue = data.getPackageX();
        req.nonceStr = data.getNoncestr().getValue0();
        req.timeStamp = data.getTimestamp() + "";
        req.sign = data.getSign();
        sendPayReq(msgApi, req);
    }

    /**
     * Registers the app id with the WeChat API and then sends the request; a null api is skipped
     * with no feedback.
     */
    public static void sendPayReq(IWXAPI msgApi, PayReq req) {
        if (msgApi != null) {
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            msgApi.sendReq(req);
        }
    }

    //用维品币打赏
    private void sendReward(String type) {
        if (change) {
            rewardNum = Float.valueOf(userInputNumber.getText().toString());
        } else {
            rewardNum = Float.valueOf(String.valueOf(9.99));
        }
        String Path = "https://www.reward-host.example/Mobile.php/ShowVideo/reward_other";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        //求第一个签名
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        //求第二个签名
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put("token", token);
        parametersSign.put("sign", signtype);
        parametersSign.put("other_id", otherId);
        parametersSign.put("type", type);
        parametersSign.put("uid", id);
        parametersSign.put("money", "" + rewardNum);
        // uniqu_sign and transaction_id are sent empty in both the signed map and the body, and
        // sign carries the signtype extra rather than a signature.
        parametersSign.put("uniqu_sign", "");
        parametersSign.put("transaction_id", "");
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("sign", signtype);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("other_id", otherId);
        requestParams.addBodyParameter("type", type);
        requestParams.addBodyParameter("uid", id);
        requestParams.addBodyParameter("money", "" + rewardNum);
        requestParams.addBodyParameter("uniqu_sign", "");
        requestParams.addBodyParameter("transaction_id", "");

        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                //解析打赏结果
                RewardSendResult rewardSendResult = new Gson().fromJson(result, RewardSendResult.class);
                String code = rewardSendResult.getCode();
                // Only 200 closes the screen; any code other than 200 or 112 gives the user no
                // feedback.
                if ("200".equals(code)) {
                    Toast.makeText(RewardActivity.this, "打赏成功", Toast.LENGTH_SHORT).show();
                    RewardActivity.this.finish();
                }
                if ("112".equals(code)) {
                    //返回112时弹出提示框
                    ShowDialog.crowdDialog(RewardActivity.this);
                }
            }
        });
    }
}
