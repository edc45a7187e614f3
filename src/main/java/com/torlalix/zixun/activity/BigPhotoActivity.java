/*
 * Shows a swipeable full-screen gallery of the photos passed in the launching intent. Each path in
 * the "photos" list becomes one inflated zoomable page. A page loads from the network when
 * UIUtils.isUrl accepts the path, and from a local file otherwise. The page views live in one list
 * that the private pager adapter holds by reference, so clearing that list on exit and notifying
 * the adapter empties the pager. Tapping a photo slides the title bar and marker caption in or
 * out, and a text indicator shows the current page number and total whenever a page is selected.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.AnimationUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

import org.xutils.x;

public class BigPhotoActivity extends BaseActivity {

	private ViewPager viewPager;
	private TextView markerText, indicatorText;
	private ImageView backButton;
	private RelativeLayout titleLayout, toggleLayout;
	/**
	 * Shared by reference with PhotoPagerAdapter; its order is the page order, and closeViewer
	 * clears it.
	 */
	private ArrayList<View> photoViews = new ArrayList<View>();
	private AnimationUtils animationHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_big_photo);
		ActivityStack.getInstance().pushActivity(this);
		x.view().inject(this);
		loadPhotos();
	}

	private void loadPhotos() {
		bindViews();
		animationHelper = new AnimationUtils(context);
		Bundle extras = getIntent().getExtras();
		// Defaults to -1 when absent; whether it is read as 1-based or 0-based depends on the list
		// size below.
		int position = extras.getInt("position", -1);
		String marker = extras.getString("marker");
		// The caller must supply a "photos" list, since the size() call below throws
		// NullPointerException without one.
		ArrayList<String> photos = extras.getStringArrayList("photos");

		markerText.setText(marker);

		for (int i = 0; i < photos.size(); i++) {
			View view = View.inflate(this, R.layout.detail_viewpager_layout, null);

			final ZoomImageView imageView = (ZoomImageView) view
					.findViewById(R.id.img);
			imageView.enable();

			String path = photos.get(i);
			if (UIUtils.isUrl(path)) {
				UIUtils.loadUrl(this, path, null, imageView, 0);
			} else {
				UIUtils.loadUrl(this, null, new File(path), imageView, 0);
			}

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleBars();
				}
			});

			photoViews.add(view);
		}

		PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(
				photoViews);
		viewPager.setAdapter(photoPagerAdapter);

		String indicator;
		// Under five photos, position is taken as 1-based: position 2 of 3 shows 2 and opens page
		// index 1. From five photos up, it is 0-based: position 2 of 6 shows 3 and opens page
		// index 2.
		if (photos.size() < 5) {
			indicator = getString(R.string.viewpager_indicator,
					position, viewPager.getAdapter().getCount());
			viewPager.setCurrentItem(position - 1);
		} else {
			indicator = getString(R.string.viewpager_indicator,
					position + 1, viewPager.getAdapter().getCount());
			viewPager.setCurrentItem(position);
		}

		indicatorText.setText(indicator);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageSelected(int pos) {
				String indicator = getString(R.string.viewpager_indicator,
						pos + 1, viewPager.getAdapter().getCount());
				indicatorText.setText(indicator);
			}
		});
	}

	private void toggleBars() {
		// The layout's selected flag means the bars are hidden: unselected plays the dissmiss
		// animations, selected plays the show ones, and the flag is flipped after either.
		if (!toggleLayout.isSelected()) {
			animationHelper.dissmissfBtT(titleLayout);
			animationHelper.dissmissfTtB(markerText);
		} else {
			animationHelper.showAnimafTtB(titleLayout);
			animationHelper.showAnimafBtT(markerText);
		}
		toggleLayout.setSelected(!toggleLayout.isSelected());
	}

	private void bindViews() {
		viewPager = (ViewPager) findViewById(R.id.big_photo_viewpager);
		markerText = (TextView) findViewById(R.id.big_photo_tv);
		backButton = (ImageView) findViewById(R.id.big_photo_back);
		titleLayout = (RelativeLayout) findViewById(R.id.big_photo_title_ll);
		indicatorText = (TextView) findViewById(R.id.big_photo_title);
		toggleLayout = (RelativeLayout) findViewById(R.id.big_photo_rel);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeViewer();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back closes the viewer, and the event still goes on to the superclass afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			closeViewer();
		}
		return super.onKeyDown(keyCoder, event);
	}

	private void closeViewer() {
		// The adapter reads this same list, so it must be notified after clearing; ViewPager
		// throws if an adapter's count changes without notifyDataSetChanged.
		photoViews.clear();
		viewPager.getAdapter().notifyDataSetChanged();
		UIUtils.cleanMemory(context);
		finish();
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		public ArrayList<View> views;

		public PhotoPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is the match.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view is its own key object, so it is removed directly rather than looked up
			// by position in the shared list.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page view is created once in loadPhotos and re-added whenever the pager brings
			// its position back into range.
			container.addView(views.get(position));
			return views.get(position);
		}
	}
}
