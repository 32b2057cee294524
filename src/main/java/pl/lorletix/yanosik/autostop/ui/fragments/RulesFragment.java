/*
 * Shows the rules page in a WebView with JavaScript on, and reloads it every time the fragment
 * resumes. While a page loads, the host's progress indicator is shown, but only when the host is a
 * BaseActivity. Links containing ".pdf" are not opened in the view but handed to the system
 * DownloadManager. The download carries the WebView's cookies and goes to the public Downloads
 * folder, with a notification on completion.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ui.activities.BaseActivity;
import pl.lorletix.yanosik.autostop.util.Analytics;

public class RulesFragment extends BaseFragment {
    public static final String TAG = "view-rules-fragment";
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rules, container, false);

        webView = (WebView) view.findViewById(R.id.rules_browser);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hosts other than BaseActivity get no progress indicator, and onPageFinished
                // applies the same check to hide it.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showProgress(true);
                }
            }

            public void onPageFinished(WebView view, String url) {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showProgress(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Matches ".pdf" anywhere in the URL, so "a.pdf?x=1" also counts; returning true
                // stops the WebView from loading it, while false lets it load normally.
                if (url.contains(".pdf")) {
                    downloadPdf(url);
                    result = true;
                }

                return result;
            }
        });

        webView.setBackgroundColor(getResources().getColor(R.color.widget_webview_background));
        // getTitle resolves through the override below, so the event is labelled with the rules
        // title.
        Analytics.sendEvent(Analytics.EventAction.CLICK, getTitle(), "Wyswietlenie regulaminu");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume, not onCreateView, reloads the page on every return to this screen,
        // starting again from the top.
        webView.loadUrl("https://carpool.example/regulamin-app");
    }

    public void downloadPdf(String url) {
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Uses the cookies the WebView holds for this URL, so the download request is sent with
        // the same cookies as the page.
        String cookie = CookieManager.getInstance().getCookie(url);
        // With no content disposition or MIME type given, the file name is guessed from the URL
        // alone.
        String filename = URLUtil.guessFileName(url, null, null);
        request.addRequestHeader("Cookie", cookie);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves into the shared public Downloads folder, and the notification set above stays
        // visible once the download has finished.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        downloadManager.enqueue(request);
    }

    @Override
    public String getTitle() {
        return getString(R.string.about_rules);
    }
}
