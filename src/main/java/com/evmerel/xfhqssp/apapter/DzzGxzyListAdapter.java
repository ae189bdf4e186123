/*
 * Fills a list view with shared resources from GxzyListBean.ListBean, each row showing title,
 * uploader, post time, sssq and a download count. The rest of the row depends on the user kind
 * stored under "kind" in SharedPreferences. For "党员" a collect or uncollect button appears only
 * while the item is not downloaded. For any other kind the button is disabled and shows the
 * collect count. Card and button taps only pass the row position to the registered listeners, so
 * the caller changes the data and refreshes the list.
 */
package com.evmerel.xfhqssp.apapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evmerel.xfhqssp.Bean.GxzyListBean;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.List;

public class DzzGxzyListAdapter extends BaseAdapter {

    private final Activity context;
    /**
     * Not copied; listener positions index into this same list.
     */
    private final List<GxzyListBean.ListBean> list;
    public DzzGxzyListAdapter(Activity context, List<GxzyListBean.ListBean> list) {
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
            // A null parent drops the row root's layout params, and the list view supplies its
            // own.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gxzy_dzz_list_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GxzyListBean.ListBean listBean = list.get(position);
        if(!TextUtils.isEmpty(listBean.getTitle())){
            holder.tvTitle.setText(listBean.getTitle());
        }else{
            holder.tvTitle.setText("");
        }

        if(!TextUtils.isEmpty(listBean.getUploadname())){
            holder.tvGxr.setText(listBean.getUploadname());
        }else{
            holder.tvGxr.setText("");
        }

        if(!TextUtils.isEmpty(listBean.getPosttime())){
            holder.tvGxrq.setText(listBean.getPosttime());
        }else{
            holder.tvGxrq.setText("");
        }
        if(!TextUtils.isEmpty(listBean.getSssq())){
            holder.tvSqjd.setText(listBean.getSssq());
        }else{
            holder.tvSqjd.setText("");
        }
        if(!TextUtils.isEmpty(listBean.getUploadNum())){
            // The count gets a "次" suffix, so "3" shows as 3次, and a null or empty count shows 0次
            // rather than a blank.
            holder.tvXzcs.setText(listBean.getUploadNum()+"次");
        }else{
            holder.tvXzcs.setText("0次");
        }

        // Replaced on each bind with the current final position, so a recycled card reports the
        // row it now shows.
        holder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChoese != null) {
                    onChoese.onChoeseItem(position);
                }
            }
        });

        // Read on every bind; with the "" default, a missing kind is treated as non-member.
        String type = SharedPreferencesHelper.getString(context,"kind","");
        if(TextUtils.equals(type,"党员")){
            // Re-enabled because a recycled row may have been disabled by the non-member branch.
            holder.btnSc.setEnabled(true);
            // Only the exact text "未下载" keeps the button; any other value, null included, hides
            // it.
            if(TextUtils.equals(listBean.getIfdownload(),"未下载")){
                holder.btnSc.setVisibility(View.VISIBLE);
                // Only "未收藏" gives the collect button; every other collectstate gives the
                // uncollect button.
                if(TextUtils.equals(listBean.getCollectstate(),"未收藏")){
                    holder.btnSc.setText("收藏");
                    holder.btnSc.setBackgroundResource(R.drawable.btn_shoucang_selector);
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

            }


        }else{//非党员
            // Disabling leaves the button as a plain count label, so any listener left from an
            // earlier bind no longer fires on taps.
            holder.btnSc.setEnabled(false);
            holder.btnSc.setText(listBean.getCollecttotal()+"人收藏");
        }

        return convertView;
    }

    /**
     * 创建ViewHolder的类，用于缓存控件
     */
    class ViewHolder {
        private final TextView tvTitle;
        private final TextView tvGxr;
        private final TextView tvSqjd;
        private final TextView tvXzcs;
        private final TextView tvGxrq;
        private final CardView cvItem;
        private final Button btnSc;

        /**
         * Each lookup runs once per inflated row, since later binds reuse this holder from the
         * tag.
         */
        public ViewHolder(View view) {
            tvTitle = view.findViewById(R.id.tv_gxzy_item_title);
            tvGxr = view.findViewById(R.id.tv_gxzy_item_gxr);
            tvSqjd = view.findViewById(R.id.tv_gxzy_item_sqjd);
            tvXzcs = view.findViewById(R.id.tv_gxzy_item_xzcs);
            tvGxrq = view.findViewById(R.id.tv_gxzy_item_gxrq);
            cvItem = view.findViewById(R.id.item_gxzy_cv);
            btnSc = view.findViewById(R.id.btn_shou_cang);
        }
    }

    /**
     * One listener per slot; each setter, the add method included, overwrites the previous one,
     * and a null slot makes the tap do nothing.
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

    public void addOnShouCangItemListener(OnShouCangItemListener onShouCangItemListener) {
        this.onShouCang = onShouCangItemListener;
    }

    public void setOnUnShouCangItemListener(OnUnShouCangItemListener oUnShouCangItemListener) {
        this.onUnShouCang = oUnShouCangItemListener;
    }

}
