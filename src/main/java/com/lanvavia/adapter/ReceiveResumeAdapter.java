/*
 * Shows received resumes as rows with a Glide-loaded photo, a title, a city, and salary and
 * work-year labels derived from numeric string fields. getSalary and getWorkYear turn the raw
 * numbers into these labels, and getSalary is static. Both parse with Integer.valueOf, so a field
 * that is not a plain integer, or is null, throws NumberFormatException while the row is being
 * bound.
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
import com.lanvavia.entities.ReceiveResumeData;

import java.util.List;

public class ReceiveResumeAdapter extends BaseAdapter {
    /**
     * Created once from the constructor's context and reused for every inflate.
     */
    private final LayoutInflater layoutInflater;
    private List<ReceiveResumeData.DataBean> receiveResumeList;
    private Context context;

    public ReceiveResumeAdapter(Context context, List<ReceiveResumeData.DataBean> receiveResumeList) {
        this.receiveResumeList = receiveResumeList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return receiveResumeList.size();
    }

    @Override
    public Object getItem(int position) {
        return receiveResumeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.receive_adapter_layout,parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivReceiveAdapterImage = (ImageView) convertView.findViewById(R.id.iv_receive_adapter_image);
            viewHolder.tvReceiveAdapterTitle = (TextView) convertView.findViewById(R.id.tv_receive_adapter_title);
            viewHolder.tvReceiveAdapterSalary = (TextView) convertView.findViewById(R.id.tv_receive_adapter_salary);
            viewHolder.tvReceiveAdapterCity = (TextView) convertView.findViewById(R.id.tv_receive_adapter_city);
            viewHolder.tvReceiveAdapterExperience = (TextView) convertView.findViewById(R.id.tv_receive_adapter_experience);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReceiveResumeData.DataBean dataBean = receiveResumeList.get(position);
        // The entry's image path is appended to a fixed host; when into targets a reused
        // ImageView, Glide cancels that view's earlier load.
        String resumeHead = "http://www.resumeapp.example/"+dataBean.getFace_img();
        Glide.with(context).load(resumeHead).into(viewHolder.ivReceiveAdapterImage);
        viewHolder.tvReceiveAdapterTitle.setText(dataBean.getTitle());
        viewHolder.tvReceiveAdapterSalary.setText(getSalary(dataBean));
        viewHolder.tvReceiveAdapterCity.setText(dataBean.getCity());
        viewHolder.tvReceiveAdapterExperience.setText(getWorkYear(dataBean));
        return convertView;
    }

    /**
     * Caches the row's image and four text views and is kept as the row's tag so recycled rows
     * skip findViewById.
     */
    class ViewHolder {
        ImageView ivReceiveAdapterImage;
        TextView tvReceiveAdapterTitle;
        TextView tvReceiveAdapterSalary;
        TextView tvReceiveAdapterCity;
        TextView tvReceiveAdapterExperience;
    }

    /**
     * 200 and 201 are matched before the range checks, so they get their own labels instead of
     * "工作200年". Any value below 1, such as 0 or a negative number, gets "1年以下", and otherwise 3
     * gives "工作3年". Comparing the Integer with an int literal unboxes it, so == compares values
     * here.
     */
    public String getWorkYear(ReceiveResumeData.DataBean dataBean) {
        String age;
        Integer intAge = Integer.valueOf(dataBean.getWork_year());
        if (intAge == 200) {
            age = "无经验";
        } else if (intAge == 201) {
            age = "应届毕业";
        } else if (intAge < 1) {
            age = "1年以下";
        } else {
            age = "工作" + intAge + "年";
        }
        return age;
    }

    public static String getSalary(ReceiveResumeData.DataBean dataBean) {
        String sala;
        Integer intSalaryMin = Integer.valueOf(dataBean.getMin_salary());
        Integer intSalaryMax = Integer.valueOf(dataBean.getMax_salary());
        // Integer objects are compared with equals, which compares values, so equal large values
        // such as 5000 and 5000 pass this test.
        if (intSalaryMin.equals(intSalaryMax)) {
            // Traced cases: min 1 and max 1 give "面议", and any other equal pair gives "不限". Min
            // 1500 with max 50000 gives "2k以下", because the min test runs before the max test. Min
            // 5500 with max 8000 gives "5k - 8k", because integer division drops the remainder.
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
            sala = (intSalaryMin / 1000) + "k - " + (intSalaryMax / 1000) + "k";
        }
        return sala;
    }
}
