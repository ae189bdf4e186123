/*
 * Binds XmhdListBean.ListBean items to card rows with title, address, HTML contents, a start/end
 * time block, a status cell and a collect button. The "kind" value from SharedPreferencesHelper
 * picks the mode. For "党员", the status shows own participation and the button toggles between
 * collect and uncollect. For other kinds, it shows join and collect counts, and the button is
 * disabled. Clicks are passed to the hosting screen through three single-slot callback fields,
 * each reporting the row position. The fields are checked at click time, so a listener set after
 * binding still receives events.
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
import android.widget.TextView;

import com.evmerel.xfhqssp.Bean.XmhdListBean;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.List;

public class DzzXmhdListAdapter extends BaseAdapter {
    /**
     * Used for inflation, preference reads and color lookup.
     */
    private final Activity context;
    private final List<XmhdListBean.ListBean> list;

    public DzzXmhdListAdapter(Activity context, List<XmhdListBean.ListBean> list) {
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
        // The id is just the position.
        return i;
    }

    /**
     * Caches the row's five text views, the card and the collect button, found once per inflated
     * row.
     */
    class ViewHolder {
        public ViewHolder(View converView) {
            tvTitle = (TextView) converView.findViewById(R.id.tv_xmhd_item_title);
            tvDd = (TextView) converView.findViewById(R.id.tv_xmhd_item_dd);
            tvContent = (TextView) converView.findViewById(R.id.tv_xmhd_item_content);
            tvHdsj = (TextView) converView.findViewById(R.id.tv_xmhd_item_hdsj);
            tvCyzt = (TextView) converView.findViewById(R.id.tv_xmhd_item_cyzt);
            cvItem = (CardView) converView.findViewById(R.id.item_xmhd_cv);
            btnSc = (Button) converView.findViewById(R.id.btn_shou_cang);
        }

        private final TextView tvTitle;
        private final TextView tvDd;
        private final TextView tvContent;
        private final TextView tvHdsj;
        private final TextView tvCyzt;
        private final CardView cvItem;
        private final Button btnSc;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view brings its holder in the tag; only fresh rows inflate the layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xmhd_dzz_list_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        XmhdListBean.ListBean listBean = list.get(position);
        if (!TextUtils.isEmpty(listBean.getTitle())) {
            viewHolder.tvTitle.setText(listBean.getTitle());
        } else {
            viewHolder.tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(listBean.getAddress())) {
            viewHolder.tvDd.setText(listBean.getAddress());
        } else {
            viewHolder.tvDd.setText("");
        }

        String rawContents = listBean.getContents();
        if (!TextUtils.isEmpty(rawContents)) {
            // Same two-step decode as the other list adapters: escaped markup becomes tags, and
            // the second fromHtml renders them.
            String contents = Html.fromHtml(rawContents).toString();
            viewHolder.tvContent.setText(Html.fromHtml(contents));
        } else {
            viewHolder.tvContent.setText("");
        }

        // Builds a two-line range from whichever ends exist. With start "9:00" and end "11:00" it
        // becomes "从 9:00\n到 11:00". With only an end it becomes "到 11:00". With neither it is "",
        // which clears the cell.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(listBean.getHdtimestrat())) {
            buffer.append("从 " + listBean.getHdtimestrat() + "\n");
        }
        if (!TextUtils.isEmpty(listBean.getHdtimeend())) {
            buffer.append("到 " + listBean.getHdtimeend());
        }
        viewHolder.tvHdsj.setText(buffer.toString());
        // A new listener is attached on each bind, capturing the final position, so a recycled
        // card reports the row it now shows rather than the one it was made for.
        viewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChoese != null)
                    onChoese.onChoeseItem(position);
            }
        });

        //党员或普通用户登录
        String kind = SharedPreferencesHelper.getString(context, "kind", "");
        // Re-enabling is needed because the other branch disables the button, and that state stays
        // on a recycled row.
        if (TextUtils.equals(kind, "党员")) {
            viewHolder.btnSc.setEnabled(true);
            // Only the exact string "未参加" takes this branch. Any other value, null included, is
            // treated as joined.
            if (TextUtils.equals(listBean.getIfjoin(), "未参加")) {
                viewHolder.tvCyzt.setText("未参加");
                viewHolder.tvCyzt.setTextColor(context.getResources().getColor(R.color.redColor));
                // An ended activity replaces the "未参加" text, while the red color stays.
                if (TextUtils.equals(listBean.getIFfinish(), "已结束")) {
                    viewHolder.tvCyzt.setText("活动已结束");
                }
                viewHolder.btnSc.setVisibility(View.VISIBLE);
                // Exactly "未收藏" shows the collect action wired to onShouCang. Any other state
                // shows the uncollect action wired to onUnShouCang.
                if (TextUtils.equals(listBean.getCollectstate(), "未收藏")) {
                    viewHolder.btnSc.setText("收藏");
                    viewHolder.btnSc.setBackgroundResource(R.drawable.btn_shoucang_selector);
                    viewHolder.btnSc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onShouCang != null) {
                                onShouCang.onShouCangItem(position);
                            }
                        }
                    });
                } else {
                    viewHolder.btnSc.setText("取消收藏");
                    viewHolder.btnSc.setBackgroundResource(R.drawable.btn_shoucang_shape_press);
                    viewHolder.btnSc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onUnShouCang != null) {
                                onUnShouCang.onUnShouCangItem(position);
                            }
                        }
                    });
                }

            } else {
                // The joined branch uses the primary color and offers the same collect/uncollect
                // button logic as the branch above.
                viewHolder.tvCyzt.setText("已参加");
                viewHolder.tvCyzt.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.btnSc.setVisibility(View.VISIBLE);
                if (TextUtils.equals(listBean.getCollectstate(), "未收藏")) {
                    viewHolder.btnSc.setText("收藏");
                    viewHolder.btnSc.setBackgroundResource(R.drawable.btn_shoucang_selector);
                    viewHolder.btnSc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onShouCang != null) {
                                onShouCang.onShouCangItem(position);
                            }
                        }
                    });
                } else {
                    viewHolder.btnSc.setText("取消收藏");
                    viewHolder.btnSc.setBackgroundResource(R.drawable.btn_shoucang_shape_press);
                    viewHolder.btnSc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onUnShouCang != null) {
                                onUnShouCang.onUnShouCangItem(position);
                            }
                        }
                    });
                }
            }
        } else {
            // The join count is placed inside a font tag so Html.fromHtml renders only the number
            // in red. For example, joincount 5 gives "已参与5人" with "5" in red.
            viewHolder.tvCyzt.setText(Html.fromHtml("已参与<font color='#ff0000'>" + listBean.getJoincount() + "</font>人"));
            // A disabled button does not fire its click listener, so the listener left from an
            // earlier bind cannot trigger here. The button only shows the collect total.
            viewHolder.btnSc.setEnabled(false);
            viewHolder.btnSc.setText(listBean.getCollecttotal() + "人收藏");
        }
        return convertView;
    }

    //绑定监听事件
    public interface OnChoeseItemListener {
        /**
         * index is the adapter position of the clicked card.
         */
        public void onChoeseItem(int index);
    }

    /**
     * Null until set; card clicks are ignored while it is null.
     */
    private DzzXmhdListAdapter.OnChoeseItemListener onChoese;

    public void setOnChoeseItemListener(DzzXmhdListAdapter.OnChoeseItemListener listener) {
        this.onChoese = listener;
    }

    //收藏
    public interface OnShouCangItemListener {
        public void onShouCangItem(int index);
    }

    private DzzXmhdListAdapter.OnShouCangItemListener onShouCang;

    /**
     * Stores a single listener; a second call replaces the first rather than adding to it.
     */
    public void addOnShouCangItemListener(DzzXmhdListAdapter.OnShouCangItemListener listener) {
        this.onShouCang = listener;
    }

    //取消收藏
    public interface OnUnShouCangItemListener {
        /**
         * Called with the position whose button showed the uncollect label.
         */
        public void onUnShouCangItem(int index);
    }

    /**
     * Null until set, in which case uncollect taps do nothing.
     */
    private DzzXmhdListAdapter.OnUnShouCangItemListener onUnShouCang;

    public void setOnUnShouCangItemListener(DzzXmhdListAdapter.OnUnShouCangItemListener listener) {
        this.onUnShouCang = listener;
    }

}
