/*
 * Shows the encryption log or the decryption log, kept in static builders on the file encryption
 * and decryption services, as HTML in a WebView. The encryption log is shown first, and the two
 * buttons switch between the logs. A fixed string from the resources is shown in place of a log
 * whose builder is still null.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.service.FileDecryptionService;
import com.drameria.csjanquanzhuanjia.service.FileEncryptionService;
import com.drameria.csjanquanzhuanjia.util.AdManagerUtil;

/**
 * 
 * 加密/解密日志
 * 
 * 
 */
public class ProgressActivity extends Activity implements OnClickListener {

	/**
	 *  加密/解密日志显示
	 */
	private WebView web;
	/**
	 * 加密按钮
	 */
	private Button encryptionBtn = null;
	/**
	 * 解密按钮
	 */
	private Button decryptionBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题模式，这里必须设置在setContentView()这个方法以前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.en_de_log_layout);
		// 显示广告
		AdManagerUtil.showAd(this);
		web = (WebView) findViewById(R.id.webview);
		WebSettings settings = web.getSettings();
		// JavaScript is turned on, so scripts in the loaded log HTML run.
		settings.setJavaScriptEnabled(true);
		
		// The builder is read through toString when the page loads, so the page is a snapshot.
		// Tapping the encryption button loads it again and shows any lines added since.
		if(FileEncryptionService.ensb!=null) {
			// The string is loaded as UTF-8 HTML against the given base URL, so relative links
			// resolve against that base; the last argument is an empty history URL.
			web.loadDataWithBaseURL("http://www.baidu.com",FileEncryptionService.ensb.toString(), "text/html","utf-8", "");
		}else {
			web.loadDataWithBaseURL("http://www.baidu.com",getString(R.string.mystr_1379669676888), "text/html","utf-8", "");
		}
		
		encryptionBtn = (Button)findViewById(R.id.encryption_btn);
		encryptionBtn.setOnClickListener(this);
		decryptionBtn = (Button)findViewById(R.id.decryption_btn);
		decryptionBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.encryption_btn:
			if(FileEncryptionService.ensb!=null) {
				web.loadDataWithBaseURL("http://www.baidu.com",FileEncryptionService.ensb.toString(), "text/html","utf-8", "");
			}else {
				web.loadDataWithBaseURL("http://www.baidu.com",getString(R.string.mystr_1379669676888), "text/html","utf-8", "");
			}
			
			break;
		case R.id.decryption_btn:
			// The decryption log follows the same pattern, with its own fallback string when its
			// builder is null.
			if(FileDecryptionService.desb!=null) {
				web.loadDataWithBaseURL("http://www.baidu.com",FileDecryptionService.desb.toString(), "text/html","utf-8", "");
			}else {
				web.loadDataWithBaseURL("http://www.baidu.com",getString(R.string.mystr_1379669666062), "text/html","utf-8", "");
			}
			
			break;
		}
	}

	
	/**
	 * 监控/拦截/屏蔽系统按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen and it returns false; repeats from a held
		// key get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
