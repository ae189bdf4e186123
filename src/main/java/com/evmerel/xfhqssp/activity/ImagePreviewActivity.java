/*
 * Shows one image in a zoomable PhotoView. Glide loads it from the strUrl Intent extra and shows a
 * loading drawable while it resolves and an error drawable if it fails.
 */
package com.evmerel.xfhqssp.activity;

import android.net.Uri;

import com.bumptech.glide.Glide;
import com.evmerel.xfhqssp.R;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity extends BaseActivity {
    @Override
    protected void initView() {
        setTitle("图片预览");
        showBack(true);
    }

    @Override
    protected void initData() {
        // The caller must pass strUrl; it is parsed into a Uri before Glide loads it.
        String imgUrl = getIntent().getStringExtra("strUrl");
        PhotoView photoView = (PhotoView) findViewById(R.id.iv_view_pager_image);
        Glide.with(ImagePreviewActivity.this)
                .load(Uri.parse(imgUrl))
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading_error)
                .into(photoView);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLyaoutId() {
        return R.layout.activity_image_preview;
    }


}
