/*
 * Shows one video post and lets the viewer act on it. onCreate reads the login state from the
 * "userInfo" preferences and then calls getData. getData's success callback fills the header,
 * which also triggers getCommentData, and stores the author's ids and media paths in fields; only
 * after that does it build the player and the share menu. Every request follows one scheme: sorted
 * parameters are signed with RSA.createSign, that signature is added under Contant.NONCE_STR and
 * signed again, and the second result is passed through RSA.enCryptSecret. One onClick handles
 * every button, and most actions need the stored status to be "1". onPause either only pauses for
 * the reward screen or tears the player down, depending on rewardPause.
 */
package com.lanvavia.activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.lanvavia.R;
import com.lanvavia.adapter.CommentListAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.controller.MineVideoMediaController;
import com.lanvavia.entities.ReturnJson;
import com.lanvavia.entities.ShowComment;
import com.lanvavia.entities.ShowListItem;
import com.lanvavia.utils.Base64;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.MyPopUpWindow;
import com.lanvavia.view.SharePopUpWindowCut;
import com.lanvavia.view.ShowDialog;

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

/**
 * The class registers itself with the player only for completion, through
 * setOnCompletionListener(this) in initVideoView; the preparation callback that actually starts
 * playback is the anonymous one set there, not the onPrepared method below.
 */
public class ShowListItemActivity extends AppCompatActivity implements View.OnClickListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener {

    private static final String TAG = "";
    private CommentListAdapter adapter;

    /**
     * Stored login status, read with default "" (unlike the local copy in onCreate); onClick
     * compares it with "1" to choose between running an action and showing ShowDialog.loginDialog.
     */
    private String status;
    /**
     * User type from preferences, default "1"; the invite button only opens SendInvitationActivity
     * when this is "3".
     */
    private String type;
    private LinearLayout commentHide;
    private View line;
    private EditText commentTextSendText;
    private LinearLayout commentTextSend;
    private View commentTextSendSend;
    private SharePopUpWindowCut popUp;
    /**
     * Page number sent to the comment request; nothing in this class changes it from "1", so each
     * reload fetches the same first page.
     */
    private String pageNum = "1";
    private String token;//用户登录标识
    private String itemId;//列表项ID
    /**
     * Filled from the response's uniqu_sign and handed to RewardActivity as the "sign" extra.
     */
    private String videoId = "";//视频列表ID
    /**
     * Viewer's own id when the stored status is "1", otherwise the empty string; it is sent as uid
     * in getData and sendCare, as praise_id in sendFacous, and as uid in reportSend.
     */
    private String uId;//用户ID
    ImageView ivShowItemHead;
    TextView tvShowItemUserName;
    TextView tvShowItemFocus;
    TextView tvShowItemContext;
    TextView tvShowFavours;
    ListView lvShowComment;
    /**
     * Local follow and like flags: initView sets them from the server state, and onClick flips
     * each one as soon as the request is posted, without waiting for the reply.
     */
    private boolean boolFocus = false;
    private boolean boolFavours = false;
    private FrameLayout showVideoCoverLayout;
    private IjkVideoView showVideoView;
    private ImageView showVideoCoverImage;
    private ImageButton showVideoStart;
    private LinearLayout showVideoProgress;
    private SeekBar showVideoProgressBar;
    private TextView showVideoStartTime;
    private TextView showVideoEndTime;
    private ImageButton showVideoPause;
    /**
     * Author's uid from the detail response; sent as uid, other_id or uniqu_sign, and passed to
     * RewardActivity.
     */
    private String otherId;
    /**
     * Video path relative to the server root; initVideoView prefixes the base address before
     * handing it to the player.
     */
    private String path;
    /**
     * Cover image path, also relative; used for the thumbnail and sent as face_img in reportSend.
     */
    private String image;
    /**
     * Author's real name for the share text and the in-app share screen; it stays "" until getData
     * succeeds.
     */
    private String name = "";
    private SharedPreferences userInfo;
    private String photo;
    private String realName;
    /**
     * Share-menu listener; it stays null until initShareCollection runs in getData's success
     * callback, and the share button passes whatever it holds to SharePopUpWindowCut.
     */
    private View.OnClickListener itemsOnClick;
    /**
     * The setters below are called only from getData's success callback, which copies fields of
     * the response into the activity.
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }
    /**
     * Progress timer and its task, created anew each time the video is prepared; onPause (full
     * teardown branch) and onCompletion cancel both when both are non-null.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Author's photo path, forwarded to RewardActivity as "photoIntent".
     */
    private String photoIntent;
    private ImageButton showListBack;
    private ImageButton showListShareMore;
    private ImageButton iconInvitation;
    /**
     * Set to the author's uid, the same value as otherId, and passed to SendInvitationActivity as
     * "positionId".
     */
    private String positionId = "";
    private ImageButton commentIconShare;
    //点赞
    LinearLayout favourIconEdit;
    ImageView commentIconEdit;
    ImageButton favourIconImage;
    /**
     * Backing list shared with the comment adapter; getCommentData clears and refills it in place,
     * so the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<ShowComment.DataBean> commenDdata = new ArrayList<>();
    /**
     * Set to true just before RewardActivity starts, so the onPause that follows only pauses the
     * video instead of releasing it; onPause resets it right away, and onCreate resets it too.
     */
    private boolean rewardPause = false;


