/*
 * Shows one native ad inside an inflated card layout. The ad unit id, screen name and position
 * come from XML attributes, and loading starts at construction when a screen name and a position
 * of 0 or more are given. loadAd asks NativeAdsRequester.getInstance for an ad view at a position
 * and puts the delivered view into the card's container. The card stays GONE until an ad loads,
 * and hides again on failure; both outcomes are forwarded to an optional listener. On detach it
 * pauses a NativeExpressAdView child, and onDestroy must be called by the owner to pass
 * destruction on to the requester.
 */
package xin.adroller.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.talleza.utilities.Logs;

import xin.adroller.R;
import xin.adroller.listeners.AdRollerNativeAdListener;
import xin.adroller.listeners.AdRollerNativeAdListenerInternal;
import xin.adroller.providers.NativeAdsRequester;

public class AdViewCard extends RelativeLayout
{
	private String screenName;
	private String adUnitId;

	private ViewGroup nativeAdContainer;

	private NativeAdsRequester requester;

	private View cardView;

	public AdViewCard(Context context)
	{
		super(context);
		// Always throws, because without attributes there is no adUnitId; only the XML inflation
		// constructors can be used.
		throw new NullPointerException("adUnitId not setted");
	}

	public AdViewCard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}

	public AdViewCard(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public AdViewCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	private void init(AttributeSet attrs)
	{
		// Shadows the field and only decides whether to auto-load below; loadAd is what stores the
		// field.
		String screenName = "";
		// -1 means no position, and auto-load needs a position greater than -1.
		int position = -1;

		// In the layout editor no attributes are read, so no ad unit is set and nothing is loaded.
		if (!isInEditMode() && attrs != null)
		{
			TypedArray a = getContext().getTheme().obtainStyledAttributes(
					attrs,
					R.styleable.AdViewStyle,
					0, 0);

			try
			{
				adUnitId = a.getString(R.styleable.AdViewStyle_adUnitId);

				screenName = a.getString(R.styleable.AdViewStyle_screenName);
				position = a.getInt(R.styleable.AdViewStyle_position, -1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				a.recycle();
			}
		}

		// Inflated without a root and then added explicitly, so the card becomes a child of this
		// layout.
		cardView = View.inflate(getContext(), R.layout.roller_ads_card_view, null);

		nativeAdContainer = (ViewGroup) cardView.findViewById(R.id.nativeAdContainer);

		addView(cardView);

		if (!isInEditMode())
		{
			setVisibility(GONE);

			if (!TextUtils.isEmpty(screenName) && position > -1)
			{
				loadAd(screenName, position);
			}
		}
	}

	public void loadAd(String screenName, int position)
	{
		loadAd(screenName, position, null);
	}

	/**
	 * A delivered ad view may still belong to another parent, and addView throws
	 * IllegalStateException for a view that already has one.
	 */
	private void removeParent(View view)
	{
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
	}

	public void loadAd(String screenName, int position, AdRollerNativeAdListener listener)
	{
		// Hides the card and drops the previous ad before the new request, so an old ad is not
		// shown during a reload.
		setVisibility(GONE);

		nativeAdContainer.removeAllViews();

		this.screenName = screenName;

		requester = NativeAdsRequester.getInstance(getContext(), adUnitId, screenName);

		requester.getAdView(position, true, new AdRollerNativeAdListenerInternal()
		{
			@Override
			public void onAdLoaded(View view, int position, String providerName, boolean internal)
			{
				super.onAdLoaded(view, position, providerName, internal);

				removeParent(view);

				nativeAdContainer.addView(view);

				setVisibility(VISIBLE);

				if (listener != null)
					listener.onAdLoaded(position, internal, providerName);
			}

			@Override
			public void onAdFailedToLoad(int position, String providerName)
			{
				super.onAdFailedToLoad(position, providerName);
				setVisibility(GONE);

				if (listener != null)
					listener.onAdFailedToLoad(position, providerName);
			}
		});
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Only the first child of the container is checked.
		View child = nativeAdContainer.getChildAt(0);

		if (child instanceof NativeExpressAdView)
		{
			Logs.info("Ads", "onDetachedFromWindow Pause view");
			((NativeExpressAdView) child).pause();
		}
		else
		{
			Logs.info("Ads", "onDetachedFromWindow");
		}

		super.onDetachedFromWindow();
	}

	public void onDestroy()
	{
		if (requester != null)
			requester.onDestroy();
	}
}
