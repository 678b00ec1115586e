/*
 * Lets the user pay a fixed reward to send an interview invitation, using the wallet balance
 * (维品币), Alipay or WeChat Pay. onCreate reads the login token and profile from the userInfo
 * preferences and the invitation details from the Intent, then starts a balance request whose
 * answer lands in judgeBalance. The radio group sets type, and the pay button routes on it. Wallet
 * payment posts send_interview directly once the balance covers rewardNum. The other two methods
 * call pay(), which fetches a server-signed order and hands it either to PayTask on a worker
 * thread or to the WeChat API. Successful paths finish both this screen and
 * MineInvitationActivity.instance.
 */
package com.lanvavia.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanvavia.R;
import com.lanvavia.base.PayResult;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.MineWalletMoneyCount;
import com.lanvavia.entities.PayOfWeiXin;
import com.lanvavia.entities.PayOfZhiFuBao;
import com.lanvavia.entities.ReturnJson;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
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
 * 邀请发送并付款界面
 */
public class SendAndPayInvitation extends AppCompatActivity implements View.OnClickListener {
    //本页用到的
    private ImageButton payAndSendError;//返回按钮
    /**
     * Its checked-change listener in initListener is the only place type is reassigned, so until
     * the user picks a radio button, type keeps its WEIPIN default.
     */
    private RadioGroup rgPayAndSendChoose;//选择支付
    private RadioButton rbPayAndSendWeixin, rbPayAndSendZhifubao, rbPayAndSendWeipin;//微信支付,支付宝支付,维品币支付
    private Button btnPayAndSendPay;//支付
    //各种变量
    private static final int WEIPIN = 30;//维品币支付的type
    private static final int ZHIFUBAO = 20;//支付宝支付的type
    private static final int WEIXIN = 10;//微信支付的type
    private int type = WEIPIN;//当前采用的支付方式
    /**
     * Built from the string "0.01", so the amount is the float 0.01f; string concatenation such as
     * rewardNum + "" turns it back into "0.01" for the money and totalFee body fields.
     */
    private Float rewardNum = Float.valueOf(0.01 + "");//支付金额
    private SharedPreferences userInfo;//存储用户信息的SharedPreferences
    /**
     * token, uId, realName and photo are loaded once in onCreate with "" as the default, so a
     * missing preference key is sent as an empty string rather than null.
     */
    private String token;//用户token
    private String uId;//用户id
    private String realName;
    private String photo;
    private String hrName;//招聘人姓名
    private String hrPhone;//招聘人电话
    private String hrLocation;//招聘地点
    private String hrTime;//招聘时间
    private String otherId;//发送给其他人的uid
    private String tempId;//简历的temp_id

