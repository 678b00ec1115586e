/*
 * Shows the detail page of one job position: it fetches the position by the id passed in the
 * launching intent, fills the text labels and two flow layouts of tags, and sets up a square video
 * area that plays the position's video with its own seek bar and clocks. Each server call (detail,
 * apply, report, collect) builds the same two-stage signature from sorted parameter maps, posts
 * through xUtils and parses the reply with Gson. Login values read from the userInfo preferences
 * in onCreate decide how the share and apply buttons react. The share-menu handler and the apply
 * listener are wired only after the detail reply arrives, because they close over the parsed data.
 * onPause and video completion both cancel the progress timer.
 */
package com.lanvavia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.adapter.GridViewVpinAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.controller.MineVideoMediaController;
import com.lanvavia.entities.ApplySuccessed;
import com.lanvavia.entities.ReturnJson;
import com.lanvavia.entities.ShareCollect;
import com.lanvavia.entities.VpinMainItem;
import com.lanvavia.utils.Base64;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.FlowLayout;
import com.lanvavia.view.MyPopUpWindow;
import com.lanvavia.view.MyScrollView;
import com.lanvavia.view.SharePopUpWindow;
import com.lanvavia.view.ShowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

/**
 * Serves as the click listener for the back and share buttons and implements the player callbacks;
 * initVideoView registers its completion callback on the video view, while preparation is handled
 * by an inner listener set when the start button is tapped.
 */
public class VPinGvItemActivity extends AppCompatActivity implements View.OnClickListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener {
    //此页面的返回按钮
    ImageButton videoGvItemBack;
    //此页面的临时分享按钮
    ImageButton videoShareMore;
    //标题 薪资 工作城市 工作经验 学历水平 公司名称
    TextView videoGvItemTitle, videoGvItemSalary, videoGvItemCity, videoGvItemYears, videoGvItemLevel, videoGvItemCompany;
    //职位信息
    private String company, years, salary, faceImage, path;

    //视频上方的封面
    ImageView ivVpinVideoCover;
    //seekBar当前时间和视频结束时间
    private TextView videoStart, videoEnd;
    //视频开始的按钮,暂停按钮
    private ImageButton mStart, mPause;
    //整个底部布局
    LinearLayout llVideoShow;
    //视频播放的seekBar
    private SeekBar playerSeekBar;
    //视频展示的舞台
    private FrameLayout vvShow;
    //每个职位的描述的滑动view
    private MyScrollView svDesShow;

    //每个职位的描述
    TextView videoTvDes;
    //福利的滑动view  工作经验的滑动view
    FlowLayout videoWealFlowFl, videoJobNeedFl;
    /**
     * A new timer and task are created on each prepare and cancelled on completion and in onPause;
     * the null checks there cover a screen where playback never started.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Creation time in whole seconds, appended to each id before Base64 encoding when the share
     * link is built.
     */
    private long epoch;
    /**
     * Read from the userInfo preferences in onCreate; status falls back to "3" when absent, and
     * the share menu opens only for "1".
     */
    private String token, rid, uId, status;
    /**
     * Created anew on each share-button tap with itemsOnClick, and dismissed first thing in that
     * handler.
     */
    private SharePopUpWindow popUp;
    private SharedPreferences userInfo;
    /**
     * Start empty and are overwritten from the detail reply; name goes into the share text,
     * uniqueSign and itemId into the report request, rewardId into the share link.
     */
    private String name = "", uniqueSign = "", itemId = "", rewardId = "";
    //缓慢加载视频时
    private LinearLayout llProgressBar;
    private IjkVideoView ijkVideoView;
    /**
     * Assigned in initItemListener, which runs only inside the detail reply's onSuccess, so the
     * handler can close over the parsed position data.
     */
    private View.OnClickListener itemsOnClick;
    /**
     * Report-reason popup opened from the share menu; reportItemsOnClick dismisses it before
     * sending.
     */
    private MyPopUpWindow reprotPopUp;
    /**
     * Set by reportItemsOnClick right before reportSend reads it, since reportSend takes no
     * parameter.
     */
    private String reportContent;
    /**
     * Static so the static copy helper can keep the last clip it placed on the clipboard.
     */
    private static ClipData myClip;
    private static final String TAG = "";
    /**
     * Position id from the launching intent; sent to the detail and apply endpoints and encoded
     * into the share link.
     */
    private String id;
    /**
     * Read from the intent's ok extra only when status is "1"; otherwise it stays null and the
     * check against "2" in onCreate is false.
     */
    private String isTd;
    private Button btnAccept;


