/*
 * Rotates banner requests across the networks configured for one ad unit, using this layout as the
 * ad container. loadAd validates the remote AppConfig entry for the ad unit id and builds an
 * internal listener. internalLoadAd then picks the network whose order equals currentPos and
 * advances currentPos cyclically, and loadNetwork calls that provider's request. A failure,
 * whether reported by a provider or produced for a skipped network, calls loadAd again, which
 * moves on to the next network. A successful load shows the view and schedules a reload through a
 * Handler after the ad unit's auto_reload seconds. When the configuration is unusable, the view
 * registers on EventBus, and later events retry until one ad has loaded.
 */
package xin.adroller.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Views;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import xin.adroller.AdRoller;
import xin.adroller.R;
import xin.adroller.core.AdRollerUtils;
import xin.adroller.core.Constants;
import xin.adroller.listeners.AdRollerEvent;
import xin.adroller.listeners.AdRollerListener;
import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;
import xin.adroller.model.Network;
import xin.adroller.providers.Admob;
import xin.adroller.providers.Belbelix;
import xin.adroller.providers.Mobfox;
import xin.adroller.providers.Startapp;
import xin.adroller.providers.internal.AdSizes;
import xin.adroller.providers.internal.Networks;

public class Banner extends RelativeLayout
{
	/**
	 * Log tag; it falls back to Constants.TAG when the attribute is missing, but stays null when
	 * the view is built without attributes.
	 */
	private String        adTag;
	private AppConfig     appConfig;
	private AdUnit        adUnit;
	/**
	 * The network order value to try next. It wraps to 0 at networkList.size(), so orders are
	 * expected to run from 0 to size-1.
	 */
	private int           currentPos             = 0;
	/**
	 * Set on detach or onDestroy and never cleared, so a banner stops loading for good once either
	 * happens.
	 */
	private boolean       destroyed              = false;
	/**
	 * True from the start of a network request until a listener callback arrives; while set,
	 * loadNetwork does nothing.
	 */
	private boolean       loading                = false;
	/** Networks skipped in a row without a request; a whole round of them ends the rotation. */
	private int           skippedInARow          = 0;
	/**
	 * Once true, EventBus events no longer trigger loads.
	 */
	private boolean       atLeastOneLoaded       = false;
	private String        adUnitId;
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * view.
	 */
	private Handler       handler                = new Handler();
	/**
	 * Defaults to true from XML, but stays false for a banner built without attributes.
	 */
	private boolean       autoReload;
	/**
	 * Kept across reloads; the runnable and the failure path pass it back into loadAd so it
	 * persists.
	 */
	private AdRollerListener externalListener;
	private AdRollerListener    internalListener;
	private Runnable            futureRequestRunnable  = new Runnable()
	{
		@Override
		public void run()
		{
			if (!destroyed)
			{
				if (autoReload)
				{
					Logs.verbose(adTag, "autoReload enabled");

					loadAd(externalListener);
				} else
				{
					Logs.verbose(adTag, "autoReload disabled");
				}
			}
		}
	};

	/**
	 * With no attributes, setAdUnitId must be called before loadAd, or validation fails.
	 */
	public Banner(Context context)
	{
		super(context);
		init(null);
	}

