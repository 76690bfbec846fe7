/*
 * Lists saved accounts, one row per UserInfo, each showing its username next to a delete icon. The
 * adapter holds the caller's own list reference, so deletions made here change that list too. A
 * delete click removes the entry, refreshes the rows, then tells the OnDeleteCallback which
 * account went and, if none remain, that the list is empty.
 */
package com.lanrato.riversdk.global.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UserInfo> accountList;
    private OnDeleteCallback callback;

    public AccountListAdapter(Context context, ArrayList<UserInfo> accountList,
                              OnDeleteCallback callback) {
        this.context = context;
        this.accountList = accountList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id stops pointing to the same account once an entry
        // above it is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CellHolder cellHolder;

        if (null == convertView) {
            // Inflated without a parent. The row is then reused through its tag, so the
            // resource-name lookups run only once per row view.
            convertView =
                    LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,
                            "g1_sdk_login_item_account_list"), null);
            cellHolder = new CellHolder();
            cellHolder.tvAccount = (TextView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "tvAccount"));
            cellHolder.ivDelete = (ImageView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "ivDelete"));
            convertView.setTag(cellHolder);
        } else {
            cellHolder = (CellHolder) convertView.getTag();
        }

        final String account = accountList.get(position).getUsername();
        cellHolder.tvAccount.setText(account);

        cellHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ///////////// RIVER_TAG: Util to track viewclick /////////////
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                ///////////////////////////////////////

                UserInfo userInfo = accountList.remove(position);
                // Refreshing right after the removal rebinds every visible row, so each delete
                // listener captures its new position. With three accounts, deleting position 1
                // leaves two rows bound to positions 0 and 1.
                notifyDataSetChanged();

                if (null != callback) {
                    callback.delete(userInfo);
                }

                // Checked only after the deletion is reported, so the callback sees delete before
                // empty. A null callback skips both calls.
                if (accountList.isEmpty() && null != callback) {
                    callback.empty();
                }
            }
        });

        return convertView;
    }

    private static class CellHolder {
        TextView tvAccount;
        ImageView ivDelete;
    }

    public interface OnDeleteCallback {
        void delete(UserInfo userInfo);

        void empty();
    }

}
