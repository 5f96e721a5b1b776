/*
 * Shows HTML in a transparent, zoomable WebView. onCreateView sets up the view and then calls
 * loadContent(null), which loads the activity's "HTML" extra. If the intent has no extras, it
 * loads the about text instead. Non-null text passed in later replaces the page directly.
 */
package com.zensavo.android.widget;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zensavo.android.tuvi.R;

public class BookContentFragment extends Fragment {

	private WebView webView;

	/**
	 * Works only after onCreateView has assigned webView.
	 */
	public final void loadContent(String text) {
		if (text == null) {
			try {
				String content = getActivity().getIntent().getExtras()
						.getString("HTML");
				webView.loadDataWithBaseURL("", content, "text/html", "UTF-8",
						"");
			} catch (NullPointerException e) {
				webView.loadDataWithBaseURL(
						"",
						getResources().getString(R.string.about_content),
						"text/html", "UTF-8", "");
			}
		} else {
			webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.webview, container, false);
		webView = (WebView) rootView.findViewById(R.id.webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Software layer above Honeycomb; below it setLayerType is not called.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		webView.getSettings().setBuiltInZoomControls(true); // enable zoom
		// Starts the page at 140 percent.
		webView.setInitialScale(140);
		loadContent(null);
		return rootView;
	}
}
