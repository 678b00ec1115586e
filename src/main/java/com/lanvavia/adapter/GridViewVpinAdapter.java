/*
 * Feeds a grid of job postings. Each cell is inflated once, and its child views are cached in a
 * ViewHolder stored as the view's tag. On every bind, Glide loads the posting's image from a fixed
 * host plus the item's image path, and the text fields are filled from the bean. Salary and age
 * ranges become display text through the static getSalary and getAge helpers. Each helper is
 * overloaded for three bean types with identical branching, so other code can call them without an
 * adapter instance.
 */
package com.lanvavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvavia.R;
import com.lanvavia.entities.SearchResult;
import com.lanvavia.entities.VPinMainGridView;
import com.lanvavia.entities.VpinMainItem;

import java.util.List;

public class GridViewVpinAdapter extends BaseAdapter {
    private Context context;

    /**
     * Backing list, kept as the caller passed it; getCount, getItem and getView all read it
     * directly, so the caller's later changes appear after notifyDataSetChanged.
     */
    private List<VPinMainGridView.DataBean> dataBeans;

    public GridViewVpinAdapter(Context context, List<VPinMainGridView.DataBean> data) {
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell already carries its ViewHolder in its tag, so inflation and the seven
        // findViewById lookups run only for new cells.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false lets the item's layout params come from the
            // grid without adding the view to it here.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.vpin_first_gv_item, parent, false);
            viewHolder.vpinGvItemImage = (ImageView) convertView
                    .findViewById(R.id.vpin_gv_item_image);
            viewHolder.vpinGvItemTitle = (TextView) convertView
                    .findViewById(R.id.vpin_gv_item_title);
            viewHolder.vpinGvItemSalary = (TextView) convertView
                    .findViewById(R.id.vpin_gv_item_salary);
            viewHolder.vpinGvItemCity = (TextView) convertView
                    .findViewById(R.id.vpin_gv_item_city);
            viewHolder.vpinGvItemYears = (TextView) convertView
                    .findViewById(R.id.vpin_gv_item_years);
            viewHolder.vpinGvItemLevel = (TextView) convertView
                    .findViewById(R.id.vpin_gv_item_level);
            viewHolder.vpinGvItemCompany = (TextView) convertView
                    .findViewById(R.id.vpin_gv_item_company);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VPinMainGridView.DataBean dataBean = dataBeans.get(position);
        // Every field is rebound on each call because a recycled cell still shows the previous
        // item's data until overwritten.
        String imagePath = "http://www.jobshow.example/" + dataBean.getFace_img();
        Glide.with(context).load(imagePath).into(viewHolder.vpinGvItemImage);
        viewHolder.vpinGvItemTitle.setText(dataBean.getTitle());
        viewHolder.vpinGvItemSalary.setText(getSalary(dataBean));
        viewHolder.vpinGvItemCity.setText(dataBean.getCity());
        viewHolder.vpinGvItemYears.setText(getAge(dataBean));
        viewHolder.vpinGvItemLevel.setText(dataBean.getEducation());
        viewHolder.vpinGvItemCompany.setText(dataBean.getCompany());

        return convertView;
    }