    /**
     * Order matters: views are bound first because getData's callback writes into them, the start
     * time is captured before any sharing, and listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list_item);

        findView();
        rewardPause = false;
        Intent intent = getIntent();
        itemId = intent.getStringExtra("itemId");
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String status = userInfo.getString("status", "3");
        String id = userInfo.getString("id", "");
        token = userInfo.getString("token", "");
        photo = userInfo.getString("photo", "");
        realName = userInfo.getString("real_name", "");
        this.status = userInfo.getString("status", "");
        type = userInfo.getString("type", "1");
        if (status.equals("1")) {
            uId = id;
        } else {
            uId = "";
        }

        // Start time in whole seconds; initShareCollection appends it to the post id to build the
        // share token.
        epoch = System.currentTimeMillis() / 1000;
        getData();

        initListener();
    }


    /**
     * Binds every view used later by id, then prepares the native player libraries.
     */
    private void findView() {
        tvShowItemContext = (TextView) findViewById(R.id.tv_show_item_context);
        commentIconEdit = (ImageView) findViewById(R.id.comment_icon_edit);
        favourIconEdit = (LinearLayout) findViewById(R.id.favour_icon_edit);
        favourIconImage = (ImageButton) findViewById(R.id.favour_icon_image);
        //头像
        ivShowItemHead = (ImageView) findViewById(R.id.iv_show_item_head);
        //用户名
        tvShowItemUserName = (TextView) findViewById(R.id.tv_show_item_userName);
        //关注
        tvShowItemFocus = (TextView) findViewById(R.id.tv_show_item_focus);
        //评论显示
        lvShowComment = (ListView) findViewById(R.id.lv_show_comment);
        //线
        line = findViewById(R.id.line_name_context);
        //编辑框
        commentTextSend = (LinearLayout) findViewById(R.id.comment_text_send);
        //输入框
        commentTextSendText = (EditText) findViewById(R.id.comment_text_send_text);
        //评论发送按钮
        commentTextSendSend = findViewById(R.id.comment_text_send_send);
        //返回按钮
        showListBack = (ImageButton) findViewById(R.id.show_list_back);
        //点击分享更多
        showListShareMore = (ImageButton) findViewById(R.id.show_list_share_more);
        //打赏
        commentIconShare = (ImageButton) findViewById(R.id.comment_icon_share);
        //为视频控件定义
        showVideoCoverLayout = (FrameLayout) findViewById(R.id.fl_show_item_video_cover);
        //视频视图
        showVideoView = (IjkVideoView) findViewById(R.id.fl_show_ijk_videoView);
        //视频封面
        showVideoCoverImage = (ImageView) findViewById(R.id.iv_show_video_cover);
        //点击开始按钮
        showVideoStart = (ImageButton) findViewById(R.id.ib_show_video_start);
        //进度条布局
        showVideoProgress = (LinearLayout) findViewById(R.id.ll_show_video_progress);
        //开始时间
        showVideoStartTime = (TextView) findViewById(R.id.tv_show_video_time_start);
        //进度条
        showVideoProgressBar = (SeekBar) findViewById(R.id.sb_show_progress);
        //结束时间
        showVideoEndTime = (TextView) findViewById(R.id.tv_show_video_time_end);
        //暂停播放
        showVideoPause = (ImageButton) findViewById(R.id.ib_show_video_pause);
        //点赞数显示
        tvShowFavours = (TextView) findViewById(R.id.tv_show_favours);
        //评论栏
        commentHide = (LinearLayout) findViewById(R.id.show_list_comment_hide);
        //邀请
        iconInvitation = (ImageButton) findViewById(R.id.icon_invitation);
        // The player's native libraries must be loaded before any IjkVideoView plays;
        // native_profileBegin here is paired with native_profileEnd in the teardown branch of
        // onPause.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

    }

