/*
 * Edits the user's profile. onCreate reads the stored fields from the "userInfo" preferences into
 * fields and views. Each row starts an editor activity with its own request code, and
 * onActivityResult shows the returned value and sends it through upLoadUserMessage with a type
 * code: "1" photo, "2" name, "3" sex, "4" company, "5" position. For the avatar, a popup offers
 * gallery or camera; the picked image is compressed into a "small_" file and posted by
 * upLoadImage, whose success callback passes the returned URL on as type "1". Preferences are
 * rewritten only when the server replies with code "200". The static token is set in onCreate, so
 * upLoadUserMessage depends on onCreate having run first.
 */
package com.lanvavia.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.ReturnJson;
import com.lanvavia.entities.UpLoad;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.PictureUtil;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.GlideCircleTransform;
import com.lanvavia.view.MyPopUpWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人资料界面
 */
public class MineSettingFillMessage extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the results apart by these
     * values, so they must stay distinct.
     */
    private static final int SEX = 2;
    private static final int NAME = 3;
    private static final int COMPANY = 4;
    private static final int POSITION = 5;
    private static final int PHOTO = 6;
    private static final int CAMERA = 7;
    ImageButton ibSettingMessageError;
    ImageButton ibSettingMessageOk;
    ImageView ivSettingMessageHead;//头像图片
    RelativeLayout rlSettingMessageHead;//头像
    TextView fillSettingMessageSexHint;//性别
    RelativeLayout rlSettingMessageSex;
    RelativeLayout rlSettingMessageName;//姓名
    TextView fillSettingMessageNameHint;
    TextView fillSettingMessageCompanyHint;//公司
    RelativeLayout rlSettingMessageCompany;
    TextView fillSettingMessagePositionHint;//职位
    RelativeLayout rlSettingMessagePosition;
    private SharedPreferences userInfo;
    private String realName;//昵称
    private String showSex;//性别（点击弹出输入框传入到下一个界面）
    private String sex;//性别传入网络（点击弹出输入框传入到下一个界面）
    private String photo;//头像
    private String position;//职位
    private String company;//公司
    /**
     * Static so the static upLoadUserMessage can read it. It holds the empty string when no token
     * is stored.
     */
    private static String token;//用户token，作为登陆标志
    /**
     * A new popup is created on each avatar tap, and itemsOnClick dismisses whichever one was
     * shown last.
     */
    private MyPopUpWindow popUp;
    private static final String TAG = "POPUP ---->  ";

    //为弹出菜单的相机相册按钮添加点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Dismisses the popup first, then starts either the gallery picker (PHOTO) or the camera
        // (CAMERA), depending on the id of the tapped item.
        @Override
        public void onClick(View v) {
            //相册和拍照两个点击事件
            popUp.dismiss();
            switch (v.getId()) {
                case R.id.pop_tv_photo:
                    // The picked image comes back as data.getData() in the PHOTO branch of
                    // onActivityResult.
                    Intent intentPhoto = new Intent(Intent.ACTION_PICK, null);
                    intentPhoto.setType("image/*");
                    //根据requestCode来起新的activity
                    startActivityForResult(intentPhoto, PHOTO);
                    break;
                case R.id.pop_tv_camera:
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to img.png at the root of external storage.
                    // The CAMERA branch reads that same path, because it takes nothing from the
                    // returned Intent.
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "img.png")));
                    //根据拍照的requestCode=7来拍照
                    startActivityForResult(intentCamera, CAMERA);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting_fill_message);
        findView();
        //将本地的用户信息存在本地，在初始化的时候直接拿出来
        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The second argument of each getString is the value shown when the key is missing.
        realName = userInfo.getString("real_name", "默认值");
        photo = userInfo.getString("photo", "");
        sex = userInfo.getString("sex", "1");
        // Maps the stored sex code to a label: "2" gives 男, "3" gives 女, and anything else,
        // including the default "1", gives 保密. onActivityResult maps the label back to a code
        // before uploading.
        if ("2".equals(sex)) showSex = "男";
        else if ("3".equals(sex)) showSex = "女";
        else showSex = "保密";
        position = userInfo.getString("position", "未填写公司职位");
        company = userInfo.getString("company", "未填写公司");
        token = userInfo.getString("token", "");
        initView();
        initListener();
    }

    /**
     * 查找控件id
     */
    private void findView() {
        ibSettingMessageError = (ImageButton) findViewById(R.id.ib_setting_message_error);
        ibSettingMessageOk = (ImageButton) findViewById(R.id.ib_setting_message_ok);
        ivSettingMessageHead = (ImageView) findViewById(R.id.iv_setting_message_head);
        rlSettingMessageHead = (RelativeLayout) findViewById(R.id.rl_setting_message_head);
        fillSettingMessageSexHint = (TextView) findViewById(R.id.fill_setting_message_sex_hint);
        rlSettingMessageSex = (RelativeLayout) findViewById(R.id.rl_setting_message_sex);
        fillSettingMessageNameHint = (TextView) findViewById(R.id.fill_setting_message_name_hint);
        rlSettingMessageName = (RelativeLayout) findViewById(R.id.rl_setting_message_name);
        fillSettingMessageCompanyHint = (TextView) findViewById(R.id.fill_setting_message_company_hint);
        rlSettingMessageCompany = (RelativeLayout) findViewById(R.id.rl_setting_message_company);
        fillSettingMessagePositionHint = (TextView) findViewById(R.id.fill_setting_message_position_hint);
        rlSettingMessagePosition = (RelativeLayout) findViewById(R.id.rl_setting_message_position);
    }

    /**
     * 用sharedPreference里面的数据设置控件值
     */
    private void initView() {
        //如果为空，设置默认头像
        if (TextUtils.isEmpty(photo)) {
            ivSettingMessageHead.setImageResource(R.drawable.img_head);
        } else {
            // The stored photo value is appended to the host base to build the URL Glide loads.
            String headPath = "https://www.app-host.example/" + photo;
            Glide.with(this)
                    .load(headPath)
                    .transform(new GlideCircleTransform(this))
                    .into(ivSettingMessageHead);
        }
        fillSettingMessageSexHint.setText(showSex);//设置性别
        fillSettingMessageNameHint.setText(realName);//设置姓名
        fillSettingMessageCompanyHint.setText(company);//设置公司
        fillSettingMessagePositionHint.setText(position);//设置职位
    }

    /**
     * 为需要添加事件的控件添加事件
     */
    private void initListener() {
        ibSettingMessageError.setOnClickListener(this);
        ibSettingMessageOk.setOnClickListener(this);
        rlSettingMessageHead.setOnClickListener(this);
        rlSettingMessageCompany.setOnClickListener(this);
        rlSettingMessageName.setOnClickListener(this);
        rlSettingMessagePosition.setOnClickListener(this);
        rlSettingMessageSex.setOnClickListener(this);
        ivSettingMessageHead.setOnClickListener(this);
    }

    //添加点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_setting_message_error:
                finish();
                break;
            case R.id.rl_setting_message_head:
                popUp = new MyPopUpWindow(this, itemsOnClick);
                // Both the head row and the head image open the same popup, anchored to the head
                // row at the bottom centre.
                popUp.showAtLocation((View) this.findViewById(R.id.rl_setting_message_head),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_setting_message_head:
                popUp = new MyPopUpWindow(this, itemsOnClick);
                popUp.showAtLocation((View) this.findViewById(R.id.rl_setting_message_head),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_setting_message_sex:
                Intent intentSex = new Intent(this, FillMessageSexActivity.class);
                // Passes the label shown on screen (男/女/保密), not the numeric code.
                intentSex.putExtra("sex", fillSettingMessageSexHint.getText().toString());
                startActivityForResult(intentSex, SEX);
                break;
            case R.id.rl_setting_message_name:
                Intent intentName = new Intent(this, FillMessageNameActivity.class);
                intentName.putExtra("name", realName);
                startActivityForResult(intentName, NAME);
                break;
            case R.id.rl_setting_message_company:
                Intent intentCompany = new Intent(this, FillMessageCompanyActivity.class);
                intentCompany.putExtra("company", company);
                startActivityForResult(intentCompany, COMPANY);
                break;
            case R.id.rl_setting_message_position:
                Intent intentPosition = new Intent(this, FillMessagePositionActivity.class);
                intentPosition.putExtra("position", position);
                startActivityForResult(intentPosition, POSITION);
                break;
        }
    }

    /**
     * Holds the last name returned by the name editor; realName keeps the value loaded in
     * onCreate.
     */
    private String name;//昵称传入

    //获取返回的数据显示在相应的控件上或者本地
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 性別
         */
        if (requestCode == SEX && resultCode == RESULT_OK) {
            // The editor returns a label, which is shown first. The label is then read back from
            // the view and mapped to a code: 男 gives "2", 女 gives "3", anything else gives "1".
            sex = data.getStringExtra("sex");
            fillSettingMessageSexHint.setText(sex);
            String upSex;
            //获取输入框的值
            String upSexHint = fillSettingMessageSexHint.getText().toString();
            //对比写入数据库
            if ("男".equals(upSexHint)) upSex = "2";
            else if ("女".equals(upSexHint)) upSex = "3";
            else upSex = "1";
            //传入网络的控制参数和值
            upLoadUserMessage(MineSettingFillMessage.this, "3", upSex);
        }
        /**
         * 昵称
         */
        if (requestCode == NAME && resultCode == RESULT_OK) {
            name = data.getStringExtra("name");
            fillSettingMessageNameHint.setText(name);
            // The view is updated at once, while the preference changes only after the server
            // confirms, inside upLoadUserMessage.
            upLoadUserMessage(MineSettingFillMessage.this, "2", name);
        }
        /**
         * 公司
         */
        if (requestCode == COMPANY && resultCode == RESULT_OK) {
            company = data.getStringExtra("company");
            fillSettingMessageCompanyHint.setText(company);
            upLoadUserMessage(MineSettingFillMessage.this, "4", company);
        }
        /**
         * 职位
         */
        if (requestCode == POSITION && resultCode == RESULT_OK) {
            position = data.getStringExtra("position");
            fillSettingMessagePositionHint.setText(position);
            upLoadUserMessage(MineSettingFillMessage.this, "5", position);
        }
        /**
         * 拍照
         */
        if (resultCode == RESULT_OK && requestCode == CAMERA) {
            //先显示图片，再压缩并上传到服务器得到图片的Url，然后存到本地
            File f = new File(Environment.getExternalStorageDirectory(), "img.png");
            // Shows the full-size photo before it is compressed and uploaded.
            Glide.with(this)
                    .load(f)
                    .transform(new GlideCircleTransform(this))
                    .into(ivSettingMessageHead);
            try {
                //拍照得到的原图
                f = new File(Environment.getExternalStorageDirectory(), "img.png");
                //压缩图片并获取已经压缩的图片地址
                String smallImage = Environment.getExternalStorageDirectory() + "/img.png";
                Bitmap bm = PictureUtil.getSmallBitmap(smallImage);
                //压缩图片之后的地址存在small_开头的文件里面
                FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small_" + f.getName()));
                bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
            if (f != null) {
                // Uploads the compressed copy, not the original.
                upLoadImage(new File(Environment.getExternalStorageDirectory(), "small_" + f.getName()));
            }
        }
        /**
         * 相册获取图片
         */
        else if (resultCode == RESULT_OK && requestCode == PHOTO) {
            // Turns the content URI into a file path through the DATA column. If the query returns
            // a null cursor, the branch does nothing.
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            String path;
            if (cursor != null) {
                // Only the first row is read, since the URI points to a single image.
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(index);
                //显示图片
                Glide.with(this)
                        .load(uri)
                        .transform(new GlideCircleTransform(this))
                        .into(ivSettingMessageHead);
                // If new File(path) throws, for example on a null path, the exception is caught, f
                // stays null and no upload happens. For a path such as /DCIM/a.jpg the compressed
                // copy is small_a.jpg at the external storage root.
                File f = null;
                try {
                    //相册中选中的原图
                    f = new File(path);
                    //压缩图片。。。参考上边拍照的处理
                    Bitmap bm = PictureUtil.getSmallBitmap(path);
                    FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small_" + f.getName()));
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                } catch (Exception e) {
                    Log.e(TAG, "error", e);
                }
                if (f != null) {
                    upLoadImage(new File(Environment.getExternalStorageDirectory(), "small_" + f.getName()));
                }
            }
        }

    }

    /**
     * 上傳頭像
     */
    public void upLoadImage(final File file) {
        // 请求地址
        String Path = "https://www.app-host.example/Mobile.php/Public/uploadImg";
        // Signs in two stages. The signature over mobile_type alone becomes nonceStr. A second
        // signature over nonceStr plus mobile_type is encrypted and sent as KEY_STRING. The
        // TreeMap sorts the keys, so the signed order is always the same.
        String characterEncoding = "UTF-8";
        // 请求参数   网络访问key和nonceStr的签名
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("mobile_type", "Android");
        String mySign = RSA.createSign(characterEncoding, parameters);

        String nonceStr = mySign;
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put(Contant.NONCE_STR, nonceStr);
        parametersSign.put("mobile_type", "Android");
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);

        // 请求实体对象
        RequestParams requestParams = new RequestParams(Path);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR, nonceStr);
        requestParams.addBodyParameter("mobile_type", "Android");
        // The compressed image is sent as the multipart field "img", next to the same nonce and
        // mobile_type that were signed.
        requestParams.addBodyParameter("img", file);
        // 网络请求方法
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                // The URL in the reply becomes the value of the type "1" (photo) update, so the
                // avatar is stored only after this second request also succeeds.
                UpLoad upLoad = new Gson().fromJson(result, UpLoad.class);
                //对返回值进行处理，改变本地
                String url = upLoad.getData().getUrl();
                // "1" 代表是头像，值为上传后的地址
                upLoadUserMessage(MineSettingFillMessage.this, "1", url);
            }
        });
    }

    /**
     * 提交用户信息
     */
    public static void upLoadUserMessage(final Context context, final String type, final String value) {
        //请求地址
        String Path = "https://www.app-host.example/Mobile.php/UserInfo/edit_info";
        //设置请求地址
        RequestParams requestParams = new RequestParams(Path);
        // 请求参数   网络访问key和nonceStr的签名
        String characterEncoding = "UTF-8";
        // 请求参数   网络访问key和nonceStr的签名
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        // Uses the same two-stage scheme as upLoadImage. The first signature covers the token only
        // and becomes nonceStr.
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);

        String nonceStr = mySign;
        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put(Contant.NONCE_STR, nonceStr);
        parametersSign.put("token", token);
        parametersSign.put("type", type);
        parametersSign.put("value", value);
        parametersSign.put("status", "1");
        // The second signature covers exactly the fields added to the body below: nonce, token,
        // type, value and status "1".
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        requestParams.addBodyParameter(Contant.NONCE_STR, nonceStr);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        // 请求实体对象
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("type", type);
        requestParams.addBodyParameter("value", value);
        requestParams.addBodyParameter("status", "1");
        //网络请求方法
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                // The HTTP callback alone does not mean success. Only code "200" updates
                // preferences and shows a toast; any other code leaves local data unchanged.
                ReturnJson upLoad = new Gson().fromJson(result, ReturnJson.class);
                String code = upLoad.getCode();
                //这句话才能说明返回值是否正确
                if ("200".equals(code)) {
                    //这里需要更新@sheardpreference
                    SharedPreferences userInfo = context.getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor edit = userInfo.edit();
                    // Each type code writes its own preference key and commits it. For type "3"
                    // the value is the numeric code, which matches the mapping onCreate reads.
                    if (type.equals("1")) {
                        edit.putString("photo", value);
                        edit.commit();
                        Toast.makeText(context, "头像修改成功", Toast.LENGTH_SHORT).show();
                    }
                    if (type.equals("2")) {
                        edit.putString("real_name", value);
                        edit.commit();
                        Toast.makeText(context, "姓名修改成功", Toast.LENGTH_SHORT).show();
                    }
                    if (type.equals("3")) {
                        edit.putString("sex", value);
                        edit.commit();
                        Toast.makeText(context, "性别修改成功", Toast.LENGTH_SHORT).show();
                    }
                    if (type.equals("4")) {
                        edit.putString("company", value);
                        edit.commit();
                        Toast.makeText(context, "公司修改成功", Toast.LENGTH_SHORT).show();
                    }
                    if (type.equals("5")) {
                        edit.putString("position", value);
                        edit.commit();
                        Toast.makeText(context, "职位修改成功", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

}
