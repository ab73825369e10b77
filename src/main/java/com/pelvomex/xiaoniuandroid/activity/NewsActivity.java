package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 网页：公告、协议、合同、支付和账户等页面。
 * 地址为 url（或 Url）；标题为 name，name 为 "notitle" 时用网页自己的标题；
 * 只给了 type 时按类型取标题：2 积分商城，3 用户注册协议。
 */
public class NewsActivity extends NiuBaseActivity {

	private static final int TYPE_SHOP = 2;
	private static final int TYPE_AGREEMENT = 3;

	private WebView webView;
	private TextView activity_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_web);

		String strUrl = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(strUrl)) {
			strUrl = getIntent().getStringExtra("Url");
		}
		String strName = getIntent().getStringExtra("name");
		int nType = getIntent().getIntExtra("type", -1);
		// 商城里的消费会改变用户信息，返回时让调用方重新获取
		if (nType == TYPE_SHOP) {
			setResult(RESULT_OK);
		}

		activity_title = (TextView) findViewById(R.id.activity_title);
		final boolean isPageTitle = "notitle".equals(strName);
		if (!TextUtils.isEmpty(strName) && !isPageTitle) {
			activity_title.setText(strName);
		} else if (nType == TYPE_SHOP) {
			activity_title.setText("积分商城");
		} else if (nType == TYPE_AGREEMENT) {
			activity_title.setText("用户注册协议");
		}
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		webView = (WebView) findViewById(R.id.news_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 页内链接在本页打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (isPageTitle || TextUtils.isEmpty(activity_title.getText())) {
					activity_title.setText(title);
				}
			}
		});
		if (!TextUtils.isEmpty(strUrl)) {
			webView.loadUrl(strUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页里后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
