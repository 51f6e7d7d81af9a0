/*
 * Shows a sports schedule widget inside a WebView by loading a bundled local page and then handing
 * it the widget URL. onViewCreated enables JavaScript, builds the URL with the stored theme as
 * hex, installs the client and loads the page. The client's onPageFinished then calls the page's
 * loadData function with that URL. Back presses walk the WebView history first.
 */
package com.brabetor.ltq.download

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.content.SettingsStore
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.que.R

class SportsFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sports_schedule, container, false)
    }

    override fun onBackPressed(): Boolean {
        // The press is consumed only while the WebView has history; otherwise the base class
        // decides.
        if (requireView().findViewById<WebView>(ViewIds.webView).canGoBack()) {
            requireView().findViewById<WebView>(ViewIds.webView).goBack()
            return true
        }
        return super.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webSettings: WebSettings = requireView().findViewById<WebView>(ViewIds.webView).settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // For example, a stored "Orange" gives "CF4800", which fills the first two custom_colors
        // entries, with ffffff third.
        val theme = SettingsStore(context).getDefaultTheme().toHexColor()
        val url =
            "https://www.tvsportguide.com/widget/YOUR_WIDGET_ID?heading=Events&border_color=custom&autoscroll=0&custom_colors=${theme},${theme},ffffff"
        // The client has to be set before loadUrl so its onPageFinished runs for the local page.
        requireView().findViewById<WebView>(ViewIds.webView).setWebViewClient(
            SportsWebViewClient(
                url
            )
        )
        WebChromeClient()
        requireView().findViewById<WebView>(ViewIds.webView).loadUrl("file:///android_asset/sports.html")
    }

    // Hands the widget URL to the local page once it has loaded
    private class SportsWebViewClient(private val widgetUrl: String) : WebViewClient() {
        /**
         * Returning true after loading the URL in this same view keeps every navigation inside the
         * WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view?.loadUrl(url)
            return true
        }
        /**
         * This runs after every finished load, so loadData is called again after each navigation.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            view?.setBackgroundColor(Color.TRANSPARENT)
            view?.evaluateJavascript("loadData('$widgetUrl')", null)
        }

    }


    /**
     * Case-insensitive; unknown names fall back to "0000ff", the same as blue.
     */
    private fun String.toHexColor(): String {
        return when (this.lowercase()) {
            "red" -> "ff0000"
            "blue" -> "0000ff"
            "green" -> "00ff00"
            "black" -> "000000"
            "gray" -> "555555"
            "orange" -> "CF4800"
            "purple" -> "7403BD"
            else -> "0000ff"
        }
    }


    /**
     * Ready once a view exists, without waiting for the page to load.
     */
    override fun isContentReady(): Boolean = view != null

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
