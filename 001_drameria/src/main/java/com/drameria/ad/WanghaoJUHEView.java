/*
 * A LinearLayout that rotates banner ads and triggers interstitial ads. It picks an ad source by
 * weighted random draw from an hour-window schedule, read as a JSON array from an online config
 * parameter or from a built-in default. startBannerLoadAd parses and caches the schedule and finds
 * the window containing the current time, then roateBannerAD appends a new banner child. A success
 * callback makes the handler drop older children, and either callback schedules the next request
 * through nextThread. A monitor runnable restarts loading after 30 s without a shown banner,
 * window visibility starts or stops both runnables, and startInterstitialAd applies the same
 * schedule logic behind a random gate.
 */
package com.drameria.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fivefeiwo.coverscreen.CPManager;
import com.fw.bn.AdBanner;
import com.fw.bn.RecevieAdListener;
import com.drameria.csjanquanzhuanjia.util.Logger;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengOnlineConfigureListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class WanghaoJUHEView extends LinearLayout {
	private static final String INTERSTITIAL_PARAMCONFIG = "interstitial_feiwo";
	private static final String BANNER_PARAMCONFIG = "banner_feiwo";
	/**
	 * Period of monitorThread, and the idle gap after which it forces a new banner request.
	 */
	private static final long MONITOR_SPAN_TIME = 30 * 1000;
	private SharedPreferences spf;
	private String tempAdcocoa_ID;
	/**
	 * Gate for startInterstitialAd: (int)(Math.random()*100) yields 0 to 99 and draws up to 20
	 * pass, so 21 of 100 draws go on unless isForce is set.
	 */
	private static final int FLOAT_AD_SHOW_RANDOM = 20;
	private static final long NEXT_AD_REQUEST_TIME = 20 * 1000;
	public static final String BaiduMobAd_APP_ID = "YOUR_BAIDU_APP_ID";
	public static final String BaiduMobAd_APP_SEC = "YOUR_BAIDU_APP_SECRET";
	/**
	 * Time in ms of the last banner success, visibility change or monitor reset; monitorThread
	 * compares against it.
	 */
	private long lastAdShowTime = 0;

	public WanghaoJUHEView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		init(context);
	}

	public WanghaoJUHEView(Context context) {
		super(context);
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		init(context);
	}

	/**
	 * Sets the first-show flag true on every construction. onWindowVisibilityChanged starts
	 * loading only when the flag is false, and only getRation clears it, so a start method must
	 * have picked a ration before visibility alone resumes loading. The flag is in the default
	 * shared preferences, so every instance shares it.
	 */
	void init(Context context) {
		spf = PreferenceManager.getDefaultSharedPreferences(context);
		spf.edit().putBoolean("wanghaoAdFirstShow", true).commit();
	}

	/**
	 * msg.obj carries the time tag of the banner that just loaded, and every other child is
	 * removed so only the newest banner stays. A child without a tag makes getTag() null, and the
	 * equals call throws; the catch swallows it, so no child is removed and lastAdShowTime is not
	 * updated.
	 */
	private Handler nextAdReturnedHanlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				NextAdSuccessItem successItem = (NextAdSuccessItem) msg.obj;
				if (getChildCount() > 1) {
					// Children are collected first and removed afterwards, because removing inside
					// the index loop would shift later children and skip some.
					List<View> list = new ArrayList<View>();
					for (int i = 0; i < getChildCount(); i++) {
						View view = getChildAt(i);
						if (!view.getTag().equals(successItem.requestTime)) {
							list.add(view);
						}
					}
					for (View view : list) {
						WanghaoJUHEView.this.removeView(view);
					}
				}
				lastAdShowTime = System.currentTimeMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	private Handler nextHandler = new Handler();
	/**
	 * Removes its own pending posts before loading, so a post that was queued twice or a delayed
	 * post cannot start a second request right after this one.
	 */
	private Runnable nextThread = new Runnable() {

		@Override
		public void run() {
			try {
				Logger.e("Next ad start request...........");
				nextHandler.removeCallbacks(this);
				startBannerLoadAd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds an unattached banner for the ration: "b_feiwo" gets an AdBanner and any other name a
	 * WanghaoAdView in mode 1. Each view is tagged with its creation time in ms as a string, and
	 * the success handler keeps the view carrying that tag. Each callback sets its listener to
	 * null, so a request reports only once. Returns null when WanghaoAdView yields no view.
	 */
	private View getAdViewByName(Ration ration) {
		View adView = null;
		System.out.println("Ration  AD..." + ration.name);
		// Records an analytics event named after the chosen ration.
		MobclickAgent.onEvent(getContext(), ration.name);
		if (ration.name.equals("b_feiwo")) {
			final AdBanner adBanner = new AdBanner(getContext());
			adView = adBanner;
			final String requestTime = System.currentTimeMillis() + "";
			adView.setTag(requestTime);
			adBanner.setAppKey(Feiwo_AppKey);
			adBanner.setRecevieAdListener(new RecevieAdListener() {

				@Override
				public void onSucessedRecevieAd(AdBanner banner) {
					System.out
							.println("FeiwogAdView   onSucessedRecevieAd================");
					Message msg = nextAdReturnedHanlder.obtainMessage(0);
					msg.obj = new NextAdSuccessItem(requestTime);
					nextAdReturnedHanlder.sendMessage(msg);
					adBanner.setRecevieAdListener(null);
					// After a success or a failure the next banner is requested 20 s later.
					nextHandler.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
				}

				@Override
				public void onFailedToRecevieAd(AdBanner banner) {
					System.out
							.println("FeiwogAdView   onFailedToRecevieAd================");
					adBanner.setRecevieAdListener(null);
					// A failed banner is removed at once instead of waiting for the next success
					// to clear it.
					removeView(adBanner);
					nextHandler.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
				}
			});
		} else {
			final WanghaoAdView wanghaoAdView = new WanghaoAdView(getContext(), null,
					1).getAdView();
			adView = wanghaoAdView;
			if (adView != null) {
				final String requestTime = System.currentTimeMillis() + "";
				adView.setTag(requestTime);
				wanghaoAdView.setAdListeneer(new WanghaoAdView.OnAdListener() {

					@Override
					public void onAdLoadSuccessed(View view) {
						System.out
								.println("WanghaoAdView   AdReturned================");
						Message msg = nextAdReturnedHanlder.obtainMessage(0);
						msg.obj = new NextAdSuccessItem(requestTime);
						nextAdReturnedHanlder.sendMessage(msg);
						wanghaoAdView.setAdListeneer(null);
						nextHandler
								.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
					}

					@Override
					public void onAdLoadFailed(String reason) {
						System.out
								.println("WanghaoAdView   onAdLoadFailed================"
										+ reason);
						wanghaoAdView.setAdListeneer(null);
						removeView(wanghaoAdView);
						nextHandler.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
					}

					@Override
					public void onAdLoadClickedd() {
					}
				});
			} else {
				// There is no view whose callback could schedule the next request, so it is posted
				// without the delay.
				nextHandler.post(nextThread);
			}
		}
		return adView;
	}

	/**
	 * getRation returns null only for a null or empty list or when it throws, so the ten tries
	 * matter only then, and a null ration ends the call with nothing added. The new view is
	 * appended below the existing children, which stay until a success removes them.
	 */
	void roateBannerAD(List<Ration> rationsList) {
		try {
			Ration ration = null;
			int i = 0;
			do {
				ration = getRation(rationsList);
				i++;
			} while (ration == null && i < 10);
			if (ration == null)
				return;
			View adView = getAdViewByName(ration);
			if (adView != null) {
				this.addView(adView, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				System.out.println("AdView added......");
			} else {
				System.out.println("AdView is null......");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when a ConnectivityManager exists, it reports an active network, and that network
	 * is available.
	 */
	public boolean isNetActive(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean available = false;
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				available = info.isAvailable();
			}
		}
		return available;
	}

	private ActivityManager activityManager;
	Handler monitorHandler = new Handler();
	/**
	 * Runs every 30 s. If more than 30 s have passed since lastAdShowTime, it cancels any pending
	 * nextThread and loads at once; otherwise it resets lastAdShowTime to now. Either way it
	 * reposts itself, so it runs until the view is hidden.
	 */
	private Runnable monitorThread = new Runnable() {

		@Override
		public void run() {
			try {
				System.out.println("守护进程...............");
				monitorHandler.removeCallbacks(this);
				if (System.currentTimeMillis() - lastAdShowTime > MONITOR_SPAN_TIME) {
					nextHandler.removeCallbacks(nextThread);
					startBannerLoadAd();
					monitorHandler.postDelayed(monitorThread,
							MONITOR_SPAN_TIME);
				} else {
					lastAdShowTime = System.currentTimeMillis();
					monitorHandler
							.postDelayed(monitorThread, MONITOR_SPAN_TIME);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private String getTopActivity() {
		// get(0) throws if no running task is returned.
		ActivityManager.RunningTaskInfo info = activityManager.getRunningTasks(1).get(0);
		ComponentName cn = info.topActivity;
		System.out.println("==" + getContext().getClass() + "//"
				+ cn.getClassName());
		return cn.getClassName();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		try {
			System.out.println("onWindowVisibilityChanged===" + visibility);
			// Visibility counts as fresh activity, so the monitor does not force a load right
			// after the view appears.
			lastAdShowTime = System.currentTimeMillis();
			switch (visibility) {
			case View.VISIBLE:
				if (!spf.getBoolean("wanghaoAdFirstShow", false)) {
					if (nextHandler != null && nextThread != null) {
						nextHandler.post(nextThread);
					}
					// Posting while a copy is already queued adds no extra loop, because the first
					// copy to run removes the other pending copies before reposting.
					monitorHandler.post(monitorThread);
				}
				break;
			case View.GONE:
			case View.INVISIBLE:
				// While hidden, both loops stop; the next VISIBLE restarts them, provided the
				// first-show flag is false.
				nextHandler.removeCallbacks(nextThread);
				monitorHandler.removeCallbacks(monitorThread);
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final String Domob_KEY = "YOUR_DOMOB_KEY";
	public static final String Domob_Splash_PPID = "YOUR_DOMOB_SPLASH_PPID";
	public static final String Domob_Banner_PPID = "YOUR_DOMOB_BANNER_PPID";
	private static final String Domob_Interstitial_PPID = "YOUR_DOMOB_INTERSTITIAL_PPID";
	private static final String Diandong_KEY = "YOUR_DIANDONG_KEY";

	private static final String Adcocoa_ID = "YOUR_ADCOCOA_ID";

	public static final String Feiwo_AppKey = "YOUR_FEIWO_APP_KEY";

	/**
	 * Folder names under the external storage root whose files removeAdCache deletes.
	 */
	public static final String[] Donwload_AD_Cache_Dir_Array = {
			"diandong", "bddownload" };

	Context lastContext = null;

	/**
	 * 插屏广告
	 * 
	 * @param context
	 * @param rationsList
	 */
	void roateInterstitialAD(final Context context, List<Ration> rationsList) {
		// Uses the same pick as the banners. "f_feiwo" initialises and shows CPManager with the
		// Feiwo key; any other name builds a WanghaoAdView in mode 2, tagged with the time and
		// given a listener that ignores every callback. The context argument only names the
		// analytics event, and the ad calls use the view's own context.
		try {
			Ration ration = null;
			int i = 0;
			do {
				ration = getRation(rationsList);
				i++;
			} while (ration == null && i < 10);
			if (ration == null)
				return;
			System.out.println("Float AD is show :" + ration.name + "...........");
			MobclickAgent.onEvent(context, ration.name);
			if (ration.name.equals("f_feiwo")) {
				CPManager.init(getContext(), Feiwo_AppKey);
				CPManager.showAd(getContext());
			} else {
				WanghaoAdView adView = new WanghaoAdView(getContext(),
						null, 2).getAdView();
				if (adView != null) {
					final String requestTime = System.currentTimeMillis() + "";
					adView.setTag(requestTime);
					adView.setAdListeneer(new WanghaoAdView.OnAdListener() {

						public void onAdLoadSuccessed(View arg0) {
						}

						public void onAdLoadFailed(String arg0) {
						}

						@Override
						public void onAdLoadClickedd() {
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void removeAdCache() {
		// When storage is mounted, a background thread deletes the plain files directly inside
		// each folder. File.delete fails on non-empty subfolders, so those remain. The method is
		// static and works without any view instance.
		try {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				final String SDPATH = Environment.getExternalStorageDirectory()
						+ "/";
				new Thread() {
					public void run() {
						for (String file : Donwload_AD_Cache_Dir_Array) {
							try {
								File dir = new File(SDPATH + file);
								if (dir != null && dir.exists()
										&& dir.isDirectory()) {
									File[] fs = dir.listFiles();
									if (fs != null && fs.length > 0) {
										for (File f : fs) {
											f.delete();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parsed interstitial schedule of this instance, keyed by hour window; unlike bannerConfig it
	 * is not static.
	 */
	Map<HTime, List<Ration>> interstitialConfig = null;
	private static final String defaultInterstitialJSONstring = "[{\"t\":\"9,17\",\"r\":\"0,100\",\"p\":\"f_wanghao,f_feiwo\"},{\"t\":\"17,9\",\"r\":\"0,100\",\"p\":\"f_wanghao,f_feiwo\"}]";

	public void startInterstitialAd(Activity activity, boolean isForce) {
		try {
			// Returns silently when there is no network, or when the random gate fails and isForce
			// is false.
			if (!isNetActive(getContext())) {
				System.out.println("没有网络，没有广告.....................");
				return;
			}
			if ((int) (Math.random() * 100) > FLOAT_AD_SHOW_RANDOM && !isForce) {
				return;
			}
			// For an embedded activity, the parent is used to read the config and as the context
			// for the ad.
			if (activity.getParent() != null) {
				activity = activity.getParent();
			}
			String jsonString = MobclickAgent.getConfigParams(activity,
					INTERSTITIAL_PARAMCONFIG);
			boolean loadAD = false;
			if (jsonString == null || jsonString.trim().equals("")) {
				jsonString = defaultInterstitialJSONstring;
				MobclickAgent
						.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
							@Override
							public void onDataReceived(JSONObject arg0) {
								interstitialConfig.clear();
							}
						});
			}
			// The schedule is parsed only when the cache is null or empty, so a cache cleared by
			// the listener takes the online value on the next call.
			if (interstitialConfig == null || interstitialConfig.size() <= 0) {
				interstitialConfig = new HashMap<HTime, List<Ration>>();
				try {
					System.out.println("jsonString==>" + jsonString);
					// Each item needs "t" as "start,end" hours, plus "r" and "p" as comma lists
					// matched by index. The "r" count drives the loop, so fewer "p" names throws
					// and skips that item. A bad item drops only itself, while invalid JSON leaves
					// the map empty and the method returns.
					JSONArray jarray = new JSONArray(jsonString);
					for (int i = 0; i < jarray.length(); i++) {
						try {
							JSONObject jobj = jarray.getJSONObject(i);
							String pString = jobj.getString("r");
							String tString = jobj.getString("t");
							String nameString = jobj.getString("p");
							String[] p = pString.split(SPLITSEPARATOR);
							String[] t = tString.split(SPLITSEPARATOR);
							String[] n = nameString.split(SPLITSEPARATOR);
							HTime hTime = new HTime(t[0], t[1]);
							List<Ration> list = new ArrayList<Ration>();
							for (int j = 0; j < p.length; j++) {
								String en = n[j];
								Ration ration = new Ration(en, p[j], 0);
								list.add(ration);
							}
							interstitialConfig.put(hTime, list);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (interstitialConfig == null || interstitialConfig.size() <= 0) {
				return;
			}
			Iterator<HTime> itr = interstitialConfig.keySet().iterator();
			while (itr.hasNext()) {
				HTime hTime = itr.next();
				int startHour = hTime.startHour;
				int endHour = hTime.endHour;
				Calendar nowTime = Calendar.getInstance();
				int hour = nowTime.get(Calendar.HOUR_OF_DAY);
				// a range crossing midnight is shifted by a day on one side
				if (startHour > endHour) {
					if (hour < endHour) {
						startHour -= 24;
					} else {
						endHour += 24;
					}
				} else {
					startHour--;
					endHour++;
				}
				// Calendar is lenient by default, so out-of-range hours roll to another day.
				// Window 17,9 at 03:00 gives start -7, which is 17:00 yesterday; at 20:00 it gives
				// end 33, which is 09:00 tomorrow. A plain window 9,17 widens to 8 and 18.
				Calendar sTime = Calendar.getInstance();
				Calendar eTime = Calendar.getInstance();
				sTime.set(Calendar.HOUR_OF_DAY, startHour);
				eTime.set(Calendar.HOUR_OF_DAY, endHour);
				// Both bounds are strict, and sTime and eTime keep the current minutes and
				// seconds. At 10:15 in window 9,17 the bounds are 08:15 and 18:15, so the time
				// lies inside.
				if (!nowTime.after(sTime)) {
					loadAD = false;
					continue;
				}
				if (!nowTime.before(eTime)) {
					loadAD = false;
					continue;
				} else {
					loadAD = true;
					// The first window containing the current time wins, and HashMap order decides
					// between overlapping windows. A window with an empty list falls through to
					// the next one.
					List<Ration> rationsList = interstitialConfig.get(hTime);
					if (rationsList != null && rationsList.size() > 0) {
						roateInterstitialAD(activity, rationsList);
						return;
					} else {
						System.out.println("rationsList is null......");
					}
				}
			}
			// The fallback takes the last value in HashMap iteration order, which need not be the
			// last JSON item.
			if (!loadAD) {
				System.out.println("时间不正确............");
				roateInterstitialAD(activity, new ArrayList<List<Ration>>(
						interstitialConfig.values()).get(interstitialConfig.size() - 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as startInterstitialAd, but with no random gate and no parent lookup. It uses the
	 * static bannerConfig, so every instance shares one parsed schedule.
	 */
	public void startBannerLoadAd() {
		try {
			if (!isNetActive(getContext())) {
				System.out.println("没有网络，没有广告.....................");
				return;
			}
			String jsonString = MobclickAgent.getConfigParams(getContext(),
					BANNER_PARAMCONFIG);
			boolean loadAD = false;
			if (jsonString == null || jsonString.trim().equals("")) {
				// When no online value exists, the built-in schedule is used, and the cached table
				// is cleared once online data arrives.
				jsonString = defaultBannerJSONstring;
				MobclickAgent
						.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

							@Override
							public void onDataReceived(JSONObject arg0) {
								bannerConfig.clear();
							}
						});
			}

			if (bannerConfig == null || bannerConfig.size() <= 0) {
				bannerConfig = new HashMap<HTime, List<Ration>>();
				try {
					System.out.println("jsonString==>" + jsonString);
					JSONArray jarray = new JSONArray(jsonString);
					for (int i = 0; i < jarray.length(); i++) {
						try {
							JSONObject jobj = jarray.getJSONObject(i);
							String pString = jobj.getString("r");
							String tString = jobj.getString("t");
							String nameString = jobj.getString("p");
							String[] p = pString.split(SPLITSEPARATOR);
							String[] t = tString.split(SPLITSEPARATOR);
							String[] n = nameString.split(SPLITSEPARATOR);
							HTime hTime = new HTime(t[0], t[1]);
							List<Ration> list = new ArrayList<Ration>();
							for (int j = 0; j < p.length; j++) {
								String en = n[j];
								Ration ration = new Ration(en, p[j], 0);
								list.add(ration);
							}
							bannerConfig.put(hTime, list);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bannerConfig == null || bannerConfig.size() <= 0) {
				return;
			}
			Iterator<HTime> itr = bannerConfig.keySet().iterator();
			while (itr.hasNext()) {
				HTime hTime = itr.next();
				int startHour = hTime.startHour;
				int endHour = hTime.endHour;
				Calendar nowTime = Calendar.getInstance();
				int hour = nowTime.get(Calendar.HOUR_OF_DAY);
				// a range crossing midnight is shifted by a day on one side
				if (startHour > endHour) {
					if (hour < endHour) {
						startHour -= 24;
					} else {
						endHour += 24;
					}
				} else {
					startHour--;
					endHour++;
				}
				Calendar sTime = Calendar.getInstance();
				Calendar eTime = Calendar.getInstance();
				sTime.set(Calendar.HOUR_OF_DAY, startHour);
				eTime.set(Calendar.HOUR_OF_DAY, endHour);
				if (!nowTime.after(sTime)) {
					loadAD = false;
					continue;
				}
				if (!nowTime.before(eTime)) {
					loadAD = false;
					continue;
				} else {
					loadAD = true;
					List<Ration> rationsList = bannerConfig.get(hTime);
					if (rationsList != null && rationsList.size() > 0) {
						// Only one banner is added per call; later windows are not examined.
						roateBannerAD(rationsList);
						return;
					} else {
						System.out.println("rationsList is null......");
					}
				}
			}
			if (!loadAD) {
				System.out.println("时间不正确............");
				roateBannerAD(new ArrayList<List<Ration>>(bannerConfig.values())
						.get(bannerConfig.size() - 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so it is shared by every instance and outlives any one view; the listener's clear
	 * empties it for all of them.
	 */
	static Map<HTime, List<Ration>> bannerConfig = null;
	private static final String defaultBannerJSONstring = "[{\"t\":\"9,18\",\"r\":\"0,100\","
			+ "\"p\":\"b_wanghao,b_feiwo\"},{\"t\":\"18,9\",\"r\":\"0,100\",\"p\":"
			+ "\"b_wanghao,b_feiwo\"}]";

	private static final String SPLITSEPARATOR = ",";

	/**
	 * Draws total from 1 to 100 and returns the first ration whose running weight sum reaches it.
	 * With weights 30 and 70 and a draw of 45, the sums are 30 and then 100, so the second is
	 * returned. If the weights sum below the draw, the loop ends on the last ration.
	 */
	public Ration getRation(List<Ration> rationsList) {
		Ration ration = null;
		try {
			if (rationsList == null || rationsList.size() == 0)
				return ration;
			// Clearing the first-show flag here is what lets later visibility changes start the
			// loops.
			spf.edit().putBoolean("wanghaoAdFirstShow", false).commit();
			Random random = new Random();
			int total = random.nextInt(100) + 1;
			int priority = 0;
			for (Iterator<Ration> it = rationsList.iterator(); it.hasNext();) {
				ration = it.next();
				priority += ration.weight;
				if (priority >= total)
					return ration;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ration;
	}

}
