/*
 * Shows a list of images as swipeable, zoomable pages with a "current/total" label. onCreate takes
 * the starting index and the image path strings from the saved state when the activity is
 * recreated, and otherwise from the launching Intent. It then builds an inline adapter, and each
 * page it creates loads one path into a PhotoView through Glide. A page listener rewrites the
 * label on each swipe. onSaveInstanceState writes the index and the list back under the same two
 * keys the Intent uses.
 */
package com.evmerel.xfhqssp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotosViewPagerActivity extends AppCompatActivity {

    private ViewPager mPager;
    private PhotoViewAttacher mAttacher;
    private ArrayList<Drawable> bdArray;
    private int position;
    private ArrayList<String> photoPathList;

    private TextView numberTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        Toolbar tb_navigation= (Toolbar) findViewById(R.id.tb_navigation);
        tb_navigation.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosViewPagerActivity.this.finish();
            }
        });
        numberTv= (TextView) findViewById(R.id.tv_photos_number);
        Intent intent=getIntent();
        // A non-null savedInstanceState means the activity is being recreated, so the Bundle
        // written by onSaveInstanceState takes precedence over the original Intent extras.
        if (savedInstanceState==null){
            position=intent.getIntExtra("currentPosition",0);
            // The caller must supply this extra: getStringArrayListExtra returns null when it is
            // absent, and the size call below would then throw.
            photoPathList=intent.getStringArrayListExtra("currentList");
        }else {
            position=savedInstanceState.getInt("currentPosition",0);
            photoPathList=savedInstanceState.getStringArrayList("currentList");
        }
        mPager = (ViewPager) findViewById(R.id.vp_pager);
        mPager.setOnPageChangeListener(pageChangeListener);
        // Set here directly so the label shows the starting page before any swipe; with position 2
        // and five paths it reads "3/5".
        numberTv.setText((position+1)+"/"+photoPathList.size());
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return photoPathList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without attaching, then added to the container by hand; destroyItem
                // removes this same view object, and isViewFromObject matches pages by identity.
                View imageLayout = getLayoutInflater().inflate(R.layout.item_view_pager, container, false);
                PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.iv_view_pager_image);
                Uri uri=Uri.parse(photoPathList.get(position));
                Glide.with(PhotosViewPagerActivity.this).load(uri).into(imageView);
                // Replaced each time a page is built, so mAttacher only ever refers to the
                // attacher of the most recently created page.
                mAttacher = new PhotoViewAttacher(imageView);
                mAttacher.update();
                container.addView(imageLayout, 0);
                return imageLayout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        mPager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the pager has pages to move to.
        mPager.setCurrentItem(position);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            int count=photoPathList.size();
            // The page index is zero-based, hence the plus one: selecting page 0 of 4 shows "1/4".
            numberTv.setText((position+1)+"/"+count);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition",position);
        outState.putStringArrayList("currentList",photoPathList);

    }
}