    /**
     * Maps a min/max age range to a label. When the bounds are equal, 200 selects the first fixed
     * label and any other value selects the second. When they differ, max above 10 is tested
     * before min below 1, so 0–20 gives the over-ten label, 0–3 gives the under-one label, and 3–5
     * becomes "3 - 5年".
     */
    public static String getAge(VPinMainGridView.DataBean dataBean){
        String age;
        Integer min = Integer.valueOf(dataBean.getMin_age());
        Integer max = Integer.valueOf(dataBean.getMax_age());

        // equals compares the boxed values; == between two Integer objects would compare
        // references and can fail outside the small-integer cache.
        if (min.equals(max)){
            // Here == unboxes min because 200 is an int literal, so this is a value comparison.
            if (min == 200) {
                age = "无经验";
            }

            else {
                age ="应届毕业";
            }
        }
        else {
            if (max > 10) {
                age = "10" + "年以上";
            }
            else if (min < 1) {
                age = "1" + "年以下";
            }

            else
                age = min + " - " + max + "年";
        }

        return age;
    }
    /**
     * Same branching as the VPinMainGridView overload, applied to search results; a change to the
     * mapping has to be copied to all three overloads.
     */
    public static String getAge(SearchResult.DataBean dataBean){
        String age;
        Integer min = Integer.valueOf(dataBean.getMin_age());
        Integer max = Integer.valueOf(dataBean.getMax_age());

        if (min.equals(max)){
            if (min == 200) {
                age = "无经验";
            }

            else {
                age ="应届毕业";
            }
        }
        else {
            if (max > 10) {
                age = "10" + "年以上";
            }
            else if (min < 1) {
                age = "1" + "年以下";
            }

            else
                age = min + " - " + max + "年";
        }

        return age;
    }
    /**
     * Same age mapping for VpinMainItem beans.
     */
    public static String getAge(VpinMainItem.DataBean dataBean){
        String age;
        Integer min = Integer.valueOf(dataBean.getMin_age());
        Integer max = Integer.valueOf(dataBean.getMax_age());

        if (min.equals(max)){
            if (min == 200) {
                age = "无经验";
            }

            else {
                age ="应届毕业";
            }
        }
        else {
            if (max > 10) {
                age = "10" + "年以上";
            }
            else if (min < 1) {
                age = "1" + "年以下";
            }

            else
                age = min + " - " + max + "年";
        }

        return age;
    }
    /**
     * Maps a salary range to a label. When the bounds are equal, 1 gives one fixed label and any
     * other shared value gives the other. When they differ, min below 2000 is checked first, so
     * 1500–40000 gives the under-2k label. Otherwise max above 30000 gives the over-30k label;
     * otherwise both ends are shown in thousands.
     */
    public static String getSalary(VPinMainGridView.DataBean dataBean){
        String salary;
        Integer min = Integer.valueOf(dataBean.getMin_salary());
        Integer max = Integer.valueOf(dataBean.getMax_salary());

        if (min.equals(max)){
            if(min == 1){
                salary = "面议";
            }else {
                salary = "不限";
            }
        }else {
            if (min < 2000){
                salary = "2k" + "以下";
            }else if (max > 30000){
                salary = "30k" + "以上";
            }
            else {
                // Integer division truncates, so 4500–8000 shows as "4k - 8k" and 2999 shows as
                // 2k.
                salary = min / 1000 + "k" + " - " + max / 1000 + "k";
            }
        }
        return salary;
    }
    /**
     * Same salary mapping for VpinMainItem beans; keep all three overloads in step.
     */
    public static String getSalary(VpinMainItem.DataBean dataBean){
        String salary;
        Integer min = Integer.valueOf(dataBean.getMin_salary());
        Integer max = Integer.valueOf(dataBean.getMax_salary());

        if (min.equals(max)){
            if(min == 1){
                salary = "面议";
            }else {
                salary = "不限";
            }
        }else {
            if (min < 2000){
                salary = "2k" + "以下";
            }else if (max > 30000){
                salary = "30k" + "以上";
            }
            else {
                salary = min / 1000 + "k" + " - " + max / 1000 + "k";
            }
        }
        return salary;
    }
    /**
     * Same salary mapping for search results.
     */
    public static String getSalary(SearchResult.DataBean dataBean){
        String salary;
        Integer min = Integer.valueOf(dataBean.getMin_salary());
        Integer max = Integer.valueOf(dataBean.getMax_salary());

        if (min.equals(max)){
            if(min == 1){
                salary = "面议";
            }else {
                salary = "不限";
            }
        }else {
            if (min < 2000){
                salary = "2k" + "以下";
            }else if (max > 30000){
                salary = "30k" + "以上";
            }
            else {
                salary = min / 1000 + "k" + " - " + max / 1000 + "k";
            }
        }
        return salary;
    }

    /**
     * Caches one cell's seven child views so a recycled cell is rebound without further lookups;
     * as a non-static inner class, each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        public ImageView vpinGvItemImage;
        public TextView vpinGvItemTitle;
        public TextView vpinGvItemSalary;
        public TextView vpinGvItemCity;
        public TextView vpinGvItemYears;
        public TextView vpinGvItemLevel;
        public TextView vpinGvItemCompany;
    }
}
