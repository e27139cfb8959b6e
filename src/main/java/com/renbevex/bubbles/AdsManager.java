/*
 * Reads the ad setup from a served XML config that is kept as a private app file, and drives
 * banner and interstitial requests from it on the main looper through uiHandler. The game's native
 * code calls the static Jni methods, and each of them posts its work to uiHandler, so views change
 * on the UI thread. switchToNextBannerAd re-posts the shared refreshRunnable every 30 s and moves
 * to the next banner network after bannerShows requests. Interstitials move to the next network
 * each time one is dismissed. onCreate must run before any config is applied, because uiHandler
 * and bannerContainer are made there.
 */
package com.renbevex.bubbles;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMInterstitial;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Singleton that runs the banner and interstitial ads of AdMob, InMobi and Chartboost, and Tapjoy,
 * from the ads config that the game server serves. The native game reaches it through the static
 * JNI methods.
 */
public class AdsManager
{
	private static final String TAG = "AdsManager";

	/**
	 * isConfigValid requires each of these as an attribute of the root element, and
	 * onConfigLoadFinished reads the same set.
	 */
	private static final String[] CONFIG_KEYS = { "admobBannerId", "admobInterstitialId",
			"chartboostAppId", "chartboostSignature", "inmobiPropertyId", "tapjoyAppId",
			"tapjoySecretKey", "bannerShows", "interstitialInterval" };

	// Time between two banner requests, and before a failed interstitial is requested again.
	private static final long BANNER_REFRESH_MS = 30000;
	/**
	 * Delay passed to postDelayed by onInterstitialLoadFailed, so a failed request is asked again
	 * 10 s later rather than at once.
	 */
	private static final long INTERSTITIAL_RETRY_MS = 10000;

	/**
	 * Set once by createInstance; the Jni entry points do nothing while it is null.
	 */
	private static AdsManager instance_ = null;

	Activity activity;
	Context context;
	Handler uiHandler;
	/**
	 * Private app file opened with openFileInput; the config saved there is what gets applied,
	 * even when this run's download failed.
	 */
	String configFileName = "ads_config.xml";

	BannerType bannerType = BannerType.BANNER_ADMOB;
	/**
	 * Banner requests left for the current network; reset to bannerShows when a config is applied
	 * and when the network changes.
	 */
	int bannerShowsLeft;
	/**
	 * Whether the game wants a banner on screen; it sets the visibility of a new InMobi view, and
	 * cancelBannerRequest clears it.
	 */
	boolean bannerRequested;
	AdView admobBannerView;
	IMBanner inmobiBannerView;

	InterstitialAd admobInterstitial;
	/**
	 * showInterstitialAdsJni skips an AdMob interstitial unless this is true.
	 */
	boolean admobInterstitialReady;
	String admobInterstitialId;
	Chartboost chartboostInterstitial;
	ChartboostDelegate chartboostDelegate;
	String chartboostAppId;
	String chartboostSignature;
	IMInterstitial inmobiInterstitial;
	String inmobiPropertyId;
	/**
	 * Kept in seconds, because showInterstitialAdsJni compares it with System.currentTimeMillis()
	 * / 1000; 0 lets the first interstitial through.
	 */
	long lastInterstitialTime;

	private String admobBannerId;
	private String tapjoyAppId;
	private String tapjoySecretKey;
	private int bannerShows;
	/**
	 * Minimum number of seconds between two interstitials.
	 */
	private long interstitialInterval;
	private InterstitialType interstitialType = InterstitialType.INTERSTITIAL_ADMOB;
	private boolean adsDisabled;
	private FrameLayout bannerContainer;
	/**
	 * A single shared instance, so removeCallbacks can cancel the pending refresh before another
	 * is posted.
	 */
	private final AdsRefreshRunnable refreshRunnable = new AdsRefreshRunnable(this);

	static native void nativeOnInterstitialAdsDismissScreen();

	/**
	 * A second call keeps the first instance.
	 */
	public static void createInstance(Activity activity)
	{
		if (instance_ == null)
		{
			instance_ = new AdsManager(activity);
		}
	}

	public static AdsManager getInstance()
	{
		return instance_;
	}

	private AdsManager(Activity activity)
	{
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}

