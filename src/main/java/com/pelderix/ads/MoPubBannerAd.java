/*
 * Wraps a MoPub banner view behind the IBannerEvent interface. loadAndShow sends a request report,
 * builds and sizes a MoPubView inside the given container the first time, then asks it to load an
 * ad. MoPub callbacks come back through mopubListener and are passed to the BannerAdListener as
 * ready, click or fail events. The report object is shared by both paths, so the callbacks report
 * the placement id and size set in loadAndShow.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerAd implements IBannerEvent {
	/**
	 * Filled in by loadAndShow and read again in onBannerLoaded, so it holds the values from the
	 * latest call.
	 */
	PlacementInfo report = new PlacementInfo();
	private MoPubView mopubView;
	BannerAdListener listener;
	private ViewGroup container;
	private String adUnitId;
	private AdConfig settings;

	public MoPubBannerAd(ViewGroup container, AdConfig settings,
			String adUnitId, BannerAdListener listener) {
		this.listener = listener;
		this.adUnitId = adUnitId;
		this.settings = settings;
		this.container = container;
	}

	@Override
	public void loadAndShow(Context context, int width, int height) {
		report.setPlacementId(settings.getIdStr());
		report.setHeight(height);
		report.setWidth(width);
		PlacementLoader.getInstance().callLr(context, report, "8", "1");
		// The view is set up only once; later calls skip this block and just reload the existing
		// view.
		if (mopubView == null) {
			if (this.container == null) {
				if (listener != null) {
					listener.onADFail("2011");
				}
				return;
			}
			try {
				mopubView = new MoPubView(container.getContext());
				mopubView.setAdUnitId(adUnitId);
				mopubView.setBannerAdListener(mopubListener);
				container.addView(mopubView);
				// The cast assumes the container hands out RelativeLayout params, as a
				// RelativeLayout does; any other params type throws here and ends in the catch
				// with code 2004.
				final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mopubView
						.getLayoutParams();
				layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				// A container not laid out yet reports zero width, so the display width is used.
				// Example: available 1080, requested 320x50 gives height 1080*50/320 = 168 after
				// integer division.
				int screenWidth = container.getWidth();
				if (screenWidth == 0) {
					screenWidth = DeviceStatus.getDisplayMetrics(
							container.getContext()).widthPixels;
				}
				// keep the requested aspect ratio at the available width
				layoutParams.height = screenWidth * height / width;
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			} catch (Exception e) {
				// Dropped, so that the next call sets the view up again instead of loading it as it is.
				container.removeView(mopubView);
				mopubView = null;
				if (listener != null) {
					listener.onADFail("2004");
				}
				return;
			}
		}
		if (mopubView == null) {
			if (listener != null) {
				listener.onADFail("2012");
			}
			return;
		}
		mopubView.loadAd();
	}

	@Override
	public void destroy() {
		if (null != mopubView) {
			mopubView.destroy();
		}
	}

	/**
	 * Each callback checks the listener for null, since the constructor accepts one.
	 */
	private MoPubView.BannerAdListener mopubListener = new MoPubView.BannerAdListener() {
		@Override
		public void onBannerLoaded(MoPubView view) {
			Logger.log("MoPub-onBannerLoaded");
			if (listener != null) {
				listener.onADReady();
			}
			// The loaded reports need a context, so they are sent only when a container exists.
			if (container != null) {
				PlacementLoader.getInstance().callLr(container.getContext(),
						report, "0", "4");
				PlacementLoader.getInstance().callLr(container.getContext(),
						report, "8", "2");
			}
		}

		@Override
		public void onBannerClicked(MoPubView view) {
			Logger.log("MoPub-onBannerClicked");
			if (listener != null) {
				listener.onADClick();
			}
		}

		@Override
		public void onBannerCollapsed(MoPubView view) {
			Logger.log("MoPub-onBannerCollapsed");
		}

		@Override
		public void onBannerExpanded(MoPubView view) {
			Logger.log("MoPub-onBannerExpanded");
		}

		// MoPub's error code is only logged; the listener always receives the same code, 2001.
		@Override
		public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
			Logger.log("MoPub-onBannerFailed:" + errorCode.toString());
			if (listener != null) {
				listener.onADFail("2001");
			}
			Logger.log("MoPub failed :" + errorCode.toString());
		}
	};

}