    /**
     * Builds the player area; it runs only after getData succeeds, because it reads image and path
     * from the response.
     */
    private void initVideoView() {
        //获取屏幕大小设置VideoView同比例大小
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The frame becomes a square as wide as the screen: on a 1080-pixel-wide display it is
        // 1080 by 1080.
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams flVideoParams = showVideoCoverLayout.getLayoutParams();
        flVideoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        flVideoParams.height = width;
        showVideoCoverLayout.setLayoutParams(flVideoParams);
        //进入视频列表，显示的是缩略图
        String imagePath = "http://www.jobshow.example/" + image;
        Glide.with(this).load(imagePath).into(showVideoCoverImage);
        // Each tap on the start button swaps the cover for the player and starts a fresh load of
        // the video.
        showVideoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始播放视频，使缩略图隐藏，显示视频播放
                showVideoCoverLayout.post(new Runnable() {
                    @Override public void run() {
                        showVideoView.setVisibility(View.VISIBLE);
                        showVideoCoverImage.setVisibility(View.GONE);
                        showVideoStart.setVisibility(View.GONE);
                        showVideoProgress.setVisibility(View.VISIBLE);
                        showListShareMore.setVisibility(View.GONE);
                        int width = showVideoCoverLayout.getWidth();
                        ViewGroup.LayoutParams videoLayoutParams = showVideoCoverLayout.getLayoutParams();
                        videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        videoLayoutParams.height = width;
                        showVideoCoverLayout.setLayoutParams(videoLayoutParams);


                        int coverWidth = showVideoCoverLayout.getWidth();
                        ViewGroup.LayoutParams flVideoParams = showVideoCoverLayout.getLayoutParams();
                        flVideoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        flVideoParams.height = coverWidth;
                        showVideoCoverLayout.setLayoutParams(flVideoParams);
                    }
                });
                //释放缓冲

                showVideoView.release(true);
                showVideoView.setVideoPath("http://www.jobshow.example/" + path);
                showVideoView.setMediaController(new MineVideoMediaController());
                // Playback begins only once the player reports it is prepared, because the
                // duration is unknown before then.
                showVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        //开始视频播放
                        mp.start();
                        //获取视频总长
                        int duration = showVideoView.getDuration();
                        //给进度条设置最大值
                        showVideoProgressBar.setMax(duration);
                        // Drops the leftover milliseconds before formatting: 83,456 ms becomes
                        // 83,000 ms and shows as "01:23".
                        duration = duration - duration % 1000;
                        String format = new SimpleDateFormat("mm:ss").format(new Date(duration));
                        showVideoEndTime.setText(format);
                        //定时器
                        mTimer = new Timer();
                        // TimerTask runs on a background thread, so each tick hops to the UI
                        // thread through runOnUiThread before touching the seek bar or the time
                        // label.
                        mTimerTask = new TimerTask() {
                            @Override public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        showVideoProgressBar.setProgress(showVideoView.getCurrentPosition());
                                        //显示视频当前播放位置
                                        showVideoStartTime.setText(new SimpleDateFormat("mm:ss").format(new Date(showVideoView.getCurrentPosition())));
                                    }
                                });
                            }
                        };
                        // No initial delay, then a tick every 10 ms for the whole playback.
                        mTimer.schedule(mTimerTask, 0, 10);
                    }
                });
            }
        });
        // End of playback goes to onCompletion below, which restores the cover and stops the
        // timer.
        showVideoView.setOnCompletionListener(this);
        // Tapping the video toggles playback on ACTION_UP: a playing video pauses and shows the
        // pause button and share button; a paused one resumes and hides them. Returning true
        // consumes every touch event.
        showVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (showVideoView.isPlaying()) {
                            showVideoView.pause();
                            showVideoPause.setVisibility(View.VISIBLE);
                            showListShareMore.setVisibility(View.VISIBLE);
                            // The pause button's listener is set again on every pause; tapping it
                            // resumes playback and hides both the pause and share buttons.
                            showVideoPause.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    showVideoView.start();
                                    showListShareMore.setVisibility(View.GONE);
                                    showVideoPause.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            showVideoView.start();
                            showVideoPause.setVisibility(View.GONE);
                            showListShareMore.setVisibility(View.GONE);
                            showVideoCoverImage.setVisibility(View.GONE);
                        }
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Every action button is routed to this activity's onClick, which tells them apart by view id.
     */
    private void initListener() {
        //关注点击
        tvShowItemFocus.setOnClickListener(this);
        //点赞点击
        favourIconEdit.setOnClickListener(this);
        //打赏点击
        commentIconShare.setOnClickListener(this);
        //返回按钮
        showListBack.setOnClickListener(this);
        //点击分享更多
        showListShareMore.setOnClickListener(this);
        //评论图片
        commentIconEdit.setOnClickListener(this);
        //评论发送按钮
        commentTextSendSend.setOnClickListener(this);
        //邀请
        iconInvitation.setOnClickListener(this);
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Fetches the post details for itemId. The first sorted map (video_id, uid) is signed into
     * mySign; the second map adds mySign under NONCE_STR, and its signature is encrypted. Both
     * values go into the body next to the plain parameters. TreeMap keeps the keys in sorted
     * order, so both signing inputs are built in the same key order on every call.
     */
    private void getData() {
        String Path = "http://www.jobshow.example/Mobile.php/First/show_view";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("video_id", itemId);
        parameters.put("uid", uId);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("video_id", itemId);
        parametersSign.put("uid", uId);
        parametersSign.put(Contant.NONCE_STR, mySign);
        // 将Map格式参数转换为加密后的字符串
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("video_id", itemId);
        requestParams.addBodyParameter("uid", uId);
        // Success order matters: initView fills the header and starts the comment load, the
        // setters store path, image and the author ids, then initVideoView and initShareCollection
        // run, since they read those fields.
        x.http().post(requestParams, new MyXUtils() {
            @Override public void onSuccess(String result) {
                Gson gson = new Gson();
                ShowListItem showListItem = gson.fromJson(result, ShowListItem.class);
                initView(showListItem.getData());
                ShowListItem.DataBean data = showListItem.getData();
                String uniqu_id = data.getUniqu_sign();
                String real_name = data.getReal_name();
                setPath(data.getVideo_addr());
                setImage(data.getFace_img());
                setOtherId(data.getUid());
                initVideoView();
                setName(real_name);
                setVideoId(uniqu_id);
                setPhotoIntent(data.getPhoto());
                setPositionId(data.getUid());
                initShareCollection(showListItem);

            }
        });
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPhotoIntent(String photoIntent) {
        this.photoIntent = photoIntent;
    }

    /**
     * Fills the header from the detail data and loads the comments; it also sets the like and
     * follow flags that onClick toggles later.
     */
    private void initView(ShowListItem.DataBean showListItem) {
        String imageHead = "http://www.jobshow.example/" + showListItem.getPhoto();
        tvShowItemUserName.setText(showListItem.getReal_name());
        getCommentData();
        // An empty photo path shows the bundled default head; otherwise Glide loads the image as a
        // bitmap, center-crops it and wraps it in a circular drawable.
        if ("".equals(showListItem.getPhoto())) {
            ivShowItemHead.setImageResource(R.drawable.img_head);
        } else {
            Glide.with(this).load(imageHead).asBitmap().centerCrop().into(new BitmapImageViewTarget(ivShowItemHead) {
                @Override protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    ivShowItemHead.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
        // An empty description hides both the text and the divider line above it.
        if (showListItem.getDescription().equals("")) {
            line.setVisibility(View.GONE);
            tvShowItemContext.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            tvShowItemContext.setVisibility(View.VISIBLE);
            String description = showListItem.getDescription();
            //查找描述之中有#号的#XXXX#标签搞红；
            if (description.contains("#")) {
                int indexOne = description.indexOf("#");
                int indexTwo = description.indexOf("#", indexOne + 1);
                SpannableStringBuilder builder = new SpannableStringBuilder(description);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                if (indexTwo != -1) {
                    builder.setSpan(redSpan, indexOne, indexTwo + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvShowItemContext.setText(builder);
            } else {
                tvShowItemContext.setText(description);
            }

        }
        //点赞
        String good = showListItem.getGood();
        // The like count arrives as a string and is parsed as an integer; 0 hides the counter.
        if (Integer.valueOf(good) == 0) {
            tvShowFavours.setVisibility(View.GONE);
        } else {
            tvShowFavours.setVisibility(View.VISIBLE);
            tvShowFavours.setText(good);
        }

        // An is_praise of 4 is treated as not liked (outline icon, hint color, flag false); any
        // other value is shown as liked and makes the counter visible even when the count is 0.
        if (showListItem.getIs_praise() == 4) {
            favourIconImage.setImageResource(R.drawable.ic_show_favour_n);
            tvShowFavours.setText(good);
            tvShowFavours.setTextColor(getResources().getColor(R.color.text_color_hint));
            boolFavours = false;
        } else {
            tvShowFavours.setVisibility(View.VISIBLE);
            favourIconImage.setImageResource(R.drawable.ic_show_favour_s);
            tvShowFavours.setText(good);
            tvShowFavours.setTextColor(getResources().getColor(R.color.text_color));
            boolFavours = true;
        }

        //关注
        if (showListItem.getIs_care() == 4) {
            tvShowItemFocus.setText("");
            boolFocus = false;
        } else {
            tvShowItemFocus.setText("");
            boolFocus = true;
        }
    }


    /**
     * Two teardown levels: when leaving for RewardActivity the video is only paused, with a resume
     * button, so playback can continue on return; any other pause stops and releases the player,
     * ends native profiling and cancels the progress timer.
     */
    @Override protected void onPause() {
        super.onPause();
        if (rewardPause) {
            rewardPause = false;
            if (showVideoView.isPlaying()) {
                showVideoView.pause();
                showVideoPause.setVisibility(View.VISIBLE);
                showVideoPause.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        showVideoView.start();
                        showVideoPause.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            showVideoView.stopPlayback();
            showVideoView.release(true);
            showVideoView.stopBackgroundPlay();
            IjkMediaPlayer.native_profileEnd();
            if (mTimer != null && mTimerTask != null) {
                mTimer.cancel();
                mTimerTask.cancel();
            }
        }
    }


    /**
     * Loads comments for itemId and the page in pageNum, signed in the same two-step way as
     * getData. On success a new adapter is built over the shared commenDdata list, the list is
     * replaced with the response data, and the adapter is attached. It is called from initView and
     * again after a comment is sent.
     */
    private void getCommentData() {
        String Path = "http://www.jobshow.example/Mobile.php/First/show_talk";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("video_id", itemId);
        parameters.put("page", pageNum);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("video_id", itemId);
        parametersSign.put("page", pageNum);
        parametersSign.put(Contant.NONCE_STR, mySign);
        // 将Map格式参数转换为加密后的字符串
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("video_id", itemId);
        requestParams.addBodyParameter("page", pageNum);
        x.http().post(requestParams, new MyXUtils() {
            @Override public void onSuccess(String result) {
                adapter = new CommentListAdapter(ShowListItemActivity.this, commenDdata);
                Gson gson = new Gson();
                ShowComment showComment = gson.fromJson(result, ShowComment.class);
                List<ShowComment.DataBean> data = showComment.getData();
                commenDdata.clear();
                commenDdata.addAll(data);
                adapter.notifyDataSetChanged();
                lvShowComment.setAdapter(adapter);
            }
        });
    }

    /**
     * Every case except back first checks that the stored status is "1"; otherwise it shows the
     * login dialog and does nothing else.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_item_focus://关注
                if ("1".equals(status)){
                    if (!boolFocus) {
                        // If not yet followed, the add request goes out; if already followed, the
                        // remove request does. Either way the flag is negated right away, so a
                        // second tap sends the opposite request even if the first reply has not
                        // arrived.
                        sendCare(1);
                        boolFocus = boolFocus ? false : true;

                    } else {
                        boolFocus = boolFocus ? false : true;
                        sendCare(2);

                    }
                    break;
                }else{
                    ShowDialog.loginDialog(this,"");
                    break;
                }
            case R.id.comment_icon_edit://评论
                if ("1".equals(status)) {
                    // Swaps the bottom icon bar for the input row, clears any earlier text and
                    // gives the field focus.
                    commentHide.setVisibility(View.GONE);
                    commentTextSend.setVisibility(View.VISIBLE);
                    commentTextSendText.setText("");
                    commentTextSendText.setFocusable(true);
                    commentTextSendText.setFocusableInTouchMode(true);
                    commentTextSendText.requestFocus();

                } else {
                    ShowDialog.loginDialog(this,"");
                }
                break;
            case R.id.comment_icon_share://打赏
            if ("1".equals(status)) {
                // Marks the coming pause as a reward visit before starting RewardActivity, so
                // onPause keeps the player instead of releasing it.
                rewardPause = true;
                Intent intent = new Intent(this, RewardActivity.class);
                intent.putExtra("otherId", otherId);
                intent.putExtra("photoIntent", photoIntent);
                intent.putExtra("sign", videoId);
                startActivity(intent);
                break;
            }else{
                ShowDialog.loginDialog(this,"");
                break;
            }
            case R.id.favour_icon_edit://点赞
                if ("1".equals(status)) {
                    // Same toggle rule as follow: 1 adds a like and 2 removes it. The counter is
                    // made visible first, because sendFacous parses its text when the reply
                    // arrives.
                    tvShowFavours.setVisibility(View.VISIBLE);
                    if (!boolFavours) {
                        sendFacous(1);
                        boolFavours = boolFavours ? false : true;
                    } else {
                        sendFacous(2);
                        boolFavours = boolFavours ? false : true;
                    }
                    break;
                }else{
                    ShowDialog.loginDialog(this,"");
                    break;
                }
            case R.id.icon_invitation:
                if ("1".equals(status)){

                    // Only a user whose stored type is "3" may invite; anyone else gets a toast
                    // and the case ends.
                    if (!"3".equals(type)) {
                        Toast.makeText(this, "认证后才可邀请", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent intent1 = new Intent(this, SendInvitationActivity.class);
                    intent1.putExtra("positionId", positionId);
                    startActivity(intent1);
                    break;
                }else{
                    ShowDialog.loginDialog(this,"");
                    break;
                }
            case R.id.show_list_back://返回键点击事件
                finish();
                break;
            case R.id.show_list_share_more://分享点击事件
                if ("1".equals(status)){
                    // The popup gets itemsOnClick, which initShareCollection set once the details
                    // loaded.
                    popUp = new SharePopUpWindowCut(this, itemsOnClick);
                    popUp.showAtLocation((View) findViewById(R.id.show_list_share_more), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                }else{
                    ShowDialog.loginDialog(this,"");
                    break;
                }
            case R.id.comment_text_send_send://发送
                if ("1".equals(status)){
                    // Empty input shows a non-cancelable dialog whose only button just closes it.
                    // Otherwise the keyboard is hidden, the input row closed and sendComment reads
                    // the field's text; the text is not cleared here, only when the input is next
                    // opened.
                    if (TextUtils.isEmpty(commentTextSendText.getText().toString())) {
                        new AlertDialog.Builder(this).setMessage("评论内容不能为空").setNegativeButton("", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCancelable(false).show();
                    } else {
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                        InputMethodManager inputMethodManager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(commentTextSendText.getWindowToken(), 0);
                        commentTextSend.setVisibility(View.GONE);
                        lvShowComment.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        sendComment();
                        commentHide.setVisibility(View.VISIBLE);
                        commentTextSend.setVisibility(View.GONE);
                        break;

                    }
                }else{
                    ShowDialog.loginDialog(this,"");
                    break;
                }

        }
    }

    /**
     * Posts a like when type is 1 and removes it otherwise. Only token goes into the first
     * signature; the second covers token, video_id, uid (the author) and praise_id (the viewer).
     */
    private void sendFacous(final int type) {
        String Path;
        if (type == 1) {
            Path = "https://www.jobshow.example/Mobile.php/ShowVideo/add_praise";
        } else {
            Path = "https://www.jobshow.example/Mobile.php/ShowVideo/del_praise";
        }
        RequestParams requestParams = new RequestParams(Path);

        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put("video_id", itemId);
        parametersSign.put("uid", otherId);
        parametersSign.put("praise_id", uId);
        parametersSign.put(Contant.NONCE_STR, mySign);
        // 将Map格式参数转换为加密后的字符串
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("video_id", itemId);
        requestParams.addBodyParameter("uid", otherId);
        requestParams.addBodyParameter("praise_id", uId);
        x.http().post(requestParams, new MyXUtils() {
            @Override public void onSuccess(String result) {
                // On success the shown count is parsed and changed by one: "5" becomes "6" after a
                // like, or "4" after removing one; icon and color follow the new state.
                if (type == 1) {
                    favourIconImage.setImageResource(R.drawable.ic_show_favour_s);
                    Integer valueOf = Integer.valueOf(tvShowFavours.getText().toString());
                    tvShowFavours.setText("" + (valueOf + 1));
                    tvShowFavours.setTextColor(getResources().getColor(R.color.text_color));
                } else {
                    favourIconImage.setImageResource(R.drawable.ic_show_favour_n);
                    Integer valueOf = Integer.valueOf(tvShowFavours.getText().toString());
                    tvShowFavours.setText("" + (valueOf - 1));
                    tvShowFavours.setTextColor(getResources().getColor(R.color.text_color_hint));
                }
            }
        });
    }

    //发送关注，以及取消关注
    private void sendCare(final int type) {
        // Chooses between the add and remove address; the signing mirrors sendFacous, with uid as
        // the viewer and other_id as the author.
        String Path;
        if (type == 1) {
            Path = "https://www.jobshow.example/Mobile.php/ShowVideo/add_care";
        } else {
            Path = "https://www.jobshow.example/Mobile.php/ShowVideo/del_care";
        }
        RequestParams requestParams = new RequestParams(Path);

        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put("uid", uId);
        parametersSign.put("other_id", otherId);
        parametersSign.put(Contant.NONCE_STR, mySign);
        // 将Map格式参数转换为加密后的字符串
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("uid", uId);
        requestParams.addBodyParameter("other_id", otherId);
        x.http().post(requestParams, new MyXUtils() {
            @Override public void onSuccess(String result) {
                // Both branches show a toast and update the follow label; the local flag was
                // already flipped in onClick.
                if (type == 1) {
                    Toast.makeText(ShowListItemActivity.this, "", Toast.LENGTH_SHORT).show();
                    tvShowItemFocus.setText("");
                } else {
                    Toast.makeText(ShowListItemActivity.this, "", Toast.LENGTH_SHORT).show();
                    tvShowItemFocus.setText("");
                }
            }
        });
    }

    //评论数据提交
    private void sendComment() {
        String Path = "https://www.jobshow.example/Mobile.php/ShowVideo/send_talk";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        parameters.put("other_id", otherId);
        parameters.put("video_id", itemId);
        parameters.put("content", commentTextSendText.getText().toString());
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put("other_id", otherId);
        parametersSign.put("video_id", itemId);
        parametersSign.put("content", commentTextSendText.getText().toString());
        parametersSign.put(Contant.NONCE_STR, mySign);
        // 将Map格式参数转换为加密后的字符串
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);

        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("other_id", otherId);
        requestParams.addBodyParameter("video_id", itemId);
        requestParams.addBodyParameter("content", commentTextSendText.getText().toString());
        x.http().post(requestParams, new MyXUtils() {
            // After the comment is stored, the list is reloaded, so the new comment shows only if
            // it is on the page in pageNum.
            @Override public void onSuccess(String result) {
                System.out.println(result);
                getCommentData();
            }
        });
    }

    //分享
    private long epoch;


    /**
     * Builds the share-menu listener, keeping the detail response for the post id. The share token
     * is the Base64 of the id followed by epoch: for id 42 and epoch 1000 the input is the six
     * bytes of "421000". The popup is dismissed before any choice is handled.
     */
    private void initShareCollection(final ShowListItem showListItem) {
        itemsOnClick = new View.OnClickListener() {
            public void onClick(final View v) {
                popUp.dismiss();
                StringBuffer sb = new StringBuffer();
                sb.append(showListItem.getData().getId() + "").append(epoch + "");
                String encode = Base64.encode(sb.toString().getBytes());
                switch (v.getId()) {
                    case R.id.share_pop_weixin_cut://微信
                        // The share text is the author's name plus a fixed message, with the app
                        // icon as image and the token appended to the target address.
                        new ShareAction(ShowListItemActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .withText(name + "的职场秀视频，小伙伴快来围观@(职秀)")
                                .withTargetUrl("http://www.jobshow.example//Phone/index/show_view/abc/" + encode)
                                .withMedia(new UMImage(ShowListItemActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.vpin_icon)))
                                .share();
                        break;
                    case R.id.share_pop_weixinFriend_cut://微信朋友圈
                        new ShareAction(ShowListItemActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .withText(name + "的职场秀视频，小伙伴快来围观@(职秀)")
                                .withTargetUrl("http://www.jobshow.example//Phone/index/show_view/abc/" + encode)
                                .withMedia(new UMImage(ShowListItemActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.vpin_icon)))
                                .share();
                        break;
                    case R.id.share_pop_refresh_cut://刷新

                        Toast.makeText(ShowListItemActivity.this, "", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.share_pop_QQ_cut://QQ
                        new ShareAction(ShowListItemActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)
                                .withText(name + "的职场秀视频，小伙伴快来围观@(职秀)")
                                .withTargetUrl("http://www.jobshow.example//Phone/index/show_view/abc/" + encode)
                                .withMedia(new UMImage(ShowListItemActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.vpin_icon)))
                                .share();
                        // Turns off the share library's editor after the QQ share is started.
                        Config.OpenEditor = false;
                        break;
                    case R.id.share_pop_reports_cut://举报
                        // Report opens a second popup whose buttons are handled by
                        // reportItemsOnClick.
                        reprotPopUp = new MyPopUpWindow(ShowListItemActivity.this, reportItemsOnClick, 0);
                        reprotPopUp.showAtLocation(reprotPopUp.getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    case R.id.share_pop_email_cut://站内分享
                        // In-app sharing hands SendEmail a TYPE of 1 and the author's name.
                        Intent intentSendEmail = new Intent(ShowListItemActivity.this, SendEmail.class);
                        intentSendEmail.putExtra("TYPE", 1);
                        intentSendEmail.putExtra("name", name);
                        startActivity(intentSendEmail);
                        break;
                    case R.id.share_pop_copy_cut://复制链接
                        // Copies the same link the share targets use and confirms with a toast.
                        copy("http://www.jobshow.example//Phone/index/show_view/abc/" + encode, ShowListItemActivity.this);
                        Toast.makeText(ShowListItemActivity.this, "复制链接成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

    }

    /**
     * Holds the last clip placed on the clipboard.
     */
    private static ClipData myClip;

    /**
     * Static, so the caller passes the Context used to get the clipboard service; the content is
     * stored as plain text with the label "text".
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        myClip = ClipData.newPlainText("text", content);
        cmb.setPrimaryClip(myClip);
    }

    /**
     * Share results, errors and cancels each show a toast naming the platform; both branches of
     * onResult show the same toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(ShowListItemActivity.this, platform + "", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ShowListItemActivity.this, platform + "", Toast.LENGTH_SHORT).show();

            }
        }

        @Override public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShowListItemActivity.this, platform + "", Toast.LENGTH_SHORT).show();
        }

        @Override public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShowListItemActivity.this, platform + "", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The report popup, created on demand from the share menu.
     */
    private MyPopUpWindow reprotPopUp;
    /**
     * Reason text filled in by reportItemsOnClick just before reportSend runs.
     */
    private String reportContent = "";

    /**
     * Reports the video: only token goes into the first signature, and the second covers the
     * author's uid sent as uniqu_sign, the video, the viewer, the reason, type "1" and the cover
     * path. A toast appears only when the returned code is "200".
     */
    private void reportSend() {
        String Path = "https://www.jobshow.example/Mobile.php/Share/report_video";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put("uniqu_sign", otherId);
        parametersSign.put("video_id", itemId);
        parametersSign.put("uid", uId);
        parametersSign.put("content", reportContent);
        parametersSign.put("type", "1");
        parametersSign.put("face_img", image);
        parametersSign.put(Contant.NONCE_STR, mySign);
        // 将Map格式参数转换为加密后的字符串
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("uniqu_sign", otherId);
        requestParams.addBodyParameter("video_id", itemId);
        requestParams.addBodyParameter("uid", uId);
        requestParams.addBodyParameter("type", "1");
        requestParams.addBodyParameter("face_img", image);
        requestParams.addBodyParameter("content", reportContent);
        x.http().post(requestParams, new MyXUtils() {
            @Override public void onSuccess(String result) {
                ReturnJson returnJson = new Gson().fromJson(result, ReturnJson.class);
                String code = returnJson.getCode();
                if ("200".equals(code)) {
                    Toast.makeText(ShowListItemActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each reason button dismisses the popup, stores its reason text and sends the report; a view
     * id not listed sends nothing.
     */
    private View.OnClickListener reportItemsOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            //举报弹窗按钮响应
            reprotPopUp.dismiss();
            switch (v.getId()) {
                case R.id.report_kind_no:
                    reportContent = "不友善的内容";
                    reportSend();
                    break;
                case R.id.report_law:
                    reportContent = "";
                    reportSend();
                    break;
                case R.id.report_other:
                    reportContent = "";
                    reportSend();
                    break;
            }
        }
    };

    /**
     * Left empty; playback is started by the anonymous prepared listener in initVideoView.
     */
    @Override public void onPrepared(IMediaPlayer mp) {

    }

    /**
     * Restores the cover, start button and share button, hides the player and progress bar, and
     * cancels the timer; a later tap on start creates a new timer.
     */
    @Override public void onCompletion(IMediaPlayer mp) {
        System.out.println("=====onCompletion====");
        showVideoCoverImage.setVisibility(View.VISIBLE);
        showVideoStart.setVisibility(View.VISIBLE);
        showListShareMore.setVisibility(View.VISIBLE);
        showVideoProgress.setVisibility(View.GONE);
        showVideoView.setVisibility(View.GONE);
        if (mTimer != null && mTimerTask != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }
    }

    /**
     * Returning false reports the info event as unhandled here.
     */
    @Override public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Returning false reports the error as unhandled here.
     */
    @Override public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }
}
