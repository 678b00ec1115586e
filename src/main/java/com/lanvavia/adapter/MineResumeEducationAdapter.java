/*
 * Shows the education entries of one resume in a list, each row giving school, major, degree and
 * the date part of the end time, with a delete button unless the tag is "receive". Delete asks for
 * confirmation, then posts the entry id with the shared token and rid plus a two-stage signature.
 * The JSON reply decides the outcome: code 200 removes the entry from the backing list and
 * refreshes the rows, code 112 forces the user back to login, and any other code shows a failure
 * toast.
 */
package com.lanvavia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.LoginActivity;
import com.lanvavia.activities.MineResumeActivity;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.MineResumeEducation;
import com.lanvavia.entities.UserResume;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineResumeEducationAdapter extends BaseAdapter{
    /**
     * Backing list shared with the caller; successful deletes remove entries from this same list
     * object.
     */
    private List<MineResumeEducation.DataBean> mineResumeEducationData;
    private Context context;
    /**
     * Sent with every delete request and used as the only input of the first signature.
     */
    private String token;
    private String rid;
    /**
     * Only the value "receive" changes behaviour, by hiding the delete button.
     */
    private String tag;

    public MineResumeEducationAdapter(List<MineResumeEducation.DataBean> mineResumeEducationData, Context context, String token,String rid,String tag) {
        this.mineResumeEducationData = mineResumeEducationData;
        this.context = context;
        this.token = token;
        this.rid = rid;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        // The list must be non-null, otherwise counting rows throws.
        return mineResumeEducationData.size();
    }

    @Override
    public Object getItem(int position) {
        return mineResumeEducationData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes when an earlier entry is deleted.
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        ViewHolderEducation viewHolderEducation;
        if (convertView==null){
            // Passing false attaches the row to the parent only for layout params; the ListView
            // adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_education,parent,false);
            viewHolderEducation = new ViewHolderEducation();
            viewHolderEducation.lvItemEducationSchool = (TextView) convertView.findViewById(R.id.lv_item_education_school);
            viewHolderEducation.lvItemEducationProfession = (TextView) convertView.findViewById(R.id.lv_item_education_profession);
            viewHolderEducation.lvItemEducationRecord = (TextView) convertView.findViewById(R.id.lv_item_education_record);
            viewHolderEducation.lvItemEducationTime = (TextView) convertView.findViewById(R.id.lv_item_education_time);
            viewHolderEducation.ibMineEducationDelete = (ImageButton) convertView.findViewById(R.id.ib_mine_education_delete);
            // The holder is stored on the row so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolderEducation);
        }else {
            //可重用
            viewHolderEducation = (ViewHolderEducation) convertView.getTag();
        }
//        给控件赋值
        viewHolderEducation.lvItemEducationSchool.setText(mineResumeEducationData.get(position).getSchool());
        viewHolderEducation.lvItemEducationProfession.setText(mineResumeEducationData.get(position).getProfessional());
        viewHolderEducation.lvItemEducationRecord.setText(mineResumeEducationData.get(position).getDegree());
//        获取日期和时间，并按空格切割
        String[] time = mineResumeEducationData.get(position).getEnd_time().split(" ");
        viewHolderEducation.lvItemEducationTime.setText(time[0]);
//        根据tag是否为receive，来设置删除按钮是否显示
        if ("receive".equals(tag)){
            viewHolderEducation.ibMineEducationDelete.setVisibility(View.GONE);
        }
//        教育经历删除点击事件
        viewHolderEducation.ibMineEducationDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setMessage("确定删除该条信息？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String url = "https://www.jobsite.example/Mobile.php/Resume/del_edu";
                                RequestParams params = new RequestParams(url);
                                // First signature covers only the token; TreeMap sorts keys, so
                                // the signed text does not depend on insertion order.
                                SortedMap<Object,Object> parameters1 = new TreeMap<>();
                                parameters1.put("token",token);
//                生成签名
                                String nonce_str = RSA.createSign("UTF-8", parameters1);
//                对签名进行非对称加密并发送请求
                                SortedMap<Object,Object> parameters = new TreeMap<>();
                                parameters.put("token",token);
                                parameters.put("rid",rid);
                                parameters.put("edu_id", mineResumeEducationData.get(position).getId());
                                parameters.put(Contant.NONCE_STR,nonce_str);
                                String sign = RSA.createSign("UTF-8", parameters);
                                // The second signature is encrypted before sending; the first one
                                // goes out in plain form as nonce_str.
                                String enCryptSign = RSA.enCryptSecret(sign);
                                // The body repeats the same values that were signed so the server
                                // can rebuild and check the signature.
                                params.addBodyParameter("keyString",enCryptSign);
                                params.addBodyParameter("nonce_str",nonce_str);
                                params.addBodyParameter("token",token);
                                params.addBodyParameter("rid",rid);
                                params.addBodyParameter("edu_id", mineResumeEducationData.get(position).getId());
                                // The post runs asynchronously; this callback only handles the
                                // success path and relies on MyXUtils for the rest.
                                x.http().post(params, new MyXUtils(){
                                    @Override
                                    public void onSuccess(String result) {
                                        super.onSuccess(result);
                                        Gson  mGson = new Gson();
                                        // Reply is parsed into UserResume only to read its code
                                        // string.
                                        UserResume userResume = mGson.fromJson(result, UserResume.class);
//                                        当后台返回的Code = 112 是其他设备登录
                                        if ("112".equals(userResume.getCode())) {
                                            new AlertDialog.Builder(context).setMessage("你的账号已在另一台设备上登录。如非本人操作，建议尽快修改密码。")
                                                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
//                                                            跳转到登陆
                                                            Intent intent = new Intent(context, LoginActivity.class);
                                                            // Relies on the static instance fields of both
                                                            // activities being set; the login screen is started
                                                            // from MineResumeActivity.
                                                            MineResumeActivity.instance.startActivity(intent);
                                                            MineResumeActivity.instance.finish();
                                                            // Finishing both activities leaves login as the only
                                                            // screen, so Back cannot return to the resume.
                                                            MainActivity.instance.finish();
                                                        }
                                                    }).setCancelable(false)
                                                    .show();
                                        } else if ("200".equals(userResume.getCode())) {
                                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
//                                            刷新数据
                                            mineResumeEducationData.remove(position);
                                            notifyDataSetChanged();
                                        } else {
                                            // Any code other than 112 or 200 counts as a failed
                                            // delete.
                                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                            }
                        }).setCancelable(false)
                        .show();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's five views so getView can fill them without repeated lookups.
     */
    class ViewHolderEducation{
        TextView lvItemEducationSchool;
//        text——专业
        TextView lvItemEducationProfession;
//        text—学位证书
        TextView lvItemEducationRecord;
//        text—— 时间
        TextView lvItemEducationTime;
//        删除操作
        ImageButton ibMineEducationDelete;
    }
}
