/*
 * Pages through a car series' pictures full screen, with a counter or an error label under the
 * pager. onCreate reads the Series extra, attaches the pager adapter and calls getVehiclePics.
 * That call shows a cancellable progress HUD and posts a request typed to VehicleProductPicBean.
 * uiSuccess copies the URL list into the adapter and shows "1 of N", or an error text when the
 * list is empty. Error and failure replies show their message in the error label instead.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.VehicleProductPicBean;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class VehicleStyleImagePagerActivity extends BaseActivtiy {

	ViewPager mViewPager;
	TextView txtcount;
	TextView txterror;
	ImagePagerAdapter mAdapter;
	Series series;
	/**
	 * Set in getVehiclePics; the label helpers check it for null and dismiss it, so the HUD closes
	 * on every reply path.
	 */
	private OFProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyleimagepager);
		series = (Series) this.getIntent().getParcelableExtra("series");
		setTitle(series.name);
		mActionBar.hideCar();
		txtcount = (TextView) findViewById(R.id.imagecounts);
		txterror = (TextView) findViewById(R.id.errorlabel);
		mViewPager = (ViewPager) findViewById(R.id.imagepager);
		mAdapter = new ImagePagerAdapter(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page changes use the imagepagerformat string, while the first counter after
				// loading uses a_few; both take a 1-based index and the total.
				String txt = String.format(getString(R.string.imagepagerformat), position + 1, mAdapter.getCount());
				txtcount.setText(txt);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		getVehiclePics();
	}

	/**
	 * Each page is a freshly inflated layout holding one image, loaded by URL through Universal
	 * Image Loader.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		ArrayList<String> data = new ArrayList<String>();
		DisplayImageOptions options;

		private LayoutInflater inflater;

		public ImagePagerAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// Empty URIs show a placeholder. The view is reset before loading, images are cached
			// on disk, scaled down by integer sample size, decoded as RGB_565 and faded in over
			// 300 ms.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_for_empty_url).resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
		}

		public ArrayList<String> getData() {
			return data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the inflated layout itself as the page key.
			return view.equals(object);
		}

		/**
		 * Removes the same layout that instantiateItem added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View imageLayout = inflater.inflate(R.layout.vehiclestyleimageitem, null);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageview);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loadingprobar);

			String imgeUrl = data.get(position);

			// The spinner stays visible while loading. On failure the platform delete icon
			// replaces the image.
			ImageLoader.getInstance().displayImage(imgeUrl, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					imageView.setImageResource(android.R.drawable.ic_delete);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			((ViewPager) container).addView(imageLayout, 0);
			// The layout is both added to the pager and returned as the key, which is what
			// isViewFromObject compares.
			return imageLayout;
		}

	}

	/**
	 * Hides the counter and shows the error label; the overload below also sets its text.
	 */
	private void showerrorLabel() {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		txtcount.setVisibility(View.GONE);
		txterror.setVisibility(View.VISIBLE);
	}

	private void showerrorLabel(String error) {
		showerrorLabel();
		txterror.setText(error);
	}

	private void showcountLabel(String text) {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		txtcount.setVisibility(View.VISIBLE);
		txtcount.setText(text);
		txterror.setVisibility(View.GONE);
	}

	private void parseVehiclePics(OFBaseBean response) {
		// The cast holds because getVehiclePics passes VehicleProductPicBean.class to netPost.
		VehicleProductPicBean vehiclepicbean = (VehicleProductPicBean) response;
		ArrayList<String> picList = vehiclepicbean.detail.picList;
		int count = picList.size();
		mAdapter.getData().clear();
		for (int i = 0; i < count; i++) {
			mAdapter.getData().add(picList.get(i));
		}
		mAdapter.notifyDataSetChanged();
		if (count > 0) {
			// The counter starts at image 1 out of count; the page listener updates it on swipes.
			String text = String.format(getResources().getString(R.string.a_few), 1, count);
			showcountLabel(text);
		} else {
			// An empty list is shown as an error, not as "1 of 0".
			showerrorLabel(getString(R.string.nogetvehiclepicture));
		}
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();

		}
		parseVehiclePics(netMessage.responsebean);
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// Server-reported errors show the reply's resultNote; transport failures below show
		// netMessage.errors.
		showerrorLabel(netMessage.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		showerrorLabel(netMessage.errors);
	}

	private void getVehiclePics() {

		// Cancelling the HUD cancels the request tagged "vehicleProductPic" and closes the
		// activity, so the user never lands on an empty pager.
		mProgressHUD = OFProgressHUD.show(this, "", "vehicleProductPic", true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelNet("vehicleProductPic");
				finish();
			}
		});

		netPost("vehicleProductPic", PackagePostData.vehicleProductPic(series.iD), VehicleProductPicBean.class);
	}

}
