/*
 * Shows the page at the urlStr extra in a WebView, below a 48dp title bar that holds the title
 * extra on PERSIONCENTER_TOP_COLOR.
 */
package cn.cyrenia.vertify.activity.buy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10532029.HQCHApplication;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;

public class BuyWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(getIntent().getStringExtra("title"));
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, title);
        // 48dp is converted with the system density via dip2px.
        root.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(48));
        WebView webView = new WebView(this);
        // With a WebViewClient set, links open inside this WebView instead of being handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("urlStr"));
        root.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Runs after the title is added so the title text gets the contrasting colour; with the
        // current top colour that is white.
        FunctionPublic.setTextColorFromRootView(root);
        setContentView(root);
    }
}
