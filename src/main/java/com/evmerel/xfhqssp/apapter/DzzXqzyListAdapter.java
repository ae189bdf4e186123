/*
 * Fills list rows from XqzyListBean.ListBean items: title, requirename, HTML-decoded contents, the
 * sssq value, post time and phone number. Rows are reused via a tag-held ViewHolder. Every cell is
 * written on each bind, with null or empty values turned into "", so recycled rows never show
 * stale data.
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

import com.evmerel.xfhqssp.Bean.XqzyListBean;
import com.evmerel.xfhqssp.R;

import java.util.List;

public class DzzXqzyListAdapter extends BaseAdapter {
    private final Activity context;
    private final List<XqzyListBean.ListBean> list;

    public DzzXqzyListAdapter(Activity context, List<XqzyListBean.ListBean> list) {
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
        // Position is used as the id, so ids are only valid until the list changes.
        return i;
    }

    /**
     * Looks up the six text views once per inflated row; later binds read them from here.
     */
    class ViewHolder {
        public ViewHolder(View converView) {
            tvTitle = (TextView) converView.findViewById(R.id.tv_gxzy_item_title);
            tvGxr = (TextView) converView.findViewById(R.id.tv_gxzy_item_xqr);
            tvXqnr = (TextView) converView.findViewById(R.id.tv_gxzy_item_xqnr);
            tvSqjd = (TextView) converView.findViewById(R.id.tv_gxzy_item_sqjd);
            tvGxrq = (TextView) converView.findViewById(R.id.tv_gxzy_item_gxrq);
            tvLxfs = (TextView) converView.findViewById(R.id.tv_gxzy_item_lxfs);
        }

        private final TextView tvTitle;
        private final TextView tvGxr;
        private final TextView tvXqnr;
        private final TextView tvSqjd;
        private final TextView tvGxrq;
        private final TextView tvLxfs;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflate only when no view is offered for reuse; otherwise take the holder back from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xqzy_dzz_list_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        XqzyListBean.ListBean listBean = list.get(i);
        if (!TextUtils.isEmpty(listBean.getTitle())) {
            viewHolder.tvTitle.setText(listBean.getTitle());
        } else {
            viewHolder.tvTitle.setText("");
        }
        // The requirename value goes into the tvGxr cell.
        if (!TextUtils.isEmpty(listBean.getRequirename())) {
            viewHolder.tvGxr.setText(listBean.getRequirename());
        } else {
            viewHolder.tvGxr.setText("");
        }

        String rawContents = listBean.getContents();
        if (!TextUtils.isEmpty(rawContents)) {
            // Contents are decoded twice so that escaped markup arrives as rendered styling rather
            // than literal tags.
            String contents = Html.fromHtml(rawContents).toString();
            viewHolder.tvXqnr.setText(Html.fromHtml(contents));
        } else {
            viewHolder.tvXqnr.setText("");
        }

        // Post time is shown as the raw string from the bean.
        if (!TextUtils.isEmpty(listBean.getPosttime())) {
            viewHolder.tvGxrq.setText(listBean.getPosttime());
        } else {
            viewHolder.tvGxrq.setText("");
        }

        // The sssq value is shown in the tvSqjd cell; empty clears it.
        if (!TextUtils.isEmpty(listBean.getSssq())) {
            viewHolder.tvSqjd.setText(listBean.getSssq());
        } else {
            viewHolder.tvSqjd.setText("");
        }
        // The phone number is plain text; no dialing or formatting is attached here.
        if (!TextUtils.isEmpty(listBean.getTel())) {
            viewHolder.tvLxfs.setText(listBean.getTel());
        } else {
            viewHolder.tvLxfs.setText("");
        }
        return convertView;
    }
}
