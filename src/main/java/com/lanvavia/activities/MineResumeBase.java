/*
 * Lets the user set a resume's birth year, work-start year, location, phone and email, and posts
 * them to a remote resume service. onCreate reads the stored token and any values passed in the
 * launching intent, turns passed age and experience text into years for display, and wires one
 * shared year picker plus child screens whose results fill the text views. Any text change sets
 * the changed flag. The confirm button then turns the shown years back into counts and calls
 * firstUpLoadMineResume, which signs and posts every field and, on success, hands the values back
 * to the caller and finishes it. firstUpLoadMineResume also branches on MineResumeIntent as its
 * context, and only that branch uses getSalary.
 */
package com.lanvavia.activities;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.RidReturn;
import com.lanvavia.entities.upLoadResumeResult;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.ShowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *
 * @Description: 填写简历基本信息
 *
 */

public class MineResumeBase extends AppCompatActivity 
        implements View.OnClickListener, TextWatcher {

    ImageButton ibMineResumeBaseBack;
    RelativeLayout rlMineResumeBaseYear;
    RelativeLayout rlMineResumeBaseWork;
    RelativeLayout rlMineResumeBaseLocation;
    RelativeLayout rlMineResumeBasePhone;
    RelativeLayout rlMineResumeBaseEmail;
    TextView tvMineResumeBaseYear;
    TextView tvMineResumeBaseWork;
    TextView tvMineResumeBaseLocation;
    TextView tvMineResumeBasePhone;
    TextView tvMineResumeBaseEmail;
    ImageButton ibMineResumeBaseOk;

    /**
     * YEARS and WORK are the two values of tag, which tells the shared picker callback which text
     * view gets the chosen year.
     */
    private static int YEARS = 0;
    private static int WORK = 1;
    /**
     * Request codes for startActivityForResult; onActivityResult matches each against the code its
     * screen was launched with.
     */
    private static final int POSITION = 10;
    private static final int PHONE = 20;
    private static final int EMAIL = 30;
    private int tag = YEARS;
    private String token;
    /**
     * Holds the last string returned by any of the three child screens, not only the location.
     */
    private String position = "";
    private String intentWork;
    private String intentYear;
    private String baseYears;
    private String baseWork;
    private String fillYear;
    private String fillWorkYear;
    private String fillLocation;
    private String fillPhone;
    private String fillEmail;
    /**
     * curTime is today as yyyy-MM-dd; yeasCur is its year part and is the base of every age and
     * year conversion in this class.
     */
    private String curTime;
    private String yeasCur;
    private String resumeIntentId;
    private TimePickerView pvTime;
    private SharedPreferences userInfo;
    /**
     * Set by onTextChanged; the confirm button refuses to submit while it is false.
     */
    private boolean changed = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_resume_base);

        // Views must be bound before the prefill and listener code below touches them.
        findView();
        //获取token
        userInfo = getSharedPreferences("userInfo",0);
        // Defaults to an empty string when no token is stored, and is sent as it is with the
        // upload.
        token = userInfo.getString("token","");
        //接收intent
        Intent intent = getIntent();
         // A resumeId of "0" makes the confirm button create a new resume instead of editing one.
         resumeIntentId = intent.getStringExtra("resumeId");
         fillYear = intent.getStringExtra("fillYear");
         fillWorkYear = intent.getStringExtra("fillWorkYear");
        fillLocation =  intent.getStringExtra("fillLocation");
         fillPhone = intent.getStringExtra("fillPhone");
         fillEmail = intent.getStringExtra("fillEmail");
        //时间选择器
        pvTime = new TimePickerView(this,TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        // The picker allows the current year and the 40 years before it.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 40,calendar.get(Calendar.YEAR));
        pvTime.setTime(new Date());//设置为当前时间
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        curTime = getTime(curDate);
        // The text before the first "-" of a yyyy-MM-dd string is the year.
        int indexOf = curTime.indexOf("-");
        yeasCur = curTime.substring(0,indexOf);
        // Only the year of the chosen date is kept; month and day are dropped. One listener serves
        // both rows, so tag decides which view is filled.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (tag == YEARS){
                    String bornYear = getTime(date);
                    int indexOf = bornYear.indexOf("-");
                    bornYear = bornYear.substring(0, indexOf);
                        tvMineResumeBaseYear.setText(bornYear + "年");
                }

                if (tag == WORK){
                    String bornYear = getTime(date);
                    int indexOf = bornYear.indexOf("-");
                    bornYear = bornYear.substring(0, indexOf);
                        tvMineResumeBaseWork.setText(bornYear + "年");
                }

            }

        });
        // Prefills only when both age and experience were passed non-empty. Age becomes a birth
        // year and experience a start year, so both rows show years just as the picker does.
        if (!"".equals(fillYear) && !"".equals(fillWorkYear)){
            tvMineResumeBaseYear.setText(getAge(fillYear) + "年");
            tvMineResumeBaseWork.setText(getWorkYear(fillWorkYear) + "年");
            tvMineResumeBaseLocation.setText(fillLocation);
            tvMineResumeBasePhone.setText(fillPhone);
            tvMineResumeBaseEmail.setText(fillEmail);
        }


        // Listeners are attached after the prefill, so the setText calls above do not set changed;
        // only later edits do.
        initListener();
    }

    /**
     * Takes the number before "岁" and subtracts it from the current year, e.g. "25岁" gives yeasCur
     * minus 25, a birth year. Text without a leading number throws NumberFormatException.
     */
    public String getAge(String fillAge){
        String[] split = fillAge.split("岁");
        String yeasOld =  "" + (Integer.valueOf(yeasCur) - Integer.valueOf(split[0]));

        return yeasOld;
    }

    /**
     * Turns experience text into the year work started. The three no-experience labels map to the
     * current year, meaning zero years; any other text must contain "作" followed by a number and
     * "年", e.g. "工作3年" splits down to "3" and yields yeasCur minus 3.
     */
    public String getWorkYear(String fillWorkYear){
        String workYear;
        if ("无经验".equals(fillWorkYear)){
            workYear = yeasCur;
        }else if ("应届毕业生".equals(fillWorkYear)){
            workYear =yeasCur;
        }else if ("1年以下".equals(fillWorkYear)){
            workYear =yeasCur;
        }else{
            String[] split = fillWorkYear.split("作");
            String[] split1 = split[1].split("年");
            workYear = "" + (Integer.valueOf(yeasCur) - Integer.valueOf(split1[0]));
        }
        return workYear;
    }

    private void findView() {
        ibMineResumeBaseBack = (ImageButton) findViewById(R.id.ib_mine_resume_base_back);
        ibMineResumeBaseOk = (ImageButton) findViewById(R.id.ib_mine_resume_base_ok);
        rlMineResumeBaseYear = (RelativeLayout) findViewById(R.id.rl_mine_resume_base_year);
        rlMineResumeBaseWork = (RelativeLayout) findViewById(R.id.rl_mine_resume_base_work);
        rlMineResumeBaseLocation = (RelativeLayout) findViewById(R.id.rl_mine_resume_base_Location);
        rlMineResumeBasePhone = (RelativeLayout) findViewById(R.id.rl_mine_resume_base_phone);
        rlMineResumeBaseEmail = (RelativeLayout) findViewById(R.id.rl_mine_resume_base_email);
        tvMineResumeBaseYear = (TextView) findViewById(R.id.tv_mine_resume_base_year);
        tvMineResumeBaseWork = (TextView) findViewById(R.id.tv_mine_resume_base_work);
        tvMineResumeBaseLocation = (TextView) findViewById(R.id.tv_mine_resume_base_location);
        tvMineResumeBasePhone = (TextView) findViewById(R.id.tv_mine_resume_base_phone);
        tvMineResumeBaseEmail = (TextView) findViewById(R.id.tv_mine_resume_base_email);


    }

    /**
     * Formats in the device's default locale and time zone; callers rely on the year coming before
     * the first "-".
     */
    public static String getTime(Date date) {//可根據需要自行截取數據顯示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Every row and both buttons route to onClick, and every text view reports edits to
     * onTextChanged.
     */
    private void initListener() {
        //监听按钮和文本变化
        ibMineResumeBaseBack.setOnClickListener(this);
        ibMineResumeBaseOk.setOnClickListener(this);
        rlMineResumeBaseYear.setOnClickListener(this);
        rlMineResumeBaseWork.setOnClickListener(this);
        rlMineResumeBaseLocation.setOnClickListener(this);
        rlMineResumeBaseEmail.setOnClickListener(this);
        rlMineResumeBasePhone.setOnClickListener(this);

        tvMineResumeBaseYear.addTextChangedListener(this);
        tvMineResumeBaseWork.addTextChangedListener(this);
        tvMineResumeBasePhone.addTextChangedListener(this);
        tvMineResumeBaseLocation.addTextChangedListener(this);
        tvMineResumeBaseEmail.addTextChangedListener(this);


    }

    /**
     * A new Intent is built on each click, but only the three rows that open child screens use it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.ib_mine_resume_base_back:
                finish();
                break;
            case R.id.ib_mine_resume_base_ok:
                    // With no edit since opening, submission is refused with a prompt and no
                    // request is made.
                    if (changed){
                        String basePhone = tvMineResumeBasePhone.getText().toString();
                        String baseLocation = tvMineResumeBaseLocation.getText().toString();
                        String baseEmail = tvMineResumeBaseEmail.getText().toString();
                        baseYears = tvMineResumeBaseYear.getText().toString();
                        baseWork = tvMineResumeBaseWork.getText().toString();

                        // Email is not among the required fields, so an empty email still submits.
                        if ("".equals(baseYears) | "".equals(baseWork) | "".equals(basePhone) |"".equals(baseLocation) ){
                            new ShowDialog();
                            ShowDialog.showDialog(this, "请完善信息");
                        }
                        else {
                            // Reverses the display conversion: a shown "N年" year becomes a count,
                            // so a birth year gives an age and a start year gives years worked,
                            // e.g. a start year of yeasCur minus 3 gives back 3. Text without a
                            // leading number throws NumberFormatException.
                            baseYears = "" + (Integer.valueOf(yeasCur) - Integer.valueOf(baseYears.split("年")[0]));
                            baseWork = "" + (Integer.valueOf(yeasCur) - Integer.valueOf(baseWork.split("年")[0]));


                            // "0" means no resume exists yet, so an empty rid selects the add
                            // endpoint, and any other id selects edit. Type "2" is sent. The
                            // single location is passed as province, city and address, and fields
                            // this screen does not own go empty.
                            if ("0".equals(resumeIntentId)){
                                firstUpLoadMineResume(this,token,"","2","","","",baseYears,baseWork,baseLocation,baseLocation,baseLocation,basePhone,baseEmail,"","","","","","");
                            }else {
                                firstUpLoadMineResume(this,token,resumeIntentId,"2","","","",baseYears,baseWork,baseLocation,baseLocation,baseLocation,basePhone,baseEmail,"","","","","","");
                            }

                            // age is saved as soon as the request is started, before any response
                            // arrives, and stays saved even if the upload fails.
                            SharedPreferences userInfo = getSharedPreferences("userInfo", 0);
                            SharedPreferences.Editor edit = userInfo.edit();
                            edit.putString("age", baseYears);
                            edit.commit();
                        }


                    }else{
                        new ShowDialog();
                        ShowDialog.showDialog(this, "请修改信息后提交");

                    }

                break;
            // Both year rows open the same picker; tag is set first so the callback knows which
            // view to fill.
            case R.id.rl_mine_resume_base_year:
                tag = YEARS;
                pvTime.show();
                break;

            case R.id.rl_mine_resume_base_work:
                    tag = WORK;
                    pvTime.show();
                break;

            // The location screen returns its choice under "position".
            case R.id.rl_mine_resume_base_Location:
                intent.setClass(this,VpinSearchPositionActivity.class);
                startActivityForResult(intent,POSITION);
                break;

            // Phone and email share one entry screen, told apart by title, hint and request code;
            // its result comes back under "context".
            case R.id.rl_mine_resume_base_phone:
                intent.setClass(this,MineResumeFillBase.class);
                intent.putExtra("title","手机号码");
                intent.putExtra("hint","请输入11位的手机号码");
                startActivityForResult(intent,PHONE);
                break;

            case R.id.rl_mine_resume_base_email:
                intent.setClass(this,MineResumeFillBase.class);
                intent.putExtra("title","电子邮箱");
                intent.putExtra("hint","请输入电子邮箱");
                startActivityForResult(intent,EMAIL);
                break;

        }
    }

    /**
     * Each branch requires RESULT_OK, so a cancelled child screen leaves its view unchanged. Any
     * setText that runs fires onTextChanged and so sets changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == POSITION && resultCode == RESULT_OK){
            this.position = data.getStringExtra("position");
            tvMineResumeBaseLocation.setText(position);
        }
        if (requestCode == PHONE && resultCode == RESULT_OK){
            this.position = data.getStringExtra("context");
            tvMineResumeBasePhone.setText(position);
        }
        if (requestCode == EMAIL && resultCode == RESULT_OK){
            this.position = data.getStringExtra("context");
            tvMineResumeBaseEmail.setText(position);
        }


    }

    /**
     * Maps salary codes to display text: "1" negotiable, "2" no limit, a minimum of 2000 or less
     * gives the below-2000 label, a maximum over 30000 gives the above-30000 label, and anything
     * else gives a range, e.g. "5000","8000" gives "5000元-8000元/月". Any other non-numeric minimum,
     * or a non-numeric maximum when the minimum is over 2000, throws NumberFormatException.
     */
    public static String getSalary(String minSalary,String maxSalary){
        String salary;
        if ("1".equals(minSalary)){
            salary = "面议";
        }else if ("2".equals(minSalary)){
            salary = "不限";
        }else if (Integer.valueOf(minSalary) <= 2000){
            salary = "2000元/月以下";
        }else if (Integer.valueOf(maxSalary) > 30000){
            salary = "30000元/月以上";
        }else {
            salary = minSalary + "元-" + maxSalary + "元/月";
        }

        return salary;
    }

    /**
     * Posts all fields asynchronously, and the callback reads the captured parameters. The context
     * must be an Activity of one of the two checked types for the result to be handed back and the
     * screen finished.
     */
    public  static void firstUpLoadMineResume(final Context context,final String token,final String rid,
                                                            final String resumeType, final String videoAddress,
                                                            final String faceImage, final String sex,
                                                            final String age, final String workYear,
                                                            final String province, final String city,
                                                            final String addr, final String phone,
                                                            final String email, final String industry,
                                                            final String position, final String expAddr,
                                                            final String minSalary, final String maxSalary,
                                                            final String evaluation){
        //上传简历信息，无rid时新建，否则编辑
        String Path;
        // An empty rid selects the add endpoint, and any other value the edit endpoint.
        if ("".equals(rid)){
            Path = "https://www.resume-service.example/Mobile.php/Resume/add_resume";
        }else {
            Path = "https://www.resume-service.example/Mobile.php/Resume/edit_resume";
        }
        RequestParams requestParams = new RequestParams(Path);
        String NONCE_STR = Contant.NONCE_STR;
        String characterEncoding = "UTF-8";
        String  mySign;
        String rsaEncode;

        // The first signature covers only the token. Its result is sent under Contant.NONCE_STR
        // and also joins the full field map, so the second signature covers it too.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("token", token);
        mySign = RSA.createSign(characterEncoding, parameters);
        SortedMap<Object, Object> parametersTwo = new TreeMap<Object, Object>();
        parametersTwo.put("token", token);
        parametersTwo.put("rid", rid);
        parametersTwo.put("type", resumeType);
        parametersTwo.put("video_addr", videoAddress);
        parametersTwo.put("face_img", faceImage);
        parametersTwo.put("sex", sex);
        parametersTwo.put("age", age);
        parametersTwo.put("work_year", workYear);
        parametersTwo.put("province", province);
        parametersTwo.put("city", city);
        parametersTwo.put("addr", addr);
        parametersTwo.put("phone", phone);
        parametersTwo.put("email", email);
        parametersTwo.put("industry", industry);
        parametersTwo.put("position", position);
        parametersTwo.put("exp_addr", expAddr);
        parametersTwo.put("min_salary", minSalary);
        parametersTwo.put("max_salary", maxSalary);
        parametersTwo.put("evaluation", evaluation);
        parametersTwo.put(NONCE_STR, mySign);
        // The second signature, over all fields plus the first, goes through RSA.enCryptSecret and
        // is sent under Contant.KEY_STRING, with the plain fields after it in the body. A field
        // added to the body but not to parametersTwo falls outside the signed map.
        rsaEncode = RSA.createSign(characterEncoding, parametersTwo);
        String rsaEncode1 = RSA.enCryptSecret(rsaEncode);
        requestParams.addBodyParameter(NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode1);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("rid", rid);
        requestParams.addBodyParameter("type", resumeType);
        requestParams.addBodyParameter("video_addr", videoAddress);
        requestParams.addBodyParameter("face_img", faceImage);
        requestParams.addBodyParameter("sex", sex);
        requestParams.addBodyParameter("age", age);
        requestParams.addBodyParameter("work_year", workYear);
        requestParams.addBodyParameter("province", province);
        requestParams.addBodyParameter("city", city);
        requestParams.addBodyParameter("addr", addr);
        requestParams.addBodyParameter("phone", phone);
        requestParams.addBodyParameter("email", email);
        requestParams.addBodyParameter("industry", industry);
        requestParams.addBodyParameter("position", position);
        requestParams.addBodyParameter("exp_addr", expAddr);
        requestParams.addBodyParameter("min_salary", minSalary);
        requestParams.addBodyParameter("max_salary", maxSalary);
        requestParams.addBodyParameter("evaluation", evaluation);

        // Only onSuccess is overridden here; other outcomes are left to MyXUtils.
        x.http().post(requestParams, new MyXUtils() {
            private SharedPreferences resumeId;
            @Override
            public void onSuccess(String result) {
                // Add path: a null parse or missing data ends the callback without storing
                // anything or finishing. Otherwise the new rid and the email are stored before the
                // values are returned.
                if ("".equals(rid)){
                    Gson gson1 = new Gson();
                    RidReturn ridReturn = gson1.fromJson(result, RidReturn.class);
                    if (ridReturn == null || ridReturn.getData() == null) {
                        return;
                    }
                    String returnRid = ridReturn.getData().getRid();
                    SharedPreferences userInfo = context.getSharedPreferences("userInfo", 0);
                    SharedPreferences.Editor edit = userInfo.edit();
                    edit.putString("email", email);
                    edit.putString("rid", returnRid);
                    edit.commit();

                    // Returns the submitted values to whatever started this screen. year and work
                    // are counts, not years, and location is the city argument.
                    if (context instanceof MineResumeBase){
                        Intent intent = new Intent();
                        intent.putExtra("year",age);
                        intent.putExtra("work",workYear);
                        intent.putExtra("phone",phone);
                        intent.putExtra("location",city);
                        intent.putExtra("email",email);
                        ((Activity)context).setResult(RESULT_OK,intent);
                        ((Activity)context).finish();
                    }

                    // Salary codes are turned into label text by getSalary before they are
                    // returned.
                    if(context instanceof MineResumeIntent){
                        Intent intent = new Intent();
                        intent.putExtra("intentProfession",industry);
                        intent.putExtra("intentJob",position);
                        intent.putExtra("intentLocation",expAddr);
                        String mySalary = getSalary(minSalary,maxSalary);
                        intent.putExtra("intentSalary",mySalary);
                        ((Activity)context).setResult(RESULT_OK,intent);
                        ((Activity)context).finish();
                    }



                }else{
                    // Edit path: only code "200" shows the success toast and returns values, and
                    // any other code except "112" does nothing visible.
                    Gson gson = new Gson();
                    upLoadResumeResult upLoadResumeResult = gson.fromJson(result, upLoadResumeResult.class);
                    if ("200".equals(upLoadResumeResult.getCode())) {
                        Toast.makeText(context,"简历提交成功",Toast.LENGTH_SHORT).show();
                        if ("2".equals(resumeId)) {
                            SharedPreferences userInfo = context.getSharedPreferences("userInfo", 0);
                            SharedPreferences.Editor edit = userInfo.edit();
                            edit.putString("rid", upLoadResumeResult.getData().getRid());
                            edit.putString("age", age);
                            edit.putString("email", email);
                            edit.commit();
                        }

                        if (context instanceof MineResumeBase){
                            Intent intent = new Intent();
                            intent.putExtra("year",age);
                            intent.putExtra("work",workYear);
                            intent.putExtra("phone",phone);
                            intent.putExtra("location",city);
                            intent.putExtra("email",email);
                            ((Activity)context).setResult(RESULT_OK,intent);
                            ((Activity)context).finish();
                        }

                        if(context instanceof MineResumeIntent){
                            Intent intent = new Intent();
                            intent.putExtra("intentProfession",industry);
                            intent.putExtra("intentJob",position);
                            intent.putExtra("intentLocation",expAddr);
                            String mySalary = getSalary(minSalary,maxSalary);
                            intent.putExtra("intentSalary",mySalary);
                            ((Activity)context).setResult(RESULT_OK,intent);
                            ((Activity)context).finish();
                        }
                    }

                    // Code "112" opens ShowDialog.crowdDialog instead of finishing.
                    if("112".equals(upLoadResumeResult.getCode())){
                        if (context instanceof Activity){
                            ShowDialog.crowdDialog(((Activity)context));
                        }
                    }


                }
            }

        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Any change, even clearing a field, marks the form as edited, and nothing resets the flag.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changed=true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
