/*
 * Tops up the user's wallet with either Alipay or WeChat Pay. The user picks a method in the radio
 * group (Alipay by default) and types an amount. On confirm, pay() posts a signed request with
 * token, uid, amount and a local IP address to the endpoint for that method. For Alipay the
 * returned sign string is passed to PayTask on a worker thread, and the outcome comes back through
 * mHandler, which shows a toast and closes the screen on success. For WeChat the response fields
 * are packed into a PayReq and sent through IWXAPI, and the screen closes three seconds after the
 * tap. weChatPayResult can query the stored WeChat order by its trade number.
 */
package com.lanvavia.activities;

import android.annotation.SuppressLint;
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
import com.lanvavia.entities.PayOfWeiXin;
import com.lanvavia.entities.PayOfZhiFuBao;
import com.lanvavia.entities.WPayResult;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineWalletAddActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton mineWalletAddError;
    RadioGroup rgMineWalletChoose;
    Button mineWalletAddOk;
    EditText walletAddNumber;
    private String token;
    private String id;
    private static final int ZHIFUBAO =1;  //支付宝支付
    private static final int WEIXIN = 2;   //微信支付
    private static final int SDK_PAY_FLAG = 1;  //支付宝支付返回字段
    /**
     * type is only ever set to ZHIFUBAO or WEIXIN, so pay() always picks one of its two endpoints.
     */
    private int type = ZHIFUBAO;          //默认支付是支付宝支付
    private SharedPreferences userInfo;
    private String number;
    /**
     * Holds the last non-loopback address found at creation time and is sent as spbillIp in both
     * the signed map and the body.
     */
    private String localIpAddress;
    // 获取handler的支付宝返回
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created while the activity is being built, so handleMessage runs on
            // that thread; this lets the Alipay worker thread hand its result back for toasts and
            // finish.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw string returned by PayTask.pay so its resultStatus can be
                    // compared below.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(MineWalletAddActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only status "9000" closes the screen; every other status shows a toast
                        // and keeps the page open for another try.
                        finish();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MineWalletAddActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(MineWalletAddActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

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
        setContentView(R.layout.activity_mine_wallet_add);
        // 1.findViewById
        findView();
        // 2.获取token
        userInfo = getSharedPreferences("userInfo",0);
        token = userInfo.getString("token","");
        // The uid is read alongside the token and defaults to an empty string when absent.
        id = userInfo.getString("id","");
        // 获取到ip地址
        localIpAddress = getLocalIpAddress();
        // getLocalIpAddress prefixes every address with ";", so ";A;B" splits into "", "A", "B"
        // and the last entry "B" is kept. With no address the string is "", which splits to a
        // single "", so localIpAddress stays empty.
        String[] split = localIpAddress.split(";");
        localIpAddress = split[split.length-1];
        // 3.initListener
        initListener();
    }

    /**
     * 1.findViewById
     */
    private void findView(){
        mineWalletAddError = (ImageButton) this.findViewById(R.id.mine_wallet_add_error);
        rgMineWalletChoose = (RadioGroup) this.findViewById(R.id.rg_mine_wallet_choose);
        mineWalletAddOk = (Button) this.findViewById(R.id.mine_wallet_add_Ok);
        walletAddNumber = (EditText) this.findViewById(R.id.wallet_add_number);
    }

    /**
     * 2.initListener
     */
    private void initListener(){
        mineWalletAddError.setOnClickListener(this);
        mineWalletAddOk.setOnClickListener(this);
        rgMineWalletChoose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves type unchanged.
                if (checkedId == R.id.mine_wallet_weixin) { // 微信支付
                    type = WEIXIN;
                }
                if (checkedId == R.id.mine_wallet_zhifubao) { // 支付宝支付
                    type = ZHIFUBAO;
                }
            }
        });

    }
    /**
     * 获取ip地址
     */
    public String getLocalIpAddress()
    {
        // Starts empty and grows as ";" plus each address, which the caller splits apart again.
        String ipaddress = "";
        try
        {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements())
            {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements())
                {
                    InetAddress ip = inet.nextElement();
                    // Loopback addresses are skipped; every other address of every interface is
                    // appended in enumeration order, so the caller's last entry is whichever came
                    // last.
                    if (!ip.isLoopbackAddress())
                    {
                        ipaddress = ipaddress + ";" + ip.getHostAddress().toString();
                    }
                }
            }
        }
        catch (SocketException e)
        {

        }
        // On SocketException the addresses gathered so far are returned, possibly an empty string.
        return ipaddress;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mine_wallet_add_error:    // 返回上一个页面
                finish();
                break;
            case R.id.mine_wallet_add_Ok:   // 添加
                // 调取接口支付页面
                // 拿到输入框里的数据
                number = walletAddNumber.getText().toString().trim();
                pay();
                // The WeChat path closes the page 3 seconds after the tap whatever the payment
                // outcome; the Alipay path closes only from mHandler on status "9000".
                if (type == WEIXIN){
                    // 微信支付之后停留3秒再退出页面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },3000);
                }

                break;
        }
    }
    private void pay() {
        String Path = "";    // 支付宝支付网址
        if (type == ZHIFUBAO) {
            Path = "https://api.shop.example/Mobile.php/AlipayIos/getAlipaySign";
        }
        if (type == WEIXIN){    // 微信支付网址
            Path = "https://api.shop.example/Mobile.php/WxAndroid/getPrepayId";
        }
        RequestParams requestParams = new RequestParams(Path);
        String charsetName = "UTF-8";
        SortedMap<Object, Object> paramsSign = new TreeMap<>();
        paramsSign.put("token", token);
        // As in the other screens, the nonce signs only the token and is then included in the
        // fuller signed map below.
        String nonce_str = RSA.createSign(charsetName, paramsSign);

        // TreeMap keeps keys in sorted order, so the signature does not depend on insertion order;
        // empty strings for the three unused ids are signed too.
        SortedMap<Object, Object> paramsRsa = new TreeMap<>();
        paramsRsa.put("token", token);
        paramsRsa.put(Contant.NONCE_STR,nonce_str);
        paramsRsa.put("attach", "1");
        paramsRsa.put("uid", id);
        paramsRsa.put("other_id","");
        paramsRsa.put("recommend_id","");
        paramsRsa.put("ext_id","");
        paramsRsa.put("totalFee",number);
        paramsRsa.put("spbillIp",localIpAddress);

        String sign = RSA.createSign(charsetName, paramsRsa);
        String key_String = RSA.enCryptSecret(sign);

        // The body repeats every signed value plus key_String; a value changed here without
        // changing the map above would no longer match the signature.
        requestParams.addBodyParameter(Contant.NONCE_STR,nonce_str);
        requestParams.addBodyParameter(Contant.KEY_STRING,key_String);
        requestParams.addBodyParameter("token",token);
        requestParams.addBodyParameter("attach", "1");
        requestParams.addBodyParameter("uid",id);
        requestParams.addBodyParameter("other_id","");
        requestParams.addBodyParameter("recommend_id","");
        requestParams.addBodyParameter("ext_id","");

        requestParams.addBodyParameter("totalFee",number);
        requestParams.addBodyParameter("spbillIp",localIpAddress);
        x.http().post(requestParams, new MyXUtils(){

            @Override
            public void onSuccess(String result) {
                // The response is parsed according to the value of type when it arrives.
                if (type == ZHIFUBAO) {  // 支付宝支付回调
                    Gson gson = new Gson();
                    PayOfZhiFuBao payOfZhiFuBao = gson.fromJson(result, PayOfZhiFuBao.class);
                    // 调取支付宝的支付页面
                    final String sign_str = payOfZhiFuBao.getData().getSign_str();
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(MineWalletAddActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(sign_str,true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    // PayTask.pay blocks until the user leaves the Alipay flow, so it runs on its
                    // own thread and reports back through mHandler with SDK_PAY_FLAG.
                    payThread.start();
                }
                if (type == WEIXIN){    // 微信支付
                    Gson gson = new Gson();
                    PayOfWeiXin payOfWeiXin = gson.fromJson(result, PayOfWeiXin.class);
                    // 调取微信支付页面
                    PayOfWeiXin.DataBean dataBean = payOfWeiXin.getData();
                    // The PayReq is sent first and the order data is then kept for a later status
                    // query.
                    weChatPay(dataBean);
                    setDataBean(dataBean);
                }

            }
        });
    }

    /**
     * 微信支付
     */
    private void weChatPay(PayOfWeiXin.DataBean dataBean) {
        // The same app id string is passed to createWXAPI, set on payReq and registered in
        // sendPayReq, so all three must agree.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        PayReq payReq = new PayReq();	//new一个PayReq类
        payReq.appId = "YOUR_WECHAT_APP_ID"; //传数据
        payReq.partnerId = dataBean.getPartnerid();
        // Prepay id and nonce come wrapped in objects and are unwrapped with getValue0; the
        // numeric timestamp is turned into a string by concatenation.
        payReq.prepayId = dataBean.getPrepayid().getValue0();
        payReq.packageValue = dataBean.getPackageX();
        payReq.nonceStr = dataBean.getNoncestr().getValue0();
        payReq.timeStamp = dataBean.getTimestamp()+"";
        payReq.sign = dataBean.getSign();

        sendPayReq(api, payReq);
    }

    /**
     * 开始请求微信支付接口
     */
    public static void sendPayReq(IWXAPI msgApi, PayReq payReq) {
        // A null api sends nothing; otherwise the app is registered before the request is sent.
        if (msgApi != null) {
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            msgApi.sendReq(payReq);
        }
    }
    /**
     * Holds the data from the latest WeChat response; it stays null until one arrives.
     */
    private PayOfWeiXin.DataBean dataBean = null;
    public void setDataBean(PayOfWeiXin.DataBean dataBean){
        this.dataBean = dataBean;
    }
    /**
     * 接收微信支付结果判断微信支付是否成功
     */
    private void weChatPayResult(PayOfWeiXin.DataBean dataBean){
        // Queries a WeChat order by the outtradeno of the given data; it signs outtradeno, token
        // and nonce, and posts those same values with key_String.
        String Path = "https://api.shop.example/Mobile.php/WxAndroid/getOrderQuery";
        RequestParams requestParams = new RequestParams(Path);
        String charsetName = "UTF-8";
        SortedMap<Object, Object> paramsSign = new TreeMap<>();
        paramsSign.put("token", token);
        String nonce_str = RSA.createSign(charsetName, paramsSign);

        SortedMap<Object, Object> paramsRsa = new TreeMap<>();
        paramsRsa.put("outtradeno", dataBean.getOuttradeno());
        paramsRsa.put("token", token);
        paramsRsa.put(Contant.NONCE_STR,nonce_str);

        String sign = RSA.createSign(charsetName, paramsRsa);
        String key_String = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR,nonce_str);
        requestParams.addBodyParameter(Contant.KEY_STRING,key_String);
        requestParams.addBodyParameter("token",token);
        requestParams.addBodyParameter("outtradeno",dataBean.getOuttradeno());
        x.http().post(requestParams, new MyXUtils(){

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                WPayResult wPayResult = gson.fromJson(result, WPayResult.class);
                // Only code "200" gives feedback; any other code is ignored without a message.
                if ("200".equals(wPayResult.getCode())){
                    Toast.makeText(MineWalletAddActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
