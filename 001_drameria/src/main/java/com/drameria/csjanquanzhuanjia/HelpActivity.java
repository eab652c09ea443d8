/*
 * Shows a help page in a WebView, picking it by the integer "witchHelp" extra. Most values load a
 * bundled asset page. Value 5 instead builds the page in getHelp from an HTML-escaped file name
 * taken from the intent, and falls back to an asset page when no name is given. The activity is
 * registered with the page scripts as "helpOBJ", so a page can call Callfunction to open the
 * feedback screen. The title back and home icons, and the hardware back key, all close the
 * activity.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.feedback.UMFeedbackService;
import com.drameria.anyappprotect.R;

/**
 * 帮助界面，针对不同参数显示不同页面内容
 */
public class HelpActivity extends Activity implements View.OnClickListener {
	/**
	 * Null until onCreate finds it; every page load and the script bridge go through this one
	 * view.
	 */
	private WebView web = null;

	/**
	 * 标题栏控件
	 */
	private ImageView titleBack;
	private ImageView titleHome;
	/**
	 * Recognised values are 0, 1, 2, 4, 5, 6 and 7, and the default is 0 when the extra is
	 * missing. Any other value, including 3, reaches the empty default branch, and the WebView is
	 * left with nothing loaded.
	 */
	private int witchHelp; // 判断需要准备哪些帮助信息

