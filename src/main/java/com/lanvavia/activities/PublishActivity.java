/*
 * Lets a user fill in a job posting, attach a recorded video with a cover image, and submit the
 * posting to a server. onCreate reads the login token and requests camera permission. If the
 * launching intent carries both a video path and an image path, it shows the video and starts
 * uploading both files; the recording page opened by the shot or re-shoot buttons comes back
 * through onActivityResult and runs the same show-and-upload step. Each form row opens a picker or
 * input screen under its own request code, and onActivityResult writes the returned text into that
 * row's TextView. Those TextViews, the two uploaded URLs and the tag strings are the shared state
 * that the publish button checks and that publishPosition reads to build a signed POST.
 */
package com.lanvavia.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.bumptech.glide.Glide;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.common.RequestCode;
import com.lanvavia.controller.MineVideoMediaController;
import com.lanvavia.entities.UpLoad;
import com.lanvavia.result.RecordResult;
import com.lanvavia.utils.AppGlobalSetting;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.ShowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.xutils.http.RequestParams;
import org.xutils.x;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

/**
 * 发布职位页面
 *
 */
public class PublishActivity extends AppCompatActivity implements View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener {
    /**
     * Request code for the applicant-skill tag picker. It is one past ADDRESS, so it stays clear
     * of the codes 1–12 used by the other rows.
     */
    private static final int NEED_POSITION = 13;
    private static final String TAG = "发布职位---->";
    ImageButton ibPublishError;
    ImageButton ibWarring;
    RelativeLayout publishCompany;
    RelativeLayout publishPosition;
    RelativeLayout publishProfession;
    RelativeLayout publishFunction;
    RelativeLayout publishSalary;
    RelativeLayout publishExperience;
    RelativeLayout publishLevel;
    RelativeLayout publishFullPartTime;
    RelativeLayout publishJob;
    RelativeLayout publishWeal;
    RelativeLayout publishDescribe;
    RelativeLayout publishAddress;
    TextView tvPublishCompany;
    TextView tvPublishPosition;
    TextView tvPublishProfession;
    TextView tvPublishFunction;
    TextView tvPublishSalary;
    TextView tvPublishExperience;
    TextView tvPublishLevel;
    TextView tvPublishFullPartTime;
    TextView tvPublishJob;
    TextView tvPublishWeal;
    TextView tvPublishDescribe;
    TextView tvPublishAddress;
    private RelativeLayout publiahNeedPosition;
    private TextView tvPublishNeedPosition;
    private FrameLayout flHintCover;
    ImageView ivShot;
    private Button publishPositionPublish;
    private FrameLayout publishVideoCoverLayout;
    private IjkVideoView publishVideoView;
    private ImageView publishVideoCoverImage;
    private ImageButton publishVideoStart;
    private TextView publishVideoStartTime;
    private SeekBar publishVideoProgressBar;
    private TextView publishVideoEndTime;
    private ImageButton publishVideoPause;
    private LinearLayout publishVideoProgress;
    private LinearLayout publishReShot;

    /**
     * Scratch holder reused by most onActivityResult branches. It only keeps the last text
     * returned and is never read back after being copied into a TextView.
     */
    private String str = "";

