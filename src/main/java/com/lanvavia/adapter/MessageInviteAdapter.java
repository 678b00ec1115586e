/*
 * Lists interview invitations using the resume-feedback row layout. Each row greets the user by
 * the name passed to the constructor, shows the bean's company and position title, and sets a
 * fixed invitation hint. Rows are recycled through a ViewHolder kept in the view's tag, and every
 * field is rebound on each call.
 */
package com.lanvavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavia.R;
import com.lanvavia.entities.MessageInviteData;

import java.util.List;

public class MessageInviteAdapter extends BaseAdapter {

    private List<MessageInviteData.DataBean> data;
    private Context context;

    private String hint = "";
    private String time = "";

    /**
     * Name of the greeted user; the same value appears in every row.
     */
    private String name = "";

    public MessageInviteAdapter(List<MessageInviteData.DataBean> data,
                                Context context, String name){
        this.data=data;
        this.context=context;

        this.name = name;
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
        // The row's position serves as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Inflation and the five view lookups happen only for new rows; recycled rows reuse the
        // holder from the tag.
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
        MessageInviteData.DataBean dataBean = data.get(i);

        viewHolder.mineFeedbackUser.setText(name + "，你好");
        viewHolder.mineFeedbackTime.setText(time);
        viewHolder.mineResumeCompany.setText(dataBean.getCompany());
        viewHolder.mineResumePosition.setText(dataBean.getTitle());

        hint = "招聘者向你发来了面试邀请。";
        viewHolder.mineResumeHint.setText(hint);

        return view;
    }

    /**
     * Static, so holders keep no reference to the adapter; each holds the five text views of one
     * row.
     */
    static class ViewHolder{
        TextView mineFeedbackTime;
        TextView mineFeedbackUser;
        TextView mineResumeCompany;
        TextView mineResumePosition;
        TextView mineResumeHint;
    }
}
