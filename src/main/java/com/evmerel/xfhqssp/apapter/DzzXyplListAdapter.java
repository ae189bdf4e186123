/*
 * Binds XyplListBean.ListBean items to list rows, showing title, peopleid, the sssq value, a
 * claimed/unclaimed cell, HTML-decoded contents and the post time. Rows are recycled through a
 * ViewHolder kept in the view tag. The status cell maps the state string "是" or "否" to text and a
 * color, and any other state leaves the cell blank.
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

import com.evmerel.xfhqssp.Bean.XyplListBean;
import com.evmerel.xfhqssp.R;

import java.util.List;

public class DzzXyplListAdapter extends BaseAdapter {
    private final Activity context;
    private final List<XyplListBean.ListBean> list;

    public DzzXyplListAdapter(Activity context, List<XyplListBean.ListBean> list) {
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
        // The id equals the position and is not tied to the item.
        return i;
    }

    /**
     * Caches the six text views of a row so each bind avoids findViewById calls.
     */
    class ViewHolder {
        public ViewHolder(View converView) {
            tvTitle = (TextView) converView.findViewById(R.id.tv_xypl_item_title);
            tvFbr = (TextView) converView.findViewById(R.id.tv_xypl_item_fbr);
            tvContent = (TextView) converView.findViewById(R.id.tv_xypl_item_content);
            tvSsjd = (TextView) converView.findViewById(R.id.tv_xypl_item_ssjd);
            tvHdsj = (TextView) converView.findViewById(R.id.tv_xypl_item_hdsj);
            tvSfrl = (TextView) converView.findViewById(R.id.tv_xypl_item_sfrl);
        }

        private final TextView tvTitle;
        private final TextView tvFbr;
        private final TextView tvContent;
        private final TextView tvSsjd;
        private final TextView tvHdsj;
        private final TextView tvSfrl;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only fresh rows are inflated; reused rows supply their holder through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xypl_dzz_list_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        XyplListBean.ListBean listBean = list.get(i);
        if (!TextUtils.isEmpty(listBean.getTitle())) {
            viewHolder.tvTitle.setText(listBean.getTitle());
        } else {
            viewHolder.tvTitle.setText("");
        }
        // peopleid is shown in the tvFbr cell unchanged; null or empty clears it.
        if (!TextUtils.isEmpty(listBean.getPeopleid())) {
            viewHolder.tvFbr.setText(listBean.getPeopleid());
        } else {
            viewHolder.tvFbr.setText("");
        }
        if (!TextUtils.isEmpty(listBean.getSssq())) {
            viewHolder.tvSsjd.setText(listBean.getSssq());
        } else {
            viewHolder.tvSsjd.setText("");
        }

        // "是" shows "已认领" in red and "否" shows "未认领" in green. Any other value, null included,
        // only clears the text, so the color stays whatever this row last had.
        if (TextUtils.equals(listBean.getState(), "是")) {
            viewHolder.tvSfrl.setText("已认领");
            viewHolder.tvSfrl.setTextColor(context.getResources().getColor(R.color.redColor));
        } else if (TextUtils.equals(listBean.getState(), "否")) {
            viewHolder.tvSfrl.setTextColor(context.getResources().getColor(R.color.greenColor));
            viewHolder.tvSfrl.setText("未认领");
        } else {
            viewHolder.tvSfrl.setText("");
        }

        String rawContents = listBean.getContents();
        if (!TextUtils.isEmpty(rawContents)) {
            // As in the other lists, escaped markup is decoded to tags and then rendered. For
            // example, "&lt;i&gt;x&lt;/i&gt;" ends up as an italic "x".
            String contents = Html.fromHtml(rawContents).toString();
            viewHolder.tvContent.setText(Html.fromHtml(contents));
        } else {
            viewHolder.tvContent.setText("");
        }

        // Post time is copied into hdsj, with null turned into "", and shown in the tvHdsj cell.
        String hdsj;
        if (!TextUtils.isEmpty(listBean.getPosttime())) {
            hdsj = listBean.getPosttime();
        } else {
            hdsj = "";
        }
        viewHolder.tvHdsj.setText(hdsj);
        return convertView;
    }
}
