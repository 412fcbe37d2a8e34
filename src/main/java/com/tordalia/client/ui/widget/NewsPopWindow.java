/*
 * Full-screen news popup that shows one item's large image and title from a
 * CmsLatestInfoBean.Detail. Tapping the image opens the item's URL in InsureWebActivity, posts a
 * report event with true and closes the popup. Tapping close posts the same event with false, then
 * shrinks the image toward the lower part of the screen before dismissing. Network results come
 * back through the NetWorkHelpInterf callbacks, which do nothing here.
 */
package com.tordalia.client.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CmsLatestInfoBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.network.NetWorkHelp;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsPopWindow extends BasePopUpWindow implements View.OnClickListener, NetWorkHelpInterf {

	/**
	 * Container that the close animation moves and shrinks.
	 */
	View vLayout;
	@Override
	protected View getContentView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.layout_news_window, null, false);
	}


	ImageView vImageView, vCloseImg;
	TextView vTitle;
	/**
	 * Shared by every instance; the default drawable stands in while loading and for an empty URL,
	 * and images are cached in memory and on disc.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_defult).showImageForEmptyUri(R.drawable.img_defult)
	        .cacheInMemory().cacheOnDisc().build();

	NetWorkHelp netHelp;

	CmsLatestInfoBean.Detail mData;
	int widthOffset;
	int heightOffset;
	public NewsPopWindow(Activity activity) {
		super(activity);
		// Created after super returns, so initView, which runs earlier, cannot use netHelp.
		this.netHelp = new NetWorkHelp(activity, this);
	}

    /**
     * Must be called before the close button is tapped, because that path reads mData.
     */
    public void setData(final CmsLatestInfoBean.Detail data) {
		mData = data;
		ImageLoader.getInstance().displayImage(data.largeImgUrl, vImageView, options);
		vTitle.setText(data.infoTitle);
		vImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),InsureWebActivity.class);
				intent.putExtra("title", getActivity().getString(R.string.news));
				intent.putExtra("url", data.infoUrl);
				getActivity().startActivity(intent);
				cmsSuspensionEvent(true, data);
				dissmiss();
			}
		});
	}

	private void cmsSuspensionEvent(boolean memit, CmsLatestInfoBean.Detail detail) {
		String packaegString = PackagePostData.cmsSuspensionEvent(detail.infoId, memit);
		// The tags and URL come from the shown call; its reply reaches the empty ui callbacks
		// below.
		netHelp.netPost("pop", "chat_userSearch", MyApplication.APP_URL, packaegString, OFBaseBean.class);
	}

	@Override
	protected void initView(View v) {
		// One eighth of the screen width; a 1080-pixel screen gives 135 pixels of rightward
		// travel.
		widthOffset = getActivity().getResources().getDisplayMetrics().widthPixels / 2 / 4;
		// Target y for the shrink: screen height minus the dimen_50 value in pixels.
		heightOffset = getActivity().getResources().getDisplayMetrics().heightPixels - getActivity().getResources().getDimensionPixelOffset(R.dimen.dimen_50);
		vImageView = (ImageView) v.findViewById(R.id.imageview);
		vTitle = (TextView) v.findViewById(zxc.com.gkdvr.R.id.title);
		vLayout = v.findViewById(R.id.image_layout);
		vCloseImg = (ImageView) v.findViewById(R.id.close_img);
		vCloseImg.setOnClickListener(this);
	}

	@Override
	protected int getAnimation() {
		return 0;
	}

	@Override
	public void InterruptNet(String pageName) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_img:
			cmsSuspensionEvent(false, mData);
			animationLayout();
			break;

		default:
			break;
		}
	}

	AnimatorSet set;
	private void animationLayout() {
		// A non-null set means the close animation has already started, so repeat taps on close do
		// not start a second one.
		if (set!=null) {
			return;
		}
		set=new AnimatorSet();
		int []location=new int[2];
		// The layout's current top on screen is needed because TranslationY is relative to where
		// the view sits now.
		vLayout.getLocationOnScreen(location);
		ObjectAnimator p1=ObjectAnimator.ofFloat(vLayout, "TranslationX", 0,widthOffset);
		// With heightOffset 1770 and the layout top at 600, the view moves down 1170 pixels.
		ObjectAnimator p2=ObjectAnimator.ofFloat(vLayout, "TranslationY", 0,heightOffset-location[1]);
		ObjectAnimator p3=ObjectAnimator.ofFloat(vLayout, "scaleX", 1,0);
		ObjectAnimator p4=ObjectAnimator.ofFloat(vLayout, "scaleY", 1,0);
		// All four animators run together over 500 milliseconds and end at zero scale.
		set.setDuration(500);
		set.playTogether(p1,p2,p3,p4);
		set.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(Animator animation) {
				// Hiding the close button at the start keeps it from being tapped during the
				// animation.
				vCloseImg.setVisibility(View.GONE);
			};

			public void onAnimationEnd(Animator animation) {
				// The popup closes only after the shrink finishes, so the whole animation stays
				// visible.
				dissmiss();
			};
		});
		set.start();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {

	}

	@Override
	public void uiFailure(OFNetMessage msg) {

	}

	@Override
	public void uiError(OFNetMessage msg) {

	}

	@Override
	public void uiFinish(OFNetMessage msg) {

	}



	@Override
	public void onDismiss() {
		
	}
}
