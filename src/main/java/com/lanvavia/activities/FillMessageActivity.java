/*
 * Collects a user's profile of avatar, sex, name, company and position, and submits it. Each row
 * starts a child activity with its own request code, and onActivityResult copies the returned
 * string into that row's hint TextView, which is where the submit step later reads every value
 * from. The avatar opens a popup to choose gallery or camera; the chosen image is shrunk, saved as
 * a small_ file in external storage and uploaded, and the returned URL is kept in imageUri.
 * Submitting posts all values with the token, and a "200" reply stores them in preferences and
 * moves to MainActivity.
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
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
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

public class FillMessageActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "注册后的信息填写";
    private ImageButton ibMessageError;
    private ImageButton ibMessageOk;
    private ImageView ivMessageHead;
    private RelativeLayout rlMessageHead;
    private RelativeLayout rlMessageSex;
    private RelativeLayout rlMessageName;
    private RelativeLayout rlMessageCompany;
    private RelativeLayout rlMessagePosition;

    /**
     * Request codes passed to startActivityForResult. Each must stay distinct, because
     * onActivityResult picks its branch by code alone.
     */
    private static final int SEX = 2;
    private static final int NAME = 3;
    private static final int COMPANY = 4;
    private static final int POSITION = 5;
    private static final int PHOTO = 6;
    private static final int CAMERA = 7;
    private MyPopUpWindow popUp;
    private TextView fillMessageSexHint;
    private TextView fillMessageNameHint;
    private TextView fillMessageCompanyHint;
    private TextView fillMessagePositionHint;
    /**
     * URL returned by the avatar upload. It stays "" until an upload succeeds, and its current
     * value is what upLoadUserMessage sends as photo and saves to preferences.
     */
    private String imageUri = "";

    /**
     * Called from the upload callback, which runs inside an anonymous class.
     */
    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * token and phone come from the "userInfo" preferences in onCreate. sex, name, company and
     * position hold the latest child-activity results.
     */
    private SharedPreferences userInfo = null;
    private String token = "";
    private String phone = "";
    private String name = "";
    private String company = "";
    private String position = "";
    private String photo = "";
    private String sex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_message);

        findView();
        getIntent();
        // Must run before initView, because initView writes phone into the name row.
        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        phone = userInfo.getString("phone", "");
        token = userInfo.getString("token", "");
        initView();
        initListener();
    }

    private void findView() {
        ibMessageError = (ImageButton) findViewById(R.id.ib_message_error);
        ibMessageOk = (ImageButton) findViewById(R.id.ib_message_ok);
        ivMessageHead = (ImageView) findViewById(R.id.iv_message_head);
        rlMessageHead = (RelativeLayout) findViewById(R.id.rl_message_head);
        rlMessageSex = (RelativeLayout) findViewById(R.id.rl_message_sex);
        rlMessageName = (RelativeLayout) findViewById(R.id.rl_message_name);
        rlMessageCompany = (RelativeLayout) findViewById(R.id.rl_message_company);
        rlMessagePosition = (RelativeLayout) findViewById(R.id.rl_message_position);
        fillMessageSexHint = (TextView) findViewById(R.id.fill_message_sex_hint);
        fillMessageNameHint = (TextView) findViewById(R.id.fill_message_name_hint);
        fillMessageCompanyHint = (TextView) findViewById(R.id.fill_message_company_hint);
        fillMessagePositionHint = (TextView) findViewById(R.id.fill_message_position_hint);
    }

    private void initView() {
        if (TextUtils.isEmpty(photo)) {
            ivMessageHead.setImageResource(R.drawable.img_head);
        } else {
            String headPath = "http://www.hirehub.example/" + photo;
            Glide.with(this).load(headPath).transform(new GlideCircleTransform(this)).into(ivMessageHead);
        }
        // The name row starts out showing the stored phone number. So the name check in the OK
        // handler passes even if the name screen is never opened, and that number is then
        // submitted as real_name.
        fillMessageNameHint.setText(phone);

    }

    private void initListener() {
        ibMessageError.setOnClickListener(this);
        ibMessageOk.setOnClickListener(this);
        rlMessageHead.setOnClickListener(this);
        rlMessageCompany.setOnClickListener(this);
        rlMessageName.setOnClickListener(this);
        rlMessagePosition.setOnClickListener(this);
        rlMessageSex.setOnClickListener(this);
        ivMessageHead.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //性别
        if (requestCode == SEX && resultCode == RESULT_OK) {
            // Each branch reads the extra named after its own field. A child that returns
            // RESULT_OK without that extra leaves null in the field and empty text in the row.
            sex = data.getStringExtra("sex");
            fillMessageSexHint.setText(sex);
        }
        if (requestCode == NAME && resultCode == RESULT_OK) {
            name = data.getStringExtra("name");
            fillMessageNameHint.setText(name);
        }
        if (requestCode == COMPANY && resultCode == RESULT_OK) {
            company = data.getStringExtra("company");
            fillMessageCompanyHint.setText(company);
        }
        if (requestCode == POSITION && resultCode == RESULT_OK) {
            position = data.getStringExtra("position");
            fillMessagePositionHint.setText(position);
        }


        // The camera app wrote its full image to img.png in the external storage root, the path
        // set in itemsOnClick. It is decoded smaller by PictureUtil.getSmallBitmap, written as
        // JPEG at quality 40 to small_img.png, and that file is uploaded.
        if (resultCode == RESULT_OK && requestCode == CAMERA) {
            File f = null;
            try {
                f = new File(Environment.getExternalStorageDirectory(), "img.png");
                Bitmap bm = PictureUtil.getSmallBitmap(Environment.getExternalStorageDirectory() + "/img.png");
                FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small_" + f.getName()));
                bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            } catch (Exception e) {
                // f is assigned on the first line of the try, so the check below holds even when
                // scaling or writing failed. The error is only logged and the upload is still
                // attempted with whatever small_img.png exists.
                Log.e(TAG, "error", e);
            }
            if (f != null) {
                upLoadImage(new File(Environment.getExternalStorageDirectory(), "small_" + f.getName()));
            }
        } else if (resultCode == RESULT_OK && requestCode == PHOTO) {
            // The gallery returns a content Uri, and its file path is looked up through the DATA
            // column.
            Uri uri = data.getData();
            ContentResolver resolver = getContentResolver();
            String path = "";
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
            // If the cursor is null or empty, or lacks that column, the branch ends with no
            // preview and no upload.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Audio.Media.DATA) != -1) {
                int index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                path = cursor.getString(index);
                // The preview is drawn from the Uri straight away, before the upload and whatever
                // its outcome.
                Glide.with(this).load(uri).transform(new GlideCircleTransform(this)).into(ivMessageHead);
                File f = null;
                try {
                    f = new File(path);
                    Bitmap bm = PictureUtil.getSmallBitmap(path);
                    // For example, a picked path of /sdcard/DCIM/a.jpg gives small_a.jpg in the
                    // external storage root, re-encoded as JPEG at quality 40.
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
     * Unlike the other requests, this one signs only mobile_type and sends no token. The first
     * signature covers mobile_type, and the second covers mobile_type plus that first signature.
     * The file goes into the body as img and is part of neither signature.
     */
    private void upLoadImage(File file) {
        String Path = "http://www.hirehub.example/Mobile.php/Public/uploadImg";
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("mobile_type", "Android");
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put(Contant.NONCE_STR, mySign);
        parametersSign.put("mobile_type","Android");
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        RequestParams requestParams = new RequestParams(Path);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter("mobile_type","Android");
        requestParams.addBodyParameter("img", file);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                // The reply's data url is stored in imageUri for the later submit. The success
                // Toast is shown without checking a reply code.
                UpLoad upLoad = new Gson().fromJson(result, UpLoad.class);
                String url = upLoad.getData().getUrl();
                setImageUri(url);
                Toast.makeText(FillMessageActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // finish() only marks the activity to close, so the submit below still runs with
            // whatever the rows hold. If it returns "200", the callback also starts MainActivity.
            case R.id.ib_message_error:
                finish();
                upLoadUserMessage();
                break;
            case R.id.ib_message_ok: {
                // Only the name and sex rows are checked, and the avatar is not required. imageUri
                // may still be "" if the upload has not finished.
                if (TextUtils.isEmpty(fillMessageNameHint.getText().toString()) || TextUtils.isEmpty(fillMessageSexHint.getText().toString())) {
                    new AlertDialog.Builder(this).setMessage("请完善头像，用户名和性别").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).show();
                } else {
                    upLoadUserMessage();
                }
            }
            break;
            // Both the avatar row and the avatar image open the same popup, anchored to the row at
            // bottom centre. popUp must be assigned here, because itemsOnClick dismisses it.
            case R.id.rl_message_head:
                popUp = new MyPopUpWindow(FillMessageActivity.this, itemsOnClick);
                popUp.showAtLocation((View) FillMessageActivity.this.findViewById(R.id.rl_message_head), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_message_head:
                popUp = new MyPopUpWindow(FillMessageActivity.this, itemsOnClick);
                popUp.showAtLocation((View) FillMessageActivity.this.findViewById(R.id.rl_message_head), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_message_sex:
                Intent intentSex = new Intent(this, FillMessageSexActivity.class);
                startActivityForResult(intentSex, SEX);
                break;
            case R.id.rl_message_name:
                Intent intentName = new Intent(this, FillMessageNameActivity.class);
                startActivityForResult(intentName, NAME);
                break;
            case R.id.rl_message_company:
                Intent intentCompany = new Intent(this, FillMessageCompanyActivity.class);
                startActivityForResult(intentCompany, COMPANY);
                break;
            case R.id.rl_message_position:
                Intent intentPosition = new Intent(this, FillMessagePositionActivity.class);
                startActivityForResult(intentPosition, POSITION);
                break;
            default:
                break;
        }
    }

    /**
     * Values are read from the row TextViews, not from the name, sex, company and position fields.
     * The token-only first signature goes out as NONCE_STR and is folded into a second signature
     * over all profile fields. That second signature is encrypted and sent as KEY_STRING.
     */
    private void upLoadUserMessage() {
        String Path = "https://www.hirehub.example/Mobile.php/UserInfo/first_edit";
        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put(Contant.NONCE_STR, mySign);
        parametersSign.put("photo", imageUri);
        parametersSign.put("real_name", fillMessageNameHint.getText().toString());
        parametersSign.put("sex", fillMessageSexHint.getText().toString());
        parametersSign.put("company", fillMessageCompanyHint.getText().toString());
        parametersSign.put("position", fillMessagePositionHint.getText().toString());
        String sign = RSA.createSign(characterEncoding, parametersSign);
        String rsaEncode = RSA.enCryptSecret(sign);
        // The body mirrors parametersSign field for field, so the two must change together.
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("photo", imageUri);
        requestParams.addBodyParameter("real_name", fillMessageNameHint.getText().toString());
        requestParams.addBodyParameter("sex", fillMessageSexHint.getText().toString());
        requestParams.addBodyParameter("company", fillMessageCompanyHint.getText().toString());
        requestParams.addBodyParameter("position", fillMessagePositionHint.getText().toString());
        x.http().post(requestParams, new MyXUtils() {
            // Holds the sex code written to preferences, and exists only inside this callback.
            private String sexShow;

            @Override
            public void onSuccess(String result) {
                UpLoad upLoad = new Gson().fromJson(result, UpLoad.class);
                String code = upLoad.getCode();
                // Any other code leaves the user on this screen with nothing shown.
                if ("200".equals(code)) {
                    Toast.makeText(FillMessageActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
                    SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = userInfo.edit();
                    edit.putString("photo", imageUri);
                    edit.putString("real_name", fillMessageNameHint.getText().toString());
                    // The server receives the sex as text, but preferences store a code. "男" gives
                    // "2", "女" gives "3", and anything else, an empty row included, gives "1".
                    if ("男".equals(fillMessageSexHint.getText().toString())) {
                        sexShow = "2";
                    } else if ("女".equals(fillMessageSexHint.getText().toString())) {
                        sexShow = "3";
                    } else {
                        sexShow = "1";
                    }
                    edit.putString("sex", sexShow);
                    edit.putString("company", fillMessageCompanyHint.getText().toString());
                    edit.putString("position", fillMessagePositionHint.getText().toString());
                    // commit writes synchronously, so the values are already in preferences when
                    // MainActivity starts.
                    edit.commit();
                    Intent intentOk = new Intent(FillMessageActivity.this, MainActivity.class);
                    startActivity(intentOk);
                    finish();
                }
            }
        });
    }

    // Handles the choice made in the avatar popup: pick from gallery or take a photo
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // The popup is dismissed before the gallery picker or camera starts. The camera is told to
        // write to img.png, the same file the CAMERA branch of onActivityResult reads back.
        public void onClick(View v) {
            popUp.dismiss();
            switch (v.getId()) {
                case R.id.pop_tv_photo: {
                    Intent intentPhoto = new Intent(Intent.ACTION_PICK);
                    intentPhoto.setType("image/*");
                    startActivityForResult(intentPhoto, PHOTO);
                }
                break;
                case R.id.pop_tv_camera: {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "img.png")));
                    startActivityForResult(intentCamera, CAMERA);
                }
                break;
                default:
                    break;
            }
        }
    };
}