    /**
     * Request codes for the form rows, passed to startActivityForResult and matched in
     * onActivityResult. Matching looks only at the code, so two rows given the same value would
     * both be filled by one result.
     */
    private static int COMPANY = 1;
    private static int POSTION = 2;
    private static int PROFESSION = 3;
    private static int FUNCTION = 4;
    private static int SALARY = 5;
    private static int EXPERIENCE = 6;
    private static int LEVEL = 7;
    private static int FULLPART = 8;
    private static int JOB = 9;
    private static int WEAL = 10;
    private static int DESCIBE = 11;
    private static int ADDRESS = 12;
    /**
     * bundle and list are rebuilt on every picker click. The init…Data methods append to whatever
     * list currently holds, so a fresh list is needed each time to avoid duplicated entries.
     */
    private Bundle bundle;
    private ArrayList<String> list;
    /**
     * Index returned by the profession picker. It is captured into the function row's click
     * listener so the job picker can be scoped to that profession.
     */
    private int num;
    /**
     * Salary and experience bounds are derived only inside publishPosition from the chosen label
     * text, and are kept as strings because they go straight into request parameters.
     */
    private String minSalary, maxSalary;
    private String minAge, maxAge;
    /**
     * Comma-separated tag strings from the tag picker. returnNeed stays null until skill tags are
     * chosen, and the publish check tests it directly because the skill row's text is not checked.
     */
    private String returnWeal, returnNeed;
    private SharedPreferences userInfo;
    private String token;
    private String videoPath, imagePath;
    /**
     * Both URLs start empty and are filled only by the upload success callbacks. The publish check
     * rejects empty values, so a posting cannot be sent until both uploads have answered.
     */
    private String videoUrl = "";
    private String imageUrl = "";
    /**
     * Progress-polling timer and its task, created anew in each onPrepared and cancelled in
     * onPause and onCompletion.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;
    private boolean isFullscreen;

    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    private int mSeekPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, or every findViewById returns null.
        setContentView(R.layout.activity_publish);
        //找控件
        findView();
        //获取token
        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Falls back to an empty token when none is stored; the empty value is then signed and
        // sent as is.
        token = userInfo.getString("token", "");
        //动态申请相机权限
        PermissionGen.with(PublishActivity.this)
                .addRequestCode(100)
                .permissions(Manifest.permission.CAMERA)
                .request();

        //接收视频和图片的路径,显示视频并上传
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        imagePath = intent.getStringExtra("imagePath");
        // Both extras must be present. Otherwise the hint cover stays visible until the user
        // records a video.
        if (videoPath != null && imagePath != null) {
            // The two uploads run asynchronously and report back through setVideoUrl and
            // setImageUrl, independently of whether the user ever plays the preview.
            initVideoView(videoPath, new File(imagePath));
            upLoadVideo(new File(videoPath));
            upLoadImage(new File(imagePath));
        }
        //设置点击监听
        initListener();
    }

    /**
     * Binds every view field by id, then prepares the ijk native player. This must finish before
     * initVideoView or onPause touch publishVideoView.
     */
    private void findView() {
        ibPublishError = (ImageButton) findViewById(R.id.ib_publish_fill_error);
        ibWarring = (ImageButton) findViewById(R.id.ib_warring);
        ivShot = (ImageView) findViewById(R.id.iv_shot);
        publishCompany = (RelativeLayout) findViewById(R.id.publish_company);
        publishPosition = (RelativeLayout) findViewById(R.id.publish_position);
        publishProfession = (RelativeLayout) findViewById(R.id.publish_profession);
        publishFunction = (RelativeLayout) findViewById(R.id.publish_function);
        publishSalary = (RelativeLayout) findViewById(R.id.publish_salary);
        publishExperience = (RelativeLayout) findViewById(R.id.publish_experience);
        publishLevel = (RelativeLayout) findViewById(R.id.publish_level);
        publishFullPartTime = (RelativeLayout) findViewById(R.id.publish_full_part_time);
        publishJob = (RelativeLayout) findViewById(R.id.publish_job);
        publishWeal = (RelativeLayout) findViewById(R.id.publish_weal);
        publishDescribe = (RelativeLayout) findViewById(R.id.publish_describe);
        publishAddress = (RelativeLayout) findViewById(R.id.publish_address);
        tvPublishCompany = (TextView) findViewById(R.id.tv_publish_company);
        tvPublishPosition = (TextView) findViewById(R.id.tv_publish_position);
        tvPublishProfession = (TextView) findViewById(R.id.tv_publish_profession);
        tvPublishFunction = (TextView) findViewById(R.id.tv_publish_function);
        tvPublishSalary = (TextView) findViewById(R.id.tv_publish_salary);
        tvPublishExperience = (TextView) findViewById(R.id.tv_publish_experience);
        tvPublishLevel = (TextView) findViewById(R.id.tv_publish_level);
        tvPublishFullPartTime = (TextView) findViewById(R.id.tv_publish_full_part_time);
        tvPublishJob = (TextView) findViewById(R.id.tv_publish_job);
        tvPublishWeal = (TextView) findViewById(R.id.tv_publish_weal);
        tvPublishDescribe = (TextView) findViewById(R.id.tv_publish_describe);
        tvPublishAddress = (TextView) findViewById(R.id.tv_publish_address);
        publiahNeedPosition = (RelativeLayout) findViewById(R.id.publish_need_position);
        tvPublishNeedPosition = (TextView) findViewById(R.id.tv_publish_need_position);
        flHintCover = (FrameLayout) findViewById(R.id.fl_hint_cover);
        publishPositionPublish = (Button) findViewById(R.id.publish_position_publish);
        publishVideoCoverLayout = (FrameLayout) findViewById(R.id.fl_publish_item_video_cover);
        publishVideoView = (IjkVideoView) findViewById(R.id.fl_publish_ijk_videoView);
        publishVideoCoverImage = (ImageView) findViewById(R.id.iv_publish_video_cover);
        publishVideoStart = (ImageButton) findViewById(R.id.ib_publish_video_start);
        publishVideoProgress = (LinearLayout) findViewById(R.id.ll_publish_video_progress);
        publishVideoStartTime = (TextView) findViewById(R.id.tv_publish_video_time_start);
        publishVideoProgressBar = (SeekBar) findViewById(R.id.sb_publish_progress);
        publishVideoEndTime = (TextView) findViewById(R.id.tv_publish_video_time_end);
        publishVideoPause = (ImageButton) findViewById(R.id.ib_publish_video_pause);
        publishReShot = (LinearLayout) findViewById(R.id.ll_publish_re_shot);
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Starts native profiling, which onPause ends with native_profileEnd.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * Swaps the text hint for a square video preview, loads the cover image with Glide, and wires
     * the start, re-shoot and touch-to-pause controls. Tapping start is what creates the player
     * and its progress timer, so calling this again (after a new recording) rewires the controls
     * for the new path.
     */
    private void initVideoView(final String videoPath, File file) {
        //隐藏数据填写文字提示
        flHintCover.setVisibility(View.GONE);
        //显示视频浮层
        publishVideoCoverLayout.setVisibility(View.VISIBLE);
        //获取屏幕宽度，并且让浮层为正方形
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Uses the display width in pixels as the preview height, so a 1080 px wide screen gives a
        // 1080 × 1080 preview.
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams flVideoParams = publishVideoCoverLayout.getLayoutParams();
        flVideoParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        flVideoParams.height = width;
        publishVideoCoverLayout.setLayoutParams(flVideoParams);
        //显示浮层封面
        Glide.with(this)
                .load(file)
                .into(publishVideoCoverImage);
        //点击进行播放
        publishVideoStart.setOnClickListener(v -> {
            //执行初始化播放布局
            publishVideoCoverLayout.post(() -> {
                //隐藏视频封面
                publishVideoCoverImage.setVisibility(View.GONE);
                // Hiding the re-shoot control during playback means it only reappears when the
                // cover is shown again.
                publishVideoStart.setVisibility(View.GONE);
                publishReShot.setVisibility(View.GONE);
                //显示进度条
                publishVideoProgress.setVisibility(View.VISIBLE);
                //显示视频播放器
                publishVideoView.setVisibility(View.VISIBLE);
                //设置播放区域布局高度
                int videoWidth = publishVideoCoverLayout.getWidth();
                // Runs inside post(), so getWidth reflects the laid-out width and not zero. The
                // square height is applied twice with the same measured width.
                ViewGroup.LayoutParams videoLayoutParams = publishVideoCoverLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = videoWidth;
                publishVideoCoverLayout.setLayoutParams(videoLayoutParams);
                videoWidth = publishVideoCoverLayout.getWidth();
                ViewGroup.LayoutParams coverParams = publishVideoCoverLayout.getLayoutParams();
                coverParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                coverParams.height = videoWidth;
                publishVideoCoverLayout.setLayoutParams(coverParams);
            });
            //视频初始化操作
            publishVideoView.release(true);
            // The player was released just before this, so each tap on start begins from a fresh
            // player instead of reusing a previous one.
            publishVideoView.setVideoPath(videoPath);
            publishVideoView.setMediaController(new MineVideoMediaController());
            // Playback starts as soon as the player is ready, and the end-time label and seek bar
            // range are set up from the duration.
            publishVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mp.start();
                    // Drops the sub-second part so the label shows whole seconds. For example,
                    // 15,742 ms leaves 742 as the remainder, giving 15,000 ms, which formats as
                    // "00:15".
                    int videoDuration = (int) publishVideoView.getDuration();
                    int mdurations = videoDuration % 1000;
                    videoDuration = videoDuration - mdurations;
                    String time = new SimpleDateFormat("mm:ss").format(new Date(videoDuration));
                    publishVideoEndTime.setText(time);
                    // The seek bar range is in milliseconds, matching getCurrentPosition, which
                    // the timer writes as progress.
                    publishVideoProgressBar.setMax((int) videoDuration);
                    //更新进度条
                    mTimer = new Timer();
                    // Timer tasks run on the timer's own thread, so the view updates are posted to
                    // the UI thread through runOnUiThread.
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            PublishActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // UI线程
                                    publishVideoProgressBar.setProgress(publishVideoView.getCurrentPosition());
                                    final String nowTime = new SimpleDateFormat("mm:ss").format(new Date(publishVideoView.getCurrentPosition()));
                                    publishVideoStartTime.setText(nowTime);
                                }

                            });

                        }
                    };
                    // First run is immediate, then it repeats every 5 ms until cancelled.
                    mTimer.schedule(mTimerTask, 0, 5);    //每经过5毫秒执行一次
                }
            });

        });
        // Opens the recording page under RECORDE_SHOW. The recorded result arrives in
        // onActivityResult, which rebuilds the preview and uploads again.
        publishReShot.setOnClickListener(v -> {
            QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
            AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
            // The guide flag defaults to true and is saved as false right after the page opens, so
            // the guide is offered only on the first recording.
            Boolean showGuide = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
            qupaiService.showRecordPage(PublishActivity.this, RequestCode.RECORDE_SHOW, showGuide, new FailureCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    Toast.makeText(PublishActivity.this, "onFailure:" + msg + "CODE" + code, Toast.LENGTH_LONG).show();
                }
            });
            sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
        });

        //播放暂停
        publishVideoView.setOnCompletionListener(this);
        // On finger lift, toggles playback: pausing shows a resume button, and resuming hides it
        // and the cover. Returning true consumes every touch event, including the down event, so
        // ACTION_UP is still delivered.
        publishVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (publishVideoView.isPlaying()) {
                            publishVideoView.pause();
                            publishVideoPause.setVisibility(View.VISIBLE);
                            // The resume listener is set again on each pause; each time it simply
                            // restarts playback and hides itself.
                            publishVideoPause.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    publishVideoView.start();
                                    publishVideoPause.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            publishVideoView.start();
                            publishVideoPause.setVisibility(View.GONE);
                            publishVideoCoverImage.setVisibility(View.GONE);
                        }
                        break;
                }
                return true;
            }
        });

    }


    /**
     * The function row is deliberately absent here. Its listener is attached only after a
     * profession is chosen, so the function picker cannot be opened before the profession.
     */
    private void initListener() {
        ibPublishError.setOnClickListener(this);
        ibWarring.setOnClickListener(this);
        ivShot.setOnClickListener(this);
        publishCompany.setOnClickListener(this);
        publishAddress.setOnClickListener(this);
        publishDescribe.setOnClickListener(this);
        publishExperience.setOnClickListener(this);
        publishFullPartTime.setOnClickListener(this);
        publishJob.setOnClickListener(this);
        publishLevel.setOnClickListener(this);
        publishPosition.setOnClickListener(this);
        publishProfession.setOnClickListener(this);
        publishSalary.setOnClickListener(this);
        publishWeal.setOnClickListener(this);
        publiahNeedPosition.setOnClickListener(this);
        publishPositionPublish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One blank intent is shared by all cases. Each branch sets its own target class and
        // extras before launching.
        Intent intent = new Intent();//跳到填写内容的界面
        switch (v.getId()) {
            case R.id.ib_publish_fill_error:
                finish();
                break;
            case R.id.ib_warring:
                // Shows an informational dialog about the interview-invitation fee.
                ShowDialog.showDialog(this, "对满意的简历只要支付2元，就能邀请应聘者来参加面试");
                break;
            // Same recording flow as the re-shoot button, including the one-time guide flag.
            case R.id.iv_shot:
                QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
                AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
                Boolean showGuide = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
                qupaiService.showRecordPage(PublishActivity.this, RequestCode.RECORDE_SHOW, showGuide, new FailureCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(PublishActivity.this, "onFailure:" + msg + "CODE" + code, Toast.LENGTH_LONG).show();
                    }
                });
                sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
                break;
            // Text-entry screens receive a title, the row's current text so editing starts from
            // it, and a hint.
            case R.id.publish_company:
                intent.setClass(PublishActivity.this, PublishFillBaseActivity.class);
                intent.putExtra("head", "公司");
                intent.putExtra("content", tvPublishCompany.getText().toString());
                intent.putExtra("text", "请输入公司名称");
                startActivityForResult(intent, COMPANY);
                break;
            case R.id.publish_position:
                intent.setClass(PublishActivity.this, VpinSearchPositionActivity.class);
                startActivityForResult(intent, POSTION);
                break;
            case R.id.publish_profession:
                intent.setClass(PublishActivity.this, VpinSearchProfessionActivity.class);
                startActivityForResult(intent, PROFESSION);
                break;
            // The chosen item comes back under "chooseBase". The same picker serves salary,
            // experience, education and full/part-time, told apart only by request code.
            case R.id.publish_salary:
                intent.setClass(PublishActivity.this, PublishChooseBaseActivity.class);
                bundle = new Bundle();
                list = new ArrayList<>();
                initSalaryData();
                bundle.putSerializable("list", list);
                intent.putExtras(bundle);
                intent.putExtra("head", "薪资");
                startActivityForResult(intent, SALARY);
                break;
            case R.id.publish_experience:
                intent.setClass(PublishActivity.this, PublishChooseBaseActivity.class);
                bundle = new Bundle();
                list = new ArrayList<>();
                initExperienceData();
                bundle.putSerializable("list", list);
                intent.putExtras(bundle);
                intent.putExtra("head", "工作经验");
                startActivityForResult(intent, EXPERIENCE);
                break;
            case R.id.publish_level:
                intent.setClass(PublishActivity.this, PublishChooseBaseActivity.class);
                bundle = new Bundle();
                list = new ArrayList<>();
                initLevelData();
                bundle.putSerializable("list", list);
                intent.putExtras(bundle);
                intent.putExtra("head", "学历");
                startActivityForResult(intent, LEVEL);
                break;
            case R.id.publish_full_part_time:
                intent.setClass(PublishActivity.this, PublishChooseBaseActivity.class);
                bundle = new Bundle();
                list = new ArrayList<>();
                initFullOrPartData();
                bundle.putSerializable("list", list);
                intent.putExtras(bundle);
                intent.putExtra("head", "全职/兼职");
                startActivityForResult(intent, FULLPART);
                break;
            case R.id.publish_job:
                intent.setClass(PublishActivity.this, PublishFillBaseActivity.class);
                intent.putExtra("head", "职位");
                intent.putExtra("content", tvPublishJob.getText().toString());
                intent.putExtra("text", "请输入招聘职位");
                startActivityForResult(intent, JOB);
                break;
            // The same tag screen serves company benefits (type "1") and applicant skills (type
            // "2"). Both return under "weal", so only the request code tells the results apart.
            case R.id.publish_weal://招聘公司福利标签
                intent.setClass(PublishActivity.this, WealFlowLayout.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, WEAL);
                break;
            case R.id.publish_need_position://应聘者技能标签
                intent.setClass(PublishActivity.this, WealFlowLayout.class);
                intent.putExtra("type", "2");
                startActivityForResult(intent, NEED_POSITION);
                break;
            case R.id.publish_describe:
                intent.setClass(PublishActivity.this, PublishChooseDescribeActivity.class);
                intent.putExtra("content", tvPublishDescribe.getText().toString());
                intent.putExtra("title", "职位描述");
                intent.putExtra("hint", "公司职位描述");
                startActivityForResult(intent, DESCIBE);
                break;
            case R.id.publish_address:
                intent.setClass(PublishActivity.this, PublishFillBaseActivity.class);
                intent.putExtra("head", "详细地址");
                intent.putExtra("content", tvPublishAddress.getText().toString());
                intent.putExtra("text", "请输入详细地址");
                startActivityForResult(intent, ADDRESS);
                break;
            // Publishing needs every row's text non-empty, both uploaded URLs set, and skill tags
            // chosen. Any gap shows a modal "complete the information" dialog whose button only
            // dismisses it.
            case R.id.publish_position_publish:
                if ("".equals(tvPublishCompany.getText().toString()) || "".equals(tvPublishPosition.getText().toString()) ||
                        "".equals(tvPublishProfession.getText().toString()) || "".equals(tvPublishLevel.getText().toString()) ||
                        "".equals(tvPublishFunction.getText().toString()) || "".equals(tvPublishSalary.getText().toString()) ||
                        "".equals(tvPublishExperience.getText().toString()) || "".equals(tvPublishLevel.getText().toString()) ||
                        "".equals(tvPublishFullPartTime.getText().toString()) || "".equals(tvPublishJob.getText().toString()) ||
                        "".equals(tvPublishWeal.getText().toString()) || "".equals(tvPublishDescribe.getText().toString()) ||
                        "".equals(tvPublishAddress.getText().toString()) || "".equals(videoUrl) || "".equals(imageUrl) ||
                        returnNeed == null) {
                    new AlertDialog.Builder(PublishActivity.this).setMessage("请完善信息")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setCancelable(false).show();
                } else {
                    // Reached only when all checks pass, so publishPosition can assume returnWeal
                    // and returnNeed hold text.
                    publishPosition();
                }
                break;
        }
    }

    /**
     * The full/part-time choice is only required by the publish check; publishPosition sends a
     * fixed type and does not read this row.
     */
    private void initFullOrPartData() {
        list.add("全职");
        list.add("兼职");
    }

    /**
     * These labels are matched literally in publishPosition. Ranges must keep the "min-max年"
     * shape, and any other label needs its own branch there.
     */
    private void initExperienceData() {
        list.add("无经验");
        list.add("应届毕业生");
        list.add("1年以下");
        list.add("1-3年");
        list.add("3-5年");
        list.add("5-10年");
        list.add("10年以上");
    }

    /**
     * The chosen label is sent verbatim as the education parameter.
     */
    private void initLevelData() {
        list.add("博士及以上");
        list.add("硕士");
        list.add("本科");
        list.add("大专");
        list.add("中专");
        list.add("高中");
        list.add("初中及以下");
        list.add("不限");
    }

    /**
     * These labels are matched literally in publishPosition. Ranges must keep the "min-max元/月"
     * shape, and any other label needs its own branch there.
     */
    private void initSalaryData() {
        list.add("不限");
        list.add("面议");
        list.add("2001元/月以下");
        list.add("2001-4000元/月");
        list.add("4001-6000元/月");
        list.add("6001-8000元/月");
        list.add("8001-10000元/月");
        list.add("10001-15000元/月");
        list.add("15001-30000元/月");
        list.add("30000元/月以上");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch assumes data is non-null whenever resultCode is RESULT_OK. The checks are
        // independent ifs, so only the one matching requestCode runs.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMPANY && resultCode == RESULT_OK) {
            str = data.getStringExtra("company");
            tvPublishCompany.setText(str);
        }
        if (requestCode == POSTION && resultCode == RESULT_OK) {
            str = data.getStringExtra("position");
            tvPublishPosition.setText(str);
        }
        if (requestCode == PROFESSION && resultCode == RESULT_OK) {
            str = data.getStringExtra("profession");
            // The profession index is copied into a final local so the listener below keeps this
            // value even after num is reset.
            num = data.getIntExtra("num", 0);
            final int professionNum = num;
            tvPublishProfession.setText(str);
            // Each profession result replaces the function row's listener, so the job picker
            // always receives the most recently chosen profession.
            publishFunction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentJob = new Intent(PublishActivity.this, VpinSearchJobActivity.class);
                    intentJob.putExtra("num", professionNum);
                    startActivityForResult(intentJob, FUNCTION);
                    // num is cleared after launch; the listener keeps its own copy in
                    // professionNum.
                    num = 0;
                }
            });
        }
        if (requestCode == SALARY && resultCode == RESULT_OK) {
            str = data.getStringExtra("chooseBase");
            tvPublishSalary.setText(str);
        }
        if (requestCode == EXPERIENCE && resultCode == RESULT_OK) {
            str = data.getStringExtra("chooseBase");
            tvPublishExperience.setText(str);
        }
        if (requestCode == LEVEL && resultCode == RESULT_OK) {
            str = data.getStringExtra("chooseBase");
            tvPublishLevel.setText(str);
        }
        if (requestCode == FULLPART && resultCode == RESULT_OK) {
            str = data.getStringExtra("chooseBase");
            tvPublishFullPartTime.setText(str);
        }
        if (requestCode == FUNCTION && resultCode == RESULT_OK) {
            str = data.getStringExtra("job");
            tvPublishFunction.setText(str);
        }
        if (requestCode == JOB && resultCode == RESULT_OK) {
            str = data.getStringExtra("job");
            tvPublishJob.setText(str);
        }
        if (requestCode == WEAL && resultCode == RESULT_OK) {
            returnWeal = data.getStringExtra("weal");
            // Counts tags by splitting on commas, and split drops trailing empty pieces. For
            // example, "a,b,c," gives 3.
            tvPublishWeal.setText("已选中" + returnWeal.split(",").length + "个标签");
        }
        if (requestCode == NEED_POSITION && resultCode == RESULT_OK) {
            returnNeed = data.getStringExtra("weal");
            // The same count as above is shown on the skill row; returnNeed becoming non-null here
            // is what satisfies the publish check.
            tvPublishNeedPosition.setText("已选中" + returnNeed.split(",").length + "个标签");
        }
        if (requestCode == DESCIBE && resultCode == RESULT_OK) {
            str = data.getStringExtra("describe");
            tvPublishDescribe.setText(str);
        }
        if (requestCode == ADDRESS && resultCode == RESULT_OK) {
            str = data.getStringExtra("address");
            tvPublishAddress.setText(str);
        }

        //阿里云视频的回调
        Contant.getSDVideo(this);
        // Recording result. The second thumbnail path serves as both the preview cover and the
        // uploaded cover image.
        if (resultCode == RESULT_OK && requestCode == RequestCode.RECORDE_SHOW) {
            RecordResult result = new RecordResult(data);
            String videoPath = result.getPath();
            String[] thum = result.getThumbnail();
            System.out.println("视频路径" + videoPath + "  图片路径" + thum);
            // Rebuilds the preview and uploads again. A new recording therefore replaces videoUrl
            // and imageUrl once its uploads succeed.
            initVideoView(videoPath, new File(thum[1]));
            upLoadVideo(new File(videoPath));
            upLoadImage(new File(thum[1]));
        }
    }

    /**
     * Sends the posting. A first signature over the token alone goes under NONCE_STR. A second
     * signature over all fields, including that first one, is passed through RSA.enCryptSecret and
     * sent under KEY_STRING. TreeMap keeps keys sorted, so entry order for signing is the same on
     * every call. The request body repeats the same key/value pairs that went into the second
     * signature.
     */
    private void publishPosition() {
        String Path = "https://api.jobapp.example/Mobile.php/ComPosition/send_position";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        //签名
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String upCompany = tvPublishCompany.getText().toString();
        parametersSign.put("company", upCompany);
        String upCity = tvPublishPosition.getText().toString();
        parametersSign.put("city", upCity);
        String upAddress = tvPublishAddress.getText().toString();
        parametersSign.put("addr", upAddress);
        String upTrade = tvPublishProfession.getText().toString();
        parametersSign.put("trade", upTrade);
        String upJob = tvPublishJob.getText().toString();
        parametersSign.put("title", upJob);
        String upFunction = tvPublishFunction.getText().toString();
        parametersSign.put("functions", upFunction);
        String upSalary = tvPublishSalary.getText().toString();
        // Fixed pairs are sent for the four labels that are not plain ranges; every other label is
        // parsed as a range.
        if ("面议".equals(upSalary)) {
            minSalary = "1";
            maxSalary = "1";
        } else if ("不限".equals(upSalary)) {
            minSalary = "2";
            maxSalary = "2";
        } else if ("2001元/月以下".equals(upSalary)) {
            minSalary = "10";
            maxSalary = "2000";
        } else if ("30000元/月以上".equals(upSalary)) {
            minSalary = "30000";
            maxSalary = "999999";
        } else {
            // For "4001-6000元/月", splitting on "-" gives "4001" and "6000元/月", and cutting at "元"
            // leaves "6000".
            String[] split = upSalary.split("-");
            minSalary = split[0];
            maxSalary = split[1];
            maxSalary = maxSalary.split("元")[0];
        }
        parametersSign.put("min_salary", minSalary);
        parametersSign.put("max_salary", maxSalary);
        String upExperience = tvPublishExperience.getText().toString();
        // Fixed pairs are sent for the four labels that are not plain ranges; every other label is
        // parsed as a range.
        if ("无经验".equals(upExperience)) {
            minAge = "200";
            maxAge = "200";
        } else if ("应届毕业生".equals(upExperience)) {
            minAge = "201";
            maxAge = "201";
        } else if ("1年以下".equals(upExperience)) {
            minAge = "0";
            maxAge = "1";
        } else if ("10年以上".equals(upExperience)) {
            minAge = "10";
            maxAge = "999999";
        } else {
            // For "3-5年", splitting on "-" gives "3" and "5年", and cutting at "年" leaves "5".
            String[] split = upExperience.split("-");
            minAge = split[0];
            maxAge = split[1];
            maxAge = maxAge.split("年")[0];
        }
        parametersSign.put("min_age", minAge);
        parametersSign.put("max_age", maxAge);
        parametersSign.put("education", tvPublishLevel.getText().toString());
        // Posting type is always "1" here, regardless of the full/part-time row.
        parametersSign.put("type", "1");
        System.out.println(returnWeal);
        System.out.println(returnNeed);
        // Drops the last character of each tag string, so "a,b," becomes "a,b". An empty string
        // here would throw.
        parametersSign.put("welfare", returnWeal.substring(0, returnWeal.length() - 1));
        parametersSign.put("work_ask", returnNeed.substring(0, returnNeed.length() - 1));
        parametersSign.put("work_desc", tvPublishDescribe.getText().toString());
        parametersSign.put("video_addr", videoUrl);
        parametersSign.put("face_img", imageUrl);
        // Signs the full parameter set, including the first signature.
        String sign = RSA.createSign(characterEncoding, parametersSign);
        // 加密返回sign值
        String rsaEncode = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("company", upCompany);
        requestParams.addBodyParameter("city", upCity);
        requestParams.addBodyParameter("addr", upAddress);
        requestParams.addBodyParameter("trade", upTrade);
        requestParams.addBodyParameter("title", upJob);
        requestParams.addBodyParameter("functions", upFunction);
        requestParams.addBodyParameter("min_salary", minSalary);
        requestParams.addBodyParameter("max_salary", maxSalary);
        requestParams.addBodyParameter("min_age", minAge);
        requestParams.addBodyParameter("max_age", maxAge);
        requestParams.addBodyParameter("education", tvPublishLevel.getText().toString());
        requestParams.addBodyParameter("type", "1");
        requestParams.addBodyParameter("welfare", returnWeal.substring(0, returnWeal.length() - 1));
        requestParams.addBodyParameter("work_ask", returnNeed.substring(0, returnNeed.length() - 1));
        requestParams.addBodyParameter("work_desc", tvPublishDescribe.getText().toString());
        requestParams.addBodyParameter("video_addr", videoUrl);
        requestParams.addBodyParameter("face_img", imageUrl);
        // Only two response codes are handled: "200" shows success and closes the screen, and
        // "112" shows ShowDialog.crowdDialog. Any other code leaves the screen as it is with no
        // message.
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                UpLoad upLoad = gson.fromJson(result, UpLoad.class);
                String code = upLoad.getCode();
                if ("200".equals(code)) {
                    Toast.makeText(PublishActivity.this, "职位发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                if ("112".equals(code)) {
                    ShowDialog.crowdDialog(PublishActivity.this);
                }
            }
        });
    }


    /**
     * Called from the video upload callback. A non-empty value lets the publish check pass.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Called from the image upload callback. A non-empty value lets the publish check pass.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Uploads the video as the multipart field "video". The signature covers only mobile_type and
     * not the file, and the returned URL is read from the response's data object.
     */
    private void upLoadVideo(File file) {
        String Path = "http://api.jobapp.example/Mobile.php/Public/uploadVideo";
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("mobile_type", "Android");
        //签名
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put(Contant.NONCE_STR, mySign);
        parametersSign.put("mobile_type", "Android");
        String sign = RSA.createSign(characterEncoding, parametersSign);
        // 加密返回sign值
        String rsaEncode = RSA.enCryptSecret(sign);

        RequestParams requestParams = new RequestParams(Path);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter("mobile_type", "Android");
        requestParams.addBodyParameter("video", file);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                UpLoad upLoad = gson.fromJson(result, UpLoad.class);
                String url = upLoad.getData().getUrl();
                Toast.makeText(PublishActivity.this, "视频添加成功", Toast.LENGTH_SHORT).show();
                setVideoUrl(url);
            }
        });
    }

    /**
     * Uploads the cover as the multipart field "img". Signing works the same way as the video
     * upload, and the returned URL fills imageUrl.
     */
    private void upLoadImage(File file) {
        String Path = "http://api.jobapp.example/Mobile.php/Public/uploadImg";
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("mobile_type", "Android");
        //签名
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put(Contant.NONCE_STR, mySign);
        parametersSign.put("mobile_type", "Android");
        String sign = RSA.createSign(characterEncoding, parametersSign);
        // 加密返回sign值
        String rsaEncode = RSA.enCryptSecret(sign);

        RequestParams requestParams = new RequestParams(Path);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter("mobile_type", "Android");
        requestParams.addBodyParameter("img", file);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                UpLoad upLoad = gson.fromJson(result, UpLoad.class);
                String url = upLoad.getData().getUrl();
                Toast.makeText(PublishActivity.this, "视频封面添加成功", Toast.LENGTH_SHORT).show();
                setImageUrl(url);
            }
        });
    }

    /**
     * 动态申请权限的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to PermissionGen, which calls the method annotated with the matching
        // request code 100.
        PermissionGen.onRequestPermissionsResult(PublishActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Nothing happens on grant; recording is launched separately through the shot buttons.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
    }

    /**
     * Nothing happens on denial; the screen stays usable.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
    }


    /**
     * Runs whenever any picker or the recording page opens, so playback stops and the player is
     * released each time a form row is edited. Coming back requires tapping start again, which
     * sets the path anew.
     */
    @Override
    protected void onPause() {
        super.onPause();
        publishVideoView.stopPlayback();
        publishVideoView.release(true);
        publishVideoView.stopBackgroundPlay();
        // Ends the profiling begun in findView.
        IjkMediaPlayer.native_profileEnd();
        // The timer exists only after a first onPrepared, hence the null check.
        if (mTimer != null && mTimerTask != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }
    }

    /**
     * Not registered with the view; initVideoView installs its own prepared listener, so this one
     * does nothing.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {

    }

    /**
     * Restores the cover, start button and re-shoot-free layout so the next tap on start can
     * replay. The timer is cancelled here and recreated on the next prepare.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        publishVideoCoverImage.setVisibility(View.VISIBLE);
        publishVideoStart.setVisibility(View.VISIBLE);
        publishVideoProgress.setVisibility(View.GONE);
        publishVideoView.setVisibility(View.GONE);
        if (mTimer != null && mTimerTask != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }
    }

    /**
     * Returning false leaves info events unhandled.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Returning false leaves errors unhandled, so the player's own default error handling applies.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

}
