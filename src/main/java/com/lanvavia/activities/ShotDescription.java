/*
 * Starts uploading a recorded video and its cover image as soon as the screen opens, then lets the
 * user write a description containing a #topic# marker and publish the uploaded addresses.
 * onCreate reads videoPath, imagePath and type from the intent and fires both uploads; their
 * callbacks store the returned addresses through setVideoUrl and setImageUrl. The send control
 * waits only on videoUrl, and only type 1 publishes. Publishing takes the first #...# span as the
 * title and finishes the activity on a "200" reply. The topic control inserts a "##" pair and
 * places the cursor between the two marks.
 */
package com.lanvavia.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.UpLoad;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;

import java.io.File;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述 Vpin拍摄视频发送详情页面
 */
public class ShotDescription extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    ImageButton ibVideoDescriptError;
    TextView videoSendDescript;
    EditText shotDescriptText;
    LinearLayout videoDescriptTopic;
    /**
     * Kept as a field, so a later publish whose text has no # pair reuses the title from the
     * previous attempt.
     */
    private String substring = "";
    private SharedPreferences userInfo;
    private String token;
    /**
     * Must be present in the intent, since new File(null) throws NullPointerException in onCreate.
     */
    private String videoPath;
    /**
     * Stays null until the video upload callback returns; the send control uses that null to show
     * the wait dialog.
     */
    private String videoUrl;
    /**
     * Set by the cover upload callback; the send control checks only videoUrl, not this field.
     */
    private String imageUrl;
    private String imagePath;
    /**
     * Defaults to 1 when the extra is absent. Only 1 publishes; 2 and 3 reach finish without
     * sending anything.
     */
    private int type;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shot_description);

        findView();
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = userInfo.getString("token", "");

        //判断传递过来的是哪些数据
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        imagePath = intent.getStringExtra("imagePath");
        type = intent.getIntExtra("type", 1);
        //上传视频
        upLoadVideo(new File(videoPath));
        //上传图片
        upLoadImage(new File(imagePath));
        initListener();
    }

    private void findView() {
        ibVideoDescriptError = (ImageButton) findViewById(R.id.ib_video_descript_error);
        videoSendDescript = (TextView) findViewById(R.id.video_send_descript);
        shotDescriptText = (EditText) findViewById(R.id.shot_descript_text);
        videoDescriptTopic = (LinearLayout) findViewById(R.id.video_descript_topic);
    }

    private void initListener() {
        ibVideoDescriptError.setOnClickListener(this);
        videoSendDescript.setOnClickListener(this);
        shotDescriptText.addTextChangedListener(this);
        videoDescriptTopic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_video_descript_error:
                finish();
                break;
            case R.id.video_send_descript:
                //视频尚未上传完成
                if (videoUrl == null) {
                    new AlertDialog.Builder(this).setMessage("正在上传视频，请稍等...").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                    return;
                }
                // Returns instead of finishing, because the publish callback calls finish only
                // after a "200" reply.
                if (type == 1) {
                    upLoadShowVideo();
                    return;
                }
                //类型2、3暂无处理
                if (type == 2) {

                }
                if (type == 3) {

                }
                finish();
                break;
            case R.id.video_descript_topic:
                // getSelectionStart returns -1 when there is no cursor. An index at or past the
                // end also falls through to append.
                int index = shotDescriptText.getSelectionStart();
                Editable text = shotDescriptText.getEditableText();
                //插入话题符号并把光标置于两个#之间
                if (index >= 0 && index < text.length()) {
                    // Example: for the text "abc" with the cursor at 1, the result is "a##bc" with
                    // the cursor at 2, between the marks.
                    text.insert(index, "##");
                    Selection.setSelection(text, index + 1);
                }else {
                    text.append("##");
                    // Example: "abc" becomes "abc##", length 5, and the cursor goes to 4, between
                    // the marks.
                    Selection.setSelection(text, shotDescriptText.getText().toString().length() - 1);
                }
                break;
        }
    }

    /**
     * 上传视频到自己的服务器
     */
    private void upLoadShowVideo() {
        // Example: for "hi #job# now", indexOne=3 and indexTwo=7, so the title is "job". If there
        // is no # at all, indexOne is -1, the second search starts at 0 and also returns -1, so
        // the title is not updated.
        String descripthion = shotDescriptText.getText().toString();
        int indexOne = descripthion.indexOf("#");
        int indexTwo = descripthion.indexOf("#", indexOne + 1);
        if (indexOne != -1 && indexTwo != -1) {
            substring = descripthion.substring(indexOne + 1, indexTwo);
        }
        // An empty "##" pair also yields "", so it gets the default title too.
        if ("".equals(substring)) {
            substring = "未填写话题";
        }
        String description = shotDescriptText.getText().toString();
        if ("".equals(description)) {
            description = "#VPIN微信提示#用户没有填写描述...";
        }
        String Path = "https://www.jobshow.example/Mobile.php/ShowVideo/add_show";
        RequestParams requestParams = new RequestParams(Path);

        String characterEncoding = "UTF-8";
        // The first-stage sign covers token, show_addr, face_img and title but not description;
        // the second-stage map adds the nonce and the description, mirroring the body.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        parameters.put("show_addr", videoUrl);
        parameters.put("face_img", imageUrl);
        parameters.put("title", substring);
        String mySign = RSA.createSign(characterEncoding, parameters);

        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put(Contant.NONCE_STR, mySign);
        parametersSign.put("token", token);
        parametersSign.put("show_addr", videoUrl);
        parametersSign.put("face_img", imageUrl);
        parametersSign.put("title",substring);
        parametersSign.put("description",description);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("show_addr", videoUrl);
        requestParams.addBodyParameter("face_img", imageUrl);
        requestParams.addBodyParameter("title",substring);
        requestParams.addBodyParameter("description",description);
        // Only a "200" code closes the screen; any other code, or a transport error, shows the
        // retry toast and keeps the user's text.
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                UpLoad upLoad = new Gson().fromJson(result, UpLoad.class);
                if ("200".equals(upLoad.getCode())) {
                    finish();
                } else {
                    Toast.makeText(ShotDescription.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ShotDescription.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 上传视频
     *
     * @param file
     */
    private void upLoadVideo(File file) {
        // Signs only mobile_type and sends the file as the "video" field. If the upload fails,
        // videoUrl stays null and the send control keeps showing the wait dialog.
        String Path = "http://www.jobshow.example/Mobile.php/Public/uploadVideo";
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("mobile_type", "Android");
        String mySign = RSA.createSign(characterEncoding, parameters);

        SortedMap<Object, Object> parametersSign = new TreeMap<>();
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
                // The reply must include a data object with a url; that url is what the publish
                // request later sends as show_addr.
                UpLoad upLoad = new Gson().fromJson(result, UpLoad.class);
                UpLoad.DataBean data = upLoad.getData();
                String url = data.getUrl();
                Toast.makeText(ShotDescription.this, "视频上传成功", Toast.LENGTH_SHORT).show();
                setVideoUrl(url);
            }
        });
    }

    /**
     * 上传视频封面
     *
     * @param file
     */
    private void upLoadImage(File file) {
        // Same signing as the video upload, with the file sent as the "img" field. The url it
        // returns is later sent as face_img.
        String Path = "http://www.jobshow.example/Mobile.php/Public/uploadImg";
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("mobile_type", "Android");
        String mySign = RSA.createSign(characterEncoding, parameters);

        SortedMap<Object, Object> parametersSign = new TreeMap<>();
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
                UpLoad.DataBean data = upLoad.getData();
                String url = data.getUrl();
                setImageUrl(url);
                Toast.makeText(ShotDescription.this, "视频封面上传成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit reveals the topic control, and nothing shown hides it again.
        videoDescriptTopic.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
