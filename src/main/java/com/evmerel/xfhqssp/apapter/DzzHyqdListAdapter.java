/*
 * Feeds a list view with one row per GetHuiYiListBean.ListBean, showing title, address, start
 * time, end time and a sign-in status cell. getView reuses rows through a ViewHolder kept in each
 * row's tag, so every cell is rewritten on each bind. The status text depends on the "kind" string
 * read from SharedPreferencesHelper. For "党员", it checks whether the saved "mingzi" value occurs
 * in the item's yqdlist. For any other kind, it only checks whether wqdlist is empty. The adapter
 * keeps the caller's list reference, so changes to that list appear after notifyDataSetChanged.
 */
package com.evmerel.xfhqssp.apapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmerel.xfhqssp.Bean.GetHuiYiListBean;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.List;

public class DzzHyqdListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read the stored preferences and resolve color resources.
     */
    private final Activity context;
    private final List<GetHuiYiListBean.ListBean> list;
    public DzzHyqdListAdapter(Activity context, List<GetHuiYiListBean.ListBean> list) {
        super();
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot rather than the meeting when
        // the list changes.
        return i;
    }

    /**
     * Caches the five findViewById lookups once per inflated row, so recycled rows skip the
     * search.
     */
    class ViewHolder {
        public ViewHolder(View converView) {
            tvHymc = (TextView) converView.findViewById(R.id.tv_hy_item_mc);
            tvHydd = (TextView) converView.findViewById(R.id.tv_hy_item_dd);
            tvHystime = (TextView) converView.findViewById(R.id.tv_hy_item_stime);
            tvHyetime = (TextView) converView.findViewById(R.id.tv_hy_item_etime);
            tvHyqdqk = (TextView) converView.findViewById(R.id.tv_hy_item_qdqk);
        }

        private final TextView tvHymc;
        private final TextView tvHydd;
        private final TextView tvHystime;
        private final TextView tvHyetime;
        private final TextView tvHyqdqk;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only new rows are inflated. A recycled row already carries the holder that was stored
        // with setTag below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hy_dzz_list_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GetHuiYiListBean.ListBean listBean = list.get(i);
        // TextUtils.isEmpty treats null as empty. Writing "" instead of skipping the call clears
        // text left from the meeting the recycled row showed before.
        if (!TextUtils.isEmpty(listBean.getTitle())) {
            viewHolder.tvHymc.setText(listBean.getTitle());
        } else {
            viewHolder.tvHymc.setText("");
        }
        if (!TextUtils.isEmpty(listBean.getAddress())) {
            viewHolder.tvHydd.setText(listBean.getAddress());
        } else {
            viewHolder.tvHydd.setText("");
        }
        if (!TextUtils.isEmpty(listBean.getHystime())) {
            viewHolder.tvHystime.setText(listBean.getHystime());
        } else {
            viewHolder.tvHystime.setText("");
        }
        if (!TextUtils.isEmpty(listBean.getHyetime())) {
            viewHolder.tvHyetime.setText(listBean.getHyetime());
        } else {
            viewHolder.tvHyetime.setText("");
        }
        // Both values are read again on every bind, so a change of user or kind shows on the next
        // scroll or refresh.
        String userName = SharedPreferencesHelper.getString(context, "mingzi", "");
        String kind = SharedPreferencesHelper.getString(context, "kind", "");
        if (TextUtils.equals(kind, "党员")) {
            // contains is a plain substring test on the whole trimmed string, not a per-name
            // split. For example, a name "Li" is found in "Wang,Li".
            String yqdlist = listBean.getYqdlist().trim();
            if (!TextUtils.isEmpty(yqdlist) && yqdlist.contains(userName)) {
                viewHolder.tvHyqdqk.setText("已签到");
                viewHolder.tvHyqdqk.setTextColor(context.getResources().getColor(R.color.greenColor));
            } else {
                viewHolder.tvHyqdqk.setText("未签到");
                viewHolder.tvHyqdqk.setTextColor(context.getResources().getColor(R.color.redColor));
                // Replaces the "未签到" text when the meeting is marked "已结束", keeping the red color
                // set just above.
                if (TextUtils.equals(listBean.getIFfinish(), "已结束")) {
                    viewHolder.tvHyqdqk.setText("会议已结束，无需签到");
                }
            }
        } else {
            // For non-"党员" kinds, any non-blank wqdlist means at least one entry has not signed
            // in.
            String wqdlist = listBean.getWqdlist().trim();
            if (!TextUtils.isEmpty(wqdlist)) {
                viewHolder.tvHyqdqk.setText("未全部签到");
                viewHolder.tvHyqdqk.setTextColor(context.getResources().getColor(R.color.redColor));
                if (TextUtils.equals(listBean.getIFfinish(), "已结束")) {
                    viewHolder.tvHyqdqk.setText("会议已结束");
                }
            } else {
                // Blank or whitespace-only wqdlist counts as everyone signed in, shown in green.
                viewHolder.tvHyqdqk.setText("已全部签到");
                viewHolder.tvHyqdqk.setTextColor(context.getResources().getColor(R.color.greenColor));
            }
        }
        return convertView;
    }
}
