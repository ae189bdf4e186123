/*
 * Fills a list view with learning items from DangYuanXxBean.ListBean. Each row shows a title, HTML
 * content and post time, then a part that depends on the user kind stored under "kind" in
 * SharedPreferences. For "党员" the row shows whether the item was studied and, when it was not, a
 * button that reports a collect or uncollect request. For any other kind it shows a disabled
 * button with the collect count and a coloured studied/unstudied summary. Taps on the card and the
 * button only call the registered listeners with the row position; the adapter never changes the
 * beans, so the caller updates them and refreshes.
 */
package com.evmerel.xfhqssp.apapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.xfhqssp.Bean.DangYuanXxBean;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.List;

public class DzzDangYuanXXListAdapter extends BaseAdapter {

    private final Activity context;
    /**
     * Held by reference; positions passed to the listeners index into this same list.
     */
    private final List<DangYuanXxBean.ListBean> list;
    public DzzDangYuanXXListAdapter(Activity context, List<DangYuanXxBean.ListBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dyxx_dzz_list_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DangYuanXxBean.ListBean listBean = list.get(position);
        if(!TextUtils.isEmpty(listBean.getTitle())){
            holder.tvTitle.setText(listBean.getTitle());
        }else{
            holder.tvTitle.setText("");
        }

        String content = listBean.getContents();
        if(!TextUtils.isEmpty(content)){
            // The content is parsed twice. The first pass turns escaped markup such as &lt;b&gt;
            // into plain text "<b>", and the second pass renders that text as HTML.
            holder.tvContent.setText(Html.fromHtml(Html.fromHtml(content).toString()));
        }else{
            holder.tvContent.setText("");
        }
        if(!TextUtils.isEmpty(listBean.getPosttime())){
            holder.tvTime.setText(listBean.getPosttime());
        }else{
            holder.tvTime.setText("");
        }

        // Read again on every bind; with the "" default, a missing value takes the non-member
        // branch.
        String type = SharedPreferencesHelper.getString(context,"kind","");
            if(TextUtils.equals(type,"党员")){
                // Re-enabled because a recycled row may come from the non-member branch, which
                // disables the button.
                holder.btnSc.setEnabled(true);
                if(TextUtils.equals(listBean.getIfxx(),"未学习")){
                    // Made visible again because a recycled row may have had it hidden by the
                    // studied branch.
                    holder.btnSc.setVisibility(View.VISIBLE);
                    holder.tvCount.setText("未学习");
                    holder.tvCount.setTextColor(context.getResources().getColor(R.color.orange));
                    // Only the exact text "未收藏" counts as not collected; any other value, null
                    // included, shows the uncollect button.
                    if(TextUtils.equals(listBean.getCollectstate(),"未收藏")){
                        holder.btnSc.setText("收藏");
                        holder.btnSc.setBackgroundResource(R.drawable.btn_shoucang_selector);
                            // The listener is replaced on every bind and captures this call's
                            // final position, so a reused button reports the row it now shows.
                            holder.btnSc.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (onShouCang != null) {
                                        onShouCang.onShouCangItem(position);
                                    }
                                }
                            });
                    }else {
                        holder.btnSc.setText("取消收藏");
                        holder.btnSc.setBackgroundResource(R.drawable.btn_shoucang_shape_press);
                            holder.btnSc.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (onUnShouCang != null) {
                                        onUnShouCang.onUnShouCangItem(position);
                                    }
                                }
                            });

                    }



                }else{
                    holder.btnSc.setVisibility(View.GONE);
                    holder.tvCount.setText("已学习");
                    holder.tvCount.setTextColor(context.getResources().getColor(R.color.weChatGreen));
                }


            }else{//非党员
                holder.btnSc.setText(listBean.getCollecttotal()+"人收藏");
                holder.btnSc.setEnabled(false);
                int xueXi=0,zongshu=0;
                if(!TextUtils.isEmpty(listBean.getYxxs())){
                    // trim removes surrounding spaces before parsing; a value that is still not a
                    // whole number throws NumberFormatException, while a null or empty one leaves
                    // the count at 0.
                    xueXi = Integer.parseInt(listBean.getYxxs().trim());
                }
                if(!TextUtils.isEmpty(listBean.getDdzs())){
                    zongshu = Integer.parseInt(listBean.getDdzs().trim());
                }
                // For ddzs "30" and yxxs "12" this gives 18, shown as 总共30名党员,未学习18名,已学习12名 with
                // the numbers in red and the words in grey; if yxxs is larger, the result is
                // negative.
                int weixuexi= zongshu-xueXi;
                holder.tvCount.setText(Html.fromHtml("<font color='#444444'>总共</font>" +
                        "<font color='#FF0000'>"+zongshu+"</font><font color='#444444'>名党员,未学习</font>" +
                        "<font color='#FF0000'>"+weixuexi+"</font><font color='#444444'>名,已学习</font>" +
                        "<font color='#FF0000'>"+xueXi+"</font><font color='#444444'>名</font>"));

            }

        // Set for every row whatever the user kind, so card taps always reach onChoese when it is
        // registered.
        holder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChoese != null) {
                    onChoese.onChoeseItem(position);
                }
            }
        });

        return convertView;
    }

    /**
     * 创建ViewHolder的类，用于缓存控件
     */
    class ViewHolder {
        private final TextView tvTitle;
        private final TextView tvCount;
        private final TextView tvContent;
        private final TextView tvTime;
        private final RelativeLayout ralWx;
        private final RelativeLayout ralYx;
        private final Button btnSc;
        private final CardView cvItem;

        /**
         * Looks up every view once per inflated row; findViewById returns null for an id missing
         * from the layout.
         */
        public ViewHolder(View view) {
            tvTitle = view.findViewById(R.id.tv_dyxx_item_title);
            tvCount = view.findViewById(R.id.tv_dyxx_item_xxqk);
            tvContent = view.findViewById(R.id.tv_dyxx_item_zy);
            tvTime = view.findViewById(R.id.tv_dyxx_item_time);
            ralWx = view.findViewById(R.id.ral_dyxx_item_wx);
            ralYx = view.findViewById(R.id.ral_dyxx_item_yx);
            btnSc = view.findViewById(R.id.btn_shou_cang);
            cvItem = view.findViewById(R.id.item_dyxx_cv);
        }
    }

    /**
     * Each slot holds one listener; the setters and the add method all overwrite it, and a null
     * slot makes the matching tap do nothing.
     */
    private OnChoeseItemListener onChoese;
    private OnShouCangItemListener onShouCang;
    private OnUnShouCangItemListener onUnShouCang;

    public interface OnChoeseItemListener {

        void onChoeseItem(int position);

    }

    public interface OnShouCangItemListener {

        void onShouCangItem(int position);

    }

    public interface OnUnShouCangItemListener {

        void onUnShouCangItem(int position);

    }

    public void setOnChoeseItemListener(OnChoeseItemListener onChoeseItemListener) {
        this.onChoese = onChoeseItemListener;
    }

    /**
     * Although named add, a second call replaces the first listener instead of adding to it.
     */
    public void addOnShouCangItemListener(OnShouCangItemListener onShouCangItemListener) {
        this.onShouCang = onShouCangItemListener;
    }

    public void setOnUnShouCangItemListener(OnUnShouCangItemListener oUnShouCangItemListener) {
        this.onUnShouCang = oUnShouCangItemListener;
    }

}
