/*
 * Fills grid cells from FileBean items: each cell shows the file's name and either a 240x240
 * thumbnail loaded from UrlUtils.MAIN_URL plus the path, or the fj icon when the path does not
 * look like an image. A tap on a cell's picture reports that cell's position to the listener set
 * through setChoeseItemListener, if one is set.
 */
package com.evmerel.xfhqssp.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmerel.xfhqssp.Bean.FileBean;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.UrlUtils;

import java.util.List;

public class LookPhotoGridViewAdapter extends BaseAdapter {
    private final List<FileBean> list;
    private final Context context;

    public LookPhotoGridViewAdapter(Context context, List<FileBean> list) {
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        MyHolder mh;
        // Inflates and tags a new MyHolder only when no recycled cell is supplied.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_gc_fj_spls,null);
            mh = new MyHolder(view);
            view.setTag(mh);
        }else{
            mh = (MyHolder) view.getTag();
        }
        FileBean fileBean = list.get(i);
        String path = fileBean.getPath();

        // Only these exact endings count as images, so case matters. "a/b.JPG" loads a thumbnail,
        // while "x.Jpg" or "doc.pdf" gets the fj icon. A null path throws NullPointerException
        // here.
        if(path.endsWith("png")||path.endsWith("jpg")||path.endsWith("jpeg")||path.endsWith("PNG")||path.endsWith("JPG")||path.endsWith("JPEG")||path.endsWith("bmp")||path.endsWith("BMP")){
            Glide.with(context)
                    .load(UrlUtils.MAIN_URL+path)
                    .override(240,240)
                    .into(mh.ivFj);
        }else{
            // A reused cell may still be loading an earlier image, which would replace the icon.
            Glide.clear(mh.ivFj);
            mh.ivFj.setImageResource(R.drawable.fj);
        }
        // Both branches set the name so a reused cell does not keep the old one.
        if(!TextUtils.isEmpty(fileBean.getName())){
            mh.tvFjName.setText(fileBean.getName());
        }else{
            mh.tvFjName.setText("");
        }
        // A new listener is attached on every bind and replaces the earlier one. It captures this
        // call's final position, so a recycled cell reports the item it now shows.
        mh.ivFj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still receives
                // clicks. With none set, clicks are ignored.
                if(chose!=null){
                    chose.choeseItem(i);
                }
            }
        });
        return view;
    }

    static class MyHolder{
        private final TextView tvFjName;
        private final ImageView ivFj;

        public MyHolder(View view) {
            tvFjName = (TextView) view.findViewById(R.id.tv_fj_name);
            ivFj = (ImageView) view.findViewById(R.id.iv_fj);
        }
    }
    /**
     * May stay null; onClick checks for that before calling it.
     */
    private ChoeseItemListener chose;
    public void setChoeseItemListener(ChoeseItemListener chose){
        this.chose = chose;
    }
    public interface ChoeseItemListener{
        void choeseItem(int i);
    }
}
