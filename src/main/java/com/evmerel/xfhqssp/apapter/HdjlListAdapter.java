/*
 * Shows one row per HdjlListBean.ListBean, giving its contents decoded from HTML and its post
 * time. The contents text is green when the item has an hfposttime and lightPink01 when it does
 * not.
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

import com.evmerel.xfhqssp.Bean.HdjlListBean;
import com.evmerel.xfhqssp.R;

import java.util.List;

public class HdjlListAdapter extends BaseAdapter {
    private final Activity context;
    private final List<HdjlListBean.ListBean> list;

    public HdjlListAdapter(Activity context, List<HdjlListBean.ListBean> list) {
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
        // The id is just the position, so it is not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Inflates only when no recycled row is passed in, and caches both TextViews in the tag so
        // later calls skip the lookups.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_hdjl_list_layout,null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        }else{
            vh = (ViewHolder) view.getTag();
        }
        HdjlListBean.ListBean listBean = list.get(i);
        // Contents are decoded twice: the first pass turns escaped entities back into tags, and
        // the second renders those tags.
        if(!TextUtils.isEmpty(listBean.getContents())){
            String con = listBean.getContents();
            vh.tvWt.setText(Html.fromHtml(Html.fromHtml(con).toString()));
        }else{
            vh.tvWt.setText("");
        }
        if(!TextUtils.isEmpty(listBean.getPosttime())){
            vh.tvSj.setText(listBean.getPosttime());
        }else{
            vh.tvSj.setText("");
        }
        // The color is set on every bind, in both branches, so a recycled row cannot keep the
        // previous item's color. Any non-empty hfposttime counts as present.
        if(!TextUtils.isEmpty(listBean.getHfposttime())){
            vh.tvWt.setTextColor(context.getResources().getColor(R.color.greenColor));
        }else{
            vh.tvWt.setTextColor(context.getResources().getColor(R.color.lightPink01));
        }
        return view;
    }
    class ViewHolder{
        private final TextView tvWt,tvSj;
        public ViewHolder(View view) {
            tvWt = (TextView) view.findViewById(R.id.tv_hd_item_wt);
            tvSj = (TextView) view.findViewById(R.id.tv_hd_item_sj);
        }
    }
}
