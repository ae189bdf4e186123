/*
 * Fills a list view with one row per DyListBean.ListBean, showing the bean's mingzi, xz, sjhm and
 * dfdq values. It uses the same bean type and recycling scheme as DyDfjnqkListAdapter, with a
 * different row layout and field set. getView inflates only when no recycled view is given and
 * caches the row's TextViews in a ViewHolder held in the tag. It writes "" for any null or empty
 * value, so reused rows lose the previous row's text.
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

public class DyListAdapter extends BaseAdapter {

    private final Activity context;
    /**
     * Not copied from the caller; its size decides getCount, and position must lie within it or
     * get throws IndexOutOfBoundsException.
     */
    private final List<DyListBean.ListBean> list;

    public DyListAdapter(Activity context, List<DyListBean.ListBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A null parent means the row root's layout params are dropped and the list view
            // supplies defaults.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dy_list_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        DyListBean.ListBean listBean = list.get(position);
        if(!TextUtils.isEmpty(listBean.getMingzi())){
            holder.tvDyRymc.setText(listBean.getMingzi());
        }else{
            holder.tvDyRymc.setText("");
        }

        if(!TextUtils.isEmpty(listBean.getXz())){
            holder.tvDyRyxz.setText(listBean.getXz());
        }else{
            holder.tvDyRyxz.setText("");
        }
        if(!TextUtils.isEmpty(listBean.getSjhm())){
            holder.tvDySjhm.setText(listBean.getSjhm());
        }else{
            holder.tvDySjhm.setText("");
        }
        // The dfdq value is shown here too, as in DyDfjnqkListAdapter, but in this layout's
        // tv_dy_item_dfqx view.
        if(!TextUtils.isEmpty(listBean.getDfdq())){
            holder.tvDyDfqx.setText(listBean.getDfdq());
        }else{
            holder.tvDyDfqx.setText("");
        }


        return convertView;
    }

    /**
     * 创建ViewHolder的类，用于缓存控件
     */
    class ViewHolder {
        private final TextView tvDyRymc;
        private final TextView tvDyRyxz;
        private final TextView tvDySjhm;
        private final TextView tvDyDfqx;

        public ViewHolder(View view) {
            tvDyRymc = view.findViewById(R.id.tv_dy_item_rymc);
            tvDyRyxz = view.findViewById(R.id.tv_dy_item_ryxz);
            tvDySjhm = view.findViewById(R.id.tv_dy_item_sjhm);
            tvDyDfqx =view.findViewById(R.id.tv_dy_item_dfqx);
        }
    }


}
