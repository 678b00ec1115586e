/*
 * Binds a list of MineCollection.DataBean records to rows of mine_publish_gv_item, recycling rows
 * through a ViewHolder kept in each view's tag and filling the same job fields as the collection
 * adapter plus a resume-count line. When the count is not "0", that line becomes a link that opens
 * MineReceiveResumeActivity with the record id under "positionId". The link works only when the
 * hosting context is a MineCollectActivity. getSalary and getAge are separate static copies of the
 * label rules, so changing one adapter's labels does not change the other's.
 */
package com.lanvavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvavia.R;
import com.lanvavia.activities.MineCollectActivity;
import com.lanvavia.activities.MineReceiveResumeActivity;
import com.lanvavia.entities.MineCollection;

import java.util.List;

/**
 * 发布中职位 适配器
 */

public class MinePublishAdapter extends BaseAdapter {

    /**
     * The caller's list, held by reference; every row lookup reads it directly, so it must be
     * non-null while the view is shown.
     */
    private List<MineCollection.DataBean> dataBeans;

    private Context context;

    public MinePublishAdapter(Context context, List<MineCollection.DataBean> data) {
        this.context = context;
        dataBeans = data;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and the findViewById lookups happen only for a new row. A recycled row gets
        // its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mine_publish_gv_item, parent, false);
            viewHolder.vpinGvItemImage = (ImageView) convertView.findViewById(R.id.iv_mine_publish_item_image);
            viewHolder.vpinGvItemTitle = (TextView) convertView.findViewById(R.id.tv_mine_publish_gv_item_title);
            viewHolder.vpinGvItemSalary = (TextView) convertView.findViewById(R.id.tv_mine_publish_gv_item_salary);
            viewHolder.vpinGvItemCity = (TextView) convertView.findViewById(R.id.tv_mine_publish_gv_item_city);
            viewHolder.vpinGvItemYears = (TextView) convertView.findViewById(R.id.tv_mine_publish_gv_item_years);
            viewHolder.vpinGvItemLevel = (TextView) convertView.findViewById(R.id.tv_mine_publish_gv_item_level);
            viewHolder.vpinGvItemCompany = (TextView) convertView.findViewById(R.id.tv_mine_publish_gv_item_company);
            viewHolder.tvMinePublishResumeNum = (TextView) convertView.findViewById(R.id.tv_mine_publish_resume_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so that the anonymous click listener below can capture this row's record.
        final MineCollection.DataBean dataBean = dataBeans.get(position);
        // The image field is appended to a fixed site root, so it must be a relative path.
        String imagePath = "http://www.jobsite.example/" + dataBean.getFace_img();
        // 显示图片
        Glide.with(context).load(imagePath).into(viewHolder.vpinGvItemImage);
        viewHolder.vpinGvItemTitle.setText(dataBean.getTitle());
        viewHolder.vpinGvItemSalary.setText(getSalary(dataBean));
        viewHolder.vpinGvItemCity.setText(dataBean.getCity());
        viewHolder.vpinGvItemYears.setText(getAge(dataBean));
        viewHolder.vpinGvItemLevel.setText(dataBean.getEducation());
        viewHolder.vpinGvItemCompany.setText(dataBean.getCompany());
        // The count is compared as the text "0", with the literal first so that a null count does
        // not throw.
        if ("0".equals(dataBean.getResume_num())) {
            viewHolder.tvMinePublishResumeNum.setText("暂未收到简历");
            // A recycled row may still carry a listener from an earlier record; turning clickable
            // off stops that row from reacting to taps.
            viewHolder.tvMinePublishResumeNum.setClickable(false);
        } else {
            viewHolder.tvMinePublishResumeNum.setText("已收到" + dataBean.getResume_num() + "份简历，点击查看");
            // A new listener replaces any earlier one on this view. Setting a listener also makes
            // the view clickable again after a previous "0" row disabled it.
            viewHolder.tvMinePublishResumeNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing unless the adapter was built with a MineCollectActivity as
                    // its context.
                    if (context instanceof MineCollectActivity) {
                        Intent intent = new Intent(context, MineReceiveResumeActivity.class);
                        intent.putExtra("positionId", dataBean.getId());
                        context.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Equal bounds give "无经验" when both are 200 and "应届毕业" otherwise. Otherwise maxAge above 10
     * wins before minAge below 1 is checked. For example, 1 and 3 give "1 - 3年", 0 and 2 give
     * "1年以下", and 5 and 12 give "10年以上".
     */
    public static String getAge(MineCollection.DataBean dataBean) {
        String age;
        Integer minAge = Integer.valueOf(dataBean.getMin_age());
        Integer maxAge = Integer.valueOf(dataBean.getMax_age());
        // 无经验，应届毕业
        if (minAge.equals(maxAge)) {
            if (minAge == 200) {
                age = "无经验";
            } else {
                age = "应届毕业";
            }
        } else {
            if (maxAge > 10) {
                age = "10年以上";
            } else {
                if (minAge < 1) {
                    age = "1年以下";
                } else {
                    age = minAge + " - " + maxAge + "年";
                }
            }
        }
        return age;
    }

    /**
     * Equal bounds give "面议" for 1 and "不限" for any other equal pair. Otherwise a minSalary under
     * 2000 outranks a maxSalary over 30000, so 1000 and 50000 give "2k以下".
     */
    public static String getSalary(MineCollection.DataBean dataBean) {
        String salary;
        Integer minSalary = Integer.valueOf(dataBean.getMin_salary());
        Integer maxSalary = Integer.valueOf(dataBean.getMax_salary());
        if (minSalary.equals(maxSalary)) {
            if (minSalary == 1) {
                salary = "面议";
            } else {
                salary = "不限";
            }
        } else {
            if (minSalary < 2000) {
                salary = "2k以下";
            } else {
                if (maxSalary > 30000) {
                    salary = "30k以上";
                } else {
                    // Each bound is truncated to whole thousands, so 8000 and 15500 give "8k -
                    // 15k".
                    salary = (minSalary / 1000) + "k - " + (maxSalary / 1000) + "k";
                }
            }
        }
        return salary;
    }

    /**
     * Caches one row's child views, including the resume-count line that only this adapter fills.
     */
    class ViewHolder {
        public ImageView vpinGvItemImage;
        public TextView vpinGvItemTitle;
        public TextView vpinGvItemSalary;
        public TextView vpinGvItemCity;
        public TextView vpinGvItemYears;
        public TextView vpinGvItemLevel;
        public TextView vpinGvItemCompany;
        public TextView tvMinePublishResumeNum;
    }
}
