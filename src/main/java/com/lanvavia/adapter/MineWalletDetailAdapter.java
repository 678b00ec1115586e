/*
 * Shows wallet transactions as rows of a type label, a time and a signed amount. For each row,
 * getView first calls getType, which writes the label and the "+ " or "- " amount into two adapter
 * fields. getView then reads those fields into the row's views, so the two steps must stay in this
 * order and run on the same thread.
 */
package com.lanvavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavia.R;
import com.lanvavia.entities.MineWalletIncome;

import java.util.List;

public class MineWalletDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Scratch values shared by getType and getView; they hold whatever the most recent getType
     * call set, not data tied to a particular entry.
     */
    private String showType = "";
    private String incomeCash = "";
    private List<MineWalletIncome.DataBean> incomeData;

    public MineWalletDetailAdapter(Context context, List<MineWalletIncome.DataBean> incomeData) {
        this.context = context;
        this.incomeData = incomeData;
    }

    @Override
    public int getCount() {
        return incomeData.size();
    }

    @Override
    public Object getItem(int position) {
        return incomeData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wallet_detail_layout, parent, false);
            viewHolder = new DetailViewHolder();
            viewHolder.cashType = (TextView) convertView.findViewById(R.id.cash_type);
            viewHolder.cashTime = (TextView) convertView.findViewById(R.id.cash_time);
            viewHolder.cash = (TextView) convertView.findViewById(R.id.cash);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailViewHolder) convertView.getTag();
        }
        MineWalletIncome.DataBean dataBean = incomeData.get(position);
        // Must run before the two setText calls that read showType and incomeCash.
        getType(dataBean);
        viewHolder.cashType.setText(showType);
        viewHolder.cashTime.setText(incomeData.get(position).getOpr_time());
        viewHolder.cash.setText(incomeCash);
        return convertView;
    }

    /**
     * Maps the string type code to a label and prefixes the cash text with a sign; for example,
     * type "2" with cash "50.00" gives "- 50.00". The checks are separate ifs, but each compares
     * against a different literal, so at most one matches. Codes 1, 3, 4, 6, 10 and 11 add "+ ";
     * codes 2, 5, 7, 8 and 9 add "- ". Cash is joined as text and is never parsed as a number.
     */
    private void getType(MineWalletIncome.DataBean dataBean) {
        String type = dataBean.getType();
        String cash = dataBean.getCash();
        if ("1".equals(type)) {
            showType = "注册开通";
            incomeCash = "+ " + cash;
        }
        if ("2".equals(type)) {
            showType = "提现申请";
            incomeCash = "- " + cash;
        }
        if ("3".equals(type)) {
            showType = "充值";
            incomeCash = "+ " + cash;
        }
        if ("4".equals(type)) {
            showType = "被打赏";
            incomeCash = "+ " + cash;
        }
        if ("5".equals(type)) {
            showType = "打赏别人";
            incomeCash = "- " + cash;
        }
        if ("6".equals(type)) {
            showType = "提现失败";
            incomeCash = "+ " + cash;
        }
        if ("7".equals(type)) {
            showType = "提现成功";
            incomeCash = "- " + cash;
        }
        if ("8".equals(type)) {
            showType = "悬赏简历";
            incomeCash = "- " + cash;
        }
        if ("9".equals(type)) {
            showType = "邀请面试扣钱";
            incomeCash = "- " + cash;
        }
        if ("10".equals(type)) {
            showType = "获得面试赏金";
            incomeCash = "+ " + cash;
        }
        if ("11".equals(type)) {
            showType = "后台过期悬赏退款";
            incomeCash = "+ " + cash;
        }
    }

    /**
     * Caches a row's three text views so they are looked up once per inflated view.
     */
    class DetailViewHolder {
        TextView cashType;
        TextView cashTime;
        TextView cash;
    }
}
