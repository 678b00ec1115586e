/*
 * Hosts the app's home screen: five tab fragments stacked in one container with only one shown at
 * a time, a bottom radio bar that switches them, and a pop-up shooting menu that starts video
 * recording. Tapping the video button expands three shooting icons and hides the bar and every
 * fragment. Picking an icon collapses the menu, records the chosen shot type and opens the
 * recorder, whose result is routed to a follow-up screen by that type. Login state and the user
 * type are read once from the "userInfo" preferences in onCreate and gate the message, mine and
 * shooting features. A version check also runs at startup and may show an update dialog.
 */
package com.lanvavia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.utils.AppGlobalSetting;
import com.google.gson.Gson;
import com.lanvavia.activities.LoginActivity;
import com.lanvavia.activities.MineResumeActivity;
import com.lanvavia.activities.PublishActivity;
import com.lanvavia.activities.ShotDescription;
import com.lanvavia.common.Contant;
import com.lanvavia.common.RequestCode;
import com.lanvavia.entities.AppVersion;
import com.lanvavia.fragment.MessageFragment;
import com.lanvavia.fragment.MineFragment;
import com.lanvavia.fragment.ShowFragment;
import com.lanvavia.fragment.VPinFragment;
import com.lanvavia.fragment.VideoFragment;
import com.lanvavia.result.RecordResult;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.MyImageView;

import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页
 */
public class MainActivity extends AppCompatActivity implements VPinFragment.MyShowOrHindViewCallBack, MessageFragment.ShowOrHindMessage {

    /**
     * Holds the most recently created activity; it is assigned in onCreate.
     */
    public static MainActivity instance = null;
    private static final int SHOWVIDEO = 1;
    private static final int MINERESUMEVIDEO = 2;
    private static final int COMEVIDEO = 3;


    RadioButton rbMainVideo, rbMainVpin;//底部按钮
    private RadioButton rbMainMessage, rbMainMessageNew;//消息提醒按钮

    /**
     * All five fragments are added to R.id.fl_main once and then only hidden or shown, so each
     * keeps its state while switching tabs.
     */
    private Fragment vpinFragment, showFragment, videoFragment, messageFragment, mineFragment;//各个页面的fragment

    RadioGroup rgMainBottom;//底部控件
    /**
     * True while the shooting menu is expanded; onKeyDown uses it to make back collapse the menu
     * instead of starting the exit sequence.
     */
    private boolean aBoolean = false;

    private ImageView myAnimation;//放大动画图标
    private MyImageView shotIconOne;//三个图标
    private MyImageView shotIconTwo;
    private MyImageView shotIconThree;
    private ImageView shotCancel;//取消拍摄控件


    private FragmentManager fragmentManager;
    //Fragment操作类
    private FragmentTransaction fragmentTransaction;

    /**
     * Shot type chosen from the menu: 1 opens ShotDescription, 2 opens MineResumeActivity and 3
     * opens PublishActivity once recording returns in onActivityResult.
     */
    private int type = 1;//判断拍摄类型

    private SharedPreferences userInfo;//读取登录状态信息
    private String status;//获取登录状态
    private String typeAuthor;//是否认证用户，3代表已认证


