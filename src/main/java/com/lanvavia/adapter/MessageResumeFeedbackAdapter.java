/*
 * Lists feedback on the user's submitted resumes. The constructor reads the user's real name once
 * from the "userInfo" SharedPreferences. Each bind calls getHint, which picks a status message and
 * timestamp from the bean's type and writes them into the adapter's hint and time fields. getView
 * then copies those fields onto the shared row layout, so getHint must run first.
 */
package com.lanvavia.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavia.R;
import com.lanvavia.entities.ResumeFeedback;

import java.util.List;

public class MessageResumeFeedbackAdapter extends BaseAdapter {

    private List<ResumeFeedback.DataBean> data;
    private Context context;

    private final String realName;
    private final SharedPreferences userInfo;

    private String hint = "";
    private String time = "";

    public MessageResumeFeedbackAdapter(List<ResumeFeedback.DataBean> data, Context context){
        this.data=data;
        this.context=context;

        userInfo = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // An empty string is used when no name is stored, so the greeting then has no name.
        realName = userInfo.getString("real_name", "");
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.message_resume_feedback,
                    viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.mineFeedbackTime = (TextView) view.findViewById(R.id.mine_feedback_time);
            viewHolder.mineFeedbackUser = (TextView) view.findViewById(R.id.mine_feedback_user);
            viewHolder.mineResumeHint = (TextView) view.findViewById(R.id.mine_resume_hint);
            viewHolder.mineResumePosition = (TextView) view.findViewById(R.id.mine_resume_position);
            viewHolder.mineResumeCompany = (TextView) view.findViewById(R.id.mine_resume_company);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ResumeFeedback.DataBean dataBean = data.get(i);

        // Must precede the setText calls below, which read the hint and time fields it writes. For
        // a type other than 2, 3 or 4 neither field changes, so the row keeps what the previously
        // bound row left, or empty strings on the first bind.
        getHint(dataBean);
        viewHolder.mineFeedbackUser.setText(realName + ",你好：");
        viewHolder.mineFeedbackTime.setText(time);
        viewHolder.mineResumeCompany.setText(dataBean.getCompany());
        viewHolder.mineResumePosition.setText(dataBean.getTitle());

        viewHolder.mineResumeHint.setText(hint);

        return view;
    }

    static class ViewHolder{
        TextView mineFeedbackTime;
        TextView mineFeedbackUser;
        TextView mineResumeCompany;
        TextView mineResumePosition;
        TextView mineResumeHint;
    }

    /**
     * Type 2 is viewed (ck_time), 3 invitation, 4 rejection (both yq_time).
     */
    private void getHint(ResumeFeedback.DataBean dataBean){
        // The constant is on the left of each equals, so a null type matches no branch and throws
        // nothing; the three checks are independent ifs.
        String type = dataBean.getType();
        if("2".equals(type)){
            hint = "招聘者刚刚查看了你的简历。";
            time = dataBean.getCk_time();
        }

        if("3".equals(type)){
            hint = "招聘者向你发来了面试邀请。";
            time = dataBean.getYq_time();
        }

        if("4".equals(type)){
            hint = "招聘者经过评估，认为你与招聘条件不太匹配，不能进入面试阶段。";
            time = dataBean.getYq_time();
        }
    }

}
