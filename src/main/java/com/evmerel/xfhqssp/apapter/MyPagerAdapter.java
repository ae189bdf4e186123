/*
 * Pages a ViewPager through a caller-supplied list of ImageViews. instantiateItem adds the view at
 * the given position and returns that same view as the page key, which isViewFromObject matches by
 * identity and destroyItem later removes.
 */
package com.evmerel.xfhqssp.apapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    private List<ImageView> listIm;
    public MyPagerAdapter(List<ImageView> listIm) {
        this.listIm = listIm;
    }
    @Override
    public int getCount() {
        return listIm.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity check is enough.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(listIm.get(position));
        return listIm.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the list's view at that position, which is the same object that was returned as
        // the key.
        container.removeView(listIm.get(position));
    }
}
