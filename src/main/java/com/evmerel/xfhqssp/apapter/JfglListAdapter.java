/*
 * Shows one row per JfglListBean.ListBean in four TextViews from item_jfgl_list_layout, filled
 * from mingzi, totaljf, consumejf and presentjf in that order. Each value is shown exactly as the
 * bean holds it, and an empty value clears its view.
 */
package com.evmerel.xfhqssp.apapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmerel.xfhqssp.Bean.JfglListBean;
import com.evmerel.xfhqssp.R;

import java.util.List;

public class JfglListAdapter extends BaseAdapter {
    private final Activity context;
    private final List<JfglListBean.ListBean> list;

    public JfglListAdapter(Activity context, List<JfglListBean.ListBean> list) {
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
        // Position is returned as the id, so ids follow slots rather than items.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Inflation and view lookups happen only for brand-new rows; recycled rows bring their
        // ViewHolder in the tag.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_jfgl_list_layout,null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        }else{
            vh = (ViewHolder) view.getTag();
        }
        JfglListBean.ListBean listBean = list.get(i);
        // Every field is set in both branches, because skipping the empty case would leave the
        // previous item's text on a recycled row.
        if(!TextUtils.isEmpty(listBean.getMingzi())){
            vh.tvDymc.setText(listBean.getMingzi());
        }else{
            vh.tvDymc.setText("");
        }
        if(!TextUtils.isEmpty(listBean.getTotaljf())){
            vh.tvZjf.setText(listBean.getTotaljf());
        }else{
            vh.tvZjf.setText("");
        }
        if(!TextUtils.isEmpty(listBean.getConsumejf())){
            vh.tvSyojf.setText(listBean.getConsumejf());
        }else{
            vh.tvSyojf.setText("");
        }
        if(!TextUtils.isEmpty(listBean.getPresentjf())){
            vh.tvSyujf.setText(listBean.getPresentjf());
        }else{
            vh.tvSyujf.setText("");
        }
        return view;
    }
    class ViewHolder{
        private final TextView tvDymc,tvZjf,tvSyojf,tvSyujf;
        public ViewHolder(View view) {
            tvDymc = (TextView) view.findViewById(R.id.tv_item_jfgl_dymc);
            tvZjf = (TextView) view.findViewById(R.id.tv_item_jfgl_zjf);
            tvSyojf = (TextView) view.findViewById(R.id.tv_item_jfgl_syojf);
            tvSyujf = (TextView) view.findViewById(R.id.tv_item_jfgl_syujf);
        }
    }
}