	/**
	 * Must run before onConfigLoadFinished, which posts to uiHandler and adds banners to
	 * bannerContainer. The container is a full-width strip laid over the content at the bottom of
	 * the screen.
	 */
	void onCreate()
	{
		uiHandler = new Handler(Looper.getMainLooper());
		bannerContainer = new FrameLayout(activity);
		activity.addContentView(bannerContainer, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	void onPause()
	{
		if (admobBannerView != null)
		{
			admobBannerView.pause();
		}
	}

	// Config

	void downloadConfigFile()
	{
		// The URL comes from string resources, and the task's outcome reaches
		// onConfigLoadFinished.
		new ConfigDownloadTask(this).execute(context.getString(R.string.ads_config_url));
	}

	/**
	 * Blocking HTTP GET that reads the whole body as UTF-8 text. Android forbids network access on
	 * the main thread, so callers must be on another thread. AppPushManager reuses it for its own
	 * config.
	 */
	static String downloadUrl(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			InputStream stream = connection.getInputStream();
			String text = new String(stream.readAllBytes(), "UTF-8");
			stream.close();
			return text;
		}
		finally
		{
			// Runs even when getInputStream throws, for example on an HTTP error status, and the
			// IOException still reaches the caller.
			connection.disconnect();
		}
	}

	/**
	 * Valid: one <ads> element whose attributes hold every config key, with whole numbers for
	 * bannerShows and interstitialInterval.
	 */
	static boolean isConfigValid(String text)
	{
		try
		{
			// Parses the in-memory text, so a download can be checked before any file is written.
			HashMap config = readConfig(new ByteArrayInputStream(text.getBytes("UTF-8")));
			for (String key : CONFIG_KEYS)
			{
				if (!config.containsKey(key))
				{
					return false;
				}
			}
			// The parsed values are thrown away; only a NumberFormatException matters, and the
			// catch below turns it into invalid. For example, "2" passes, while "two", an empty
			// value or null fails.
			Integer.parseInt((String) config.get("bannerShows"));
			Long.parseLong((String) config.get("interstitialInterval"));
			return true;
		}
		catch (Exception e)
		{
			// Any parse, encoding or cast failure counts as invalid and is not passed on.
			return false;
		}
	}

	// The attributes of the <ads> element.
	private static HashMap readConfig(InputStream stream) throws IOException
	{
		XMLObject config = XMLParser.parseXml(stream);
		// A wrong root name and a missing attribute map both throw, so callers never get null.
		if (!"ads".equals(config.getName()) || config.getAttributes() == null)
		{
			throw new IOException("Not an ads config.");
		}
		return config.getAttributes();
	}

	/**
	 * Runs after every download try and applies the saved config, which is the one just
	 * downloaded when it was valid.
	 */
	static void onConfigLoadFinished(AdsManager m)
	{
		try
		{
			// Reads the saved file rather than the download, so the last valid config still
			// applies when this run's download failed.
			InputStream stream = m.context.openFileInput(m.configFileName);
			HashMap config = readConfig(stream);
			stream.close();
			m.admobBannerId = (String) config.get("admobBannerId");
			m.admobInterstitialId = (String) config.get("admobInterstitialId");
			m.chartboostAppId = (String) config.get("chartboostAppId");
			m.chartboostSignature = (String) config.get("chartboostSignature");
			m.inmobiPropertyId = (String) config.get("inmobiPropertyId");
			m.tapjoyAppId = (String) config.get("tapjoyAppId");
			m.tapjoySecretKey = (String) config.get("tapjoySecretKey");
			m.bannerShows = Integer.parseInt((String) config.get("bannerShows"));
			// Restarts the count for the current network with the new limit.
			m.bannerShowsLeft = m.bannerShows;
			m.interstitialInterval = Long.parseLong((String) config.get("interstitialInterval"));
		}
		catch (Exception e)
		{
			// Without a readable saved config the method stops here: no Tapjoy connect, and no
			// banner or interstitial is requested.
			Log.d(TAG, "No saved config file to apply.");
			return;
		}
		Log.d(TAG, "Config applied.");

		// Tapjoy is connected before the ads check below, so it is set up even when ads are
		// disabled.
		TapjoyConnect.requestTapjoyConnect(m.context, m.tapjoyAppId, m.tapjoySecretKey);
		TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(new TapjoyViewListener(m));

		// The game remembers a no-ads purchase of an earlier run.
		if (m.adsDisabled || GooglePlayIABManager.nativeHasUserPurchasedNoAds())
		{
			Log.d(TAG, "Ads are disabled.");
			return;
		}
		// The first banner is requested at once, and the refresh chain then continues every
		// BANNER_REFRESH_MS.
		m.uiHandler.post(new BannerRequestRunnable(m));
		m.loadInterstitialAd();
		// Removing first means a config applied a second time does not start a second refresh
		// chain.
		m.uiHandler.removeCallbacks(m.refreshRunnable);
		m.uiHandler.postDelayed(m.refreshRunnable, BANNER_REFRESH_MS);
	}

	// Banners

	public static void showBannerAdsJni()
	{
		if (instance_ != null)
		{
			// CurrentBannerShowTask marks the banner wanted on the UI thread, after any hide asked before.
			instance_.showBannerAd();
		}
	}

	/**
	 * Posted like the show, so a hide followed by a show from native code takes effect in call
	 * order on the UI thread.
	 */
	public static void hideBannerAdsJni()
	{
		if (instance_ != null)
		{
			instance_.uiHandler.post(new BannerHideRunnable(instance_));
		}
	}

	void showBannerAd()
	{
		uiHandler.post(new CurrentBannerShowTask(this));
	}

	/**
	 * Requests the next banner, moving to the next network once the current one has had its
	 * bannerShows requests, and schedules itself again.
	 */
	void switchToNextBannerAd()
	{
		// Nothing is re-posted after this return, so the refresh chain ends here.
		if (adsDisabled)
		{
			return;
		}
		if (bannerShowsLeft <= 0)
		{
			// Wraps modulo the ordinal of the BANNER_MAX sentinel, so the sentinel itself is never
			// chosen. If BANNER_MAX has ordinal 2, INMOBI at ordinal 1 gives (1 + 1) % 2 = 0 and
			// goes back to the first type.
			bannerType = BannerType.values()[(bannerType.ordinal() + 1) % BannerType.BANNER_MAX.ordinal()];
			bannerShowsLeft = bannerShows;
		}
		uiHandler.post(new BannerRequestRunnable(this));
		// Schedules the next round BANNER_REFRESH_MS later.
		uiHandler.postDelayed(refreshRunnable, BANNER_REFRESH_MS);
	}

	// The view stays hidden until a loaded banner is shown at the game's request.
	static void requestAdmobBannerAd(AdsManager m)
	{
		// The view is made once and reused; later calls only load a new ad into it.
		if (m.admobBannerView == null)
		{
			m.admobBannerView = new AdView(m.activity);
			m.admobBannerView.setAdUnitId(m.admobBannerId);
			m.admobBannerView.setAdSize(AdSize.BANNER);
			m.admobBannerView.setAdListener(new AdMobBannerListener(m));
			m.admobBannerView.setVisibility(View.INVISIBLE);
			m.bannerContainer.addView(m.admobBannerView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		}
		m.admobBannerView.loadAd(new AdRequest.Builder().build());
	}

	// InMobi reports no banner load, so its view is shown at once while the game asks for a banner.
	static void requestInmobiBannerAd(AdsManager m)
	{
		if (m.inmobiBannerView == null)
		{
			m.inmobiBannerView = new IMBanner(m.activity, m.inmobiPropertyId);
			m.inmobiBannerView.setVisibility(m.bannerRequested ? View.VISIBLE : View.INVISIBLE);
			m.bannerContainer.addView(m.inmobiBannerView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		}
		m.inmobiBannerView.loadBanner();
	}

	/**
	 * Only valid after requestInmobiBannerAd has made the view, because the field is null before
	 * that.
	 */
	void showInmobiBannerView()
	{
		inmobiBannerView.setVisibility(View.VISIBLE);
	}

	static void hideInmobiBannerView(AdsManager m)
	{
		m.inmobiBannerView.setVisibility(View.INVISIBLE);
	}

	static void cancelBannerRequest(AdsManager m)
	{
		m.bannerRequested = false;
	}

	/**
	 * Removes the view from the container before destroying it, and nulls the field so the next
	 * request builds a fresh view.
	 */
	void destroyAdmobBannerView()
	{
		if (admobBannerView != null)
		{
			bannerContainer.removeView(admobBannerView);
			admobBannerView.destroy();
			admobBannerView = null;
		}
	}

	void destroyInmobiBannerView()
	{
		if (inmobiBannerView != null)
		{
			bannerContainer.removeView(inmobiBannerView);
			inmobiBannerView.destroy();
			inmobiBannerView = null;
		}
	}

	// Interstitials

	void loadInterstitialAd()
	{
		// Always posted, so a call from any thread reaches the ad SDKs on the main thread.
		uiHandler.post(new RequestInterstitialRunnable(this));
	}

	void requestCurrentInterstitialAd()
	{
		// Checked when the method runs, so a call made after disableAds reaches no network.
		if (adsDisabled)
		{
			return;
		}
		if (interstitialType == InterstitialType.INTERSTITIAL_ADMOB)
		{
			// The request runs synchronously on the caller's thread rather than being posted.
			new AdMobInterstitialRequestRunnable(this).run();
		}
		else if (interstitialType == InterstitialType.INTERSTITIAL_CHARTBOOST)
		{
			new ChartboostCacheTask(this).run();
		}
		else if (interstitialType == InterstitialType.INTERSTITIAL_INMOBI)
		{
			new InMobiRequestRunnable(this).run();
		}
	}

	/**
	 * Shows the current network's interstitial once interstitialInterval seconds have passed
	 * since the last one; an AdMob one only when it is loaded.
	 */
	public static void showInterstitialAdsJni()
	{
		AdsManager m = instance_;
		if (m == null || m.adsDisabled)
		{
			return;
		}
		// Example: with an interval of 60 and the last show at 1000 s, a call at 1059 s gives 59 <
		// 60 and is refused, while a call at 1060 s goes through.
		if (System.currentTimeMillis() / 1000 - m.lastInterstitialTime < m.interstitialInterval)
		{
			Log.d(TAG, "Too soon for another interstitial ad.");
			return;
		}
		if (m.interstitialType == InterstitialType.INTERSTITIAL_ADMOB)
		{
			// An AdMob interstitial that is not loaded is skipped without a retry; the other
			// networks are posted without a readiness check.
			if (m.admobInterstitialReady)
			{
				m.uiHandler.post(new AdmobInterstitialShowTask(m));
			}
		}
		else if (m.interstitialType == InterstitialType.INTERSTITIAL_CHARTBOOST)
		{
			m.uiHandler.post(new ChartboostShowTask(m));
		}
		else if (m.interstitialType == InterstitialType.INTERSTITIAL_INMOBI)
		{
			m.uiHandler.post(new InMobiPresentRunnable(m));
		}
	}

	static void onInterstitialDismissed(AdsManager m)
	{
		// The network changes on dismissal rather than on show, so the request after a close goes
		// to the next network. Taking the result modulo the ordinal of INTERSTITIAL_MAX keeps the
		// sentinel out of the rotation.
		m.interstitialType = InterstitialType.values()[(m.interstitialType.ordinal() + 1)
				% InterstitialType.INTERSTITIAL_MAX.ordinal()];
	}

	static void onInterstitialLoadFailed(AdsManager m)
	{
		// A new runnable each time, so removeCallbacks on refreshRunnable does not cancel it.
		m.uiHandler.postDelayed(new RequestInterstitialRunnable(m), INTERSTITIAL_RETRY_MS);
	}

	static void initChartboostDelegate(AdsManager m)
	{
		m.chartboostDelegate = new ChartboostCallbacks(m);
	}

	void startChartboostSession()
	{
		// This and the two forwarders below do nothing until a Chartboost instance exists.
		if (chartboostInterstitial != null)
		{
			chartboostInterstitial.onStart(activity);
		}
	}

	void stopChartboostSession()
	{
		if (chartboostInterstitial != null)
		{
			chartboostInterstitial.onStop(activity);
		}
	}

	void chartboostBackPressed()
	{
		if (chartboostInterstitial != null)
		{
			chartboostInterstitial.onBackPressed();
		}
	}

	// No ads

	/**
	 * The no-ads purchase: both banners go and no ad is asked for or shown after it.
	 */
	void disableAds()
	{
		Log.d(TAG, "Disable ads.");
		adsDisabled = true;
		// Cancels the pending refresh, so no further banner rounds are posted.
		uiHandler.removeCallbacks(refreshRunnable);
		// Posted, so the removal runs on the UI thread after any banner work already queued.
		uiHandler.post(new BannerTypeShowTask(this, BannerType.BANNER_ADMOB));
		uiHandler.post(new BannerTypeShowTask(this, BannerType.BANNER_INMOBI));
	}

	void destroyAds()
	{
		// Unlike disableAds, this leaves adsDisabled as it is and destroys the views at once on
		// the calling thread.
		uiHandler.removeCallbacks(refreshRunnable);
		destroyAdmobBannerView();
		destroyInmobiBannerView();
	}

	// Tapjoy

	void refreshTapjoyPoints()
	{
		// Only logs the balance; nothing is passed to the game.
		TapjoyLog.i(TAG, "[tapJoy] points balance: " + TapjoyConnect.getTapjoyConnectInstance().getTapPoints());
	}

	static String getTapjoyViewTypeName(int viewType)
	{
		// Gives a name for each Tapjoy view-type code, for logging. An unknown code is logged as a
		// number, so 7 gives "view type 7".
		switch (viewType)
		{
		case 1:
			return "full screen ad";
		case 2:
			return "daily reward ad";
		case 3:
			return "offer wall";
		case 4:
			return "video ad";
		default:
			return "view type " + viewType;
		}
	}
}
