/*
 * Collects one work-experience entry (company, position, start and end dates, duty description)
 * and posts it to the server. Company, position and description come back from child activities
 * through onActivityResult. Both dates come from one shared TimePickerView, and tag chooses which
 * row it fills. On OK all five fields must be non-empty; upLoadEducation then signs the values and
 * posts them asynchronously, with bool blocking repeat submits until a reply arrives. A reply code
 * of "200" shows a toast and closes the screen.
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

public class MineResumeWorkActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton ibMineResumeWorkBack;
    ImageButton ibMineResumeWorkOk;
    RelativeLayout rlMineResumeWorkCompany;
    RelativeLayout rlMineResumeWorkJob;
    RelativeLayout rlMineResumeWorkStartTime;
    RelativeLayout rlMineResumeWorkEndTime;
    RelativeLayout rlMineResumeWorkDes;

    /**
     * COMPANY, JOB and DESCRIPTION are the request codes onActivityResult matches on, so their
     * values must stay distinct from each other.
     */
    private static final int COMPANY = 1;
    private static final int JOB = 2;
    private static final int START = 1;
    private static final int END = 2;
    private static final int DESCRIPTION = 3;

    private TextView workCompany;
    private TextView workJob;
    private TextView workStart;
    private TextView workEnd;
    private TextView workDes;
    private SharedPreferences userInfo;
    private String token;
    private String rid;
    private TimePickerView pvTime;
    /**
     * The select callback writes to workStart for 1 and workEnd for 2; at 0, before either date
     * row has been tapped, it writes nothing.
     */
    private int tag = 0;                  //显示选择的是开始时间还是结束时间
    /**
     * Cleared while an upload request is pending and set again if the request fails or the reply
     * code is not 200.
     */
    private boolean bool = true;        //为true时还可以提交


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_resume_work);
        findView();

        userInfo = getSharedPreferences("userInfo", 0);
        token = userInfo.getString("token", "");
        // Both fall back to empty strings when absent and are sent as they are in the upload.
        rid = userInfo.getString("rid", "");

        workCompany = (TextView) findViewById(R.id.tv_mine_resume_work_company);
        workJob = (TextView) findViewById(R.id.tv_mine_resume_work_job);
        workStart = (TextView) findViewById(R.id.tv_mine_resume_work_start);
        workEnd = (TextView) findViewById(R.id.tv_mine_resume_work_end);
        workDes = (TextView) findViewById(R.id.tv_mine_resume_work_des);

        // One picker serves both date rows. Its years run from 40 before the current year up to
        // the current year (for device year Y, Y-40 through Y). It opens on today's date and does
        // not wrap around.
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        pvTime.setRange(calendar.get(Calendar.YEAR) - 40, calendar.get(Calendar.YEAR));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Fills whichever row set tag most recently.
                if (tag == 1) {
                    workStart.setText(getTime(date));
                }
                if (tag == 2) {
                    workEnd.setText(getTime(date));
                }
            }
        });
        initListener();
    }

    private void findView() {
        ibMineResumeWorkBack = (ImageButton) findViewById(R.id.ib_mine_resume_work_back);
        ibMineResumeWorkOk = (ImageButton) findViewById(R.id.ib_mine_resume_work_ok);
        rlMineResumeWorkCompany = (RelativeLayout) findViewById(R.id.rl_mine_resume_work_company);
        rlMineResumeWorkJob = (RelativeLayout) findViewById(R.id.rl_mine_resume_work_job);
        rlMineResumeWorkStartTime = (RelativeLayout) findViewById(R.id.rl_mine_resume_work_start_time);
        rlMineResumeWorkEndTime = (RelativeLayout) findViewById(R.id.rl_mine_resume_work_end_time);
        rlMineResumeWorkDes = (RelativeLayout) findViewById(R.id.rl_mine_resume_work_des);
        workCompany = (TextView) findViewById(R.id.tv_mine_resume_work_company);
        workJob = (TextView) findViewById(R.id.tv_mine_resume_work_job);
        workStart = (TextView) findViewById(R.id.tv_mine_resume_work_start);
        workEnd = (TextView) findViewById(R.id.tv_mine_resume_work_end);
        workDes = (TextView) findViewById(R.id.tv_mine_resume_work_des);
    }

    /**
     * Pads month and day to two digits in yyyy-MM-dd form; both dates are shown and posted in this
     * form.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void initListener() {
        ibMineResumeWorkBack.setOnClickListener(this);
        ibMineResumeWorkOk.setOnClickListener(this);
        rlMineResumeWorkCompany.setOnClickListener(this);
        rlMineResumeWorkJob.setOnClickListener(this);
        rlMineResumeWorkEndTime.setOnClickListener(this);
        rlMineResumeWorkStartTime.setOnClickListener(this);
        rlMineResumeWorkDes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ib_mine_resume_work_back:
                finish();
                break;
            case R.id.ib_mine_resume_work_ok:
                // While an upload is pending, bool is false and taps on OK do nothing.
                if (bool) {
                    String companyUp = workCompany.getText().toString();
                    String jobUp = workJob.getText().toString();
                    String startUp = workStart.getText().toString();
                    String endUp = workEnd.getText().toString();
                    String desUp = workDes.getText().toString();
                    // TextUtils.isEmpty treats null and "" alike. Any blank field shows a
                    // non-cancelable dialog whose only button just dismisses it.
                    if (TextUtils.isEmpty(companyUp) || TextUtils.isEmpty(jobUp) || TextUtils.isEmpty(startUp) || TextUtils.isEmpty(endUp) || TextUtils.isEmpty(desUp)) {
                        new AlertDialog.Builder(MineResumeWorkActivity.this)
                                .setMessage("请完善信息")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        // Only queues the request, so bool is cleared right after dispatch; the
                        // callbacks set it back when the request fails or is rejected.
                        upLoadEducation(companyUp, jobUp, startUp, endUp, desUp);
                        bool = false;
                    }
                }
                break;
            case R.id.rl_mine_resume_work_company:
                // Company and position both reuse MineResumeFillBase with different title and hint
                // extras, and both read the answer back under "context".
                intent.setClass(this, MineResumeFillBase.class);
                intent.putExtra("title", "公司");
                intent.putExtra("hint", "请输入所在公司");
                startActivityForResult(intent, COMPANY);
                break;
            case R.id.rl_mine_resume_work_job:
                intent.setClass(this, MineResumeFillBase.class);
                intent.putExtra("title", "职位");
                intent.putExtra("hint", "请输入所在职位");
                startActivityForResult(intent, JOB);
                break;
            case R.id.rl_mine_resume_work_start_time:
                // tag must be set before show() so the select callback knows which row to fill.
                tag = 1;
                pvTime.show();
                break;
            case R.id.rl_mine_resume_work_end_time:
                tag = 2;
                pvTime.show();
                break;
            case R.id.rl_mine_resume_work_des:
                // The description editor returns its text under "describe" rather than "context".
                intent.setClass(this, PublishChooseDescribeActivity.class);
                intent.putExtra("title", "职位描述");
                intent.putExtra("hint", "请输入职位描述");
                startActivityForResult(intent, DESCRIPTION);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMPANY && resultCode == RESULT_OK) {
            // A cancelled child returns a code other than RESULT_OK, so the field keeps its
            // previous text.
            String position = data.getStringExtra("context");
            workCompany.setText(position);
        }
        if (requestCode == JOB && resultCode == RESULT_OK) {
            String position = data.getStringExtra("context");
            workJob.setText(position);
        }
        if (requestCode == DESCRIPTION && resultCode == RESULT_OK) {
            String position = data.getStringExtra("describe");
            workDes.setText(position);
        }
    }

    /**
     * Builds two signatures. mySign is computed over the token alone; sign is computed over all
     * seven field values plus mySign, stored under Contant.NONCE_STR. Because TreeMap keeps its
     * keys sorted, each map reaches RSA.createSign in key order whatever the put order.
     */
    private void upLoadEducation(String companyUp, String jobUp, String startUp, String endUp, String desUp) {
        String path = "https://api.jobapp.example/Mobile.php/Resume/add_work";
        RequestParams requestParams = new RequestParams(path);
        String characterEncoding = "UTF-8";

        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        String mySign = RSA.createSign(characterEncoding, parameters);

        SortedMap<Object, Object> parametersSign = new TreeMap<Object, Object>();
        parametersSign.put("token", token);
        parametersSign.put("rid", rid);
        parametersSign.put("start_time", startUp);
        parametersSign.put("end_time", endUp);
        parametersSign.put("company", companyUp);
        parametersSign.put("position", jobUp);
        parametersSign.put("duty", desUp);
        parametersSign.put(Contant.NONCE_STR, mySign);
        String sign= RSA.createSign(characterEncoding,parametersSign);
        // Only the encrypted second signature is sent, as keyString; mySign goes out unencrypted
        // as nonce_str next to the plain field values.
        String rsaEncode = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter("keyString", rsaEncode);
        requestParams.addBodyParameter("nonce_str", mySign);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("rid", rid);
        requestParams.addBodyParameter("start_time", startUp);
        requestParams.addBodyParameter("end_time", endUp);
        requestParams.addBodyParameter("company", companyUp);
        requestParams.addBodyParameter("position", jobUp);
        requestParams.addBodyParameter("duty", desUp);

        // Posted asynchronously with xUtils; both overrides call the MyXUtils super method before
        // their own handling.
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                // Gson maps the reply onto AddEducation and only its code is checked. On "200" the
                // screen closes; on any other code bool is reset so the user can press OK again.
                AddEducation returnJson = gson.fromJson(result, AddEducation.class);
                String code = returnJson.getCode();
                if ("200".equals(code)) {
                    Toast.makeText(MineResumeWorkActivity.this, "信息添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    bool = true;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request also re-enables submission, and the entered fields stay on
                // screen for another try.
                bool = true;
            }
        });
    }
}
