/*
 * Builds the bottom-tab screen. Three fragments sit in a fixed array that the pager adapter hands
 * out by index. Tab taps and page swipes both end in selectTab, which recolours the labels so the
 * selected one stands out. The remaining buttons each start one activity, and only the publish
 * button passes a scene-transition options bundle.
 */
package com.brivolix.lhvideo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivolix.lhvideo.activity.LongImagesActivity;
import com.brivolix.lhvideo.activity.PublishActivity;
import com.brivolix.lhvideo.activity.RecordScreenToolsActivity;
import com.brivolix.lhvideo.activity.VideoToolsActivity;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.fragment.CircleFragment;
import com.brivolix.lhvideo.fragment.MainFragment;
import com.brivolix.lhvideo.fragment.MeFragment;

/**
 * Hosts the home, feed and me tabs in a ViewPager, whose FragmentPagerAdapter delivers the
 * visibility hints that BaseLazyFragment loads from; also opens publishing and the tools.
 */
public class MainActivity extends BaseActivity {

    /**
     * Created once with the activity and returned by index from getItem, so this order (home,
     * circle, me) must match the order of the tabs array built in onCreate.
     */
    private final Fragment[] fragments = {new MainFragment(), new CircleFragment(), new MeFragment()};
    private TextView[] tabs;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_circle), findViewById(R.id.tab_me)};
        viewPager = findViewById(R.id.view_pager);
        // A limit of length minus one (2 here) keeps every page attached once created, so
        // switching tabs does not destroy and rebuild the other two.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // Keeps the label colours in step with swipes; a tap calls setCurrentItem, which also
        // reaches this listener when the page changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each lambda captures its own index rather than the loop
            // variable.
            final int index = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(index, false));
        }
        // The listener does not fire for the page shown at start, so the first tab is coloured
        // here by hand.
        selectTab(0);

        findViewById(R.id.tab_publish).setOnClickListener(v -> startActivity(new Intent(mContext, PublishActivity.class),
                ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle()));
        findViewById(R.id.tv_video_tools).setOnClickListener(v -> startActivity(new Intent(mContext, VideoToolsActivity.class)));
        findViewById(R.id.tv_long_images).setOnClickListener(v -> startActivity(new Intent(mContext, LongImagesActivity.class)));
        findViewById(R.id.tv_record_screen).setOnClickListener(v -> startActivity(new Intent(mContext, RecordScreenToolsActivity.class)));
    }

    /**
     * Gives the label at position the accent colour and every other label grey; e.g. position 1
     * turns tabs[1] #00EBC7 and tabs[0] and tabs[2] #333333, while a position outside 0..2 leaves
     * all labels grey.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(Color.parseColor(i == position ? "#00EBC7" : "#333333"));
        }
    }
}
