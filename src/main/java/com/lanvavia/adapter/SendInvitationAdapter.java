/*
 * Shows sent invitations as rows with a Glide-loaded photo, a title, a city, a salary and an
 * experience range, and disables the row's selector button on every bind. getAge and getSalary are
 * static helpers that turn paired min and max number strings into labels; getSalary follows the
 * same rules as ReceiveResumeAdapter.getSalary. Both parse with Integer.valueOf, so a non-integer
 * or null field throws NumberFormatException during binding.
 */
package com.lanvavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvavia.R;
import com.lanvavia.entities.SendInvitationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendInvitationAdapter extends BaseAdapter {
    /**
     * Created once from the constructor's context and reused for every row inflate.
     */
    private final LayoutInflater layoutInflater;
    private Context context;
    private List<SendInvitationEntity.DataBean> sendInvitationData = new ArrayList<>();
    HashMap<String, Boolean> states = new HashMap<>();


    public SendInvitationAdapter(List<SendInvitationEntity.DataBean> sendInvitationData, Context context) {
        this.sendInvitationData = sendInvitationData;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return sendInvitationData.size();
    }

    @Override
    public Object getItem(int position) {
        return sendInvitationData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.send_invitation_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ibSendSelector = (ImageButton) convertView.findViewById(R.id.ib_send_selector);
            viewHolder.ivSendImage = (ImageView) convertView.findViewById(R.id.iv_send_image);
            viewHolder.tvSendPosition = (TextView) convertView.findViewById(R.id.tv_send_position);
            viewHolder.tvSendSalary = (TextView) convertView.findViewById(R.id.tv_send_salary);
            viewHolder.tvSendCity = (TextView) convertView.findViewById(R.id.tv_send_city);
            viewHolder.tvSendExperience = (TextView) convertView.findViewById(R.id.tv_send_experience);
            viewHolder.llSendInvitation = (LinearLayout) convertView.findViewById(R.id.ll_send_invitation);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SendInvitationEntity.DataBean dataBean = sendInvitationData.get(position);
        // The entry's image path is appended to a fixed host, and Glide replaces any pending load
        // on the reused ImageView.
        String sendImage = "http://www.resumeapp.example/"+dataBean.getFace_img();
        Glide.with(context).load(sendImage).into(viewHolder.ivSendImage);
        viewHolder.tvSendPosition.setText(dataBean.getTitle());
        viewHolder.tvSendCity.setText(dataBean.getCity());
        viewHolder.tvSendSalary.setText(getSalary(dataBean));
        viewHolder.tvSendExperience.setText(getAge(dataBean));
        // Runs on every bind, recycled rows included, so the selector takes no clicks in rows from
        // this adapter.
        viewHolder.ibSendSelector.setEnabled(false);
        return convertView;
    }

    /**
     * Caches the row's views and is stored as the row's tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        ImageButton ibSendSelector;
        ImageView ivSendImage;
        TextView tvSendPosition;
        TextView tvSendSalary;
        TextView tvSendCity;
        TextView tvSendExperience;
        LinearLayout llSendInvitation;
    }

    /**
     * Equal min and max select one of two fixed labels: 200 gives "无经验", and any other equal pair
     * gives "应届毕业". Otherwise max above 10 is tested before min below 1, so min 0 with max 20
     * gives "10年以上", min 0 with max 5 gives "1年以下", and min 3 with max 5 gives "3 - 5年". Every
     * branch assigns age, so the initial null is never returned.
     */
    public static String getAge(SendInvitationEntity.DataBean dataBean) {
        String age=null;
        Integer minAge = Integer.valueOf(dataBean.getMin_age());
        Integer maxAge = Integer.valueOf(dataBean.getMax_age());
        // equals compares values, so this test works for any number.
        if (minAge.equals(maxAge)) {
            if (minAge == 200) {
                age = "无经验";
            } else {
                age = "应届毕业";
            }
        } else if (maxAge > 10) {
            age = "10年以上";
        } else if (minAge < 1) {
            age = "1年以下";
        } else {
            age = minAge + " - " + maxAge + "年";
        }
        return age;
    }

    /**
     * Same salary rules as ReceiveResumeAdapter.getSalary; min and max are compared by value.
     */
    public static String getSalary(SendInvitationEntity.DataBean dataBean) {
        String sala;
        Integer intSalaryMin = Integer.valueOf(dataBean.getMin_salary());
        Integer intSalaryMax = Integer.valueOf(dataBean.getMax_salary());
        if (intSalaryMin.equals(intSalaryMax)) {
            if (intSalaryMin == 1) {
                sala = "面议";
            } else {
                sala = "不限";
            }
        } else if (intSalaryMin < 2000) {
            sala = "2k以下";
        } else if (intSalaryMax > 30000) {
            sala = "30k以上";
        } else {
            // Integer division drops the remainder, so min 10500 with max 15000 shows "10k - 15k".
            sala = (intSalaryMin / 1000) + "k - " + (intSalaryMax / 1000) + "k";
        }
        return sala;
    }
}
