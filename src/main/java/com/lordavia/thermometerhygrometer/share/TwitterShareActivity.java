/*
 * Loads a URL passed in the "SHARE_URL" extra in a WebView and shows a loading overlay while each
 * page loads. It watches navigation for the tweet completion address; when that appears it shows a
 * success toast, sets RESULT_OK and finishes. Without a URL it finishes at once without setting
 * any layout.
 */
package com.lordavia.thermometerhygrometer.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lordavia.thermometerhygrometer.pro.R;

public class TwitterShareActivity extends FragmentActivity {
    
    private WebView webView;
    
    private View loadingView;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String sharedUrl = getIntent().getStringExtra("SHARE_URL");
        if (TextUtils.isEmpty(sharedUrl)) {
            finish();
            // Returning here skips setContentView, so webView and loadingView stay null.
            return;
        }
        
        setContentView(R.layout.activity_twitter_share);
        
        webView = (WebView) findViewById(R.id.web_view);
        // The client is installed before loadUrl so the first page already drives the loading
        // overlay.
        webView.setWebViewClient(new ShareWebViewClient());
        loadingView = findViewById(R.id.loading_layout);
        
        webView.loadUrl(sharedUrl);
    }
    
    
    /**
     * Declared as an inner class so the callbacks can reach loadingView and the activity's finish
     * and setResult.
     */
    class ShareWebViewClient extends WebViewClient {

        //------------------------------------------------------
        //
        // Show the Loading bar when the web page is loading
        //
        //------------------------------------------------------
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            
            loadingView.setVisibility(View.INVISIBLE);
        }

        //------------------------------------------------------
        //
        // Monitor the URL jumps inside the Web browser. 
        // If the share succeeds, a success prompt is displayed and the window is closed.
        //
        //------------------------------------------------------
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing this text counts as a completed tweet. Returning true keeps the
            // WebView from loading it; every other URL returns false and loads normally.
            if (url.contains("twitter.com/intent/tweet/complete")) {
                Toast.makeText(getApplicationContext(), getString(R.string.share_success), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();

                // Only a caller that started this activity for a result sees RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();

                return true;
            }
            
            return false;
        }
        
    }
}
