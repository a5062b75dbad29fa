package com.norradex.inforino.core.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;

import trikita.log.Log;

public class WebsiteFragment extends BaseFragment {

    public static final String ARG_WEBSITE = "ARG_WEBSITE";

    private String mUrl;
    private ProgressDialog mProgressDialog;

    /**
     * Returns null for a null or empty address, so callers must check the result before adding the
     * fragment.
     */
    public static WebsiteFragment newInstance(final String website) {
        if (TextUtils.isEmpty(website))
            return null;

        final Bundle bundle = new Bundle();
        bundle.putString(ARG_WEBSITE, website);
        final WebsiteFragment fragment = new WebsiteFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
            // Relies on the argument set by newInstance, since onCreateView dereferences mUrl.
            mUrl = getArguments().getString(ARG_WEBSITE, null);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_website, container, false);

        // Indeterminate dialog, dismissed in onPageFinished, or in onDestroyView when the page
        // has not finished by then.
        mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.string_loading), true);
		final WebView webView = view.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(final WebView view, final String url) {
                Log.v("onPageFinished: " + url);
				// A page can finish more than once, for example after redirects or links followed
				// inside the view, so the dialog is dismissed only while it is still showing.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                Log.v("onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);
            }
        });

		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // Together with the wide viewport, pages are laid out at their own width and zoomed out to
        // fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        StyleHelper.setBodyBackground(view);
        if (!mUrl.startsWith("http"))
            mUrl = "http://" + mUrl;
		webView.loadUrl(mUrl);
		
		return view;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers leaving before any page finished; dismissing a dialog that is no longer showing
        // has no effect.
        mProgressDialog.dismiss();
    }

}
