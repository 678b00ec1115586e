/*
 * Collects one education entry for a résumé (school, major, level and an end date) and posts it to
 * a server, closing the screen when the server answers with code "200". School and major come back
 * from MineResumeFillBase, and the level from VpinSearchLevelActivity, through onActivityResult,
 * matched by request code. The date comes from an in-screen year/month/day picker. onCreate must
 * call findView before initListener, because the listeners and the picker callback write to the
 * views it assigns. The OK click reads the four TextViews, and upLoadEducation derives two values
 * from sorted maps and sends them with the plain fields.
 */
package com.lanvavia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.AddEducation;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 	简历--我的背景
 */
public class MineResumeBackGround extends AppCompatActivity implements View.OnClickListener {
    ImageButton ibMineResumeBackgroundBack;
    ImageButton ibMineResumeBackgroundOk;
    RelativeLayout rlMineResumeBackgroundSchool;
    RelativeLayout rlMineResumeBackgroundProfession;
    RelativeLayout rlMineResumeBackgroundLevel;
    RelativeLayout rlMineResumeBackgroundTime;
    TextView tvMineResumeBackSchool;
    TextView tvMineResumeBackProfession;
    TextView tvMineResumeBackLevel;
    TextView tvMineResumeBackTime;
    private TimePickerView pvTime;
    private SharedPreferences userInfo;
    /**
     * Read once in onCreate from the "userInfo" preferences and sent unchanged with every upload.
     */
    private String token, rid;
    /**
     * Request codes for startActivityForResult; the date is picked in place, so only SCHOOL,
     * PROFESSION and LEVEL come back through onActivityResult.
     */
    private final static int SCHOOL = 10;
    private final static int PROFESSION = 20;
    private final static int LEVEL = 30;
	private final static int TIME = 40;

