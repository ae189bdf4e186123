/*
 * Binds each MianListDataBean.ListBean in the given list to one row built from
 * item_hd_dy_dt_list_layout, showing its title, a view count, its contents rendered from HTML, and
 * its post time. The list reference is stored as given, so getCount and getView read its current
 * size and items on every call.
 */
package com.evmerel.xfhqssp.apapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmerel.xfhqssp.Bean.MianListDataBean;
import com.evmerel.xfhqssp.R;

import java.util.List;

public class HdDyDtListAdapter extends BaseAdapter {
    private final Activity context;
    private final List<MianListDataBean.ListBean> list;

    public HdDyDtListAdapter(Activity context, List<MianListDataBean.ListBean> list) {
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
        // The position doubles as the id, so an id names a slot, not an item, and changes meaning
        // once the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // is kept in the tag; otherwise the holder from the earlier inflation is reused and no
        // findViewById calls are repeated.
        if(view==null){
            // With a null parent the root's layout_* attributes in the XML are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_hd_dy_dt_list_layout,null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        }else{
            vh = (ViewHolder) view.getTag();
        }
        MianListDataBean.ListBean listBean = list.get(i);
        // Each field is written in both branches because a recycled row still shows the previous
        // item's text. An empty title clears the view.
        if(!TextUtils.isEmpty(listBean.getTitle())){
            vh.tvTitle.setText(listBean.getTitle());
        }else{
            vh.tvTitle.setText("");
        }
        if(!TextUtils.isEmpty(listBean.getHits())){
            // For example, hits "12" gives "浏览12次"; a missing count shows 0 rather than a blank.
            vh.tvCount.setText("浏览"+listBean.getHits()+"次");
        }else{
            vh.tvCount.setText("浏览0次");
        }
        String con = listBean.getContents();
        if(!TextUtils.isEmpty(con)){
            // Decoded twice: the first pass turns escaped entities into markup text, the second
            // renders it. For example "&lt;b&gt;hi&lt;/b&gt;" becomes "<b>hi</b>", then bold "hi".
            vh.tvContent.setText(Html.fromHtml(Html.fromHtml(con).toString()));
        }else{
            vh.tvContent.setText("");
        }
        if(!TextUtils.isEmpty(listBean.getPosttime())){
            vh.tvTime.setText(listBean.getPosttime());
        }else{
            vh.tvTime.setText("");
        }
        return view;
    }
    class ViewHolder{
        private final TextView tvTitle;
        private final TextView tvCount,tvContent,tvTime;
        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_item_hd_dy_title);
            tvCount = (TextView) view.findViewById(R.id.tv_item_hd_dy_llcount);
            tvContent = (TextView) view.findViewById(R.id.tv_item_hd_dy_content);
            tvTime = (TextView) view.findViewById(R.id.tv_item_hd_dy_time);
        }
    }
}
