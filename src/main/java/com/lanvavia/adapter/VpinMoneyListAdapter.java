package com.lanvavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavia.R;
import com.lanvavia.entities.VpinMoney;

import java.util.List;

public class VpinMoneyListAdapter extends BaseAdapter {


    private List<VpinMoney.DataBean> data;
    private Context context;
    private String showType = "";

    public VpinMoneyListAdapter(List<VpinMoney.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderGet viewHolderGet = null;
        if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.vpin_money_list_item_get, parent,false);

        viewHolderGet=new ViewHolderGet();
            viewHolderGet.vpinMoneyGetTime = (TextView) convertView.findViewById(R.id.vpin_money_get_time);
            viewHolderGet.vpinMoneyGetType = (TextView) convertView.findViewById(R.id.vpin_money_get_type);
            viewHolderGet.vpinMoneyGetLimit = (TextView) convertView.findViewById(R.id.vpin_money_get_limit);
            viewHolderGet.vpinMoneyGetUser = (TextView) convertView.findViewById(R.id.vpin_money_get_user);
            viewHolderGet.vpinMoneyGetRemark = (TextView) convertView.findViewById(R.id.vpin_money_get_remark);
            viewHolderGet.vpinMoneyGetTradeTime = (TextView) convertView.findViewById(R.id.vpin_money_get_trade_time);
            convertView.setTag(viewHolderGet);
        }
        else {
            viewHolderGet= (ViewHolderGet) convertView.getTag();
        }
        getType(data.get(position));
            viewHolderGet.vpinMoneyGetTime.setText(data.get(position).getOpr_time());
            viewHolderGet.vpinMoneyGetType.setText(showType);
            viewHolderGet.vpinMoneyGetLimit.setText(data.get(position).getCash());
            String real_name = data.get(position).getReal_name();
            if (real_name.equals("")) {
                real_name = "无";
            }
            viewHolderGet.vpinMoneyGetUser.setText(real_name);
            viewHolderGet.vpinMoneyGetRemark.setText("职场秀");
            viewHolderGet.vpinMoneyGetTradeTime.setText(data.get(position).getOpr_time());

        return convertView;
    }
    private void getType(VpinMoney.DataBean bean){
        String type = bean.getType();

        if("2".equals(type)){
            showType =  "钱包提现发起";
        }
        if("4".equals(type)){
            showType =  "获得打赏";
        }
        if("7".equals(type)){
            showType =  "钱包提现到账";
        }
        if("10".equals(type)){
            showType =  "获得赏金";
        }if("3".equals(type)){
            showType =  "充值成功";
        }
        if("5".equals(type)){
            showType =  "打赏别人";
        }
        if("6".equals(type)){
            showType =  "提现失败";
        }
        if("11".equals(type)){
            showType =  "后台过期悬赏退款";
        }
    }


    class ViewHolderGet {
        TextView vpinMoneyGetTime;
        TextView vpinMoneyGetType;
        TextView vpinMoneyGetLimit;
        TextView vpinMoneyGetUser;
        TextView vpinMoneyGetRemark;
        TextView vpinMoneyGetTradeTime;
    }
}
