/*
 * Shows a swipeable pager of full-screen images whose URLs come from ConfigManager, and closes at
 * once when none are stored. createPages builds one image view per URL before the adapter is
 * created. Only the last page reacts to a tap: it opens MiddleActivity and finishes this screen.
 * VpAdapter just adds and removes these prebuilt views, so every page stays in memory for the life
 * of the activity.
 */
package com.obrefen.match.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.api.core.plugin.image.ImageLoader;
import com.core.data.manager.ConfigManager;
import com.core.base.BaseActivity;
import com.obrefen.match.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class SlogenActivity extends BaseActivity {

    private ViewPager viewPager;
    private VpAdapter adapter;
    private boolean guideShown = false;
    private ArrayList<SimpleDraweeView> views;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SlogenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slogen);
        viewPager = findViewById(R.id.guide_ViewPager);
        String[] images = ConfigManager.getImageUrls();
        // A null or empty URL list leaves nothing to show, so the activity ends before the pager
        // gets an adapter.
        if (images == null || images.length <= 0) {
            finish();
            return;
        }
        createPages(images);
        adapter = new VpAdapter(views);
        viewPager.setAdapter(adapter);
    }

    private void createPages(String[] images) {

        // All pages share this one LayoutParams instance.
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        views = new ArrayList<>();

        for (int i = 0; i < images.length; i++) {
            SimpleDraweeView imageView = new SimpleDraweeView(this);
            imageView.setLayoutParams(params);
            // Loads asynchronously by URL; SplashActivity prefetches these same URLs when it
            // stores them.
            ImageLoader.load(imageView, Uri.parse(images[i]), null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(imageView);
            // Only the final page gets a click listener, e.g. with three URLs only index 2 leads
            // on.
            if (i == images.length - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MiddleActivity.start(SlogenActivity.this);
                        SlogenActivity.this.finish();
                    }
                });
            }
        }
    }

    /**
     * The pager's page objects are the views themselves, so isViewFromObject compares by identity
     * and instantiateItem returns the view it attached.
     */
    public class VpAdapter extends PagerAdapter {
        private ArrayList<SimpleDraweeView> pages;

        public VpAdapter(ArrayList<SimpleDraweeView> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // Detaches the view without discarding it, so instantiateItem can re-add the same
            // instance when the page comes back.
            viewGroup.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            viewGroup.addView(pages.get(position));
            return pages.get(position);
        }
    }

}
