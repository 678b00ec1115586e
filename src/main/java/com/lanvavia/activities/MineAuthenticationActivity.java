/*
 * Shows the user's certification status and lets them upload a business-licence image for it.
 * onCreate fills fields from the "userInfo" preferences, then getData posts a signed request. From
 * the reply's type code, getData picks one of two layouts, saves the type back to preferences and
 * loads any existing licence image. Either upload button opens a popup. The chosen or captured
 * image is shrunk and re-encoded as JPEG into a "small_" file in external storage, sent by
 * upLoadImage, and the returned URL is then submitted with the cached photo by upLoadCard. Every
 * request is signed twice and only the second signature is RSA-encrypted.
 */
package com.lanvavia.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.Author;
import com.lanvavia.entities.UpLoad;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.PictureUtil;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.MyPopUpWindow;
import com.lanvavia.view.ShowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的认证
 */

public class MineAuthenticationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "上传营业执照--->";
    ImageButton mineAuthError;
    Button btnLoadAuthentication;
    LinearLayout mineAuthenLoad;
    ImageView ivMineAuthShow;
    Button btnReLoadAuthentication;
    private RelativeLayout reLoadLayout;
    private TextView authCompany;
    private TextView authPosition;
    private String company;
    private String position;
    private SharedPreferences userInfo;
    private String token;
    /**
     * Read once in onCreate and sent unchanged as the "card" parameter in upLoadCard.
     */
    private String photo;
    /**
     * Set only from the getData reply; initType reads it to choose the button label.
     */
    private String type;
    /**
     * Cached type, defaulting to "1"; only "5" changes the layout before the server replies.
     */
    private String userInfoType;
    /**
     * Button label; it keeps its previous value when type matches none of "1" to "5".
     */
    private String typeShow = "上传营业执照";
    /**
     * The popup shown last; itemsOnClick dismisses it, so it must be assigned before any popup
     * item can be clicked.
     */
    private MyPopUpWindow popUp;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
     * pick from a camera capture.
     */
    private static final int PHOTO = 1;
    private static final int CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_authentication);
        findView();
        reLoadLayout = (RelativeLayout) findViewById(R.id.re_load_layout);
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        company = userInfo.getString("company", "");
        position = userInfo.getString("position", "");
        token = userInfo.getString("token", "");
        photo = userInfo.getString("photo", "");
        userInfoType = userInfo.getString("type", "1");
        // A cached type of "5" shows the upload layout at once, before the reply, which may switch
        // the layout again.
        if ("5".equals(userInfoType)) {
            reLoadLayout.setVisibility(View.GONE);
            mineAuthenLoad.setVisibility(View.VISIBLE);
        }
        // The request is asynchronous; the reply handler writes to authCompany, which initView
        // assigns just below, so cached company and position show first and the reply overwrites
        // them.
        getData();
        initView();
        initListener();
    }


    private void findView() {
        mineAuthError = (ImageButton) findViewById(R.id.mine_auth_error);
        btnLoadAuthentication = (Button) findViewById(R.id.btn_load_authentication);
        mineAuthenLoad = (LinearLayout) findViewById(R.id.mine_authen_load);
        ivMineAuthShow = (ImageView) findViewById(R.id.iv_mine_auth_show);
        btnReLoadAuthentication = (Button) findViewById(R.id.btn_re_load_authentication);
        reLoadLayout = (RelativeLayout) findViewById(R.id.re_load_layout);
    }

    private void getData() {
        String Path = "https://www.service-host.example/Mobile.php/UserInfo/index_cert";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        //参数签名
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        //RSA签名
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put("token", token);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign = RSA.createSign(characterEncoding, parametersSign);
        // The encrypted second signature goes under KEY_STRING, and the plain first signature goes
        // under NONCE_STR.
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Author author = gson.fromJson(result, Author.class);
                // Code "112" shows the crowd dialog and skips every other step, including the
                // preference update.
                if ("112".equals(author.getCode())) {
                    ShowDialog.crowdDialog(MineAuthenticationActivity.this);
                } else {
                    authCompany.setText(author.getData().getCompany());
                    authPosition.setText(author.getData().getPosition());
                    // Checks the values the reply has just set. If either is empty, the user only
                    // gets a non-cancelable dialog whose button does nothing, and type is neither
                    // stored nor used.
                    if (authCompany.getText().toString().equals("") || authPosition.getText().toString().equals("")) {
                        new AlertDialog.Builder(MineAuthenticationActivity.this).setMessage("请在个人信息中填写公司以及职位")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setCancelable(false).show();
                    } else {
                        type = author.getData().getType();
                        /**
                         * 将认证所得的type存入
                         */
                        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = userInfo.edit();
                        // commit writes synchronously, so the next onCreate reads this type at the
                        // cached-type check.
                        edit.putString("type", type);
                        edit.commit();
                        if ("2".equals(type)) {
                            Toast.makeText(MineAuthenticationActivity.this, "正在审核", Toast.LENGTH_SHORT).show();
                        }
                        if ("3".equals(type)) {
                            Toast.makeText(MineAuthenticationActivity.this, "认证通过", Toast.LENGTH_SHORT).show();
                        }
                        if ("4".equals(type)) {
                            Toast.makeText(MineAuthenticationActivity.this, "认证失败", Toast.LENGTH_SHORT).show();
                        }
                        // Types "1" and "5" show the first-upload layout. "2", "3", "4" and any
                        // other value show the re-upload layout with the existing image.
                        if ("1".equals(type) || "5".equals(type)) {
                            mineAuthenLoad.setVisibility(View.VISIBLE);
                            reLoadLayout.setVisibility(View.GONE);
                        } else {
                            mineAuthenLoad.setVisibility(View.GONE);
                            reLoadLayout.setVisibility(View.VISIBLE);
                        }
                        // Must run after type is assigned and before the label is applied.
                        initType();
                        btnReLoadAuthentication.setText(typeShow);
                        if (author.getData().getLicense() != null) {
                            // The reply gives a relative licence path, which is appended to the
                            // host to form the image URL.
                            String imagePath = "http://www.service-host.example/" + author.getData().getLicense();
                            Glide.with(MineAuthenticationActivity.this)
                                .load(imagePath)
                                .into(ivMineAuthShow);
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据认证类型来进行操作
     */
    private void initType() {
        // Maps type to label: "1" and "5" give the first-upload text, "2" to "4" give the
        // re-upload text.
        if ("1".equals(type)) {
            typeShow = "上传营业执照";
        }
        if ("2".equals(type)) {
            typeShow = "重新上传营业执照";
        }
        if ("3".equals(type)) {
            typeShow = "重新上传营业执照";
        }
        if ("4".equals(type)) {
            typeShow = "重新上传营业执照";
        }
        if ("5".equals(type)) {
            typeShow = "上传营业执照";
        }
    }

    private void initView() {
        authCompany = (TextView) findViewById(R.id.tv_auth_company);
        authPosition = (TextView) findViewById(R.id.tv_auth_position);
        authCompany.setText(company);
        authPosition.setText(position);
    }

    private void initListener() {
        mineAuthError.setOnClickListener(this);
        btnLoadAuthentication.setOnClickListener(this);
        btnReLoadAuthentication.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both upload buttons open the same popup, anchored at bottom centre relative to the
        // tapped button.
        switch (v.getId()) {
            case R.id.mine_auth_error:
                finish();
                break;
            case R.id.btn_load_authentication:
                popUp = new MyPopUpWindow(this, itemsOnClick);
                popUp.showAtLocation((View) findViewById(R.id.btn_load_authentication), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_re_load_authentication:
                popUp = new MyPopUpWindow(this, itemsOnClick);
                popUp.showAtLocation((View) findViewById(R.id.btn_re_load_authentication), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * 选择图片来源（相册或相机）的点击事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissed first, so the popup closes whichever item is chosen.
            popUp.dismiss();
            switch (v.getId()) {
                case R.id.pop_tv_photo:
                    Intent intentPhoto = new Intent(Intent.ACTION_PICK);
                    intentPhoto.setType("image/*");
                    startActivityForResult(intentPhoto, PHOTO);
                    break;
                case R.id.pop_tv_camera:
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to the fixed file "lxm.png" in the external
                    // storage root; onActivityResult reads that same path, so the two names must
                    // match.
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lxm.png")));
                    startActivityForResult(intentCamera, CAMERA);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera branch: the image is read from the EXTRA_OUTPUT file, not from the result intent.
        if (resultCode == RESULT_OK && requestCode == CAMERA) {
            File tempFile = new File(Environment.getExternalStorageDirectory(), "lxm.png");
            Glide.with(MineAuthenticationActivity.this)
                .load(tempFile)
                .into(ivMineAuthShow);
            File f = null;
            try {
                f = new File(Environment.getExternalStorageDirectory(), "lxm.png");
                // Downscaled by PictureUtil, then written as JPEG to "small_lxm.png" beside the
                // original.
                Bitmap bm = PictureUtil.getSmallBitmap(Environment.getExternalStorageDirectory() + "/lxm.png");
                FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "/small_" + f.getName()));
                //压缩完成并设置图片质量
                bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
            if (f != null) {
                // Uploads the compressed copy, not the full-size capture.
                upLoadImage(new File(Environment.getExternalStorageDirectory(), "/small_" + f.getName()));
            }
        } else if (resultCode == RESULT_OK && requestCode == PHOTO) {
            // Gallery branch: the content URI is resolved to a file path through the DATA column.
            Uri uri = data.getData();
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor == null) {
                // A null cursor returns early, so super.onActivityResult is not reached on this
                // path.
                return;
            }
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            String path = cursor.getString(index);
            Glide.with(MineAuthenticationActivity.this)
                .load(path)
                .into(ivMineAuthShow);
            File f = null;
            try {
                f = new File(path);
                Bitmap bm = PictureUtil.getSmallBitmap(path);
                // Copy named "small_" plus the original file name in the external root; for
                // example …/DCIM/a.jpg becomes <external root>/small_a.jpg.
                FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "/small_" + f.getName()));
                //压缩完成并设置图片质量
                bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
            if (f != null) {
                upLoadImage(new File(Environment.getExternalStorageDirectory(), "/small_" + f.getName()));
            }
        }
        // Passed on for request codes this activity does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the image as the multipart "img" field. Its signatures cover only mobile_type
     * "Android", with no token. On code "200" the returned URL goes to upLoadCard; any other code
     * is ignored without a message.
     */
    private void upLoadImage(File file) {
        String Path = "http://www.service-host.example/Mobile.php/Public/uploadImg";
        String characterEncoding = "UTF-8";
        //参数签名
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("mobile_type", "Android");
        String mySign = RSA.createSign(characterEncoding, parameters);
        //rsa签名
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put(Contant.NONCE_STR, mySign);
        parametersSign.put("mobile_type", "Android");
        //对带第一次签名的参数再签名并RSA加密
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
                Gson gson = new Gson();
                UpLoad upLoad = gson.fromJson(result, UpLoad.class);
                if (upLoad.getCode().equals("200")) {
                    String url = upLoad.getData().getUrl();
                    Toast.makeText(MineAuthenticationActivity.this, "执照上传成功", Toast.LENGTH_SHORT).show();
                    upLoadCard(url);
                }
            }
        });
    }

    /**
     * Submits the licence URL and cached photo. The first signature covers only the token; the
     * second covers NONCE_STR, token, license and card. The same four values are sent in the body.
     */
    private void upLoadCard(String url) {
        String Path = "https://www.service-host.example/Mobile.php/UserInfo/edit_cert";
        String characterEncoding = "UTF-8";
        //参数签名
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        //rsa签名
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put(Contant.NONCE_STR, mySign);
        parametersSign.put("token", token);
        parametersSign.put("license", url);
        parametersSign.put("card", photo);
        //对带第一次签名的参数再签名并RSA加密
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        RequestParams requestParams = new RequestParams(Path);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("license", url);
        requestParams.addBodyParameter("card", photo);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                // The success toast appears for any successful HTTP reply; the body is only
                // printed, not checked.
                Toast.makeText(MineAuthenticationActivity.this, "执照上传成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
