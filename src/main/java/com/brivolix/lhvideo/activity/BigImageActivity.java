/*
 * Pages through a list of image URLs. Each page is an ImageView built on demand and loaded through
 * GlideUtil, and an "n/total" counter follows the current page.
 */
package com.brivolix.lhvideo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.utils.GlideUtil;

import java.util.List;

/**
 * Full-screen viewer over the "images" extra, opened at "position"; swipe between them, tap to
 * close.
 */
public class BigImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        // The caller must pass this extra, since getCount, instantiateItem and both counter
        // updates read the list directly.
        List<String> images = getIntent().getStringArrayListExtra("images");
        TextView tvIndex = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are keyed by the ImageView itself, because instantiateItem returns the
                // same view it adds to the container.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap on any page closes the viewer.
                imageView.setOnClickListener(v -> finish());
                GlideUtil.show(mContext, images.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view that instantiateItem added, so pages the pager drops do not
                // pile up in the container.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based index; e.g. position 2 of 5 images reads "3/5".
                tvIndex.setText((position + 1) + "/" + images.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // No smooth scroll, so the viewer opens directly on the requested image.
        viewPager.setCurrentItem(position, false);
        // Needed for position 0, where setCurrentItem selects nothing new and the listener stays
        // silent; for other positions it only repeats the listener's text.
        tvIndex.setText((position + 1) + "/" + images.size());
    }
}
