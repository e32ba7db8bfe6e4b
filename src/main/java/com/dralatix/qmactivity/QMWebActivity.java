/*
 * Shows html or a url in a WebView built in code. setBundleForQMWebActivity writes the keys that
 * onCreate reads. When the extras also hold component_index, that component's title and its url
 * and html extras replace the bundle's, while the four switches and the background colour still
 * come from the bundle.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralatix.quickstart.configuration.QMComponent;

/**
 * A web page: the bundle's html or url, or, started as a component, that component's html or
 * url extra.
 */
public class QMWebActivity extends Activity {

    private static final String JAVASCRIPT = "javaScriptEnabled";
    private static final String ZOOM = "zoomEnabled";
    private static final String WIDE_VIEW_PORT = "wideViewPort";
    private static final String OVERVIEW_MODE = "overviewMode";
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String HTML = "html";

    public static Bundle setBundleForQMWebActivity(boolean javaScriptEnabled, boolean zoomEnabled,
            boolean wideViewPort, boolean overviewMode, String title, String url, String html) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(JAVASCRIPT, javaScriptEnabled);
        bundle.putBoolean(ZOOM, zoomEnabled);
        bundle.putBoolean(WIDE_VIEW_PORT, wideViewPort);
        bundle.putBoolean(OVERVIEW_MODE, overviewMode);
        bundle.putString(TITLE, title);
        bundle.putString(URL, url);
        bundle.putString(HTML, html);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras every switch reads false and nothing is loaded, leaving a blank white
        // page.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String title = bundle.getString(TITLE);
        String url = bundle.getString(URL);
        String html = bundle.getString(HTML);
        // The replacement is whole: a component with no html extra makes html null even if the
        // bundle had some.
        if (bundle.containsKey("component_index")) {
            QMComponent component = QMComponent.getComponentWithIndex(bundle.getInt("component_index"));
            title = component.getTitle();
            url = component.getExtraWithKey(URL);
            html = component.getExtraWithKey(HTML);
        }
        setTitle(title);

        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(bundle.getBoolean(JAVASCRIPT));
        settings.setBuiltInZoomControls(bundle.getBoolean(ZOOM));
        settings.setUseWideViewPort(bundle.getBoolean(WIDE_VIEW_PORT));
        settings.setLoadWithOverviewMode(bundle.getBoolean(OVERVIEW_MODE));
        // activity_backgroundColor is not written by setBundleForQMWebActivity, so callers add it
        // themselves; the default is white.
        webView.setBackgroundColor(bundle.getInt("activity_backgroundColor", Color.WHITE));
        // html takes precedence over url, and with neither the view stays empty; the null base URL
        // leaves relative links in the html without a base.
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        setContentView(webView);
    }
}
