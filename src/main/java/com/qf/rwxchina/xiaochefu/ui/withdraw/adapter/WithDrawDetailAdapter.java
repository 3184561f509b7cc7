/*
 * Binds withdrawal records to a list, with one row per record showing bank and card tail, date,
 * amount and state.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawDetailBean;

import java.util.List;

/**
 * Withdrawal record rows: bank, date, amount and state.
 */
public class WithDrawDetailAdapter extends BaseAdapter {
    private List<WithdrawDetailBean> listBeen;
    private Context context;

    public WithDrawDetailAdapter(List<WithdrawDetailBean> listBeen, Context context) {
        this.listBeen = listBeen;
        this.context = context;
    }

    public List<WithdrawDetailBean> getListBeen() {
        return listBeen;
    }

    /**
     * Only swaps the list reference; the caller has to call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setListBeen(List<WithdrawDetailBean> listBeen) {
        this.listBeen = listBeen;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives no rows.
        return listBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is offered, and a new one is inflated only when none
        // is; all four texts are rewritten each time, so no stale values stay.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_detail, parent, false);
        }
        // The bank text joins bank_name, " 尾号" and card_tail into a single line.
        WithdrawDetailBean bean = listBeen.get(position);
        ((TextView) convertView.findViewById(R.id.withdrawItem_bank_tv)).setText(bean.getBank_name() + " 尾号" + bean.getCard_tail());
        ((TextView) convertView.findViewById(R.id.withdrawItem_date_tv)).setText(bean.getCreatedate());
        ((TextView) convertView.findViewById(R.id.withdrawItem_money_tv)).setText(bean.getMoney());
        ((TextView) convertView.findViewById(R.id.withdrawItem_state_tv)).setText(bean.getStatestr());
        return convertView;
    }
}
