/*
 * Creates Baidu Mobads banner views and an interstitial ad, and also has small methods that return
 * a greeting or print a Context's package name. Each banner method registers the app credentials
 * through AdView's static setters. It then builds an AdView, tags it with the request time,
 * attaches a listener that only logs and unregisters itself on failure, and returns the view for
 * the caller to place. The interstitial method sets the credentials the same way, loads an ad and
 * shows it from its ready callback. The context field is set only by the one-argument constructor.
 */
package com.drameria.dynamic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import org.json.JSONObject;

public class CustomDynamicClass {

	
	/**
	 * Stays null when the no-argument constructor is used, and printContext() then prints the null
	 * message.
	 */
	private Context context;
	
	public CustomDynamicClass() {
		super();
	}

	public CustomDynamicClass(Context context) {
		super();
		this.context = context;
	}

	public String getHello(){
		return "Hello ,Dynamic!!!!!!1";
	}
	
	
	public void printContext(){
		if(context != null){
			System.out.println("context========>"+context.getPackageName());
		}else{
			System.out.println("context========>null");
		}
	}
	
	/**
	 * The parameter shadows the field, so the stored context plays no part in this overload.
	 */
	public void printContext(Context context){
		if(context != null){
			System.out.println("context========22222222>"+context.getPackageName());
		}else{
			System.out.println("context========22222222>null");
		}
	}
	
	public final static String BaiduMobAd_APP_ID="YOUR_BAIDU_APP_ID";
	public final static String BaiduMobAd_APP_SEC="YOUR_BAIDU_APP_ID";

	
	/**
	 * Takes the credentials from the caller rather than the class constants; the listener and
	 * tagging match getBaiduBanner.
	 */
	public View getBaiduBanner2(Context context,String _BaiduMobAd_APP_ID,String _BaiduMobAd_APP_SEC){
		
		// Both static setters run before the AdView is constructed, so the credentials are
		// registered before the view exists.
		AdView.setAppSec(context, _BaiduMobAd_APP_SEC);
		AdView.setAppSid(context, _BaiduMobAd_APP_ID);
		final AdView adView = new AdView(context);
		// The millisecond clock is turned into text, so a time of 1234 ms gives the tag "1234".
		final String requestTime = System.currentTimeMillis()+"";
		adView.setTag(requestTime);
		adView.setListener(new AdViewListener() {
			@Override
			public void onVideoStart() {
				
			}
			
			@Override
			public void onVideoFinish() {
				
			}
			
			@Override
			public void onVideoError() {
				
			}
			
			@Override
			public void onVideoClickReplay() {
				
			}
			
			@Override
			public void onVideoClickClose() {
				
			}
			
			@Override
			public void onVideoClickAd() {
			
			}
			
			@Override
			public void onAdSwitch() {
				System.out.println("BaiduAdView   onAdSwitch================");
			}
			
			@Override
			public void onAdShow(JSONObject arg0) {
				System.out.println("BaiduAdView   onAdShow================");
			}
			
			@Override
			public void onAdReady(AdView arg0) {
				
			}
			
			@Override
			public void onAdFailed(String arg0) {
				System.out.println("BaiduAdView   onAdFailed================");
				// Clearing the listener after a failure means later callbacks from this view no
				// longer reach this anonymous listener.
				adView.setListener(null);
			}
			
			@Override
			public void onAdClick(JSONObject arg0) {
				
			}
		});
		return adView;
		
	}
	
	public View getBaiduBanner(Context context){
		
		AdView.setAppSec(context, BaiduMobAd_APP_ID);
		AdView.setAppSid(context, BaiduMobAd_APP_SEC);
		final AdView adView = new AdView(context);
		final String requestTime = System.currentTimeMillis()+"";
		adView.setTag(requestTime);
		adView.setListener(new AdViewListener() {
			@Override
			public void onVideoStart() {
				
			}
			
			@Override
			public void onVideoFinish() {
				
			}
			
			@Override
			public void onVideoError() {
				
			}
			
			@Override
			public void onVideoClickReplay() {
				
			}
			
			@Override
			public void onVideoClickClose() {
				
			}
			
			@Override
			public void onVideoClickAd() {
			
			}
			
			@Override
			public void onAdSwitch() {
				System.out.println("BaiduAdView   onAdSwitch================");
			}
			
			@Override
			public void onAdShow(JSONObject arg0) {
				System.out.println("BaiduAdView   onAdShow================");
			}
			
			@Override
			public void onAdReady(AdView arg0) {
				
			}
			
			@Override
			public void onAdFailed(String arg0) {
				System.out.println("BaiduAdView   onAdFailed================");
				adView.setListener(null);
			}
			
			@Override
			public void onAdClick(JSONObject arg0) {
				
			}
		});
		return adView;
		
	}
	
/**
 * Returns nothing; the ad is shown from onAdReady, so the Activity must still be usable when
 * loading finishes.
 */
public void getBaiduInterstitialAd(final Activity context){
		
		AdView.setAppSec(context, BaiduMobAd_APP_ID);
		AdView.setAppSid(context, BaiduMobAd_APP_SEC);
		
		final InterstitialAd interstitialAd = new InterstitialAd(context);
		
		interstitialAd.setListener(new InterstitialAdListener() {
			
			@Override
			public void onAdReady() {
				Log.e("WH", "Baidu InterstitialAd onAdReady");
				// Showing needs the Activity, which is why the parameter is final and captured by
				// the listener.
				interstitialAd.showAd(context);
			}
			
			@Override
			public void onAdPresent() {
				
			}
			
			@Override
			public void onAdFailed(String arg0) {
				
			}
			
			@Override
			public void onAdDismissed() {
				Log.e("WH", "Baidu InterstitialAd onAdDismissed");
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
			}
		});
		// Loading starts only after the listener is set, so onAdReady is already in place when the
		// ad arrives.
		interstitialAd.loadAd();
	}
}
