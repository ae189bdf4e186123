/*
 * Shows one row per LiPingBean.ListBean, with a title decoded from HTML, its jifen value, counts
 * and a picture. The type passed to the constructor is fixed for the adapter and picks the count
 * layout for every row. Type 1 shows how many people have exchanged the item, plus the remainder
 * num minus ydnum. Any other type labels the row "已兑换", clears the exchange line and shows num as
 * it is. Pictures load through Glide at 300x300 from the first attached file, with a bundled
 * drawable when there is none.
 */
package com.evmerel.xfhqssp.apapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmerel.xfhqssp.Bean.LiPingBean;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.UrlUtils;

import java.util.List;

public class JfdhListAdapter extends BaseAdapter {
    private final Activity context;
    private final List<LiPingBean.ListBean> list;
    private int type;
    public JfdhListAdapter(Activity context, List<LiPingBean.ListBean> list,int type) {
        this.context = context;
        this.list = list;
        this.type = type;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Reuses the row and its holder when a recycled view is supplied; inflates and tags a new
        // one only when the view is null.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_jfdh_list_layout,null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        }else{
            vh = (ViewHolder) view.getTag();
        }
        LiPingBean.ListBean listBean = list.get(i);
        if(!TextUtils.isEmpty(listBean.getTitle())){
            // Two passes: the first unescapes entities into tag text, the second renders it.
            vh.tvName.setText(Html.fromHtml(Html.fromHtml(listBean.getTitle()).toString()));
        }else{
            vh.tvName.setText("");
        }
        if(!TextUtils.isEmpty(listBean.getJifen())){
            vh.tvJg.setText(listBean.getJifen());
        }else{
            vh.tvJg.setText("");
        }
        // Starts at 0 so a missing ydnum leaves the full num as the remaining count.
        int yDcount = 0;
        if(type==1){
            if(!TextUtils.isEmpty(listBean.getYdnum())){
                // The value is trimmed before parsing; any non-numeric text makes Integer.parseInt
                // throw NumberFormatException. getNum below is parsed the same way.
                yDcount = Integer.parseInt(listBean.getYdnum().trim());
                vh.tvCount.setText(Html.fromHtml("已有<font color='#ff0000'>"+listBean.getYdnum()+"</font>人兑换"));
            }else{
                vh.tvCount.setText(Html.fromHtml("已有<font color='#ff0000'>0</font>人兑换"));
            }
            if(!TextUtils.isEmpty(listBean.getNum())){
                int count = Integer.parseInt(listBean.getNum().trim());
                // Remaining equals num minus exchanged; for example num "10" and ydnum "3" give
                // "7". Nothing stops the result from going negative.
                vh.tvSCount.setText((count-yDcount)+"");
            }else{
                vh.tvSCount.setText("0");
            }
        }else{
            // Only this branch writes tvTsy, so under type 1 that view keeps whatever the layout
            // gives it.
            vh.tvTsy.setText("已兑换");
            vh.tvCount.setText("");
            if(!TextUtils.isEmpty(listBean.getNum())){
                vh.tvSCount.setText(listBean.getNum());
            }else{
                vh.tvSCount.setText("0");
            }
        }
        List<LiPingBean.ListBean.FileListBean> fileList = listBean.getFileList();
        // A null or empty file list falls back to the lip01 drawable. Otherwise only the first
        // file's path is used, appended to UrlUtils.MAIN_URL.
        if(fileList!=null&&fileList.size()>0){
            Glide.with(context).load(UrlUtils.MAIN_URL+fileList.get(0).getPath())
                    .override(300,300)
                    .into(vh.ivCon);
        }else{
            Glide.with(context).load(R.drawable.lip01)
                    .override(300,300)
                    .into(vh.ivCon);
        }
        return view;
    }
    class ViewHolder{
        private final TextView tvName,tvJg,tvCount,tvSCount,tvTsy;
        private final ImageView ivCon;
        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_item_lp_name);
            tvJg = (TextView) view.findViewById(R.id.tv_item_lp_jg);
            tvCount = (TextView) view.findViewById(R.id.tv_item_lp_count);
            tvSCount = (TextView) view.findViewById(R.id.tv_item_lp_sheng_count);
            tvTsy = (TextView) view.findViewById(R.id.tv_typt_sy);

            ivCon = (ImageView) view.findViewById(R.id.iv_item_lp_con);
        }
    }
}