    /**
     * These setters store values from the detail reply so that listeners running after getData
     * returns can read them.
     */
    public void setCompany(String company) {
        this.company = company;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Set to each newly created instance in onCreate, giving other code a static handle to this
     * screen.
     */
    public static Activity instance=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpin_gv_item);
        instance=this;
        //findview 初始化
        findView();
        // Captured once per creation, so every share link built on this screen carries the same
        // timestamp.
        epoch = System.currentTimeMillis() / 1000;
        //上一个intent
        Intent intent = getIntent();
        //职位id 获取
        id = intent.getStringExtra("id");
        //用户信息
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // token, rid and uId go into the apply, report and collect requests; a rid of "0" makes
        // the apply button show a toast instead of applying.
        token = userInfo.getString("token", "");
        rid = userInfo.getString("rid", "");
        uId = userInfo.getString("id", "");
        status = userInfo.getString("status", "3");
        if ("1".equals(status)) {
            isTd = intent.getStringExtra("ok");
        }
        // A "2" gives the apply button the same disabled look and non-clickable state that a
        // successful apply gives it.
        if ("2".equals(isTd)) {
            btnAccept.setBackgroundColor(getResources().getColor(R.color.apply_btn));
            btnAccept.setTextColor(getResources().getColor(R.color.apply_btn_text));
            btnAccept.setText("");
            btnAccept.setClickable(false);
        }
        // Fires the asynchronous detail request; the labels, tags, video area and apply listener
        // stay unset until its onSuccess runs.
        getData(id);
        // Wires only the back and share buttons here; the apply button needs the parsed data and
        // is wired in onSuccess.
        initListener();


    }

    /**
     * Binds every view field, so it must run before anything reads them; it also loads the
     * ijkplayer native libraries once and begins native profiling, which onPause ends.
     */
    private void findView() {
        videoGvItemTitle = (TextView) findViewById(R.id.video_gv_item_title);
        videoGvItemSalary = (TextView) findViewById(R.id.video_gv_item_salary);
        videoGvItemCity = (TextView) findViewById(R.id.video_gv_item_city);
        videoGvItemYears = (TextView) findViewById(R.id.video_gv_item_years);
        videoGvItemLevel = (TextView) findViewById(R.id.video_gv_item_level);
        videoGvItemCompany = (TextView) findViewById(R.id.video_gv_item_company);
        videoWealFlowFl = (FlowLayout) findViewById(R.id.video_weal_flow_fl);
        videoJobNeedFl = (FlowLayout) findViewById(R.id.video_job_need_fl);
        videoTvDes = (TextView) findViewById(R.id.video_tv_des);
        videoShareMore = (ImageButton) findViewById(R.id.video_share_more);
        llVideoShow = (LinearLayout) findViewById(R.id.ll_video_show);
        videoGvItemBack = (ImageButton) findViewById(R.id.video_gv_item_back);
        ivVpinVideoCover = (ImageView) findViewById(R.id.iv_vpin_video_cover);
        vvShow = (FrameLayout) findViewById(R.id.vv_show);
        svDesShow = (MyScrollView) findViewById(R.id.sv_des_show);
        btnAccept = (Button) findViewById(R.id.btn_apply);
        ijkVideoView = (IjkVideoView) findViewById(R.id.ijk_videoView);
        playerSeekBar = (SeekBar) findViewById(R.id.sbr_player_seekbar);
        videoStart = (TextView) findViewById(R.id.tv_video_start);
        videoEnd = (TextView) findViewById(R.id.tv_video_end);
        llProgressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
        mPause = (ImageButton) findViewById(R.id.vpin_id_pause);
        //加载ijkplayer的so库
        IjkMediaPlayer.loadLibrariesOnce(null);
        //开始native profile
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * 页面暂停时释放播放器和timer
     */
    @Override
    protected void onPause() {
        // Stops and releases the player and cancels the progress timer so nothing keeps reading
        // the player while paused; playback has to be started again with the start button
        // afterwards.
        super.onPause();
        //释放占用资源
        ijkVideoView.stopPlayback();
        ijkVideoView.release(true);
        ijkVideoView.stopBackgroundPlay();
        //结束native profile
        IjkMediaPlayer.native_profileEnd();
        if (mTimer != null && mTimerTask != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }
    }

    /**
     * 初始化vv
     */
    private void initVideoView() {
        //将videoView 宽高调整为1:1
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The frame's height is set to the display width so the video area is square, e.g. a
        // 1080-pixel-wide display gives a 1080-pixel-high frame.
        int width = wm.getDefaultDisplay().getWidth();
        //调整封面大小
        ViewGroup.LayoutParams flVideoParams = vvShow.getLayoutParams();
        flVideoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        flVideoParams.height = width;
        vvShow.setLayoutParams(flVideoParams);
        //获取视频封面图片的地址
        String imagePath = "http://jobs.example/" + faceImage;
        //显示封面图片
        Glide.with(this).load(imagePath).into(ivVpinVideoCover);
        //获取视频播放的按钮,并添加监听控制视频
        mStart = (ImageButton) findViewById(R.id.vpin_id_start);
        // Tapping start swaps the cover for the player, points the player at the video URL and,
        // once prepared, starts playback and the progress timer.
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在vvShow上调整显示状态和宽高
                vvShow.post(new Runnable() {
                    // Posted so it runs on the UI thread after the view's pending work, when
                    // vvShow has a laid-out width to size from.
                    @Override
                    public void run() {
                        //隐藏封面和按钮
                        ivVpinVideoCover.setVisibility(View.GONE);
                        mStart.setVisibility(View.GONE);
                        videoShareMore.setVisibility(View.GONE);
                        //显示缓冲  动画
                        llProgressBar.setVisibility(View.VISIBLE);
                        ijkVideoView.setVisibility(View.VISIBLE);
                        // Uses the frame's own width rather than the display width, keeping the
                        // area square even when the frame is narrower than the screen.
                        int width = vvShow.getWidth();
                        //调整封面大小
                        ViewGroup.LayoutParams videoLayoutParams = vvShow.getLayoutParams();
                        videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        videoLayoutParams.height = width;
                        vvShow.setLayoutParams(videoLayoutParams);
                        //再按当前宽度调整一次高度
                        int coverWidth = vvShow.getWidth();
                        //调整封面大小
                        ViewGroup.LayoutParams flVideoParams = vvShow.getLayoutParams();
                        flVideoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        flVideoParams.height = coverWidth;
                        vvShow.setLayoutParams(flVideoParams);
                    }
                });
                //释放之前的资源
                ijkVideoView.release(true);
                // Any earlier player is released just before this, so repeated taps on start
                // replace the player instead of adding one.
                ijkVideoView.setVideoPath("http://jobs.example/" + path);
                ijkVideoView.setMediaController(new MineVideoMediaController());
                //设置准备工作 给vv接口
                ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        // Playback starts as soon as preparation ends; the duration is only known
                        // from this point on.
                        mp.start();
                        // 把视频的持续时间转换成标准时间并显示
                        int duration = ijkVideoView.getDuration();
                        // Drops the sub-second remainder, e.g. 83456 ms becomes 83000 ms and shows
                        // as 01:23; that millisecond value also becomes the seek bar maximum, so
                        // positions set in milliseconds fill it proportionally.
                        duration = duration - duration % 1000;
                        String time = new SimpleDateFormat("mm:ss").format(new Date(duration));
                        videoEnd.setText(time);
                        // 设置seekbar的最大进度
                        playerSeekBar.setMax(duration);
                        // 计时器
                        mTimer = new Timer();
                        // Each tick hops to the UI thread, since views may only be changed there,
                        // and copies the current position in milliseconds to the seek bar and the
                        // start clock.
                        mTimerTask = new TimerTask() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 获取当前视频播放的进度
                                        playerSeekBar.setProgress(ijkVideoView.getCurrentPosition());
                                        // 设置缓冲进度
                                        playerSeekBar.setSecondaryProgress(ijkVideoView.getBufferPercentage());
                                        // 把视频当前播放位置的时间转换成标准时间并显示
                                        videoStart.setText(new SimpleDateFormat("mm:ss").format(new Date(ijkVideoView.getCurrentPosition())));
                                    }
                                });
                            }
                        };
                        // Runs at once and then every 5 ms until cancelled in onCompletion or
                        // onPause.
                        mTimer.schedule(mTimerTask, 0, 5);
                    }
                });
            }
        });
        // 视频播放完的事件回调
        ijkVideoView.setOnCompletionListener(this);
        //当vv播放时触摸vv,暂停
        ijkVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP toggles play and pause; returning true consumes every touch
                // event, so the video view gets no other touch handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 判断当前视频是否是正在播放的
                        if (ijkVideoView.isPlaying()) {
                            // 如果是播放的，就暂停播放，显示暂停按钮
                            ijkVideoView.pause();
                            // While paused, the pause overlay and share button are shown; tapping
                            // the overlay resumes and hides both again, and its listener is set
                            // anew on each pause.
                            mPause.setVisibility(View.VISIBLE);
                            videoShareMore.setVisibility(View.VISIBLE);
                            mPause.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ijkVideoView.start();
                                    mPause.setVisibility(View.GONE);
                                    videoShareMore.setVisibility(View.GONE);

                                }
                            });
                        } else {
                            // 如果没有播放，就开始播放，隐藏暂停按钮
                            ijkVideoView.start();
                            // Resuming by touch also hides the cover in case it is still visible.
                            mPause.setVisibility(View.GONE);
                            videoShareMore.setVisibility(View.GONE);
                            ivVpinVideoCover.setVisibility(View.GONE);
                        }
                        break;
                }
                return true;
            }
        });

    }

    private void initListener() {
        videoShareMore.setOnClickListener(this);
        videoGvItemBack.setOnClickListener(this);
    }

    /**
     * 初始化infoView
     */
    private void initView(String title, String city, String education, String time, String company, String des, String faceImage) {
        // Salary and years come from fields that onSuccess sets before calling this method, not
        // from the parameters.
        videoGvItemTitle.setText(title);
        videoGvItemCity.setText(city);
        videoGvItemSalary.setText(salary);
        videoGvItemYears.setText(years);
        videoGvItemLevel.setText(education);
        videoGvItemCompany.setText(company);
        videoTvDes.setText(des);

    }

    /**
     * Stored for the share and report code that runs later from user taps.
     */
    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setUniqueSign(String uniqueSign) {
        this.uniqueSign = uniqueSign;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 当前页面数据
     *
     * @param id
     */
    private void getData(String id) {
        String Path = "http://jobs.example/Mobile.php/First/position_view";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";

        // TreeMap keeps keys sorted, so the signed parameters are in key order whatever order they
        // are put in.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("id", id);
        // The first signature covers the id alone; it is posted as the nonce and also signed again
        // in the second map.
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("id", id);
        parametersSign.put(Contant.NONCE_STR, mySign);
        // The second signature covers the id plus the nonce and is posted only in encrypted form
        // under the key-string field.
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("id", id);
        // xUtils delivers this callback on the UI thread, so onSuccess can update views directly.
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(final String result) {
                Gson gson = new Gson();
                VpinMainItem vpinMainItem = gson.fromJson(result, VpinMainItem.class);
                final VpinMainItem.DataBean data = vpinMainItem.getData();
                // Values read after this callback returns are stored first, because initVideoView,
                // the share handler and reportSend rely on them.
                setPath(data.getVideo_addr());
                setCompany(data.getCompany());
                setFaceImage(data.getFace_img());
                setYears(GridViewVpinAdapter.getAge(data));
                setSalary(GridViewVpinAdapter.getSalary(data));
                setUniqueSign(data.getUniqu_sign());
                setName(data.getCompany());
                setItemId(data.getId());
                setRewardId(data.getReward_id());
                ArrayList<String> welData = new ArrayList<>();
                // The cast relies on Gson building list fields as ArrayList; each welfare and
                // work-requirement entry contributes its name as one tag, and an empty list adds
                // none.
                ArrayList<VpinMainItem.DataBean.WelfareBean> welfare = (ArrayList<VpinMainItem.DataBean.WelfareBean>) data.getWelfare();
                for (int i = 0; i < welfare.size(); i++) {
                    welData.add(welfare.get(i).getName());
                }
                ArrayList<String> workData = new ArrayList<String>();
                ArrayList<VpinMainItem.DataBean.WorkAskBean> work_ask = (ArrayList<VpinMainItem.DataBean.WorkAskBean>) data.getWork_ask();
                for (int i = 0; i < work_ask.size(); i++) {
                    workData.add(work_ask.get(i).getName());
                }
                String work_desc = data.getWork_desc();
                String title = data.getTitle();
                String city = data.getCity();
                String education = data.getEducation();
                String time = data.getUpdata_time();
                String company = data.getCompany();
                String faceImg = data.getFace_img();
                initView(title, city, education, time, company, work_desc, faceImg);
                initVideoView();
                init(welData, videoWealFlowFl);
                init(workData, videoJobNeedFl);
                // Set here because it needs data.getUid(), which is sent as receive_id when
                // applying.
                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A rid of "0" shows a toast instead of sending the apply request.
                        if ("0".equals(rid)) {
                            Toast.makeText(VPinGvItemActivity.this, "", Toast.LENGTH_SHORT).show();
                        } else {
                            String uid = data.getUid();
                            applyCompany(uid);
                        }

                    }

                });
                initVideoView();
                // Builds the share-menu handler now that rewardId and the parsed data are known.
                initItemListener(data);
            }
        });
    }


    /**
     * 填充福利布局和工作经验布局
     *
     * @param data
     * @param view
     */
    private void init(ArrayList<String> data, ViewGroup view) {
        // Appends one tag per string with 14 sp text and 11 px padding on each side; existing
        // children of the layout are kept.
        for (int i = 0; i < data.size(); i++) {
            TextView txt = new TextView(this);
            txt.setBackgroundColor(getResources().getColor(R.color.apply_btn));
            txt.setText(data.get(i));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txt.setPadding(11, 11, 11, 11);
            view.addView(txt);
        }
    }

    /**
     * item的监听
     */
    private void initItemListener(final VpinMainItem.DataBean data) {
        // Each id is joined with the creation time and Base64-encoded, e.g. id "7" and epoch 100
        // give the bytes of "7100"; the three results are concatenated with no separator into the
        // share link.
        final String encode1 = Base64.encode((id + "" + epoch).getBytes());
        final String encode2 = Base64.encode((uId + "" + epoch).getBytes());
        final String encode3 = Base64.encode((rewardId + "" + epoch).getBytes());
        itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                // The share menu is closed before the chosen action runs, so each tap triggers at
                // most one action.
                popUp.dismiss();
                // The same link is used by every share target and by the copy action.
                final String path = "http://jobs.example/" + "/Phone/index/position_view/abc" + "/" + encode1 + "" + encode2 + "" + encode3;
                switch (v.getId()) {
                    case R.id.share_pop_email:
                        //转发邮件
                        Intent intent = new Intent(VPinGvItemActivity.this, SendEmail.class);
                        intent.putExtra("TYPE", 2);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        break;
                    case R.id.share_pop_reports:
                        // Opens the report popup; the chosen reason is handled by
                        // reportItemsOnClick.
                        reprotPopUp = new MyPopUpWindow(VPinGvItemActivity.this, reportItemsOnClick, 0);
                        reprotPopUp.showAtLocation(reprotPopUp.getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    case R.id.share_pop_weixin:
                        // Results come back through umShareListener, which depends on
                        // onActivityResult forwarding to UMShareAPI.
                        new ShareAction(VPinGvItemActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                                .withText("" + name + "的招聘详情，快来投简历吧（@微聘）")
                                .withTargetUrl(path)
                                .withMedia(new UMImage(VPinGvItemActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.vpin_icon)))
                                .share();
                        break;
                    case R.id.share_pop_weixinFriend:
                        new ShareAction(VPinGvItemActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                                .withText("" + name + "的招聘详情，快来投简历吧（@微聘）").withTargetUrl(path)
                                .withMedia(new UMImage(VPinGvItemActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.vpin_icon)))
                                .share();
                        break;
                    case R.id.share_pop_collect:
                        // Sends the collect request with the position's unique sign.
                        shareCollect(data);
                        break;
                    case R.id.share_pop_QQ:
                        new ShareAction(VPinGvItemActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                                .withText("" + name + "的招聘详情，快来投简历吧（@微聘）").withTargetUrl(path)
                                .withMedia(new UMImage(VPinGvItemActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.vpin_icon)))
                                .share();
                        Config.OpenEditor = false;//关闭分享编辑框
                        break;
                    case R.id.share_pop_copy:
                        // Copies the same link the share targets use and confirms with a toast.
                        copy("http://jobs.example/" + "/Phone/index/position_view/abc" + "/" + encode1 + "" + encode2 + "" + encode3, VPinGvItemActivity.this);
                        Toast.makeText(VPinGvItemActivity.this, "复制链接成功", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.share_pop_refresh:
                        Toast.makeText(VPinGvItemActivity.this, "", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * 复制链接
     *
     * @param content
     * @param context
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the link on the system clipboard as plain text labelled "text"; the static field
        // keeps a reference to this clip.
        myClip = ClipData.newPlainText("text", content);
        cmb.setPrimaryClip(myClip);
    }

    /**
     * 举报发送
     */
    private void reportSend() {
        String Path = "https://jobs.example/Mobile.php/Share/report_video";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";

        // The first signature covers only the token; the second map holds every posted field plus
        // the nonce, so the encrypted signature covers the whole body.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put("uniqu_sign", uniqueSign);
        parametersSign.put("video_id", itemId);
        parametersSign.put("uid", uId);
        parametersSign.put("content", reportContent);
        parametersSign.put("type", "3");
        parametersSign.put("face_img", faceImage);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("uniqu_sign", uniqueSign);
        requestParams.addBodyParameter("video_id", itemId);
        requestParams.addBodyParameter("uid", uId);
        requestParams.addBodyParameter("type", "3");
        requestParams.addBodyParameter("face_img", faceImage);
        requestParams.addBodyParameter("content", reportContent);
        x.http().post(requestParams, new MyXUtils() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReturnJson returnJson = gson.fromJson(result, ReturnJson.class);
                String code = returnJson.getCode();
                // Only a 200 code gives feedback; any other code is ignored.
                if ("200".equals(code)) {
                    Toast.makeText(VPinGvItemActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 收藏发送
     *
     * @param data
     */
    private void shareCollect(final VpinMainItem.DataBean data) {
        String Path = "https://jobs.example/Mobile.php/UserInfo/add_collect";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";

        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        // First signature over the token alone; the second adds the unique sign, type "1" and the
        // nonce, matching the posted body.
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put("uniqu_sign", data.getUniqu_sign());
        parametersSign.put("type", "1");
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("uniqu_sign", data.getUniqu_sign());
        requestParams.addBodyParameter("type", "1");
        x.http().post(requestParams, new MyXUtils() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ShareCollect shareCollect = gson.fromJson(result, ShareCollect.class);
                String code = shareCollect.getCode();
                if ("200".equals(code)) {
                    Toast.makeText(VPinGvItemActivity.this, "", Toast.LENGTH_SHORT).show();
                }
                // Code 112 hands off to ShowDialog.crowdDialog; other codes besides 200 get no
                // response.
                if ("112".equals(code)) {
                    ShowDialog.crowdDialog(VPinGvItemActivity.this);
                }
            }
        });

    }

    /**
     * Each reason sets reportContent first, because reportSend reads the field; taps on anything
     * else only close the popup.
     */
    private View.OnClickListener reportItemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //关闭pop
            reprotPopUp.dismiss();
            switch (v.getId()) {
                case R.id.report_law:
                    reportContent = "";
                    reportSend();
                    break;
                case R.id.report_kind_no:
                    reportContent = "不友善的内容";
                    reportSend();
                    break;
                case R.id.report_other:
                    reportContent = "";
                    reportSend();
                    break;
                default:
                    break;

            }

        }
    };
    /**
     * Each share callback answers with a short toast that names the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(VPinGvItemActivity.this, platform + "", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(VPinGvItemActivity.this, platform + "", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(VPinGvItemActivity.this, platform + "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(VPinGvItemActivity.this, platform + "", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.video_gv_item_back:
                finish();
                break;
            // 全局的分享按钮
            case R.id.video_share_more:
                // Only a status of "1" opens the share menu; any other status shows a
                // non-cancelable dialog whose button opens login and finishes both this screen and
                // the main screen.
                if ("1".equals(status)) {
                    popUp = new SharePopUpWindow(VPinGvItemActivity.this, itemsOnClick);
                    popUp.showAtLocation((View) findViewById(R.id.video_share_more), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    new AlertDialog.Builder(VPinGvItemActivity.this)
                            .setMessage("")
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(VPinGvItemActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    MainActivity.instance.finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                break;

            default:
                break;


        }
    }

    //申请这个公司的职位
    private void applyCompany(String uid) {

        String Path = "https://jobs.example/Mobile.php/Company/apply_position";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";

        // Here the first signature already covers all four fields: token, receiver, rid and
        // position.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        parameters.put("receive_id", uid);
        parameters.put("rid", rid);
        parameters.put("position_id", id);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put("receive_id", uid);
        parametersSign.put("rid", rid);
        parametersSign.put("position_id", id);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("receive_id", uid);
        requestParams.addBodyParameter("rid", rid);
        requestParams.addBodyParameter("position_id", id);
        requestParams.addBodyParameter("token", token);
        x.http().post(requestParams, new MyXUtils() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ApplySuccessed applySuccess = gson.fromJson(result, ApplySuccessed.class);
                String code = applySuccess.getCode();
                // Code 200 disables the button with the same look onCreate gives when isTd is "2".
                if ("200".equals(code)) {
                    Toast.makeText(VPinGvItemActivity.this, "", Toast.LENGTH_SHORT).show();
                    btnAccept.setBackgroundColor(getResources().getColor(R.color.apply_btn));
                    btnAccept.setTextColor(getResources().getColor(R.color.apply_btn_text));
                    btnAccept.setText("");
                    btnAccept.setClickable(false);
                }
                // Codes 112 and 116 both force a login: the dialog cannot be cancelled, and its
                // button opens login and finishes this screen and the main one.
                if ("112".equals(code)) {
                    new AlertDialog.Builder(VPinGvItemActivity.this)
                            .setMessage("你的账号已在另一台设备上登录。如非本人操作，建议尽快修改密码。")
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(VPinGvItemActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    MainActivity.instance.finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                if ("116".equals(code)) {
                    new AlertDialog.Builder(VPinGvItemActivity.this)
                            .setMessage("")
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(VPinGvItemActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    MainActivity.instance.finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                // Code 120 shows the server's message with a button that only closes the dialog.
                if ("120".equals(code)) {
                    new AlertDialog.Builder(VPinGvItemActivity.this)
                            .setMessage(applySuccess.getMess())
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        });


    }


    /**
     * 友盟分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish its flow and deliver callbacks to
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 视频播放完成
     */
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // 显示
        ivVpinVideoCover.setVisibility(View.VISIBLE);
        // Restores the pre-play state: cover, start and share buttons visible, player and
        // buffering view hidden, and the timer cancelled so it stops reading the finished player.
        mStart.setVisibility(View.VISIBLE);
        videoShareMore.setVisibility(View.VISIBLE);
        llProgressBar.setVisibility(View.GONE);
        ijkVideoView.setVisibility(View.GONE);
        if (mTimer != null && mTimerTask != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }
    }

    /**
     * Returns false, leaving the error unhandled here.
     */
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    /**
     * Info events are left unhandled as well.
     */
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Starts playback as soon as the player reports it is prepared.
        iMediaPlayer.start();
    }
}
