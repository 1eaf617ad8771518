/*
 * Full-width image viewer. A ViewPager pages through screenshots, each loaded by Glide into a
 * zoomable PhotoView from a fixed host prefix plus the item's path, and opens at the chosen index.
 * A row of dots follows the current page: buildDots creates the dots once in onCreate, and the
 * page listener recolors them. Tapping an image dismisses the dialog. The list-taking constructor
 * has to be used, because onCreate reads screenshots.size().
 */
package com.fenrezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenrezo.R;
import com.fenrezo.bean.GamemDetailBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PicPreviewDialog extends Dialog {

	private Context context;
	private List<GamemDetailBean.ContentBean.ScreenshotBean> screenshots;
	private int startIndex;
	private ViewPager viewPager;
	private List<View> dotViews = new ArrayList<View>();
	/**
	 * One LayoutParams object is shared by every dot. Its size is 10 by 10 raw pixels, while the
	 * margins are given in dp and converted by dpToPx.
	 */
	private LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(10, 10);
	private LinearLayout pointLayout;
	private ScreenshotAdapter adapter;
	public PicPreviewDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public PicPreviewDialog(Context context,List<GamemDetailBean.ContentBean.ScreenshotBean> screenshots,int index) {
		// The fixed Pic_Dialog style is applied; the list and start index are kept until onCreate.
		this(context, R.style.Pic_Dialog);
		this.screenshots = screenshots;
		this.startIndex = index;
	}

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_dialog_pic);
			// Called after setContentView, to make the window full width while its height follows
			// the content.
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			viewPager = (ViewPager) findViewById(R.id.vp);
			pointLayout = (LinearLayout) findViewById(R.id.ll_point);
			// The adapter has to be set before setCurrentItem, or there are no pages to move to.
			refreshPager();
			viewPager.setCurrentItem(startIndex);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int i, float v, int i1) {

					}
					@Override
					public void onPageSelected(int position) {

						// The list is empty when there is only one screenshot, so there is nothing
						// to recolor.
						if (dotViews.size() != 0) {

							if (dotViews.get(position) == null)
								return;

							for (int j = 0; j < dotViews.size(); j++) {

								// Only the selected dot gets the focus drawable; every other dot
								// is reset to normal.
								if (j == position)
									dotViews.get(j).setBackgroundResource(R.drawable.point_focus2);
								else
									dotViews.get(j).setBackgroundResource(R.drawable.point_normal2);

							}
						}
					}

					@Override
					public void onPageScrollStateChanged(int i) {

					}
				});
		}

	private void refreshPager() {

		buildDots();

		// The first call creates and sets the adapter; later calls only notify it of changes.
		if (adapter == null) {

			adapter = new ScreenshotAdapter();

			if (viewPager != null)
				viewPager.setAdapter(adapter);

		} else {

			adapter.notifyDataSetChanged();
		}
	}

	private void buildDots() {

		dotViews.clear();
		pointLayout.removeAllViews();

		// A single screenshot hides the dot row and leaves dotViews empty. An empty list builds no
		// dots at all.
		if (screenshots.size() == 1) {

			pointLayout.setVisibility(View.GONE);

			return;
		}

		for (int i = 0; i < screenshots.size(); i++) {

			View view = new View(context);
			dotParams.setMargins(dpToPx(context, 5), dpToPx(context, 2), 0, dpToPx(context, 5));

			view.setLayoutParams(dotParams);

			// The starting highlight follows startIndex, matching the page set in onCreate.
			if (i == startIndex) {
				view.setBackgroundResource(R.drawable.point_focus2);
			}else {
				view.setBackgroundResource(R.drawable.point_normal2);
			}

			dotViews.add(view);

			pointLayout.addView(view);
		}
	}
	/**
	 * 根据dp和像素密度得到像素值
	 *
	 * @param context
	 * @param dip
	 * @return
	 */
	private int dpToPx(Context context, float dip) {

		float density = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, density 2.0 and
		// 5 dp give 10.5, which becomes 10, and density 2.75 and 5 dp give 14.25, which becomes
		// 14.
		return (int) (dip * density + 0.5f);
	}


	private class ScreenshotAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return screenshots.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page view itself as its key, so a plain identity check
			// is enough.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each instantiation inflates a new page, and destroyItem removes it from the
			// container again.
			View view = View.inflate(context, R.layout.item_pic_show, null);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.pic_pv);
			//资源域名前缀+截图的路径
			String urlPath = "http://www1.gamehub.example" + screenshots.get(position).getPath();
			Glide.with(context).load(urlPath).into(photoView);

			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float v, float v1) {
					PicPreviewDialog.this.dismiss();
				}
			});

			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