	/**
	 * 此处为自定义API直接调用反馈界面
	 */
	public void Callfunction() {
		// Meant to be called from page scripts through the "helpOBJ" bridge set up in onCreate. It
		// opens the feedback SDK's screen with this activity as its context.
		UMFeedbackService.openUmengFeedbackSDK(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because the platform rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.file_help);

		web = (WebView) findViewById(R.id.webview);
		// JavaScript has to be on for the help pages' scripts to run and reach the bridge object.
		web.getSettings().setJavaScriptEnabled(true);
		// Registered before any page is loaded, so the first page already sees the "helpOBJ"
		// object.
		web.addJavascriptInterface(this, "helpOBJ");

		// 初始化标题栏控件
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleHome = (ImageView) findViewById(R.id.title_home);
		titleBack.setOnClickListener(this);
		titleHome.setOnClickListener(this);
		// 获取控制变量，用于控制显示哪些帮助信息
		Intent intent = getIntent();
		// The value picks the content below; 0 is the general help page.
		witchHelp = intent.getIntExtra("witchHelp", 0);
		switch (witchHelp) {
		case 6: {
			// Values 6 and 7 are root-related help pages, checked first but just as independent as
			// the other cases.
			web.loadUrl("file:///android_asset/root_step_help.html");
			break;
		}
		case 7: {
			web.loadUrl("file:///android_asset/root_help.html");
			break;
		}
		case 0: {
			web.loadUrl("file:///android_asset/help.html");
			break;
		}
		case 1: {
			web.loadUrl("file:///android_asset/app_lock_help.html");
			break;
		}
		case 2: {
			web.loadUrl("file:///android_asset/file_lock_help.html");
			break;
		}

		case 4: {
			web.loadUrl("file:///android_asset/sysapp_bak_help.html");
			break;
		}
		case 5: {
			// Case 5 is the only one that reads a second extra; the name is the backup file to
			// explain how to restore.
			String fileName = intent.getStringExtra("fileName");
			// A null, empty or blank name cannot be put in the generated text, so the generic
			// restore page is used instead.
			if (fileName != null && !fileName.trim().equals("")) {
				// htmlEncode escapes markup characters before the name is put into the HTML. For
				// example "a<b>.apk" becomes "a&lt;b&gt;.apk" and is shown literally instead of
				// being parsed as a tag.
				String html = getHelp(TextUtils.htmlEncode(fileName));
				// The page is built from a string, not a file, so a base URL is given to resolve
				// relative references. The data is declared as text/html in utf-8, and the history
				// URL is left empty.
				web.loadDataWithBaseURL("http://www.helpsite.example", html,
						"text/html", "utf-8", "");
			} else {
				web.loadUrl("file:///android_asset/restore_sys_app_help.html");
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Builds one complete XHTML document as a string. The page has a title block, an intro
	 * paragraph, numbered restore steps and a warning section. The caller must pass an already
	 * escaped name, because it is placed into the markup as-is, three times: in the intro
	 * paragraph, in step 2 and in step 3. It uses no instance state, so its output depends only on
	 * the argument.
	 */
	String getHelp(String fileName) {
		// Each appended line ends with a run of spaces and CRLF; HTML treats these as whitespace,
		// so they do not change the rendered page.
		StringBuffer sb = new StringBuffer();

		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">                                                                                                               \r\n");
		sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">                                                                                                                                                                                               \r\n");
		sb.append("<head>                                                                                                                                                                                                                                      \r\n");
		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />                                                                                                                                                                   \r\n");
		sb.append("<title>系统软件还原</title>                                                                                                                                                                                                                 \r\n");
		// The inline style sheet defines the classes used in the body. about_soft is for the
		// section headings, normal_text for indented paragraphs, and link_text with its anchor
		// rule; ol,li uses decimal numbers placed inside the indent.
		sb.append("<style>                                                                                                                                                                                                                                     \r\n");
		sb.append("* {                                                                                                                                                                                                                                         \r\n");
		sb.append("	padding: 0px;                                                                                                                                                                                                                              \r\n");
		sb.append("	margin: 0px;                                                                                                                                                                                                                               \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");
		sb.append("                                                                                                                                                                                                                                            \r\n");
		sb.append(".about_soft {                                                                                                                                                                                                                               \r\n");
		sb.append("	background: #F2F2F2;                                                                                                                                                                                                                       \r\n");
		sb.append("	padding: 5px;                                                                                                                                                                                                                              \r\n");
		sb.append("	border: solid 1px #ccc;                                                                                                                                                                                                                    \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");
		sb.append("                                                                                                                                                                                                                                            \r\n");
		sb.append(".normal_text {                                                                                                                                                                                                                              \r\n");
		sb.append("	text-indent: 2em;                                                                                                                                                                                                                          \r\n");
		sb.append("	line-height: 25px;                                                                                                                                                                                                                         \r\n");
		sb.append("	font-size: 18px;                                                                                                                                                                                                                           \r\n");
		sb.append("	padding: 10px;                                                                                                                                                                                                                             \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");
		sb.append("                                                                                                                                                                                                                                            \r\n");
		sb.append(".link_text {                                                                                                                                                                                                                                \r\n");
		sb.append("	line-height: 25px;                                                                                                                                                                                                                         \r\n");
		sb.append("	font-size: 18px;                                                                                                                                                                                                                           \r\n");
		sb.append("	padding: 3px;                                                                                                                                                                                                                              \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");
		sb.append("                                                                                                                                                                                                                                            \r\n");
		sb.append(".link_text a {                                                                                                                                                                                                                              \r\n");
		sb.append("	font-size: 15px;                                                                                                                                                                                                                           \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");
		sb.append("                                                                                                                                                                                                                                            \r\n");
		sb.append("ol,li {                                                                                                                                                                                                                                     \r\n");
		sb.append("	text-indent: 2em;                                                                                                                                                                                                                          \r\n");
		sb.append("	list-style: decimal inside;                                                                                                                                                                                                                \r\n");
		sb.append("	font-size: 18px;                                                                                                                                                                                                                           \r\n");
		sb.append("	line-height: 25px;                                                                                                                                                                                                                         \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");
		sb.append("</style>                                                                                                                                                                                                                                    \r\n");
		sb.append("</head>                                                                                                                                                                                                                                     \r\n");
		sb.append("<body>                                                                                                                                                                                                                                      \r\n");
		sb.append("	<h3 class=\"about_soft\">系统软件还原</h3>                                                                                                                                                                                                 \r\n");
		sb.append("	<p class=\"normal_text\">                                                                                                                                                                                                                  \r\n");
		// First use of the name: the intro says the file under /sdcard/SysAppBak/ is copied into
		// /system/app and then given permissions, which requires root.
		sb.append("		将/sdcard/SysAppBak/"
				+ fileName
				+ "复制到/system/app目录下面，然后修改权限即可（前提是已经获取Root权限）。</p>                                                                                                                           \r\n");
		sb.append("	<h3 class=\"about_soft\">具体步骤</h3>                                                                                                                                                                                                     \r\n");
		sb.append("	<ol>                                                                                                                                                                                                                                       \r\n");
		// The download link uses the market: scheme with a package id, not a web address.
		sb.append("		<li>下载RE管理器，<a href=\"market://details?id=com.speedsoftware.rootexplorer\">点击下载RE管理器。</a></li>                                                                                                                             \r\n");
		// Second use of the name: the copy step names the same file in the same backup folder.
		sb.append("		<li>使用RE管理器到/sdcard/SysAppBak/下，复制"
				+ fileName
				+ "文件到/system/app/目录下面。</li>                                                                                                                                                   \r\n");
		// Third use of the name: the permissions step tells the user to long-press that copied
		// file.
		sb.append("		<li>复制完成后长按该" + fileName
				+ "，然后选择\"权限\"，将第一列和第二列全部选中，然后确定。</li>                                                                                                                                                 \r\n");
		sb.append("		<li>重启手机就可以看到了。</li>                                                                                                                                                                                                          \r\n");
		sb.append("	</ol>                                                                                                                                                                                                                                      \r\n");
		// This heading overrides the about_soft text colour with an inline red style to mark the
		// compatibility warning.
		sb.append("	<h3 class=\"about_soft\" style=\"color: #ff0000;\">用户注意事项</h3>                                                                                                                                                                       \r\n");
		sb.append("	<p class=\"normal_text\">                                                                                                                                                                                                                  \r\n");
		sb.append("		由于终端商是基于安卓系统开发出自己的系统版本，这导致多个安卓系统版本不是完全的兼容，对于这个这个问题，我们在大多数主流的手机上已经进行了测试，但也难免会导致有些机型的不兼容，所以，请用户先在您的手机上测试一下，看能否成功。           \r\n");
		sb.append("	</p>                                                                                                                                                                                                                                       \r\n");
		sb.append("</body>                                                                                                                                                                                                                                     \r\n");
		sb.append("</html>                                                                                                                                                                                                                                     \r\n");
		sb.append("                                                                                                                                                                                                                                            \r\n");
		// Returns the whole document; the caller loads it as HTML in utf-8.
		return sb.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) closes the screen and consumes the event;
		// repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.finish(); // 结束Activity
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// The back and home icons both only close this activity; home does not start another
		// screen.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_home:
			finish();
			break;
		default:
			break;
		}
	}

}
