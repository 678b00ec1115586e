/*
 * Binds a list of work-experience entries to list rows and lets the user delete an entry through a
 * confirmed, signed POST. getView fills each row from the shared list, and each delete button's
 * listener captures that row's entry. A "200" reply removes the entry from that same list and
 * notifies the adapter so the ListView redraws. A "112" reply sends the user to the login screen
 * and finishes the two activities held in static instances. When tag is "receive", the delete
 * button is hidden, so no delete can start from that row.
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
import com.lanvavia.entities.MineResumeWork;
import com.lanvavia.entities.UserResume;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineResumeWorkAdapter extends BaseAdapter {
    /**
     * The caller's list is used directly and is mutated here when a delete succeeds; getCount and
     * getView read it with no null check.
     */
    private List<MineResumeWork.DataBean> mineResumeWorkData;
    private Context context;
    /**
     * Goes into both signed maps and into the request body of every delete.
     */
    private String token;
    //"接收"传入:“receive”
    private String tag;
    /**
     * Posted as rid with every delete and included in the signed map.
     */
    private String rid;

    public MineResumeWorkAdapter(List<MineResumeWork.DataBean> mineResumeWorkData, Context context, String token, String rid, String tag) {
        this.mineResumeWorkData = mineResumeWorkData;
        this.context = context;
        this.token = token;
        this.rid = rid;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return mineResumeWorkData.size();
    }

    @Override
    public Object getItem(int position) {
        return mineResumeWorkData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an entry's id shifts once an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolderWork viewHolderWork;
        // A recycled row already carries its ViewHolderWork as its tag, so findViewById runs only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_mine_resume_work, viewGroup, false);
            viewHolderWork = new ViewHolderWork();
            viewHolderWork.lvItemWorkCompany = (TextView) convertView.findViewById(R.id.lv_item_work_company);
            viewHolderWork.lvItemWorkPosition = (TextView) convertView.findViewById(R.id.lv_item_work_position);
            viewHolderWork.lvItemWorkTime = (TextView) convertView.findViewById(R.id.lv_item_work_time);
            viewHolderWork.lvItemWorkDes = (TextView) convertView.findViewById(R.id.lv_item_work_des);
            viewHolderWork.ibMineWorkDelete = (ImageButton) convertView.findViewById(R.id.ib_mine_work_delete);
            convertView.setTag(viewHolderWork);
        } else {
            viewHolderWork = (ViewHolderWork) convertView.getTag();
        }
        viewHolderWork.lvItemWorkCompany.setText(mineResumeWorkData.get(position).getCompany());
        viewHolderWork.lvItemWorkPosition.setText(mineResumeWorkData.get(position).getPosition());
        viewHolderWork.lvItemWorkDes.setText(mineResumeWorkData.get(position).getDuty());
        String timeStart = mineResumeWorkData.get(position).getStart_time();
        // split(" ") and element 0 keep only the text before the first space, or the whole value
        // when it has no space; a null start or end time would throw here.
        String[] startTimes = timeStart.split(" ");
        String timeEnd = mineResumeWorkData.get(position).getEnd_time();
        String[] endTimes = timeEnd.split(" ");
        viewHolderWork.lvItemWorkTime.setText(startTimes[0] + " - " + endTimes[0]);
        if ("receive".equals(tag)) {
            viewHolderWork.ibMineWorkDelete.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so a recycled button refers to the position it
        // currently shows rather than the one it was first bound to.
        viewHolderWork.ibMineWorkDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of setCancelable(false) below, the dialog closes only through one of its
                // two buttons; the negative button does nothing beyond the default dismissal.
                new AlertDialog.Builder(context).setMessage("确定删除该条信息？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String url = "https://www.resumeapp.example/Mobile.php/Resume/del_work";
                                RequestParams params = new RequestParams(url);

                                String strcode = "UTF-8";

                                //生成nonceStr
                                SortedMap<Object, Object> parameters = new TreeMap<>();
                                parameters.put("token", token);
                                // The nonce is computed from a map that holds only the token, and
                                // it then becomes one of the signed fields below.
                                String nonceStr = RSA.createSign(strcode, parameters);

                                final MineResumeWork.DataBean item = mineResumeWorkData.get(position);
                                //生成sign「签名」
                                SortedMap<Object, Object> parametersSign = new TreeMap<>();
                                parametersSign.put("token", token);
                                parametersSign.put("rid", rid);
                                parametersSign.put("job_id", item.getId());
                                parametersSign.put(Contant.NONCE_STR, nonceStr);
                                // The signed map holds token, rid, job_id and the nonce; the body
                                // below posts these same values, so changing one side without the
                                // other makes the posted values differ from the signed ones.
                                String sign = RSA.createSign(strcode, parametersSign);

                                //生成keyString ======转换成keyString
                                String keyString = RSA.enCryptSecret(sign);
                                params.addBodyParameter("keyString", keyString);
                                params.addBodyParameter("nonce_str", nonceStr);

                                params.addBodyParameter("token", token);
                                params.addBodyParameter("rid", rid);
                                params.addBodyParameter("job_id", item.getId());
                                x.http().post(params, new MyXUtils() {
                                    @Override
                                    public void onSuccess(String result) {
                                        super.onSuccess(result);
                                        Gson gson = new Gson();
                                        UserResume userResume = gson.fromJson(result, UserResume.class);
                                        // Codes are compared as strings, so only the exact texts
                                        // "112" and "200" are special; any other code, including a
                                        // missing one, reaches the failure toast.
                                        if ("112".equals(userResume.getCode())) {
                                            new AlertDialog.Builder(context)
                                                    .setMessage("你的账号已在另一台设备上登录。如非本人操作，建议尽快修改密码。")
                                                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent(context, LoginActivity.class);
                                                            // Relies on MineResumeActivity.instance and
                                                            // MainActivity.instance both being set. The login
                                                            // screen is started before both are finished, and
                                                            // the non-cancelable dialog leaves this button as
                                                            // the only way out.
                                                            MineResumeActivity.instance.startActivity(intent);
                                                            MineResumeActivity.instance.finish();
                                                            MainActivity.instance.finish();
                                                        }
                                                    }).setCancelable(false).show();
                                        } else if ("200".equals(userResume.getCode())) {
                                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                            // Removal uses the entry captured at confirm time, so
                                            // changes to the list during the request do not
                                            // affect which entry is removed.
                                            mineResumeWorkData.remove(item);
                                            // Makes the ListView call getCount and getView again,
                                            // so the removed row disappears.
                                            notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
        return convertView;
    }

    /**
     * Holds a row's views once they are looked up and is stored as the row's tag, so reused rows
     * skip findViewById.
     */
    class ViewHolderWork {
        TextView lvItemWorkCompany;
        TextView lvItemWorkPosition;
        TextView lvItemWorkTime;
        TextView lvItemWorkDes;
        ImageButton ibMineWorkDelete;
    }
}