    /**
     * With the shooting menu open, a first back press calls toSmall and is consumed. Otherwise
     * back must be pressed twice within 2000 ms to finish. For example, a press at t=10000 shows
     * the toast and stores 10000, and a press at t=11500 gives 1500 ≤ 2000, so the activity
     * finishes. Repeated key events (repeat count above 0) fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (aBoolean) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                toSmall();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // exitTime starts at 0, so the first press always has a gap far above 2000 ms and only
            // shows the toast.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                String msg = "再按一次返回键退出应用";
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The request is asynchronous; any update dialog appears later, after the layout is
        // already set.
        getAppVersion();//升级

        instance = this;

        // Preferences are read only here, so a login that happens elsewhere is seen only after
        // this activity is created again.
        userInfo = getSharedPreferences("userInfo", 0);

        // A missing "status" defaults to "3", so a user with no stored state is treated as not
        // logged in, because only "1" unlocks the gated tabs.
        status = userInfo.getString("status", "3");
        typeAuthor = userInfo.getString("type", "1");

        //查找控件
        findView();
        // This runs before initListener registers the change listener, so checking the default tab
        // does not trigger a fragment transaction; the transactions below set the initial
        // visibility instead.
        rbMainVpin.setChecked(true);
        // After recreation, the fragment manager has already restored the fragments under their
        // class-name tags. They are looked up instead of created again, which would stack
        // duplicate copies in the container.
        if (savedInstanceState != null) {
            vpinFragment = getSupportFragmentManager().findFragmentByTag(VPinFragment.class.getName());
            showFragment = getSupportFragmentManager().findFragmentByTag(ShowFragment.class.getName());
            videoFragment = getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getName());
            messageFragment = getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName());
            mineFragment = getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
            getSupportFragmentManager().beginTransaction()
                    .hide(showFragment)
                    .hide(videoFragment)
                    .hide(messageFragment)
                    .hide(mineFragment)
                    .show(vpinFragment)
                    .commit();
        } else {

            // On a first start, each fragment is added under its class name as a tag, which is the
            // key the restore branch above uses to find them.
            vpinFragment = new VPinFragment();
            showFragment = new ShowFragment();
            videoFragment = new VideoFragment();
            messageFragment = new MessageFragment();
            mineFragment = new MineFragment();
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_main, vpinFragment, VPinFragment.class.getName())
                    .add(R.id.fl_main, showFragment, ShowFragment.class.getName())
                    .add(R.id.fl_main, videoFragment, VideoFragment.class.getName())
                    .add(R.id.fl_main, messageFragment, MessageFragment.class.getName())
                    .add(R.id.fl_main, mineFragment, MineFragment.class.getName())
                    .hide(showFragment)
                    .hide(videoFragment)
                    .hide(messageFragment)
                    .hide(mineFragment)
                    .show(vpinFragment)
                    .commit();
        }
        initListener();
        setCallBack(this);
    }


    /**
     * 监听器
     */
    private void initListener() {
        // Each tab case hides the other four fragments and shows its own. Message and mine tabs
        // require status "1"; otherwise the user is sent to LoginActivity and this activity
        // finishes, so returning from login recreates it and rereads the preferences.
        rgMainBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_main_vpin://VPIN团队
                        fragmentManager = getSupportFragmentManager();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(showFragment)
                                .hide(videoFragment)
                                .hide(messageFragment)
                                .hide(mineFragment)
                                .show(vpinFragment)
                                .commit();
                        break;
                    case R.id.rb_main_show://发现页面
                        fragmentManager = getSupportFragmentManager();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(vpinFragment)
                                .hide(videoFragment)
                                .hide(messageFragment)
                                .hide(mineFragment)
                                .show(showFragment)
                                .commit();
                        break;
                    case R.id.rb_main_message://消息
                        if ("1".equals(status)) {
                            fragmentManager = getSupportFragmentManager();
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.hide(showFragment)
                                    .hide(videoFragment)
                                    .hide(vpinFragment)
                                    .hide(mineFragment)
                                    .show(messageFragment)
                                    .commit();
                        } else {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            // Called after startActivity and finish so that the slide-from-bottom
                            // animation replaces the default transition.
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                        }
                        break;
                    // The "new message" button is a second radio button for the same tab;
                    // showMessage and hindMessage swap which of the two is visible.
                    case R.id.rb_main_message_new://消息
                        if ("1".equals(status)) {
                            fragmentManager = getSupportFragmentManager();
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.hide(showFragment)
                                    .hide(videoFragment)
                                    .hide(vpinFragment)
                                    .hide(mineFragment)
                                    .show(messageFragment)
                                    .commit();
                        } else {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                        }
                        break;
                    case R.id.rb_main_mine://我的
                        if ("1".equals(status)) {
                            fragmentManager = getSupportFragmentManager();
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.hide(showFragment)
                                    .hide(videoFragment)
                                    .hide(messageFragment)
                                    .hide(vpinFragment)
                                    .show(mineFragment)
                                    .commit();
                        } else {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                        }
                        break;
                }
            }
        });

        // The video button is handled by a click listener rather than the group's change listener,
        // so it opens the shooting menu instead of a tab.
        rbMainVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(status)) {
                    // The flag is set right away, not after the 400 ms delay, so back already
                    // collapses the menu during the opening animation.
                    aBoolean = true;
                    myAnimation.setVisibility(View.VISIBLE);
                    // fillAfter keeps the enlarged icon at its final scale after the animation
                    // ends; toSmall and shotToSmall later replace it with the shrinking animation.
                    Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.scale_to_big);
                    animation.setFillAfter(true);
                    myAnimation.startAnimation(animation);

                    // Waits 400 ms for the enlarge animation before showing the three icons,
                    // hiding all fragments and swapping the bottom bar for the cancel control.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation shotToBig = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shot_to_big);
                            shotIconOne.setVisibility(View.VISIBLE);
                            shotIconTwo.setVisibility(View.VISIBLE);
                            shotIconThree.setVisibility(View.VISIBLE);

                            shotToBig.setDuration(400);
                            shotIconOne.setAnimation(shotToBig);
                            shotToBig.setDuration(300);
                            shotIconTwo.setAnimation(shotToBig);
                            shotToBig.setDuration(200);
                            shotIconThree.setAnimation(shotToBig);

                            shotIconOne.startAnimation(shotToBig);
                            shotIconTwo.startAnimation(shotToBig);
                            shotIconThree.startAnimation(shotToBig);

                            // No fragment is shown while the menu is open; toSmall later shows the
                            // one matching the checked tab again.
                            getSupportFragmentManager().beginTransaction()
                                    .hide(showFragment)
                                    .hide(videoFragment)
                                    .hide(messageFragment)
                                    .hide(mineFragment)
                                    .hide(vpinFragment)
                                    .commit();

                            shotCancel.setVisibility(View.VISIBLE);
                            rgMainBottom.setVisibility(View.GONE);
                        }
                    }, 400);

                } else {
                    // The dialog cannot be dismissed, so the only exit is its button, which opens
                    // LoginActivity and finishes this activity.
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("您尚未登录，请登陆后拍摄")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();

                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        });

        shotCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSmall();
            }
        });

        // Choosing an icon collapses the menu and stores the shot type. The recorder opens 500 ms
        // later in shotToSmall, so type is already set when the result arrives.
        shotIconOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shotToSmall();
                type = 1;

            }
        });

        shotIconTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shotToSmall();
                type = 2;
            }
        });

        // The third option requires typeAuthor "3". Other users get a dialog whose button only
        // collapses the menu, so the recorder is not opened. type is still set to 3 in both
        // branches.
        shotIconThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("3".equals(typeAuthor)) {
                    shotToSmall();
                } else {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("请到 我 -> 成为认证用户 认证后再发布职位")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    toSmall();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                type = 3;
            }
        });
    }

    /**
     * 查找控件
     */
    private void findView() {

        // Every view used by the listeners and animations is looked up here, so findView must run
        // before initListener and before any view is touched.
        myAnimation = (ImageView) findViewById(R.id.my_animation);
        shotIconOne = (MyImageView) findViewById(R.id.shot_icon_one);
        shotIconTwo = (MyImageView) findViewById(R.id.shot_icon_two);
        shotIconThree = (MyImageView) findViewById(R.id.shot_icon_three);
        rbMainVpin = (RadioButton) findViewById(R.id.rb_main_vpin);
        rgMainBottom = (RadioGroup) findViewById(R.id.rg_main_bottom);
        rbMainVideo = (RadioButton) findViewById(R.id.rb_main_video);
        shotCancel = (ImageView) findViewById(R.id.iv_main_shot_cancel);
        rbMainMessage = (RadioButton) findViewById(R.id.rb_main_message);
        rbMainMessageNew = (RadioButton) findViewById(R.id.rb_main_message_new);
    }

    /**
     * 检查版本更新
     */
    private void getAppVersion() {
        // Builds a signed POST for the version check. The TreeMap keeps the keys in sorted order
        // for RSA.createSign. The first signature, over "type" alone, becomes the nonce. A second
        // signature over "type" plus that nonce is passed through RSA.enCryptSecret to become the
        // key. The nonce, key and type are all sent as body parameters.
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams("https://www.jobvideo.example/Mobile.php/AppUpdate/app_version");
        String characterEncoding = "UTF-8";

        SortedMap<Object, Object> map1 = new TreeMap<>();
        map1.put("type", "1");
        String rsaSecret1 = RSA.createSign(characterEncoding, map1);

        SortedMap<Object, Object> map2 = new TreeMap<>();
        map2.put("type", "1");
        map2.put(Contant.NONCE_STR, rsaSecret1);
        String rsaSecret2 = RSA.createSign(characterEncoding, map2);
        String key = RSA.enCryptSecret(rsaSecret2);

        requestParams.addBodyParameter(Contant.NONCE_STR, rsaSecret1);
        requestParams.addBodyParameter(Contant.KEY_STRING, key);
        requestParams.addBodyParameter("type", "1");

        x.http().post(requestParams, new MyXUtils() {

            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                // The response JSON is parsed with Gson into AppVersion, and the version string is
                // read from its data section.
                AppVersion appVersion = new Gson().fromJson(result, AppVersion.class);
                String version = appVersion.getData().getVersion();
                // The version is read as single characters at positions 0, 2 and 4, which assumes
                // an "x.y.z" form with one digit per part. For example, server "1.2.0" gives 1, 2
                // and 0.
                String versionOne = version.substring(0, 1);
                String versionTwo = version.substring(2, 3);
                String versionThree = version.substring(4, 5);
                String myAppVersion = "1.0.0";
                String myAppVersionOne = myAppVersion.substring(0,1);
                String myAppVersionTwo = myAppVersion.substring(2,3);
                String myAppVersionThree = myAppVersion.substring(4,5);

                // Compared against the local "1.0.0" part by part: for "1.2.0", 1 > 1 fails, then
                // 2 > 0 holds, so upVersion is called. If no part is greater, nothing happens.
                if (Integer.valueOf(versionOne) > Integer.valueOf(myAppVersionOne)) {
                    upVersion(appVersion);
                } else if (Integer.valueOf(versionTwo) > Integer.valueOf(myAppVersionTwo)) {
                    upVersion(appVersion);
                } else if (Integer.valueOf(versionThree) > Integer.valueOf(myAppVersionThree)) {
                    upVersion(appVersion);
                }
            }
        });
    }

    /**
     * lastforce decides the dialog. "1" offers update or cancel, and "2" offers only update, which
     * with setCancelable(false) gives no way to skip the update dialog. Any other value shows
     * nothing.
     */
    private void upVersion(final AppVersion appVersion) {
        if (appVersion.getData().getLastforce().equals("1")) {
            new AlertDialog.Builder(this)
                    .setMessage("发现新版本，是否更新？")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the update URL, built from a fixed prefix plus the server's
                            // updateurl, with a VIEW intent so the system picks an app to handle
                            // it.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("https://www.jobvideo.example/" + appVersion.getData().getUpdateurl());
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setCancelable(false)
                    .show();
        }

        if (appVersion.getData().getLastforce().equals("2")) {
            new AlertDialog.Builder(this)
                    .setMessage("发现新版本，需要更新。")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("https://www.jobvideo.example/" + appVersion.getData().getUpdateurl());
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

    }

    /**
     * 缩小动画
     */
    private void shotToSmall() {
        // Collapses the menu after an icon is chosen. The icons are hidden after 200 ms and the
        // recorder opens after 500 ms. Unlike toSmall, this leaves aBoolean set, the bottom bar
        // hidden and no fragment shown; onActivityResult restores those when the recorder returns.
        Animation shotToSmall = AnimationUtils.loadAnimation(this, R.anim.shot_to_small);
        shotToSmall.setDuration(400);
        shotIconOne.setAnimation(shotToSmall);
        shotToSmall.setDuration(300);
        shotIconTwo.setAnimation(shotToSmall);
        shotToSmall.setDuration(200);
        shotIconThree.setAnimation(shotToSmall);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shotIconOne.setVisibility(View.GONE);
                shotIconTwo.setVisibility(View.GONE);
                shotIconThree.setVisibility(View.GONE);
                myAnimation.setVisibility(View.GONE);
            }
        }, 200);


        shotIconOne.startAnimation(shotToSmall);
        shotIconTwo.startAnimation(shotToSmall);
        shotIconThree.startAnimation(shotToSmall);


        // fillAfter holds the shrunken end state until the 200 ms callback above hides the view.
        Animation scaleToSmall = AnimationUtils.loadAnimation(this, R.anim.scale_to_small);
        scaleToSmall.setFillAfter(true);
        myAnimation.setAnimation(scaleToSmall);
        myAnimation.startAnimation(scaleToSmall);


        // The 500 ms delay lets the shrinking animations finish before the recorder screen takes
        // over.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startShot();
            }
        }, 500);




    }

    /**
     * 收起拍摄图标并恢复底部栏
     */
    private void toSmall() {
        // Cancels the shooting menu: it runs the same shrinking animations, hides the icons after
        // 200 ms, clears aBoolean, shows the fragment of the checked tab again and brings back the
        // bottom bar in place of the cancel control.
        Animation shotToSmall = AnimationUtils.loadAnimation(this, R.anim.shot_to_small);
        shotToSmall.setDuration(400);
        shotIconOne.setAnimation(shotToSmall);
        shotToSmall.setDuration(300);
        shotIconTwo.setAnimation(shotToSmall);
        shotToSmall.setDuration(200);
        shotIconThree.setAnimation(shotToSmall);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shotIconOne.setVisibility(View.GONE);
                shotIconTwo.setVisibility(View.GONE);
                shotIconThree.setVisibility(View.GONE);
                myAnimation.setVisibility(View.GONE);
            }
        }, 200);


        shotIconOne.startAnimation(shotToSmall);
        shotIconTwo.startAnimation(shotToSmall);
        shotIconThree.startAnimation(shotToSmall);


        Animation scaleToSmall = AnimationUtils.loadAnimation(this, R.anim.scale_to_small);
        scaleToSmall.setFillAfter(true);
        myAnimation.setAnimation(scaleToSmall);
        myAnimation.startAnimation(scaleToSmall);

        aBoolean = false;

        // Every fragment is hidden first, because the menu hid all five, and then only the one for
        // the checked tab is shown.
        getSupportFragmentManager().beginTransaction()
                .hide(vpinFragment)
                .hide(videoFragment)
                .hide(messageFragment)
                .hide(mineFragment)
                .hide(showFragment)
                .show(checkedFragment())
                .commit();
        rgMainBottom.setVisibility(View.VISIBLE);
        shotCancel.setVisibility(View.GONE);


    }

    /**
     * Maps the checked radio id to its fragment. Both message buttons map to messageFragment. Any
     * other id, including the video button, falls back to vpinFragment.
     */
    private Fragment checkedFragment() {
        switch (rgMainBottom.getCheckedRadioButtonId()) {
            case R.id.rb_main_show:
                return showFragment;
            case R.id.rb_main_message:
            case R.id.rb_main_message_new:
                return messageFragment;
            case R.id.rb_main_mine:
                return mineFragment;
            default:
                return vpinFragment;
        }
    }

    private void startShot() {
        // Opens the recorder page with request code RECORDE_SHOW, so the recorded video comes back
        // through onActivityResult. The stored flag, true by default, is passed as the guide
        // option and then saved as false, so the guide is requested only until the first call
        // stores false. A failure is reported in a long toast with its message and code.
        final QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
        AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
        Boolean isGuideShow = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
        qupaiService.showRecordPage(this,
                RequestCode.RECORDE_SHOW,
                isGuideShow,
                new FailureCallback() {
                    @Override
                    public void onFailure(int i, String s) {
                        Toast.makeText(MainActivity.this, "onFailure:" + s + "CODE" + i, Toast.LENGTH_LONG).show();
                    }
                });
        sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
    }

    /**
     * 阿里云回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every activity result, before the request code is checked.
        Contant.getSDVideo(this);
        if (requestCode == RequestCode.RECORDE_SHOW) {
            if (resultCode == RESULT_OK) {
                // RecordResult reads the video path and the thumbnail paths from the returned
                // intent; the second thumbnail is the one passed on to the next screen.
                RecordResult result = new RecordResult(data);
                String videoPath = result.getPath();
                String[] thum = result.getThumbnail();
                System.out.println("视频路径" + videoPath + "  图片路径" + thum);
                // type picks the next screen, and each branch first calls toSmall to restore the
                // tab fragment and the bottom bar. Only type 1 also passes the type as an extra.
                if (type == 1) {
                    toSmall();
                    Intent intent = new Intent(MainActivity.this, ShotDescription.class);
                    intent.putExtra("videoPath", videoPath);
                    intent.putExtra("imagePath", thum[1]);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }

                if (type == 3) {
                    toSmall();
                    Intent intent = new Intent(MainActivity.this, PublishActivity.class);
                    intent.putExtra("videoPath", videoPath);
                    intent.putExtra("imagePath", thum[1]);
                    startActivity(intent);
                }

                if (type == 2) {
                    toSmall();
                    Intent intent = new Intent(MainActivity.this, MineResumeActivity.class);
                    intent.putExtra("videoPath", videoPath);
                    intent.putExtra("imagePath", thum[1]);
                    startActivity(intent);
                }

            } else if (resultCode == RESULT_CANCELED) {
                getSupportFragmentManager().beginTransaction()
                        .hide(showFragment)
                        .hide(videoFragment)
                        .hide(messageFragment)
                        .hide(mineFragment)
                        .show(vpinFragment)
                        .commit();
                rgMainBottom.setVisibility(View.VISIBLE);
                shotCancel.setVisibility(View.GONE);
                aBoolean = false;
            }
        }
    }


    /**
     * set接口
     */
    private static VPinFragment.MyShowOrHindViewCallBack callBack;

    /**
     * Stores the callback in a static field, so it stays reachable after this activity instance is
     * gone; onCreate passes this activity.
     */
    public void setCallBack(VPinFragment.MyShowOrHindViewCallBack callBack) {
        MainActivity.callBack = callBack;
    }

    /**
     * 回调接口
     */
    @Override
    public void showCallBack() {
        // Shows the bottom bar again; hideCallBack below hides it, so together they control the
        // bar's visibility.
        rgMainBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCallBack() {
        rgMainBottom.setVisibility(View.GONE);
    }

    @Override
    public void hindMessage() {
        // Shows the plain message button and hides the "new" one; showMessage does the reverse.
        // Both buttons lead to the same message tab.
        rbMainMessage.setVisibility(View.VISIBLE);
        rbMainMessageNew.setVisibility(View.GONE);
    }

    @Override
    public void showMessage() {
        rbMainMessageNew.setVisibility(View.VISIBLE);
        rbMainMessage.setVisibility(View.GONE);
    }


}
