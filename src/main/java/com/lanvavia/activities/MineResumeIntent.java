/*
 * Lets the user edit the four job-intention fields of a resume (industry, job, location, salary)
 * and submit them. onCreate fills the text views from the launching Intent's extras. Each row
 * opens a picker activity for a result, and onActivityResult writes the picked text back into its
 * view. Text watchers set the changed flag. The OK button needs that flag and all four fields
 * non-empty before it converts the salary label to a min/max pair and calls
 * MineResumeBase.firstUpLoadMineResume. The job row gets its click listener only after an industry
 * pick returns.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavia.R;
import com.lanvavia.view.ShowDialog;

public class MineResumeIntent extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    ImageButton ibMineResumeIntentBack;
    ImageButton ibMineResumeIntentOk;
    RelativeLayout rlMineResumeIntentProfession;
    RelativeLayout rlMineResumeIntentJob;
    RelativeLayout rlMineResumeIntentLocation;
    RelativeLayout rlMineResumeIntentSalary;
    TextView tvMineResumeIntentProfession;
    TextView tvMineResumeIntentJob;
    TextView tvMineResumeIntentLocation;
    TextView tvMineResumeIntentSalary;
    /**
     * Request codes passed to startActivityForResult; their distinct values let onActivityResult
     * tell which picker answered. JOB is used only by the listener installed after an industry
     * pick.
     */
    private static final int PROFESSION = 10;
    private static final int JOB = 20;
    private static final int POSITION = 30;
    private static final int SALARY = 40;
    private Intent intentFrom;
    /**
     * Becomes true on the first text change in any of the four watched views and is never reset in
     * this class; the OK button refuses to submit while it is false.
     */
    private boolean changed = false;
    private SharedPreferences userInfo;
    private String token;
    private String resumeId;

    private String profession = "";
    /**
     * Set by getMinMaxSalary right before the upload and passed as the salary bounds.
     */
    public String minSalary = "";
    public String maxSalary = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_resume_intent);
        findView();
        // Mode 0 is Context.MODE_PRIVATE; a missing token reads as an empty string.
        userInfo = getSharedPreferences("userInfo", 0);
        token = userInfo.getString("token", "");

        intentFrom = getIntent();
        // A resumeId of "0" is sent as an empty id at submit time. A missing extra leaves it null,
        // which does not equal "0", so null is passed in the other branch.
        resumeId = intentFrom.getStringExtra("resumeId");
        String intentProfession = intentFrom.getStringExtra("intentProfession");
        String intentJob = intentFrom.getStringExtra("intentJob");
        String intentLocation = intentFrom.getStringExtra("intentLocation");
        String intentSalary = intentFrom.getStringExtra("intentSalary");

        // Watchers are attached only afterwards in initListener, so this prefill does not count as
        // a change; calling initListener before these lines would let an unedited form pass the
        // changed check.
        tvMineResumeIntentProfession.setText(intentProfession);
        tvMineResumeIntentJob.setText(intentJob);
        tvMineResumeIntentLocation.setText(intentLocation);
        tvMineResumeIntentSalary.setText(intentSalary);

        initListener();
    }

    private void findView() {
        ibMineResumeIntentBack = (ImageButton) findViewById(R.id.ib_mine_resume_intent_back);
        ibMineResumeIntentOk = (ImageButton) findViewById(R.id.ib_mine_resume_intent_ok);
        rlMineResumeIntentProfession = (RelativeLayout) findViewById(R.id.rl_mine_resume_intent_profession);
        rlMineResumeIntentJob = (RelativeLayout) findViewById(R.id.rl_mine_resume_intent_job);
        rlMineResumeIntentLocation = (RelativeLayout) findViewById(R.id.rl_mine_resume_intent_location);
        rlMineResumeIntentSalary = (RelativeLayout) findViewById(R.id.rl_mine_resume_intent_salary);
        tvMineResumeIntentProfession = (TextView) findViewById(R.id.tv_mine_resume_intent_profession);
        tvMineResumeIntentJob = (TextView) findViewById(R.id.tv_mine_resume_intent_job);
        tvMineResumeIntentLocation = (TextView) findViewById(R.id.tv_mine_resume_intent_location);
        tvMineResumeIntentSalary = (TextView) findViewById(R.id.tv_mine_resume_intent_salary);
    }

    /**
     * The job row gets no listener here; onActivityResult sets one once an industry has been
     * picked, so until then this class does not react to taps on it.
     */
    private void initListener() {
        ibMineResumeIntentBack.setOnClickListener(this);
        ibMineResumeIntentOk.setOnClickListener(this);
        rlMineResumeIntentProfession.setOnClickListener(this);
        rlMineResumeIntentLocation.setOnClickListener(this);
        rlMineResumeIntentSalary.setOnClickListener(this);
        tvMineResumeIntentProfession.addTextChangedListener(this);
        tvMineResumeIntentJob.addTextChangedListener(this);
        tvMineResumeIntentLocation.addTextChangedListener(this);
        tvMineResumeIntentSalary.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Used only by the picker branches; the back and OK branches ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ib_mine_resume_intent_back:
                finish();
                break;
            case R.id.ib_mine_resume_intent_ok:
                // Submitting needs at least one edit and then all four fields non-empty; otherwise
                // a dialog asks the user to modify or complete the information.
                if (changed) {
                    String profession = tvMineResumeIntentProfession.getText().toString();
                    String job = tvMineResumeIntentJob.getText().toString();
                    String location = tvMineResumeIntentLocation.getText().toString();
                    String salary = tvMineResumeIntentSalary.getText().toString();
                    if ("".equals(profession) | "".equals(job) | "".equals(location) | "".equals(salary)) {
                        new ShowDialog();
                        ShowDialog.showDialog(this, "请完善信息");
                    } else {
                        // Must run before the upload, because minSalary and maxSalary are read
                        // from the fields it sets.
                        getMinMaxSalary(salary);
                        // With resumeId "0" an empty id is sent, otherwise the stored id; all
                        // other arguments are the same in both calls.
                        if ("0".equals(resumeId)){
                            MineResumeBase.firstUpLoadMineResume(this, token, "", "3", "", "", "", "", "", "", "", "", "", "", profession, job, location, minSalary, maxSalary, "");
                        }else {
                            MineResumeBase.firstUpLoadMineResume(this, token, resumeId, "3", "", "", "", "", "", "", "", "", "", "", profession, job, location, minSalary, maxSalary, "");
                        }
                    }
                } else {
                    new ShowDialog();
                    ShowDialog.showDialog(this, "请修改信息后提交");
                }
                break;
            case R.id.rl_mine_resume_intent_profession:
                // Industry and location pickers receive only a title extra; the salary picker
                // below receives no extras.
                intent.setClass(this, VpinSearchProfessionActivity.class);
                intent.putExtra("title", "期望行业");
                startActivityForResult(intent, PROFESSION);
                break;
            case R.id.rl_mine_resume_intent_location:
                intent.setClass(this, VpinSearchPositionActivity.class);
                intent.putExtra("title", "期望地点");
                startActivityForResult(intent, POSITION);
                break;
            case R.id.rl_mine_resume_intent_salary:
                intent.setClass(this, MineResumeIntentSalary.class);
                startActivityForResult(intent, SALARY);
                break;
            default:
                break;
        }
    }

    //转换期望薪资字段
    public void getMinMaxSalary(String salary) {
        // Four fixed labels map to fixed pairs: "面议" gives "1"/"1" and "不限" gives "2"/"2". Every
        // other label is expected in the "A元-B元/月" form listed by MineResumeIntentSalary.
        if ("面议".equals(salary)) {
            minSalary = "1";
            maxSalary = "1";
        } else if ("不限".equals(salary)) {
            minSalary = "2";
            maxSalary = "2";
        } else if ("2000元/月以下".equals(salary)) {
            minSalary = "10";
            maxSalary = "2000";
        } else if ("30000元/月以上".equals(salary)) {
            minSalary = "30000";
            maxSalary = "999999";
        } else {
            // For "2001元-4000元/月", splitting on "-" gives "2001元" and "4000元/月", and cutting each
            // at the first "元" yields minSalary "2001" and maxSalary "4000". A label with no "-"
            // has no split[1], and reading it throws ArrayIndexOutOfBoundsException.
            String[] split = salary.split("-");
            minSalary = split[0].split("元")[0];
            maxSalary = split[1];
            String[] split1 = maxSalary.split("元");
            maxSalary = split1[0];
        }
    }

    /**
     * Industry index returned by the profession picker under "num", or 0 when the extra is absent.
     */
    private int num;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROFESSION && resultCode == RESULT_OK) {
            profession = data.getStringExtra("profession");
            tvMineResumeIntentProfession.setText(profession);
            num = data.getIntExtra("num", 0);
            // Copied into a final local so the anonymous listener keeps this pick's value; each
            // new industry pick replaces the listener with one that holds the new value.
            final int pickedNum = num;
            rlMineResumeIntentJob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentJob = new Intent(MineResumeIntent.this, VpinSearchJobActivity.class);
                    intentJob.putExtra("num",pickedNum);
                    MineResumeIntent.this.startActivityForResult(intentJob, JOB);
                    // Reset after launching; later job picks still send the num captured at the
                    // last industry pick.
                    MineResumeIntent.this.num = 0;
                }
            });
        }
        // The job, location and salary results all pass through the profession field on their way
        // to the text views, so after them it no longer holds the industry.
        if (requestCode == JOB && resultCode == RESULT_OK) {
            profession = data.getStringExtra("job");
            tvMineResumeIntentJob.setText(profession);
        }
        if (requestCode == POSITION && resultCode == RESULT_OK) {
            profession = data.getStringExtra("position");
            tvMineResumeIntentLocation.setText(profession);
        }
        if (requestCode == SALARY && resultCode == RESULT_OK) {
            profession = data.getStringExtra("salary");
            tvMineResumeIntentSalary.setText(profession);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for any change in any of the four watched views, including text written from
        // picker results.
        changed = true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
