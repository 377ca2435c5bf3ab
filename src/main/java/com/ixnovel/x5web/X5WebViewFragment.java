/*
 * Builds a title bar above a WebView in code and loads one url into it. loadUrl may be called
 * before or after the view exists: it stores url and title, and whichever of loadUrl or
 * onCreateView finds both the url and the views calls show, which sets the bar text and starts the
 * load. The page's own title reaches the bar through the chrome client only while no title was
 * passed in.
 */
package com.ixnovel.x5web;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A web page with its title above it, on the platform WebView.
 */
public class X5WebViewFragment extends Fragment {
    private TextView titleView;
    private WebView webView;
    private String url;
    private String title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(inflater.getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(Color.parseColor("#C62828"));
        // Padding is in pixels, so the bar's height varies with screen density.
        titleView.setPadding(0, 24, 0, 24);
        root.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given with the url stays; otherwise the page's own title is shown.
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        // Height 0 with weight 1 gives the WebView all the height left under the title bar.
        root.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        ((LinearLayout.LayoutParams) webView.getLayoutParams()).weight = 1;
        if (url != null) {
            show();
        }
        return root;
    }

    /**
     * Loads at once when the view exists, else when it is created.
     */
    public void loadUrl(String url, String title) {
        this.url = url;
        this.title = title;
        if (webView != null) {
            show();
        }
    }

    private void show() {
        titleView.setText(title);
        webView.loadUrl(url);
    }

    public void pauseOrResumeWebView(boolean resume) {
        // Calls made before onCreateView are ignored, since there is no WebView yet.
        if (webView == null) {
            return;
        }
        if (resume) {
            webView.onResume();
        } else {
            webView.onPause();
        }
    }
}
