/*
 * Fills a list view with one row per JfJiaJianListBean, showing its post time, class name and
 * integral. Rows are recycled through a ViewHolder kept in the view's tag, and a null or empty
 * field clears its TextView so reused rows show no stale text. The integral is also coloured by
 * its sign character.
 */
package com.evmerel.xfhqssp.apapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmerel.xfhqssp.Bean.JfJiaJianListBean;
import com.evmerel.xfhqssp.R;

import java.util.List;

public class DyJfListAdapter extends BaseAdapter {

    private final Activity context;
    /**
     * Kept by reference; the adapter reads it on every getCount and getView call, so changes need
     * notifyDataSetChanged to appear.
     */
    private final List<JfJiaJianListBean> list;

    public DyJfListAdapter(Activity context, List<JfJiaJianListBean> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so they are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dyjf_dzz_list_layout, null);
            holder = new ViewHolder(convertView);
            // The holder is attached once at inflation and read back on reuse, so findViewById
            // runs only for new rows.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        JfJiaJianListBean jfJiaJianListBean = list.get(position);
        if(!TextUtils.isEmpty(jfJiaJianListBean.getPosttime())){
            holder.tvTime.setText(jfJiaJianListBean.getPosttime());
        }else{
            holder.tvTime.setText("");
        }

        if(!TextUtils.isEmpty(jfJiaJianListBean.getClassname())){
            holder.tvName.setText(jfJiaJianListBean.getClassname());
        }else{
            holder.tvName.setText("");
        }

        if(!TextUtils.isEmpty(jfJiaJianListBean.getIntegral())){
            holder.tvJf.setText(jfJiaJianListBean.getIntegral());
            // Green is chosen only when the text holds a "+" anywhere: "+5" is green, while "-3"
            // and "5" are both red.
            if(jfJiaJianListBean.getIntegral().contains("+")){
                holder.tvJf.setTextColor(context.getResources().getColor(R.color.greenColor));
            }else{
                holder.tvJf.setTextColor(context.getResources().getColor(R.color.redColor));
            }


        }else{
            holder.tvJf.setText("");
        }

        return convertView;
    }

    /**
     * 创建ViewHolder的类，用于缓存控件
     */
    class ViewHolder {

        private final TextView tvTime;
        private final TextView tvName;
        private final TextView tvJf;

        public ViewHolder(View view) {
            tvTime = view.findViewById(R.id.jf_item_time);
            tvName = view.findViewById(R.id.jf_item_name);
            tvJf = view.findViewById(R.id.jf_item_fs);

        }
    }
}
