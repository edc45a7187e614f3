/*
 * Shows a list of images as full-screen swipeable pages, with a "current/total" indicator and a
 * back button. onCreate reads the image paths and starting index from the launching intent.
 * loadImages then builds every page view up front, and ImagePagerAdapter only attaches and
 * detaches those prebuilt views as the pager asks. A page listener keeps the indicator text in
 * step with the selected page, and tapping either an image or the back button closes the screen.
 */
package com.torlalix.zixun.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.ImageLoader;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.image_detail_pager)
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private ArrayList<View> views = new ArrayList<>();
	/**
	 * Starting page index, taken from the "image_index" extra (default 0) and replaced by
	 * "STATE_POSITION" when a saved state exists.
	 */
	private int position;
	private TextView indicator;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		ActivityStack.getInstance().pushActivity(this);
		x.view().inject(this);
		setStatusBarTransparent();
		position = getIntent().getIntExtra("image_index", 0);
		ArrayList<String> images = getIntent().getStringArrayListExtra("image_urls");
		// Pages must be built before the adapter is created, because the adapter reads the views
		// list for its count and items.
		loadImages(images);
		viewPager = (ViewPager) findViewById(R.id.pager);
		backButton = (ImageView) findViewById(R.id.pager_back);
		backButton.setOnClickListener(this);
		ImagePagerAdapter adapter = new ImagePagerAdapter(views);
		viewPager.setAdapter(adapter);
		indicator = (TextView) findViewById(R.id.indicator);
		// The indicator format takes the 1-based page number and the total page count.
		String text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		indicator.setText(text);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The pager reports a 0-based index, so the third page (index 2) of five shows as
				// 3 of 5.
				String text = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
				indicator.setText(text);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// A saved position takes priority over the intent extra.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("STATE_POSITION");
		}

		// Called after the listener is attached, so a jump to a page other than the first also
		// updates the indicator.
		viewPager.setCurrentItem(position);

	}

	@TargetApi(Build.VERSION_CODES.M)
	public void loadImages(final ArrayList<String> images) {
		for (int i = 0; i < images.size(); i++) {
			View view = View.inflate(this, R.layout.detail_viewpager_layout, null);
			ZoomImageView imageView = (ZoomImageView) view.findViewById(R.id.img);
			imageView.enable();
			final String path = images.get(i);
			// Remote addresses are loaded by URL, anything else as a local file
			if (UIUtils.isUrl(path)) {
				ImageLoader.loadUrlSized(context, imageView, path,1080);
			} else {
				ImageLoader.loadFile(context, imageView, new File(path));
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			views.add(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pager_back:
				finish();
				break;
		}
	}

	/**
	 * Serves the prebuilt page views instead of creating them, so a page keeps its zoomable image
	 * while it is off screen.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		public ArrayList<View> views;

		public ImagePagerAdapter(ArrayList<View> views) {
			this.views = views;
		}
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough to match them.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Only detaches the view from the pager; it stays in the list and is attached again
			// when the page returns.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}
}