    //支付宝支付结果的消息标识
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The field is initialized while the activity is constructed on the main thread, so the
     * Handler is bound to the main Looper. The worker thread in pay() posts the PayTask result
     * here, so the Toasts and finish calls run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(SendAndPayInvitation.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                        // Also closes MineInvitationActivity through its static instance. The
                        // wallet path and the WeChat timer make the same pair of finish calls.
                        MineInvitationActivity.instance.finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(SendAndPayInvitation.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(SendAndPayInvitation.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_and_pay_invitation);
        // Each key falls back to "", so missing profile data goes out as empty strings in every
        // later request body and signed map.
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = userInfo.getString("token", "");
        uId = userInfo.getString("id", "");
        realName = userInfo.getString("real_name", "");
        photo = userInfo.getString("photo", "");
        //接受传过来的值
        Intent intent = getIntent();
        // Extras that are absent come back as null and are passed unchanged into both the signed
        // maps and the request bodies.
        hrName = intent.getStringExtra("hr_name");
        hrPhone = intent.getStringExtra("hr_phone");
        hrLocation = intent.getStringExtra("hr_location");
        hrTime = intent.getStringExtra("hr_time");
        otherId = intent.getStringExtra("otherId");
        tempId = intent.getStringExtra("tempId");

        //获取维品币余额
        initData();
        findView();
        initListener();

    }

    /**
     * 初始化监听
     */
    private void initListener() {
        payAndSendError.setOnClickListener(this);
        btnPayAndSendPay.setOnClickListener(this);
        // Maps the checked radio id to a payment type; any id not listed leaves type unchanged.
        rgPayAndSendChoose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pay_and_send_weixin:
                        //微信支付
                        type = WEIXIN;
                        break;
                    case R.id.rb_pay_and_send_zhifubao:
                        //支付宝
                        type = ZHIFUBAO;
                        break;
                    case R.id.rb_pay_and_send_weipin:
                        //维品币支付
                        type = WEIPIN;
                        break;
                }
            }
        });
    }

    /**
     * 绑定控件
     */
    private void findView() {
        payAndSendError = (ImageButton) findViewById(R.id.ib_pay_and_send_invitation_error);
        rgPayAndSendChoose = (RadioGroup) findViewById(R.id.rg_pay_and_send_invitation);
        rbPayAndSendWeixin = (RadioButton) findViewById(R.id.rb_pay_and_send_weixin);
        rbPayAndSendZhifubao = (RadioButton) findViewById(R.id.rb_pay_and_send_zhifubao);
        rbPayAndSendWeipin = (RadioButton) findViewById(R.id.rb_pay_and_send_weipin);
        btnPayAndSendPay = (Button) findViewById(R.id.btn_pay_and_send_pay);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pay_and_send_invitation_error://返回按钮
                finish();
                break;
            case R.id.btn_pay_and_send_pay://支付按钮
                // Wallet path: compares the float price with the parsed balance string. For
                // example, a balance of "0.00" gives 0.01 > 0.0 and the top-up toast, while "5"
                // passes and payOfInvitation is sent.
                if (WEIPIN == type) {
                    // judgeBalance stays "" until initData's response arrives. Float.valueOf("")
                    // throws NumberFormatException, so an empty balance is treated as not loaded.
                    if (TextUtils.isEmpty(judgeBalance)) {
                        Toast.makeText(this, "余额获取中，请稍后", Toast.LENGTH_SHORT).show();
                    } else if (rewardNum > Float.valueOf(judgeBalance)) {
                        Toast.makeText(this, "钱包余额不足，请充值", Toast.LENGTH_SHORT).show();
                    } else {
                        payOfInvitation();
                    }
                }
                // At most one of these three blocks runs, because type holds a single value.
                // Alipay and WeChat both go through pay(), which picks the endpoint and the reply
                // handling from type.
                if (ZHIFUBAO == type) {
                    pay();
                }
                if (WEIXIN == type) {
                    pay();
                    // This timer closes this screen and MineInvitationActivity 3000 ms after the
                    // order request starts, whatever state the WeChat payment is in; no WeChat
                    // payment result is read in this class.
                    if (type == WEIXIN) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                MineInvitationActivity.instance.finish();
                            }
                        }, 3000);
                    }


                }
                break;
        }
    }

    /**
     * Only setJudgeBalance writes this, from the initData callback. It stays "" until that
     * response arrives, and after a code "112" reply it stays "" for the life of the screen.
     */
    private String judgeBalance = "";//用于存放余额的变量
    /**
     * Posts the token to Pay/index to read the wallet balance. Every request in this class signs
     * in two stages: a first sign over the token alone becomes the NONCE_STR value, and a second
     * sign covers the token, that nonce and any other fields. RSA.enCryptSecret of the second sign
     * is sent as KEY_STRING alongside the plain fields.
     */
    private void initData() {
//获取钱包余额
        String Path = "https://api.jobs-demo.example/Mobile.php/Pay/index";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";//使用的编码方式
        // A TreeMap keeps its keys sorted, so the map handed to createSign has the same key order
        // whatever order the put calls run in.
        SortedMap<Object, Object> acquireSignParams = new TreeMap<Object, Object>();
        acquireSignParams.put("token", token);
        String mySign = RSA.createSign(characterEncoding, acquireSignParams);//获取的自己的sign

        SortedMap<Object, Object> signParams = new TreeMap<Object, Object>();
        signParams.put("token", token);
        signParams.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, signParams);//处理的签名
        String rsaEncode = RSA.enCryptSecret(sign);//加密后的

        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                MineWalletMoneyCount mineWalletMoneyCount = new Gson().fromJson(result, MineWalletMoneyCount.class);
                // Code "112" shows ShowDialog.crowdDialog instead of reading data. Any other code
                // goes straight to getData().getBalance().
                if ("112".equals(mineWalletMoneyCount.getCode())) {
                    ShowDialog.crowdDialog(SendAndPayInvitation.this);
                } else {
                    String balance = mineWalletMoneyCount.getData().getBalance();
                    setJudgeBalance(balance);
                }

            }
        });
    }
    /**
     * Passing null or "" here makes the pay button show the loading toast again, since
     * TextUtils.isEmpty treats both as empty.
     */
    public void setJudgeBalance(String judgeBalance) {
        this.judgeBalance = judgeBalance;
    }

    //维品币付款请求
    private void payOfInvitation() {
        // Wallet payment: posts send_interview with the resume temp_id, the invitation fields, the
        // user's name and photo, money as the rewardNum string, pay_type "1" and type "3". Apart
        // from KEY_STRING, the body carries the same keys and values as signParams, so a field
        // added to one belongs in the other too.
        String Path = "https://api.jobs-demo.example/Mobile.php/ComPosition/send_interview";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";//使用的编码方式
        SortedMap<Object, Object> acquireSignParams = new TreeMap<Object, Object>();
        acquireSignParams.put("token", token);
        String mySign = RSA.createSign(characterEncoding, acquireSignParams);//获取的自己的sign

        SortedMap<Object, Object> signParams = new TreeMap<Object, Object>();
        signParams.put("token", token);
        signParams.put(Contant.NONCE_STR, mySign);
        signParams.put("temp_id", tempId);
        signParams.put("uid", uId);
        signParams.put("user_photo", photo);
        signParams.put("user_real_name", realName);
        signParams.put("hr_name", hrName);
        signParams.put("hr_phone", hrPhone);
        signParams.put("hr_time", hrTime);
        signParams.put("hr_addr", hrLocation);
        signParams.put("type", "3");
        signParams.put("pay_type", "1");
        signParams.put("money", rewardNum + "");
        String sign = RSA.createSign(characterEncoding, signParams);//处理的签名
        String rsaEncode = RSA.enCryptSecret(sign);//加密后的
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("temp_id", tempId);
        requestParams.addBodyParameter("uid", uId);
        requestParams.addBodyParameter("hr_name", hrName);
        requestParams.addBodyParameter("hr_phone", hrPhone);
        requestParams.addBodyParameter("user_photo", photo);
        requestParams.addBodyParameter("user_real_name", realName);
        requestParams.addBodyParameter("hr_time", hrTime);
        requestParams.addBodyParameter("hr_addr", hrLocation);
        requestParams.addBodyParameter("money", rewardNum + "");
        requestParams.addBodyParameter("pay_type", "1");
        requestParams.addBodyParameter("type", "3");
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                ReturnJson returnJson = new Gson().fromJson(result, ReturnJson.class);
                String code = returnJson.getCode();
                // Only code "200" gives feedback and closes both screens; any other reply leaves
                // this screen open with no message.
                if ("200".equals(code)) {
                    Toast.makeText(SendAndPayInvitation.this, "邀请成功", Toast.LENGTH_SHORT).show();
                    finish();
                    MineInvitationActivity.instance.finish();
                }
            }
        });

    }

    /**
     * 调用支付时的方法
     */
    private void pay() {
        // Shared by Alipay and WeChat. Path stays "" unless type is one of those two, and onClick
        // only calls pay() in those two cases. The request carries attach "3", the payer uid, the
        // payee other_id, totalFee and the device addresses. The reply is parsed according to
        // type: a sign_str for PayTask or a prepay bundle for weChatPay.
        String Path = "";
        if (type == ZHIFUBAO) {
            Path = "https://api.jobs-demo.example/Mobile.php/AlipayIos/getAlipaySign";
        }
        if (type == WEIXIN) {
            Path = "https://api.jobs-demo.example/Mobile.php/WxAndroid/getPrepayId";
        }
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";//使用的编码方式
        SortedMap<Object, Object> acquireSignParams = new TreeMap<Object, Object>();
        acquireSignParams.put("token", token);
        String mySign = RSA.createSign(characterEncoding, acquireSignParams);//获取的自己的sign
        SortedMap<Object, Object> signParams = new TreeMap<Object, Object>();
        signParams.put("token", token);
        signParams.put(Contant.NONCE_STR, mySign);
        signParams.put("attach", "3");//付款类型
        signParams.put("uid", uId);//付款用户
        signParams.put("other_id", otherId);//收款用户
        // recommend_id and ext_id are sent as empty strings, both in the signed map and in the
        // body.
        signParams.put("recommend_id", "");//邀请人
        signParams.put("ext_id", "");//职业匹配id
        signParams.put("totalFee", rewardNum);//付款金额
        signParams.put("spbillIp", getLocalIpAddress());
        signParams.put("temp_id", tempId);//简历模板id
        signParams.put("hr_name", hrName);//招聘人姓名
        signParams.put("hr_phone", hrPhone);//招聘人手机
        signParams.put("hr_photo", photo);//招聘人头像
        signParams.put("hr_self_name", realName);//招聘人真实姓名
        signParams.put("hr_time", hrTime);//招聘时间
        signParams.put("hr_addr", hrLocation);//招聘地点
        signParams.put("pay_type", "1");//支付类型 1是付给简历投递人
        String sign = RSA.createSign(characterEncoding, signParams);//处理的签名
        String rsaEncode = RSA.enCryptSecret(sign);//加密后的
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("attach", "3");//付款类型
        requestParams.addBodyParameter("uid", uId);//付款用户
        requestParams.addBodyParameter("other_id", otherId);//收款用户
        requestParams.addBodyParameter("recommend_id", "");//邀请人
        requestParams.addBodyParameter("ext_id", "");//职业匹配id
        requestParams.addBodyParameter("totalFee", rewardNum + "");//付款金额
        requestParams.addBodyParameter("spbillIp", getLocalIpAddress());
        requestParams.addBodyParameter("temp_id", tempId);//简历模板id
        requestParams.addBodyParameter("hr_name", hrName);//招聘人姓名
        requestParams.addBodyParameter("hr_phone", hrPhone);//招聘人手机
        requestParams.addBodyParameter("hr_photo", photo);//招聘人头像
        requestParams.addBodyParameter("hr_self_name", realName);//招聘人真实姓名
        requestParams.addBodyParameter("hr_time", hrTime);//招聘时间
        requestParams.addBodyParameter("hr_addr", hrLocation);//招聘地点
        requestParams.addBodyParameter("pay_type", "1");//支付类型 1是付给简历投递人
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                if (type == ZHIFUBAO) {
                    PayOfZhiFuBao payOfZhiFuBao = new Gson().fromJson(result, PayOfZhiFuBao.class);
                    // sign_str is the order string built by the server. It is final so the worker
                    // Runnable below can capture it.
                    final String sign_str = payOfZhiFuBao.getData().getSign_str();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(SendAndPayInvitation.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(sign_str, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                }
                if (type == WEIXIN) {
                    // The WeChat reply's data holds the partner id, prepay id, package, nonce,
                    // timestamp and sign, all of which weChatPay copies into a PayReq.
                    PayOfWeiXin payOfWeiXin = new Gson().fromJson(result, PayOfWeiXin.class);
                    PayOfWeiXin.DataBean data = payOfWeiXin.getData();
                    weChatPay(data);
                }

            }
        });
    }


    /**
     * 微信支付
     */
    private void weChatPay(PayOfWeiXin.DataBean data) {
        // Fills a PayReq from the server's prepay data. prepayId and nonceStr arrive wrapped and
        // are read with getValue0, and the timestamp becomes a string by concatenation. The API,
        // the request and sendPayReq all use the same app id literal.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid().getValue0();
        req.packageValue = data.getPackageX();
        req.nonceStr = data.getNoncestr().getValue0();
        req.timeStamp = data.getTimestamp() + "";
        req.sign = data.getSign();
        sendPayReq(api, req);
    }

    /**
     * Registers the app id with the API before sendReq on every call; when api is null, nothing is
     * sent.
     */
    public static void sendPayReq(IWXAPI api, PayReq payReq) {
        if (api != null) {
            api.registerApp("YOUR_WECHAT_APP_ID");
            api.sendReq(payReq);
        }
    }

    /**
     * 获取本机所有非回环IP，以分号拼接
     */
    public String getLocalIpAddress() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        ipaddress = ipaddress + ";" + ip.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return ipaddress;
    }

}
