/*
 * Shows a video résumé in one of two modes, chosen by the launching intent's "tag" extra: the
 * signed-in user's own résumé, which can be edited, or a received résumé, which is read-only and
 * offers invite and mismatch actions. Every server call builds its body the same way: a first
 * signature over the sorted base parameters becomes nonce_str in a second sorted map, and that
 * map's signature is encrypted into the key string before xUtils posts it asynchronously. onResume
 * picks the mode and starts the fetches. Their callbacks fill the text views, switch each section
 * between its filled layout and its empty tag, and feed educationData and workData to the list
 * adapters. Recording, playback and upload share the square video frame set up by initVideoView,
 * where a Timer drives the seek bar, and onPause and onCompletion stop playback and the timer.
 */
package com.lanvavia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.bumptech.glide.Glide;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.google.gson.Gson;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.adapter.MineResumeEducationAdapter;
import com.lanvavia.adapter.MineResumeWorkAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.common.RequestCode;
import com.lanvavia.controller.MineVideoMediaController;
import com.lanvavia.entities.MineResumeEducation;
import com.lanvavia.entities.MineResumeWork;
import com.lanvavia.entities.ReceiveResumeEntity;
import com.lanvavia.entities.ReturnJson;
import com.lanvavia.entities.UpLoad;
import com.lanvavia.entities.UserResume;
import com.lanvavia.result.RecordResult;
import com.lanvavia.utils.AppGlobalSetting;
import com.lanvavia.utils.Base64;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.GlideCircleTransform;
import com.lanvavia.view.SharePopUpWindowResume;
import com.lanvavia.view.ShowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