	private boolean bool =true; //防止连续点击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_resume_back_ground);
        findView();
        // Missing keys give an empty string rather than null, so without a stored login the upload
        // sends empty token and rid values.
        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        token = userInfo.getString("token", "");
        rid = userInfo.getString("rid", "");

        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        //控制可选时间段
        Calendar calendar = Calendar.getInstance();
        // In a year Y the picker offers Y-40 through Y and opens on today; because it is not
        // cyclic, scrolling stops at the ends of that range.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 40, calendar.get(Calendar.YEAR));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The picked date is written as text such as "2015-07-01", and onClick later reads
                // that text back as end_time.
                tvMineResumeBackTime.setText(getTime(date));
            }
        });
        initListener();
    }

    //寻找控件
    private void findView() {
        ibMineResumeBackgroundBack = (ImageButton) findViewById(R.id.ib_mine_resume_background_back);
        ibMineResumeBackgroundOk = (ImageButton) findViewById(R.id.ib_mine_resume_background_ok);
        rlMineResumeBackgroundSchool = (RelativeLayout) findViewById(R.id.rl_mine_resume_background_school);
        rlMineResumeBackgroundProfession = (RelativeLayout) findViewById(R.id.rl_mine_resume_background_profession);
        rlMineResumeBackgroundLevel = (RelativeLayout) findViewById(R.id.rl_mine_resume_background_level);
        rlMineResumeBackgroundTime = (RelativeLayout) findViewById(R.id.rl_mine_resume_background_time);
        tvMineResumeBackSchool = (TextView) findViewById(R.id.tv_mine_resume_back_school);
        tvMineResumeBackProfession = (TextView) findViewById(R.id.tv_mine_resume_back_profession);
        tvMineResumeBackLevel = (TextView) findViewById(R.id.tv_mine_resume_back_level);
        tvMineResumeBackTime = (TextView) findViewById(R.id.tv_mine_resume_back_time);
    }

    /**
     * A new formatter is made on each call, so this static method shares no formatter state;
     * fields are zero-padded, so 1 July 2015 gives "2015-07-01".
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    //监听事件
    private void initListener() {
        ibMineResumeBackgroundBack.setOnClickListener(this);
        ibMineResumeBackgroundOk.setOnClickListener(this);
        rlMineResumeBackgroundSchool.setOnClickListener(this);
        rlMineResumeBackgroundProfession.setOnClickListener(this);
        rlMineResumeBackgroundLevel.setOnClickListener(this);
        rlMineResumeBackgroundTime.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Made for every click, but only the school, profession and level branches fill it and use
        // it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ib_mine_resume_background_back:
                finish();
                break;
            case R.id.ib_mine_resume_background_ok:
				// While bool is false, a tap on OK does nothing.
				if(bool){
					String school = tvMineResumeBackSchool.getText().toString();
					String profession = tvMineResumeBackProfession.getText().toString();
					String time = tvMineResumeBackTime.getText().toString();
					String level = tvMineResumeBackLevel.getText().toString();
					// All four fields must be non-empty. A blank field shows a dialog whose button
					// only dismisses it, and bool stays true so the user can fill in the field and
					// try again.
					if(TextUtils.isEmpty(school) || TextUtils.isEmpty(profession) || TextUtils.isEmpty(time) || TextUtils.isEmpty(level)){
						new AlertDialog.Builder(this).setMessage("请完善信息")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).setCancelable(false).show();
					}else {
						upLoadEducation(school,profession,time,level);
						// bool is cleared after the request is sent and set back to true when the
						// request finishes, so repeated taps on OK are ignored while it is in
						// flight.
						bool = false;
					}
				}

                break;
            case R.id.rl_mine_resume_background_school:
                intent.setClass(this, MineResumeFillBase.class);
                // The "title" and "hint" extras set up the shared input screen; school and
                // profession reuse it with different request codes so that onActivityResult can
                // tell their answers apart.
                intent.putExtra("title", "学校");
                intent.putExtra("hint", "请输入学校");
                startActivityForResult(intent, SCHOOL);
                break;
            case R.id.rl_mine_resume_background_profession:
                intent.setClass(this, MineResumeFillBase.class);
                intent.putExtra("title", "专业");
                intent.putExtra("hint", "请输入专业");
                startActivityForResult(intent, PROFESSION);
                break;
            case R.id.rl_mine_resume_background_level:
                intent.setClass(this, VpinSearchLevelActivity.class);
                startActivityForResult(intent, LEVEL);
                break;
            case R.id.rl_mine_resume_background_time:
                // No activity is launched here; the picker listener set in onCreate writes the
                // chosen date straight into the time TextView.
                pvTime.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch needs RESULT_OK, so a cancelled child screen leaves the field text as it
        // was. School and profession read the "context" extra, while the level reads "level".
        super.onActivityResult(requestCode, resultCode, data);
        String str;
        if (requestCode == SCHOOL && resultCode == RESULT_OK) {
            str = data.getStringExtra("context");
            tvMineResumeBackSchool.setText(str);
        }
        if (requestCode == PROFESSION && resultCode == RESULT_OK) {
            str = data.getStringExtra("context");
            tvMineResumeBackProfession.setText(str);
        }
        if (requestCode == LEVEL && resultCode == RESULT_OK) {
            str = data.getStringExtra("level");
            tvMineResumeBackLevel.setText(str);
        }
    }

    //上传教育背景
    private void upLoadEducation(String school, String profession, String time, String level) {
        String path = "https://www.jobsite.example/Mobile.php/Resume/add_edu";
        RequestParams params = new RequestParams(path);
        String chrset = "UTF-8";//编码信息
        // This map holds only the token; its createSign result is sent as nonce_str and is also
        // placed in the second map.
        SortedMap<Object, Object> parameters1 = new TreeMap<>();
        parameters1.put("token", token);
        String nonceStr = RSA.createSign(chrset, parameters1);
        // A TreeMap keeps its keys sorted, so createSign always receives the keys in the same
        // order whatever order they are put in. Its result goes through RSA.enCryptSecret and is
        // sent as keyString.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        parameters.put("rid", rid);
        parameters.put("end_time", time);
        parameters.put("school", school);
        parameters.put("professional", profession);
        parameters.put("degree", level);
        parameters.put(Contant.NONCE_STR, nonceStr);
        String sign = RSA.createSign(chrset, parameters);
        String Transcoding = RSA.enCryptSecret(sign);
        // These body fields mirror the map entries above. A value or key changed here must also
        // change in the map, or keyString will be derived from values other than the ones sent.
        params.addBodyParameter("keyString", Transcoding);
        params.addBodyParameter("nonce_str", nonceStr);
        params.addBodyParameter("token", token);
        params.addBodyParameter("rid", rid);
        params.addBodyParameter("end_time", time);
        params.addBodyParameter("school", school);
        params.addBodyParameter("professional", profession);
        params.addBodyParameter("degree", level);
        x.http().post(params, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Gson parses the whole response body into AddEducation, and the code is compared
                // as a string.
                AddEducation addEducation = new Gson().fromJson(result, AddEducation.class);
                String code = addEducation.getCode();
                // Only code "200" closes the screen; any other code leaves it open with no
                // message, and bool is set back to true in onFinished so OK can send again.
                if ("200".equals(code)) {
                    Toast.makeText(MineResumeBackGround.this, "信息添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after the request ends, whether it succeeded or not, and re-enables OK; on
                // success, finish() has already been called by this point.
                bool = true;
            }
        });
    }
}