	public Banner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}

	public Banner(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public Banner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	private void init(AttributeSet attrs)
	{
		// Editor previews skip everything, including hiding the view.
		if (isInEditMode())
			return;

		if (attrs != null)
		{
			TypedArray a = getContext().getTheme().obtainStyledAttributes(
					attrs,
					R.styleable.AdViewStyle,
					0, 0);

			try
			{
				adUnitId   = a.getString(R.styleable.AdViewStyle_adUnitId);
				autoReload = a.getBoolean(R.styleable.AdViewStyle_autoReload, true);
				adTag      = a.getString(R.styleable.AdViewStyle_adTag);

				if (Strings.isNull(adTag))
					adTag = Constants.TAG;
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

		setVisibility(GONE);

		setGravity();
	}

	private void createListener()
	{
		// A new listener is created on every loadAd; older instances still held by providers act
		// on the same outer fields.
		internalListener = new AdRollerListener()
		{
			@Override
			public void onAdFailedToLoad(String providerName)
			{
				// Cleared before loadAd is called below, otherwise the next loadNetwork would
				// return at once.
				loading = false;

				super.onAdFailedToLoad(providerName);

				if (externalListener != null)
					externalListener.onAdFailedToLoad(providerName);

				// Failover: currentPos was already advanced, so this call tries the next network
				// straight away.
				loadAd(externalListener);

				if (AdRoller.isDebugEnabled())
				{
					if (!AdRoller.getInstance().getDisabledNetworks().contains(providerName))
						Logs.error(adTag, "onAdFailedToLoad " + providerName);
				}
			}

			@Override
			public void onAdClicked(String providerName)
			{
				loading = false;

				super.onAdClicked(providerName);

				if (externalListener != null)
					externalListener.onAdClicked(providerName);

				// A delay of 0 becomes 1 ms in futureRequest, so a reload follows the click almost
				// immediately.
				futureRequest(0);
			}

			@Override
			public void onAdLoaded(String providerName)
			{
				atLeastOneLoaded = true;
				loading = false;

				super.onAdLoaded(providerName);

				if (externalListener != null)
					externalListener.onAdLoaded(providerName);

				setVisibility(VISIBLE);

				if (AdRoller.isDebugEnabled())
					Logs.verbose(adTag, "onAdLoaded " + providerName);

				// For example, auto_reload 45 schedules a reload in 45 s, while 0, a negative
				// value or no ad unit gives 30 s.
				long autoReloadTime = adUnit != null && adUnit.auto_reload > 0 ? adUnit.auto_reload : 30;

				futureRequest(autoReloadTime);

				if (AdRoller.isDebugEnabled())
					Logs.verbose("auto reload", "Every: " + adUnit.auto_reload + " seconds");
			}
		};
	}

	private void futureRequest(long time)
	{
		// Removes any pending reload first, so at most one reload is scheduled.
		handler.removeCallbacks(futureRequestRunnable);

		// For example, 30 s becomes 30000 ms; a time of 0 or less is posted with 1 ms.
		handler.postDelayed(futureRequestRunnable, time > 0 ? TimeUnit.SECONDS.toMillis(time) : 1);
	}

	/**
	 * Called by EventBus while this view is registered, which happens only after a configuration
	 * error; it retries only until one ad has loaded.
	 */
	public void onEvent(final AdRollerEvent event)
	{
		try
		{
			if (!atLeastOneLoaded)
				loadAd();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void loadAd()
	{
		loadAd(null);
	}

	public void loadAd(AdRollerListener listener)
	{
		// Validation also fills appConfig and adUnit, which internalLoadAd and loadNetwork depend
		// on.
		if (readAndCheckIfConfigurationIsValid() && !destroyed)
		{
			createListener();

			// A null listener keeps the previous externalListener instead of clearing it.
			if (listener != null)
				this.externalListener = listener;

			internalLoadAd();
		}
	}

	private void internalLoadAd()
	{
		// Returns early only when both flags are set; loadAd already refuses to run once the
		// banner is destroyed.
		if (destroyed && loading)
		{
			if (AdRoller.isDebugEnabled())
				Logs.verbose(adTag, "Destroyed");

			return;
		}

		// Takes the first network whose order equals currentPos; if none matches, nothing is
		// requested and currentPos does not move.
		for (Network network : adUnit.networkList)
		{
			if (AdRoller.isDebugEnabled())
				Logs.verbose(adTag, "network " + network.name + ", enabled " + network.enabled + ", netOrder " + network.order + ", currentPos " + currentPos);

			if (network.order == currentPos)
			{
				// Advanced before the request so that a failure callback tries the next network.
				// With orders 0 to 2 and currentPos 2, the order-2 network is requested and
				// currentPos becomes 0.
				currentPos++;

				if (currentPos >= adUnit.networkList.size())
					currentPos = 0;

				if (AdRoller.isDebugEnabled())
					Logs.verbose(adTag, "Vamos a intentar cargar " + network.name + " en la pos " + network.order);

				loadNetwork(network);
				break;
			}
		}
	}

	/**
	 * A network passes only if appConfig has an enabled API key for it and AdRoller has not
	 * disabled it locally.
	 */
	private boolean checkIfNetworkIsEnabledInConfig(String networkName)
	{
		ApiKey apiKey = AdRollerUtils.getApiKeyByNetworkName(appConfig, networkName);

		if (apiKey != null && apiKey.enabled && !AdRoller.getInstance().getDisabledNetworks().contains(networkName))
		{
			if (AdRoller.isDebugEnabled())
				Logs.verbose(adTag, "loadNetwork " + networkName);

			return true;
		}
		else
		{
			if (AdRoller.isDebugEnabled())
			{
				if (AdRoller.getInstance().getDisabledNetworks().contains(networkName))
					Logs.error(adTag, "loadNetwork disabled by config for " + networkName);
				else
					Logs.verbose(adTag, "loadNetwork inactive by AppConfig " + networkName);
			}

			return false;
		}
	}

	private void loadNetwork(final Network network)
	{
		// Ignores the call while another request is in flight.
		if (loading)
			return;

		loading = true;

		// Every request starts at 60 dp; the native-as-banner case below raises it to 65 dp.
		getLayoutParams().height = Views.dpToPixel(60);

		// stays true when no request was made, so the next network is tried
		boolean loadFail = true;

		// Each branch needs the ad unit's entry to be enabled and the app-level check to pass;
		// otherwise loadFail stays true.
		if (network.name.equals(Networks.AdmobNativeAsBanner.getNetworkName()) && network.enabled)
		{
			if (checkIfNetworkIsEnabledInConfig(Networks.AdmobNativeAsBanner.getNetworkName()))
			{
				getLayoutParams().height = Views.dpToPixel(65);

				Admob.requestAdvancedNative(getContext(), network.internalId, R.layout.roller_admob_appinstall_banner, R.layout.roller_admob_content_banner, this, internalListener);

				loadFail = false;
			}
		}
		else if (network.name.equals(Networks.Admob.getNetworkName()) && network.enabled)
		{
			if (checkIfNetworkIsEnabledInConfig(Networks.Admob.getNetworkName()))
			{
				Admob.requestBanner(getContext(), network.internalId, this, internalListener);

				loadFail = false;
			}
		}
		else if (network.name.equals(Networks.Belbelix.getNetworkName()) && network.enabled)
		{
			if (checkIfNetworkIsEnabledInConfig(Networks.Belbelix.getNetworkName()))
			{
				// The Belbelix request needs the view's context to be an Activity, or the cast
				// throws.
				Belbelix.requestBanner((Activity) getContext(), network.internalId, this, internalListener);

				loadFail = false;
			}
		}
		else if (network.name.equals(Networks.StartApp.getNetworkName()) && network.enabled)
		{
			if (checkIfNetworkIsEnabledInConfig(Networks.StartApp.getNetworkName()))
			{
				// StartApp is the only provider called without the network's internalId.
				Startapp.requestBanner(getContext(), this, internalListener);

				loadFail = false;
			}
		}
		else if (network.name.equals(Networks.Mobfox.getNetworkName()) && network.enabled)
		{
			if (checkIfNetworkIsEnabledInConfig(Networks.Mobfox.getNetworkName()))
			{
				Mobfox.requestBanner(getContext(), network.internalId, this, internalListener);

				loadFail = false;
			}
		}
		else
		{
			if (AdRoller.isDebugEnabled())
			{
				if (network.enabled)
					Logs.verbose(adTag, "loadNetwork nothing for " + network.name);
				else
					Logs.verbose(adTag, "loadNetwork inactive " + network.name);
			}
		}

		// The skip counter resets on every real request. With 3 networks, skips 1 to 3 each report
		// a failure, which synchronously moves on to the next network. The fourth consecutive skip
		// stops the rotation with loading cleared and no reload scheduled.
		if (!loadFail)
			skippedInARow = 0;
		else if (++skippedInARow <= adUnit.networkList.size())
			internalListener.onAdFailedToLoad(network.name);
		else
		{
			skippedInARow = 0;
			loading = false;
		}
	}

	private boolean readAndCheckIfConfigurationIsValid()
	{
		// Each failing check calls showErrorInView, which hides the view and registers for
		// EventBus events so that a later event can retry.
		if (TextUtils.isEmpty(adUnitId))
		{
			showErrorInView("AdUnit no configurado. Revisa la integración", true);

			return false;
		}

		if (AdRoller.isDebugEnabled())
			Logs.verbose(adTag, "AdUnit Id: " + adUnitId);

		// Read again on every load, so a reload picks up a newer remote configuration.
		appConfig = AdRoller.getInstance().getAppConfig();

		if (appConfig == null)
		{
			showErrorInView("No se pudo leer configuración remota", true);

			return false;
		}

		adUnit = AdRollerUtils.getAdUnitById(adUnitId, appConfig.adUnitList);

		if (adUnit == null || adUnit.networkList == null)
		{
			showErrorInView("La configuración del AdUnit es inválida", true);

			return false;
		}

		// A disabled ad unit is hidden without registering for events, so it gets no event-driven
		// retry.
		if (!adUnit.enabled)
		{
			setVisibility(GONE);

			return false;
		}

		if (AdRoller.isDebugEnabled())
			Logs.verbose(adTag, "AdUnit name: " + adUnit.name);

		if (adUnit.networkList == null || adUnit.networkList.size() == 0)
		{
			showErrorInView("No se han configurado redes para este AdUnit", true);

			return false;
		}

		// Only ad units whose size string matches AdSizes.Banner are accepted.
		if (!adUnit.ad_size.equals(AdSizes.Banner.getAdSize()))
		{
			showErrorInView("El AdSize configurado no es banner", true);

			return false;
		}

		try
		{
			// A valid configuration stops event-driven retries.
			if (EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().unregister(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// A valid configuration still yields false once the banner is destroyed.
		return !destroyed;
	}

	private void showErrorInView(String message, boolean exit)
	{
		if (exit)
		{
			Logs.error(adTag, message);

			setVisibility(GONE);
		}

		try
		{
			// Checked first, because registering the same subscriber twice throws in EventBus.
			if (!EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().register(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void setGravity()
	{
		setGravity(Gravity.CENTER);
	}

	/**
	 * Takes effect on the next loadAd, when validation reads it.
	 */
	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Does not remove the pending reload; the runnable sees this flag and does nothing.
		destroyed = true;

		super.onDetachedFromWindow();
	}

	public void onDestroy()
	{
		if (AdRoller.isDebugEnabled())
			Logs.verbose(adTag, "onDestroy");

		try
		{
			// Removes any scheduled reload and event registration; any exception thrown here is
			// ignored.
			handler.removeCallbacks(futureRequestRunnable);
			if (EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().unregister(this);
		}catch (Exception e)
		{
		}

		destroyed = true;
	}
}
