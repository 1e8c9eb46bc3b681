/*
 * Builds a WebView in code as the fragment's whole view and loads the URL that was passed through
 * newInstance.
 */
package drarano.ostriaresortspa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A tab that shows the page of its "url" argument. Links followed from it open in the same view.
 */
public class WebViewFragment extends Fragment {
    private static final String ARG_URL = "url";

    public WebViewFragment() {
        // Required empty public constructor
    }

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // The URL goes into the arguments bundle, so it is still there when the fragment manager
        // recreates the fragment.
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this view rather than in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        // Without arguments or a URL, the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
