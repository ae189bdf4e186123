/*
 * Binds JyxcListBean.ListBean items to list rows, showing the peopleid value, the HTML-decoded
 * contents, the post time and a yes/no cell colored green or red. Rows are recycled through a
 * ViewHolder stored in the view tag. Each field is either set or cleared on every bind, so no
 * value leaks from a previously shown item.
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

import com.evmerel.xfhqssp.Bean.JyxcListBean;
import com.evmerel.xfhqssp.R;

import java.util.List;

public class DzzJyxcListAdapter extends BaseAdapter {
    private final Activity context;
    private final List<JyxcListBean.ListBean> list;

    public DzzJyxcListAdapter(Activity context, List<JyxcListBean.ListBean> list) {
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
        // Returns the position as id; ids are not stable if items are inserted or removed.
        return i;
    }

    /**
     * Holds the four text views of one row, looked up once when the row is inflated.
     */
    class ViewHolder {
        public ViewHolder(View converView) {
            tvXcr = (TextView) converView.findViewById(R.id.tv_jyxc_item_xcr);
            tvTitle = (TextView) converView.findViewById(R.id.tv_jyxc_item_title);
            tvXctime = (TextView) converView.findViewById(R.id.tv_jyxc_item_xctime);
            tvIscn = (TextView) converView.findViewById(R.id.tv_jyxc_item_sfcn);
        }

        private final TextView tvXcr;
        private final TextView tvTitle;
        private final TextView tvXctime;
        private final TextView tvIscn;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflate only when the list has no view to recycle; otherwise reuse the tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jyxc_dzz_list_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JyxcListBean.ListBean listBean = list.get(i);
        // The peopleid string is shown as-is in the tvXcr cell; null or empty clears it.
        if (!TextUtils.isEmpty(listBean.getPeopleid())) {
            viewHolder.tvXcr.setText(listBean.getPeopleid());
        } else {
            viewHolder.tvXcr.setText("");
        }

        String rawContents = listBean.getContents();
        if (!TextUtils.isEmpty(rawContents)) {
            // Contents pass through Html.fromHtml twice. The first pass turns escaped markup into
            // tags and the second renders them. For example, "&lt;b&gt;hi&lt;/b&gt;" becomes
            // "<b>hi</b>", then a bold "hi". Markup that arrives unescaped is stripped by the
            // first pass and shows as plain text.
            String contents = Html.fromHtml(rawContents).toString();
            viewHolder.tvTitle.setText(Html.fromHtml(contents));
        } else {
            viewHolder.tvTitle.setText("");
        }

        // Post time is displayed verbatim with no date parsing.
        if (!TextUtils.isEmpty(listBean.getPosttime())) {
            viewHolder.tvXctime.setText(listBean.getPosttime());
        } else {
            viewHolder.tvXctime.setText("");
        }

        // getIfcn is trimmed first, so " 是 " also counts as yes. Every other value, including an
        // empty one, shows "否" in red. Both branches set the color because a recycled row keeps
        // its old one.
        if (TextUtils.equals(listBean.getIfcn().trim(), "是")) {
            viewHolder.tvIscn.setText("是");
            viewHolder.tvIscn.setTextColor(context.getResources().getColor(R.color.greenColor));
        } else {
            viewHolder.tvIscn.setText("否");
            viewHolder.tvIscn.setTextColor(context.getResources().getColor(R.color.redColor));
        }
        return convertView;
    }
}