public class MineResumeActivity extends AppCompatActivity implements View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener {
    /**
     * Request codes for the four edit screens started with startActivityForResult;
     * onActivityResult matches BASE and INTENT_CODE to pick which fields to refresh from the
     * returned extras.
     */
    private static final int BASE = 1;
    private static final int INTENT_CODE = 2;
    private static final int BACKGROUND = 3;
    private static final int EXPERIENCE = 4;
    /**
     * Set to the running activity in onCreate so code outside this class can reach it through the
     * static field; it is not cleared here.
     */
    public static MineResumeActivity instance = null;
    private static final String TAG = "";
    private RelativeLayout ivMineEditBase;
    private RelativeLayout ivMineEditIntent;
    private RelativeLayout ivMineEditBackground;
    private RelativeLayout ivMineEditExperience;
    private ImageView ivMineResumeShot;
    private ImageView ivMineItemHead;
    private TextView tvMineItemUserName;
    private TextView userFillSex;
    private TextView userFillYear;
    private TextView userFillWorkYear;
    private TextView userFillLocation;
    private TextView userFillPhone;
    private TextView userFillEmail;
    private LinearLayout mineResumeLayoutBase;
    private TextView userFillProfession;
    private TextView userFillJob;
    private TextView userFillIntentLocation;
    private TextView userFillSalary;
    private LinearLayout mineResumeLayoutIntent;
    private TextView mineResumeTagBase;
    private TextView mineResumeTagIntent;
    private TextView mineResumeTagEducation;
    private TextView mineResumeTagWork;
    private ListView lvMineResumeEducation;
    private ListView lvMineResumeWork;
    /**
     * Backing lists shared with the adapters: getOtherData appends into them and getResumeData
     * replaces their contents, so they must be cleared before a refetch or entries pile up.
     */
    private List<MineResumeEducation.DataBean> educationData = new ArrayList<>();
    private List<MineResumeWork.DataBean> workData = new ArrayList<>();
    private MineResumeWorkAdapter workAdapter;
    private MineResumeEducationAdapter educationAdapter;
    private SharedPreferences userInfo;
    private String photo;
    private String token;
    private String rid;
    private String age;
    private String sex;
    private String uId;
    private long epoch;
    private String phone;
    private String email;
    private String company;
    private String position;
    private String baseSex;
    private String baseName;
    private FrameLayout resumeHintCover;
    private RelativeLayout mineResumeWorkHint;
    private RelativeLayout mineResumeBaseHint;
    private RelativeLayout mineResumeEducationHint;
    private RelativeLayout mineResumeIntentHint;
    private ImageButton mineResumeBack;
    private ImageButton mineResumeShareMore;
    private String tempId;
    private String videoUrl;
    private String tag;
    private FrameLayout resumeVideoCoverLayout;
    private IjkVideoView resumeVideoView;
    private ImageView resumeVideoCoverImage;
    private ImageButton resumeVideoStart;
    private LinearLayout resumeVideoProgress;
    private TextView resumeVideoStartTime;
    private SeekBar resumeVideoProgressBar;
    private TextView resumeVideoEndTime;
    private ImageButton resumeVideoPause;
    private LinearLayout resumeReShot;
    private LinearLayout receiveResumeBottom;
    private View receiveResumeWarring;
    private Button btnSendInvitation;
    private Button btnSendNotMate;
    private LinearLayout llShowReceiveResumeBottom;
    /*
    * 创建一个计时器
    * */
    private Timer mTimer;
    /*
    * 计时器任务：
    * */
    private TimerTask mTimerTask;
    /**
     * Uid of the received résumé's owner, taken from the temp_view response; it is forwarded as
     * "otherID" when the invitation screen is opened.
     */
    private String intentOtherId = "";
    //使用videoUrl 和 ImageUrl
    private String imageUrl;
    /**
     * Server id of the user's own résumé, filled by initView after view_info answers; it is the
     * first half of the encoded share link.
     */
    private String userResumeId = "";
    private String videoPath;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound by findView before anything below touches them, including the header
        // image loaded from prefs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_resume);
        findView();
        instance = this;
        // Unix time in whole seconds, fixed once per activity creation; for example 12345678 ms
        // becomes 12345. It salts both share-link tokens.
        epoch = System.currentTimeMillis() / 1000;
        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        photo = userInfo.getString("photo", "");
        baseName = userInfo.getString("real_name", "");
        token = userInfo.getString("token", "");
        // A rid of "0" is the default when no résumé id is stored; onResume treats it as an empty
        // résumé and upLoadVideo sends an empty rid in that case.
        rid = userInfo.getString("rid", "0");
        uId = userInfo.getString("id", "");
        age = userInfo.getString("age", "1");
        phone = userInfo.getString("phone", "");
        email = userInfo.getString("email", "");
        company = userInfo.getString("company", "");
        position = userInfo.getString("position", "");
        sex = userInfo.getString("sex", "1");
        // The stored sex code "3", "2" or anything else selects the value shown in the sex field
        // of both the own and the received résumé.
        if ("3".equals(sex)) {
            baseSex = "";
        } else if ("2".equals(sex)) {
            baseSex = "";
        } else {
            baseSex = "";
        }
        // An empty stored photo path falls back to the bundled head image; otherwise the relative
        // path is prefixed with the server root and drawn cropped to a circle by
        // GlideCircleTransform.
        if ("".equals(photo)) {
            ivMineItemHead.setImageResource(R.drawable.img_head);
        } else {
            String headPath = "http://www.vpin.example/" + photo;
            Glide.with(this).load(headPath).transform(new GlideCircleTransform(this)).into(ivMineItemHead);
        }
        tvMineItemUserName.setText(baseName);
        // Own-résumé adapters get an empty tag; receive mode builds fresh adapters with the
        // "receive" tag instead of reusing these.
        workAdapter = new MineResumeWorkAdapter(workData, this, token, rid, "");
        educationAdapter = new MineResumeEducationAdapter(educationData, this, token, rid, "");
        // When the launcher passes both a freshly recorded video and its cover image, they are
        // shown at once and both files are uploaded; if either extra is missing, nothing is shown
        // or uploaded here.
        videoPath = getIntent().getStringExtra("videoPath");
        imagePath = getIntent().getStringExtra("imagePath");
        if (videoPath != null && imagePath != null) {
            initVideoView(videoPath, new File(imagePath), "");
            upLoadVideo(new File(videoPath));
            upLoadImage(new File(imagePath));
        }
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same launching intent is read on every resume, so the mode and tempId stay fixed for
        // the life of the activity.
        Intent intent = getIntent();
        /*
        * 接受一个tag用来判断是否是查看收到的简历
        * */
        tag = intent.getStringExtra("tag");
        if ("receive".equals(tag)) {
            tempId = intent.getStringExtra("tempId");
            // Receive mode hides all four edit buttons and disables clicks on both lists so the
            // viewer cannot change someone else's résumé.
            ivMineEditBase.setVisibility(View.GONE);
            ivMineEditIntent.setVisibility(View.GONE);
            ivMineEditBackground.setVisibility(View.GONE);
            ivMineEditExperience.setVisibility(View.GONE);
            lvMineResumeEducation.setClickable(false);
            lvMineResumeWork.setClickable(false);
            receiveResumeBottom.setVisibility(View.VISIBLE);
            receiveResumeWarring.setVisibility(View.VISIBLE);
            // The fetch runs on every onResume, so coming back from the invitation screen reloads
            // the received résumé and its action bar state.
            getResumeData(tempId);
            receiveResumeWarring.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not cancelable, so the dialog only closes through its negative button, whose
                    // handler does nothing beyond the default dismiss.
                    new AlertDialog.Builder(MineResumeActivity.this).setMessage("\u7b80\u5386\u6ee1\u610f\u5417\uff1f\u9080\u8bf7\u9762\u8bd5\u5e76\u652f\u4ed82\u5143\uff0c\u4fbf\u80fd\u67e5\u770b\u5e94\u8058\u8005\u7684\u8054\u7cfb\u65b9\u5f0f")
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setCancelable(false).show();

                }
            });
            // These two listeners are registered only in receive mode; initListener leaves them
            // out.
            btnSendInvitation.setOnClickListener(this);
            btnSendNotMate.setOnClickListener(this);

        } else {
            // rid is read from prefs again on each resume, so a value written there while this
            // screen was in the background is picked up before deciding between the empty state
            // and a fetch.
            rid = userInfo.getString("rid", "0");
            // No résumé yet: every section shows its empty tag and no request is sent.
            if ("0".equals(rid)) {
                mineResumeBaseHint.setVisibility(View.GONE);
                mineResumeTagBase.setVisibility(View.VISIBLE);
                mineResumeIntentHint.setVisibility(View.GONE);
                mineResumeTagIntent.setVisibility(View.VISIBLE);
                mineResumeEducationHint.setVisibility(View.GONE);
                mineResumeTagEducation.setVisibility(View.VISIBLE);
                mineResumeWorkHint.setVisibility(View.GONE);
                mineResumeTagWork.setVisibility(View.VISIBLE);
            } else {
                // The lists are cleared before the three fetches because getOtherData appends to
                // them; without this, each return to the screen would duplicate every entry.
                educationData.clear();
                workData.clear();
                getData();
                getOtherData("/view_back");
                getOtherData("/view_exp");
                // The adapters are attached right away even though the lists are still empty; the
                // asynchronous callbacks later append and call notifyDataSetChanged.
                setAdapter();
            }

        }
    }

    /**
     * Loads a résumé that was sent to the user, identified by the temp id from the intent, and
     * fills the whole screen from one response, including the education and work lists.
     */
    private void getResumeData(String temp) {
        String Path = "https://www.vpin.example/Mobile.php/Company/temp_view";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        // The first signature covers only the token; it is then sent as nonce_str and also signed,
        // together with temp_id and token, into the second signature. TreeMap keeps keys sorted,
        // so both signatures see the parameters in a fixed order.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put("temp_id", temp);
        parametersSign.put("token", token);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter("temp_id", temp);
        requestParams.addBodyParameter("token", token);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                ReceiveResumeEntity receiveResumeEntity = new Gson().fromJson(result, ReceiveResumeEntity.class);
                // Any code other than "200" leaves the screen as it is, with no message.
                if ("200".equals(receiveResumeEntity.getCode())) {
                    ReceiveResumeEntity.DataBean receiveResumeEntityData = receiveResumeEntity.getData();
                    String showIndustry = receiveResumeEntityData.getIndustry();
                    String showPosition = receiveResumeEntityData.getPosition();
                    String showExp_addr = receiveResumeEntityData.getExp_addr();
                    String city = receiveResumeEntityData.getCity();
                    setIntentOtherId(receiveResumeEntityData.getUid());
                    String type = receiveResumeEntityData.getType();
                    // Type "4" shows the alternate bottom bar in place of the action buttons;
                    // sendNotMate switches to the same state on success.
                    if ("4".equals(type)) {
                        llShowReceiveResumeBottom.setVisibility(View.VISIBLE);
                        receiveResumeBottom.setVisibility(View.GONE);
                    } else {
                        llShowReceiveResumeBottom.setVisibility(View.GONE);
                        receiveResumeBottom.setVisibility(View.VISIBLE);
                    }
                    if ("".equals(receiveResumeEntityData.getPhoto())) {
                        ivMineItemHead.setImageResource(R.drawable.img_head);
                    } else {
                        String headPath = "http://www.vpin.example/" + receiveResumeEntityData.getPhoto();
                        Glide.with(MineResumeActivity.this).load(headPath).transform(new GlideCircleTransform(MineResumeActivity.this)).into(ivMineItemHead);
                    }
                    tvMineItemUserName.setText(receiveResumeEntityData.getReal_name());

                    // An empty city marks the base section as unfilled, so only its empty tag
                    // shows.
                    if ("".equals(city)) {
                        mineResumeBaseHint.setVisibility(View.GONE);
                        mineResumeTagBase.setVisibility(View.VISIBLE);
                    } else {
                        mineResumeBaseHint.setVisibility(View.VISIBLE);
                        mineResumeTagBase.setVisibility(View.GONE);
                        userFillSex.setText(baseSex);
                        // Adding an empty string turns the age into text for setText.
                        userFillYear.setText(receiveResumeEntityData.getAge() + "");
                        String work = getAge(receiveResumeEntityData);
                        userFillWorkYear.setText(work);
                        userFillLocation.setText(receiveResumeEntityData.getCity());
                        userFillPhone.setText(receiveResumeEntityData.getPhone());
                        if ("".equals(receiveResumeEntityData.getEmail())) {
                            userFillEmail.setText("");
                        } else {
                            userFillEmail.setText(receiveResumeEntityData.getEmail());
                        }
                    }
                    if ("".equals(showIndustry)) {
                        mineResumeTagIntent.setVisibility(View.VISIBLE);
                        mineResumeIntentHint.setVisibility(View.GONE);
                    } else {
                        mineResumeTagIntent.setVisibility(View.GONE);
                        mineResumeIntentHint.setVisibility(View.VISIBLE);
                        userFillProfession.setText(showIndustry);
                        userFillJob.setText(showPosition);
                        String showSalary = getSalary(receiveResumeEntityData);
                        userFillSalary.setText(showSalary);
                        userFillIntentLocation.setText(showExp_addr);
                    }
                    // The server root is prepended even when a field is empty, so the test below
                    // checks the raw fields rather than the built URLs; either field being
                    // non-empty is enough to show the video frame.
                    String video = "http://www.vpin.example/" + receiveResumeEntityData.getVideo_addr();
                    String img = "http://www.vpin.example/" + receiveResumeEntityData.getFace_img();
                    if (!"".equals(receiveResumeEntityData.getVideo_addr()) || !"".equals(receiveResumeEntityData.getFace_img())) {
                        initVideoView(video, null, img);
                    }
                    List<ReceiveResumeEntity.DataBean.EduBackBean> edu_back = receiveResumeEntityData.getEdu_back();
                    // Received education entries are copied into MineResumeEducation.DataBean so
                    // the adapter type used for the own résumé can display them; only id, degree,
                    // end time, major and school are carried over.
                    List<MineResumeEducation.DataBean> educationDataTemp = new ArrayList<>();
                    for (int i = 0; i < edu_back.size(); i++) {
                        MineResumeEducation.DataBean dataBean = new MineResumeEducation.DataBean();
                        dataBean.setId(edu_back.get(i).getId());
                        dataBean.setDegree(edu_back.get(i).getDegree());
                        dataBean.setEnd_time(edu_back.get(i).getEnd_time());
                        dataBean.setProfessional(edu_back.get(i).getProfessional());
                        dataBean.setSchool(edu_back.get(i).getSchool());
                        educationDataTemp.add(dataBean);
                    }
                    // The list is replaced, not appended to, so repeated onResume calls do not
                    // duplicate rows.
                    educationData.clear();
                    educationData.addAll(educationDataTemp);
                    if (educationData.size() != 0) {
                        mineResumeTagEducation.setVisibility(View.GONE);
                        mineResumeEducationHint.setVisibility(View.VISIBLE);
                        lvMineResumeEducation.setVisibility(View.VISIBLE);
                        // A new adapter carrying the "receive" tag is built, while the one made in
                        // onCreate stays unused in this mode. With no entries, the section's
                        // visibility is left unchanged.
                        lvMineResumeEducation.setAdapter(new MineResumeEducationAdapter(educationData, MineResumeActivity.this, token, rid, tag));
                    }

                    // Work entries are copied field by field into MineResumeWork.DataBean in the
                    // same way, keeping duty, position, start and end times, company and id.
                    List<ReceiveResumeEntity.DataBean.WorkExpBean> work_exp = receiveResumeEntityData.getWork_exp();
                    List<MineResumeWork.DataBean> workDataTemp = new ArrayList<>();
                    for (int i = 0; i < work_exp.size(); i++) {
                        MineResumeWork.DataBean dataBean = new MineResumeWork.DataBean();
                        dataBean.setDuty(work_exp.get(i).getDuty());
                        dataBean.setPosition(work_exp.get(i).getPosition());
                        dataBean.setEnd_time(work_exp.get(i).getEnd_time());
                        dataBean.setStart_time(work_exp.get(i).getStart_time());
                        dataBean.setCompany(work_exp.get(i).getCompany());
                        dataBean.setId(work_exp.get(i).getId());
                        workDataTemp.add(dataBean);
                    }
                    workData.clear();
                    workData.addAll(workDataTemp);
                    if (workData.size() != 0) {
                        mineResumeTagWork.setVisibility(View.GONE);
                        mineResumeWorkHint.setVisibility(View.VISIBLE);
                        lvMineResumeWork.setVisibility(View.VISIBLE);
                        lvMineResumeWork.setAdapter(new MineResumeWorkAdapter(workData, MineResumeActivity.this, token, rid, tag));
                    }
                }
            }
        });
    }

    /**
     * Called from the temp_view callback; the stored uid is read when the invite button is tapped.
     */
    public void setIntentOtherId(String intentOtherId) {
        this.intentOtherId = intentOtherId;
    }

    /**
     * Parses the work-year field and maps codes 200 and 201, any value below 1, and ordinary year
     * counts to the shown text. For example "3" parses to 3, skips the first three branches and is
     * joined into the text. The Integer is unboxed for each comparison.
     */
    public static String getAge(ReceiveResumeEntity.DataBean userResumeData) {
        Integer work = Integer.valueOf(userResumeData.getWork_year());
        String age;
        if (work == 200) {
            age = "";
        } else if (work == 201) {
            age = "";
        } else if (work < 1) {
            age = "";
        } else {
            age = "" + work + "";
        }
        return age;
    }

    /**
     * Codes "1" and "2" are matched as strings before any parsing. After that, a minimum at or
     * below 2000 or a maximum above 30000 each have their own text. Otherwise both bounds are
     * joined: for min "5000" and max "8000", 5000 > 2000 and 8000 ≤ 30000, so the last branch is
     * used.
     */
    private static String getSalary(ReceiveResumeEntity.DataBean userResumeData) {
        String minSalary = userResumeData.getMin_salary();
        String maxSalary = userResumeData.getMax_salary();
        String salary;
        if ("1".equals(minSalary)) {
            salary = "";
        } else if ("2".equals(minSalary)) {
            salary = "";
        } else if (Integer.valueOf(minSalary) <= 2000) {
            salary = "";
        } else if (Integer.valueOf(maxSalary) > 30000) {
            salary = "";
        } else {
            salary = "" + minSalary + "" + maxSalary + "";
        }
        return salary;
    }

    private void findView() {
        mineResumeBack = (ImageButton) findViewById(R.id.mine_resume_back);
        mineResumeShareMore = (ImageButton) findViewById(R.id.mine_resume_share_more);
        ivMineEditBase = (RelativeLayout) findViewById(R.id.iv_mine_edit_base);
        ivMineEditIntent = (RelativeLayout) findViewById(R.id.iv_mine_edit_intent);
        ivMineEditBackground = (RelativeLayout) findViewById(R.id.iv_mine_edit_background);
        ivMineEditExperience = (RelativeLayout) findViewById(R.id.iv_mine_edit_experience);
        ivMineResumeShot = (ImageView) findViewById(R.id.iv_mine_resume_shot);
        ivMineItemHead = (ImageView) findViewById(R.id.iv_mine_item_head);
        tvMineItemUserName = (TextView) findViewById(R.id.tv_mine_item_userName);
        userFillSex = (TextView) findViewById(R.id.user_fill_sex);
        userFillYear = (TextView) findViewById(R.id.user_fill_year);
        userFillWorkYear = (TextView) findViewById(R.id.user_fill_work_year);
        userFillLocation = (TextView) findViewById(R.id.user_fill_location);
        userFillPhone = (TextView) findViewById(R.id.user_fill_phone);
        userFillEmail = (TextView) findViewById(R.id.user_fill_email);
        mineResumeLayoutBase = (LinearLayout) findViewById(R.id.mine_resume_layout_base);
        userFillProfession = (TextView) findViewById(R.id.user_fill_profession);
        userFillJob = (TextView) findViewById(R.id.user_fill_job);
        userFillIntentLocation = (TextView) findViewById(R.id.user_fill_intent_location);
        userFillSalary = (TextView) findViewById(R.id.user_fill_salary);
        mineResumeLayoutIntent = (LinearLayout) findViewById(R.id.mine_resume_layout_intent);
        mineResumeTagBase = (TextView) findViewById(R.id.mine_resume_tag_base);
        mineResumeTagIntent = (TextView) findViewById(R.id.mine_resume_tag_intent);
        mineResumeTagEducation = (TextView) findViewById(R.id.mine_resume_tag_education);
        mineResumeTagWork = (TextView) findViewById(R.id.mine_resume_tag_work);
        lvMineResumeEducation = (ListView) findViewById(R.id.lv_mine_resume_education);
        lvMineResumeWork = (ListView) findViewById(R.id.lv_mine_resume_work);
        resumeHintCover = (FrameLayout) findViewById(R.id.resume_hint_cover);
        mineResumeWorkHint = (RelativeLayout) findViewById(R.id.mine_resume_work_hint);
        mineResumeBaseHint = (RelativeLayout) findViewById(R.id.mine_resume_base_hint);
        mineResumeEducationHint = (RelativeLayout) findViewById(R.id.mine_resume_education_hint);
        mineResumeIntentHint = (RelativeLayout) findViewById(R.id.mine_resume_intent_hint);
        //video
        resumeVideoCoverLayout = (FrameLayout) findViewById(R.id.fl_resume_item_video_cover);
        resumeVideoView = (IjkVideoView) findViewById(R.id.fl_resume_ijk_videoView);
        resumeVideoCoverImage = (ImageView) findViewById(R.id.iv_resume_video_cover);
        resumeVideoStart = (ImageButton) findViewById(R.id.ib_resume_video_start);
        resumeVideoProgress = (LinearLayout) findViewById(R.id.ll_resume_video_progress);
        resumeVideoStartTime = (TextView) findViewById(R.id.tv_resume_video_time_start);
        resumeVideoProgressBar = (SeekBar) findViewById(R.id.sb_resume_progress);
        resumeVideoEndTime = (TextView) findViewById(R.id.tv_resume_video_time_end);
        resumeVideoPause = (ImageButton) findViewById(R.id.ib_resume_video_pause);
        resumeReShot = (LinearLayout) findViewById(R.id.ll_resume_re_shot);
        receiveResumeBottom = (LinearLayout) findViewById(R.id.receive_resume_bottom);
        receiveResumeWarring = findViewById(R.id.receive_resume_warring);
        btnSendInvitation = (Button) findViewById(R.id.btn_send_invitation);
        btnSendNotMate = (Button) findViewById(R.id.btn_send_notMate);
        llShowReceiveResumeBottom = (LinearLayout) findViewById(R.id.ll_show_receive_resume_bottom);
        // Loads the native player libraries and starts the native profiler; onPause calls the
        // matching native_profileEnd.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }


    /**
     * Fetches the education or work list for the stored rid. urlPath both picks the endpoint and
     * tells the callback how to parse the reply, so only "/view_back" and "/view_exp" are handled.
     */
    private void getOtherData(final String urlPath) {
        String path = "https://www.vpin.example/Mobile.php/Resume" + urlPath;
        RequestParams requestParams = new RequestParams(path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        parameters.put("rid", rid);
        // Same two-stage signing as the other requests, with token and rid as the base parameters.
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put("token", token);
        parametersSign.put("rid", rid);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter("keyString", rsaEncode);
        requestParams.addBodyParameter("nonce_str", mySign);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("rid", rid);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if ("/view_back".equals(urlPath)) {
                    MineResumeEducation mineResumeEducation = new Gson().fromJson(result, MineResumeEducation.class);
                    // Code "112" shows the shared dialog from ShowDialog, "100" means the list is
                    // empty and shows the tag, and any other code is treated as data.
                    if ("112".equals(mineResumeEducation.getCode())) {
                        ShowDialog.crowdDialog(MineResumeActivity.this);
                    } else if ("100".equals(mineResumeEducation.getCode())) {
                        mineResumeEducationHint.setVisibility(View.GONE);
                        mineResumeTagEducation.setVisibility(View.VISIBLE);
                    } else {
                        mineResumeEducationHint.setVisibility(View.VISIBLE);
                        mineResumeTagEducation.setVisibility(View.GONE);
                        List<MineResumeEducation.DataBean> mineResumeEducationData = mineResumeEducation.getData();
                        // This appends, relying on onResume having cleared the list before the
                        // request was sent.
                        educationData.addAll(mineResumeEducationData);
                        educationAdapter.notifyDataSetChanged();
                    }
                }
                // A separate if rather than else-if, but urlPath matches at most one of the two
                // branches.
                if ("/view_exp".equals(urlPath)) {
                    MineResumeWork mineResumeWork = new Gson().fromJson(result, MineResumeWork.class);
                    if ("112".equals(mineResumeWork.getCode())) {
                        ShowDialog.crowdDialog(MineResumeActivity.this);
                    } else if ("100".equals(mineResumeWork.getCode())) {
                        mineResumeWorkHint.setVisibility(View.GONE);
                        mineResumeTagWork.setVisibility(View.VISIBLE);
                    } else {
                        mineResumeWorkHint.setVisibility(View.VISIBLE);
                        mineResumeTagWork.setVisibility(View.GONE);
                        List<MineResumeWork.DataBean> mineResumeWorkData = mineResumeWork.getData();
                        workData.addAll(mineResumeWorkData);
                        workAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Attaches the adapters that were built in onCreate; they share educationData and workData
     * with the callbacks.
     */
    private void setAdapter() {
        lvMineResumeWork.setAdapter(workAdapter);
        lvMineResumeEducation.setAdapter(educationAdapter);
    }

    /**
     * Fetches the user's own résumé header by token, rid and uid; on success initView fills the
     * base and intent sections and the video frame.
     */
    private void getData() {
        String path = "https://www.vpin.example/Mobile.php/Resume/view_info";
        RequestParams requestParams = new RequestParams(path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        parameters.put("rid", rid);
        parameters.put("uid", uId);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put("token", token);
        parametersSign.put("rid", rid);
        parametersSign.put("uid", uId);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter("keyString", rsaEncode);
        requestParams.addBodyParameter("nonce_str", mySign);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("rid", rid);
        requestParams.addBodyParameter("uid", uId);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                UserResume userResume = new Gson().fromJson(result, UserResume.class);
                // The data is read before the code is checked; it is used only when the code is
                // "200".
                UserResume.DataBean userResumeData = userResume.getData();
                String code = userResume.getCode();
                if ("112".equals(code)) {
                    // Code "112" gets a dialog that cannot be cancelled; its button opens
                    // LoginActivity and finishes both this screen and the main activity.
                    new AlertDialog.Builder(MineResumeActivity.this).setMessage("\u4f60\u7684\u8d26\u53f7\u5df2\u5728\u53e6\u4e00\u53f0\u8bbe\u5907\u4e0a\u767b\u5f55\u3002\u5982\u975e\u672c\u4eba\u64cd\u4f5c\uff0c\u5efa\u8bae\u5c3d\u5feb\u4fee\u6539\u5bc6\u7801\u3002")
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(MineResumeActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    // Uses the static instance that MainActivity exposes, so that
                                    // activity must have been created before this point.
                                    MainActivity.instance.finish();
                                }
                            }).setCancelable(false).show();
                }
                if ("200".equals(code)) {
                    initView(userResumeData);

                }
            }
        });
    }

    public void setUserResumeId(String userResumeId) {
        this.userResumeId = userResumeId;
    }

    /**
     * Fills the own-résumé sections in the same way getResumeData does, but the age shown comes
     * from prefs rather than from the response.
     */
    private void initView(UserResume.DataBean userResumeData) {
        String showIndustry = userResumeData.getIndustry();
        String showPosition = userResumeData.getPosition();
        String showExp_addr = userResumeData.getExp_addr();
        String city = userResumeData.getCity();
        if ("".equals(city)) {
            mineResumeBaseHint.setVisibility(View.GONE);
            mineResumeTagBase.setVisibility(View.VISIBLE);
        } else {
            mineResumeBaseHint.setVisibility(View.VISIBLE);
            mineResumeTagBase.setVisibility(View.GONE);
            userFillSex.setText(baseSex);
            userFillYear.setText(age + "");
            String work = getAge(userResumeData);
            userFillWorkYear.setText(work);
            userFillLocation.setText(userResumeData.getCity());
            userFillPhone.setText(userResumeData.getPhone());
            if ("".equals(userResumeData.getEmail())) {
                userFillEmail.setText("");
            } else {
                userFillEmail.setText(userResumeData.getEmail());
            }
        }
        if ("".equals(showIndustry)) {
            mineResumeTagIntent.setVisibility(View.VISIBLE);
            mineResumeIntentHint.setVisibility(View.GONE);
        } else {
            mineResumeTagIntent.setVisibility(View.GONE);
            mineResumeIntentHint.setVisibility(View.VISIBLE);
            userFillProfession.setText(showIndustry);
            userFillJob.setText(showPosition);
            String showSalary = getSalary(userResumeData);
            userFillSalary.setText(showSalary);
            userFillIntentLocation.setText(showExp_addr);
        }
        // Stored for the share links; until this runs, userResumeId keeps its empty initial value.
        setUserResumeId(userResumeData.getId());
        String video = "http://www.vpin.example/" + userResumeData.getVideo_addr();
        String img = "http://www.vpin.example/" + userResumeData.getFace_img();

        if (!"".equals(userResumeData.getVideo_addr()) || !"".equals(userResumeData.getFace_img())) {
            initVideoView(video, null, img);
        }
    }

    /**
     * Same mapping as the ReceiveResumeEntity overload, applied to the own-résumé data type.
     */
    private static String getSalary(UserResume.DataBean userResumeData) {
        String minSalary = userResumeData.getMin_salary();
        String maxSalary = userResumeData.getMax_salary();
        String salary;
        if ("1".equals(minSalary)) {
            salary = "";
        } else if ("2".equals(minSalary)) {
            salary = "";
        } else if (Integer.valueOf(minSalary) <= 2000) {
            salary = "";
        } else if (Integer.valueOf(maxSalary) > 30000) {
            salary = "";
        } else {
            salary = "" + minSalary + "" + maxSalary + "";
        }
        return salary;
    }

    /**
     * Same work-year mapping as the ReceiveResumeEntity overload: 200 and 201 are special codes,
     * values below 1 have their own text, and any other value is joined into the text.
     */
    public static String getAge(UserResume.DataBean userResumeData) {
        Integer work = Integer.valueOf(userResumeData.getWork_year());
        String age;
        if (work == 200) {
            age = "";
        } else if (work == 201) {
            age = "";
        } else if (work < 1) {
            age = "";
        } else {
            age = "" + work + "";
        }
        return age;
    }

    /**
     * Called once from onCreate, for the buttons present in both modes; the receive-mode buttons
     * are wired in onResume.
     */
    private void initListener() {
        mineResumeBack.setOnClickListener(this);
        mineResumeShareMore.setOnClickListener(this);
        ivMineEditBase.setOnClickListener(this);
        ivMineEditIntent.setOnClickListener(this);
        ivMineEditBackground.setOnClickListener(this);
        ivMineEditExperience.setOnClickListener(this);
        ivMineResumeShot.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped and the player released whenever the screen leaves the foreground; a
        // later tap on the start button calls release and setVideoPath again.
        resumeVideoView.stopPlayback();
        resumeVideoView.release(true);
        resumeVideoView.stopBackgroundPlay();
        IjkMediaPlayer.native_profileEnd();
        // Timer.cancel discards the scheduled progress task, and a cancelled Timer cannot be
        // reused, which is why onPrepared creates a new one.
        if (mTimer != null && mTimerTask != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_mine_resume_shot:
                // Opens the recording page; its result comes back to onActivityResult under
                // RequestCode.RECORDE_SHOW.
                QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
                AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
                // The guide flag defaults to true and is saved as false right after the page is
                // opened, so only the first recording passes true.
                Boolean isGuideShow = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
                qupaiService.showRecordPage(this, RequestCode.RECORDE_SHOW, isGuideShow, new FailureCallback() {
                    @Override
                    public void onFailure(int i, String s) {
                        Toast.makeText(MineResumeActivity.this, "onFailure:" + s + "CODE" + i, Toast.LENGTH_LONG).show();
                    }
                });
                sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
                break;
            case R.id.iv_mine_edit_base:
                // The edit screen is seeded with the texts currently displayed, and its results
                // come back under BASE.
                intent.setClass(this, MineResumeBase.class);
                intent.putExtra("resumeId", rid);
                intent.putExtra("fillYear", userFillYear.getText().toString());
                intent.putExtra("fillWorkYear", userFillWorkYear.getText().toString());
                intent.putExtra("fillLocation", userFillLocation.getText().toString());
                intent.putExtra("fillPhone", userFillPhone.getText().toString());
                intent.putExtra("fillEmail", userFillEmail.getText().toString());
                startActivityForResult(intent, BASE);
                break;
            // The intent editor gets the four displayed intent fields and returns new values under
            // INTENT_CODE.
            case R.id.iv_mine_edit_intent:
                intent.setClass(this, MineResumeIntent.class);
                intent.putExtra("resumeId", rid);
                intent.putExtra("intentProfession", userFillProfession.getText().toString());
                intent.putExtra("intentJob", userFillJob.getText().toString());
                intent.putExtra("intentLocation", userFillIntentLocation.getText().toString());
                intent.putExtra("intentSalary", userFillSalary.getText().toString());
                startActivityForResult(intent, INTENT_CODE);
                break;
            case R.id.iv_mine_edit_background:
                intent.setClass(this, MineResumeBackGround.class);
                startActivityForResult(intent, BACKGROUND);
                break;
            case R.id.iv_mine_edit_experience:
                intent.setClass(this, MineResumeWorkActivity.class);
                startActivityForResult(intent, EXPERIENCE);
                break;
            // Passes the owner's uid from getResumeData together with tempId to the invitation
            // screen.
            case R.id.btn_send_invitation:
                Intent intent1 = new Intent(this, MineInvitationActivity.class);
                intent1.putExtra("otherID", intentOtherId);
                intent1.putExtra("tempId", tempId);
                startActivity(intent1);
                break;
            case R.id.btn_send_notMate:
                sendNotMate();
                break;
            case R.id.mine_resume_back:
                finish();
                break;
            case R.id.mine_resume_share_more:
                // A new popup is created on each tap; itemsOnClick dismisses it before acting.
                // This case has no break and continues into default, which only breaks.
                popUp = new SharePopUpWindowResume(this, itemsOnClick);
                popUp.showAtLocation((View) findViewById(R.id.mine_resume_share_more), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            default:
                break;
        }
    }

    /**
     * Reports the received résumé as a mismatch for tempId, signed the same way as getResumeData;
     * on code "200" the action buttons give way to the alternate bar.
     */
    private void sendNotMate() {
        String Path = "https://www.vpin.example/Mobile.php/ComPosition/mismatch";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put("temp_id", tempId);
        parametersSign.put("token", token);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter("temp_id", tempId);
        requestParams.addBodyParameter("token", token);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                ReturnJson returnJson = new Gson().fromJson(result, ReturnJson.class);
                String code = returnJson.getCode();
                if ("200".equals(code)) {
                    llShowReceiveResumeBottom.setVisibility(View.VISIBLE);
                    receiveResumeBottom.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled edit leaves the displayed
        // values unchanged.
        if (requestCode == BASE && resultCode == RESULT_OK) {
            String year = data.getStringExtra("year");

            String work = data.getStringExtra("work");
            String phone = data.getStringExtra("phone");
            String location = data.getStringExtra("location");
            String email = data.getStringExtra("email");
            mineResumeTagBase.setVisibility(View.GONE);
            mineResumeLayoutBase.setVisibility(View.VISIBLE);

            userFillSex.setText(baseSex);
            userFillYear.setText(year + "");
            // Work codes "200" and "201" are handled as in getAge; any other string, including a
            // missing value, goes to the last branch, where it is joined into the text.
            if ("200".equals(work)) {
                userFillWorkYear.setText("");
            } else if ("201".equals(work)) {
                userFillWorkYear.setText("");
            } else {
                userFillWorkYear.setText("" + work + "");

            }
            userFillLocation.setText(location);
            userFillPhone.setText(phone);
            if ("".equals(email)) {
                userFillEmail.setText("");
            } else {
                userFillEmail.setText(email);
            }
        }
        if (requestCode == INTENT_CODE && resultCode == RESULT_OK) {
            String intentProfession = data.getStringExtra("intentProfession");
            String intentJob = data.getStringExtra("intentJob");
            String intentLocation = data.getStringExtra("intentLocation");
            String intentSalary = data.getStringExtra("intentSalary");
            userFillProfession.setText(intentProfession);
            userFillJob.setText(intentJob);
            userFillIntentLocation.setText(intentLocation);
            userFillSalary.setText(intentSalary);
        }
        // Called for every returned result, whatever the request code.
        Contant.getSDVideo(this);
        // The recorder returns the video path and an array of thumbnail paths; element 1 is used
        // as the cover, so the array needs at least two entries.
        if (resultCode == RESULT_OK && requestCode == RequestCode.RECORDE_SHOW) {
            RecordResult result = new RecordResult(data);
            // return value "output" video path
            String videoPath = result.getPath();
            // return value "output" video thumbnail path
            String[] thum = result.getThumbnail();
            System.out.println("" + videoPath + "" + thum);
            // The local files are shown right away while both uploads run in parallel; the server
            // URLs arrive later in the upload callbacks.
            initVideoView(videoPath, new File(thum[1]), "");
            upLoadVideo(new File(videoPath));
            upLoadImage(new File(thum[1]));
        }

    }

    /**
     * Prepares the square video frame. videoFile may be a local path or a server URL. An empty
     * imagePath makes Glide load the cover from imageFile; otherwise imageFile is ignored and the
     * cover is loaded from the imagePath URL.
     */
    private void initVideoView(String videoFile, File imageFile, String imagePath) {
        resumeHintCover.setVisibility(View.GONE);
        resumeVideoCoverLayout.setVisibility(View.VISIBLE);
        // The frame is made square: its height is set to the screen width, for example 1080 px
        // wide gives 1080 px high.
        WindowManager wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams flVideoParams = resumeVideoCoverLayout.getLayoutParams();
        flVideoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        flVideoParams.height = width;
        resumeVideoCoverLayout.setLayoutParams(flVideoParams);
        if ("".equals(imagePath)) {
            Glide.with(MineResumeActivity.this).load(imageFile).into(resumeVideoCoverImage);
        } else {
            Glide.with(MineResumeActivity.this).load(imagePath).into(resumeVideoCoverImage);
        }
        // Each call replaces the start, reshoot and touch listeners, so the most recent video path
        // is the one played.
        resumeVideoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting defers the view changes to the UI queue, after the frame has been laid
                // out, so getWidth returns the real size rather than 0 when the square height is
                // reapplied.
                resumeVideoCoverLayout.post(new Runnable() {
                    public void run() {
                        resumeVideoCoverImage.setVisibility(View.GONE);
                        resumeVideoStart.setVisibility(View.GONE);
                        resumeReShot.setVisibility(View.GONE);
                        mineResumeShareMore.setVisibility(View.GONE);
                        resumeVideoProgress.setVisibility(View.VISIBLE);
                        resumeVideoView.setVisibility(View.VISIBLE);
                        int width = resumeVideoCoverLayout.getWidth();
                        ViewGroup.LayoutParams videoLayoutParams = resumeVideoCoverLayout.getLayoutParams();
                        videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        videoLayoutParams.height = width;
                        resumeVideoCoverLayout.setLayoutParams(videoLayoutParams);

                        int coverWidth = resumeVideoCoverLayout.getWidth();
                        ViewGroup.LayoutParams flVideoParams = resumeVideoCoverLayout.getLayoutParams();
                        flVideoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        flVideoParams.height = coverWidth;

                        resumeVideoCoverLayout.setLayoutParams(flVideoParams);
                    }
                });
                // Releasing first drops any earlier player before the new path is set, so pressing
                // start again after completion starts a fresh playback.
                resumeVideoView.release(true);
                resumeVideoView.setVideoPath(videoFile);
                resumeVideoView.setMediaController(new MineVideoMediaController());
                resumeVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        mp.start();
                        int duration = resumeVideoView.getDuration(); //总时长,毫秒
                        // Drops the leftover milliseconds so the total shows whole seconds: 15432
                        // ms becomes 15000 ms. The same value is the seek bar maximum, so progress
                        // can be set straight from getCurrentPosition.
                        duration = duration - duration % 1000;
                        SimpleDateFormat format = new SimpleDateFormat("");
                        Date d1 = new Date(duration);
                        String time = format.format(d1);
                        resumeVideoEndTime.setText(time);
                        resumeVideoProgressBar.setMax(duration);
                        // A new Timer and task are made on each prepare; onCompletion and onPause
                        // cancel them.
                        mTimer = new Timer();
                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the timer's background thread, so the seek bar
                                // and time label are updated through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        resumeVideoProgressBar.setProgress(resumeVideoView.getCurrentPosition());
                                        SimpleDateFormat format = new SimpleDateFormat("");
                                        String time = format.format(new Date(resumeVideoView.getCurrentPosition()));
                                        resumeVideoStartTime.setText(time);
                                    }
                                });
                            }
                        };
                        // Starts with no delay and repeats every 5 ms, posting one UI update per
                        // tick until the timer is cancelled.
                        mTimer.schedule(mTimerTask, 0, 5);
                    }
                });
            }
        });
        // Same recording flow as the shot button in onClick, including the one-time guide flag.
        resumeReShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
                AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
                Boolean isGuideShow = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
                qupaiService.showRecordPage(MineResumeActivity.this, RequestCode.RECORDE_SHOW, isGuideShow, new FailureCallback() {
                    @Override
                    public void onFailure(int i, String s) {
                        Toast.makeText(MineResumeActivity.this, "onFailure:" + s + "CODE" + i, Toast.LENGTH_LONG).show();
                    }
                });
                sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
            }
        });
        // Points completion at this activity's onCompletion, which restores the cover and stops
        // the timer.
        resumeVideoView.setOnCompletionListener(this);
        resumeVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift toggles playback: a playing video pauses and shows the pause
                // button and share button; otherwise playback resumes and those controls are
                // hidden.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (resumeVideoView.isPlaying()) {
                            resumeVideoView.pause();
                            resumeVideoPause.setVisibility(View.VISIBLE);
                            mineResumeShareMore.setVisibility(View.VISIBLE);
                            // A fresh listener is attached on each pause; tapping the pause button
                            // resumes playback and hides both buttons again.
                            resumeVideoPause.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resumeVideoView.start();
                                    resumeVideoPause.setVisibility(View.GONE);
                                    mineResumeShareMore.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            resumeVideoView.start();
                            resumeVideoPause.setVisibility(View.GONE);
                            mineResumeShareMore.setVisibility(View.GONE);
                            resumeVideoCoverImage.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every touch, so the video view itself never receives
                // these events.
                return true;
            }
        });
    }

    /**
     * The activity's own prepared callback is left empty; initVideoView installs a separate
     * prepared listener that starts playback.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Uploads the recorded video. On success it keeps the returned URL and registers it with
     * MineResumeBase.firstUpLoadMineResume, using the cover URL stored by upLoadImage.
     */
    private void upLoadVideo(File file) {
        String Path = "https://www.vpin.example/Mobile.php/Public/uploadVideo";
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("mobile_type", "Android");
        // The base parameters hold only mobile_type, so this request carries no token.
        final String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put(Contant.NONCE_STR, mySign);
        parametersSign.put("mobile_type", "Android");
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        RequestParams requestParams = new RequestParams(Path);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter("mobile_type", "Android");
        requestParams.addBodyParameter("video", file);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                UpLoad upLoad = new Gson().fromJson(result, UpLoad.class);
                // The URL is read without checking the response code, so the reply must contain a
                // data object.
                String url = upLoad.getData().getUrl();
                Toast.makeText(MineResumeActivity.this, "视频上传成功", Toast.LENGTH_SHORT).show();
                setVideoUrl(url);
                // With no résumé yet (rid "0"), an empty rid is sent; otherwise the stored rid is
                // sent. imageUrl is read as it stands when this response arrives, because it is
                // only set in upLoadImage's callback.
                if ("0".equals(rid)) {
                    MineResumeBase.firstUpLoadMineResume(MineResumeActivity.this, token, "", "1", url, imageUrl, "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                } else {
                    MineResumeBase.firstUpLoadMineResume(MineResumeActivity.this, token, rid, "1", url, imageUrl, "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                }
            }
        });
    }

    /**
     * Uploads the cover image with the same signed, token-free body as upLoadVideo, and stores the
     * returned URL for the video registration call.
     */
    private void upLoadImage(File file) {
        String Path = "https://www.vpin.example/Mobile.php/Public/uploadImg";
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("mobile_type", "Android");
        final String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put(Contant.NONCE_STR, mySign);
        parametersSign.put("mobile_type", "Android");
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        RequestParams requestParams = new RequestParams(Path);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter("mobile_type", "Android");
        requestParams.addBodyParameter("img", file);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                UpLoad upLoad = new Gson().fromJson(result, UpLoad.class);
                String url = upLoad.getData().getUrl();
                Toast.makeText(MineResumeActivity.this, "封面上传成功", Toast.LENGTH_SHORT).show();
                setImageUrl(url);
            }
        });
    }

    /**
     * Returns false for every info and error event and takes no other action.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Returns the frame to its idle state: cover, start button and share button visible, progress
     * bar and player hidden, progress timer cancelled.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        resumeVideoCoverImage.setVisibility(View.VISIBLE);
        resumeVideoStart.setVisibility(View.VISIBLE);
        mineResumeShareMore.setVisibility(View.VISIBLE);
        resumeVideoProgress.setVisibility(View.GONE);
        resumeVideoView.setVisibility(View.GONE);
        if (mTimer != null && mTimerTask != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }
    }

    /**
     * Handles taps inside the share popup; each branch shares the same link, built from two Base64
     * tokens.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // 分享链接在点击时用当前的简历id、用户id和时间戳生成
            final String encode1 = Base64.encode((userResumeId + "" + epoch).getBytes());
            final String encode2 = Base64.encode((uId + "" + epoch).getBytes());
            // The popup is dismissed before branching, so it closes even for an id no case
            // handles.
            popUp.dismiss();
            switch (v.getId()) {
                // The email screen receives TYPE 3; no résumé tokens are passed to it.
                case R.id.share_pop_email_resume:
                    Intent intent = new Intent(MineResumeActivity.this, SendEmail.class);
                    intent.putExtra("TYPE", 3);
                    intent.putExtra("name", "");
                    startActivity(intent);
                    break;
                case R.id.share_pop_weixin_resume:
                    // The share callback reports back through umShareListener, and the bundled app
                    // icon is sent as the preview image.
                    new ShareAction(MineResumeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .withText("\u6211\u5206\u4eab\u4e86\u6211\u7684\u7b80\u5386\u89c6\u9891\uff0c\u5c0f\u4f19\u4f34\u5feb\u6765\u56f4\u89c2@(\u5fae\u8058)")
                            .withTargetUrl("http://www.vpin.example//Phone/index/self_resume/abc/" + encode1 + "" + encode2)
                            .withMedia(new UMImage(MineResumeActivity.this,
                                    BitmapFactory.decodeResource(getResources(), R.drawable.vpin_icon)))
                            .share();
                    break;
                case R.id.share_pop_weixinFriend_resume:
                    new ShareAction(MineResumeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .withText("\u6211\u5206\u4eab\u4e86\u6211\u7684\u7b80\u5386\u89c6\u9891\uff0c\u5c0f\u4f19\u4f34\u5feb\u6765\u56f4\u89c2@(\u5fae\u8058)")
                            .withTargetUrl("http://www.vpin.example//Phone/index/self_resume/abc/" + encode1 + "" + encode2)
                            .withMedia(new UMImage(MineResumeActivity.this,
                                    BitmapFactory.decodeResource(getResources(), R.drawable.vpin_icon)))
                            .share();
                    break;
                case R.id.share_pop_QQ_resume:
                    new ShareAction(MineResumeActivity.this).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(umShareListener)
                            .withText("\u6211\u5206\u4eab\u4e86\u6211\u7684\u7b80\u5386\u89c6\u9891\uff0c\u5c0f\u4f19\u4f34\u5feb\u6765\u56f4\u89c2@(\u5fae\u8058)")
                            .withTargetUrl("http://www.vpin.example//Phone/index/self_resume/abc/" + encode1 + "" + encode2)
                            .withMedia(new UMImage(MineResumeActivity.this,
                                    BitmapFactory.decodeResource(getResources(), R.drawable.vpin_icon)))
                            .share();
                    // Only this branch sets the share library's OpenEditor flag to false, after
                    // the share has been started.
                    Config.OpenEditor = false;
                    break;
            }
        }
    };
    /**
     * Assigned on each share tap in onClick and read by itemsOnClick to dismiss the popup.
     */
    private SharePopUpWindowResume popUp;
    /**
     * Every outcome of a share (result, error or cancel) only shows a toast naming the platform;
     * nothing else on the screen changes.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(MineResumeActivity.this, platform + "", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MineResumeActivity.this, platform + "", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MineResumeActivity.this, platform + "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MineResumeActivity.this, platform + "", Toast.LENGTH_SHORT).show();
        }
    };
}
