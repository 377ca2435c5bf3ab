/*
 * Opens a web page in its own screen: viewUrl puts the address into the launch intent, and
 * onCreate reads it back and loads it in an X5WebViewFragment that fills the content view.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnovel.x5web.X5WebViewFragment;

/**
 * 网页：协议和链接
 */
public class X5WebActivity extends BaseActivity {
    private static final String KEY_URL = "url";

    public static void viewUrl(Context context, String url) {
        Intent intent = new Intent(context, X5WebActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is built only on first creation, because after recreation the fragment
        // manager brings back the earlier one itself.
        if (savedInstanceState == null) {
            X5WebViewFragment fragment = new X5WebViewFragment();
            fragment.loadUrl(getIntent().getStringExtra(KEY_URL), null);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
