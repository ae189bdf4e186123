/*
 * Fills a list view with one row per DyListBean.ListBean, showing four text fields of each bean.
 * getView inflates a row only when no recycled view is passed, keeps its TextViews in a ViewHolder
 * stored as the row's tag, and rebinds every field on each call. A null or empty field sets its
 * TextView to "", so a reused row never keeps the previous row's text.
 */
package com.evmerel.xfhqssp.apapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmerel.xfhqssp.Bean.DyListBean;
import com.evmerel.xfhqssp.R;

import java.util.List;

public class DyDfjnqkListAdapter extends BaseAdapter {

    private final Activity context;
    /**
     * Held by reference, not copied, so the caller's later edits show up after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    private final List<DyListBean.ListBean> list;

    public DyDfjnqkListAdapter(Activity context, List<DyListBean.ListBean> list) {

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
        // The id is just the position, so it does not follow an item when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the layout params of the row's root, so the list
            // view applies its own defaults.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dy_dfjnqk_list_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        DyListBean.ListBean bean = list.get(position);
        if(!TextUtils.isEmpty(bean.getMingzi())){
            holder.tvDyRymc.setText(bean.getMingzi());
        }else{
            holder.tvDyRymc.setText("");
        }

        if(!TextUtils.isEmpty(bean.getBh())){
            holder.tvDybh.setText(bean.getBh());
        }else{
            holder.tvDybh.setText("");
        }

        if(!TextUtils.isEmpty(bean.getDf())){
            holder.tvDyjfje.setText(bean.getDf());
        }else{
            holder.tvDyjfje.setText("");
        }
        if(!TextUtils.isEmpty(bean.getDfdq())){
            holder.tvDyjzsj.setText(bean.getDfdq());
        }else{
            holder.tvDyjzsj.setText("");
        }
        return convertView;
    }

    /**
     * 创建ViewHolder的类，用于缓存控件
     */
    class ViewHolder {

        private final TextView tvDyRymc;
        private final TextView tvDybh;
        private final TextView tvDyjfje;
        private final TextView tvDyjzsj;

        public ViewHolder(View view) {
            tvDyRymc = view.findViewById(R.id.tv_dy_item_dymc);
            tvDybh = view.findViewById(R.id.tv_dy_item_dybh);
            tvDyjfje = view.findViewById(R.id.tv_dy_item_jfje);
            tvDyjzsj = view.findViewById(R.id.tv_dy_item_jzsj);

        }
    }
}
