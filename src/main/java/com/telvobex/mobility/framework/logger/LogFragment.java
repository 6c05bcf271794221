/*
 * A fragment that builds its UI in code: a full-size ScrollView holding one monospace LogView that
 * grows with its text. onCreateView must call inflateViews before anything else, because the
 * listener it then attaches uses both fields. After each text change, the scroll view jumps to the
 * bottom so the newest line stays in view. getLogView returns null until onCreateView has run.
 */
package com.telvobex.mobility.framework.logger;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

/**
 * View to log the text.
 * 
 * 
 */
public class LogFragment extends Fragment {

	public ScrollView scrollView;
	public LogView logView;

	/** Returns the {@link LogView} instance. */
	public LogView getLogView() {
		return logView;
	}

	public View inflateViews() {
		scrollView = new ScrollView(getActivity());
		ViewGroup.LayoutParams scrollParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(scrollParams);

		logView = new LogView(getActivity());
		// The height is WRAP_CONTENT so the text view can grow taller than the ScrollView, which
		// is what lets the ScrollView scroll.
		ViewGroup.LayoutParams logParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		logView.setLayoutParams(logParams);
		logView.setClickable(true);
		logView.setFocusable(true);
		logView.setTypeface(Typeface.MONOSPACE);

		// Want to set padding as 16 dips, setPadding expects pixels so do the
		// conversion
		int paddingDips = 16;
		double scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 16 × 1.5 =
		// 24.0 gives 24. At density 1.33, 21.28 + 0.5 = 21.78 gives 21.
		int paddingPixels = (int) ((paddingDips * scale) + 0.5);
		logView.setPadding(paddingPixels, paddingPixels, paddingPixels,
				paddingPixels);
		logView.setCompoundDrawablePadding(paddingPixels);
		logView.setGravity(Gravity.BOTTOM);

		scrollView.addView(logView);
		return scrollView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflateViews();
		// Any text change, including the appends made by LogView.println, triggers
		// fullScroll(FOCUS_DOWN) so the last line stays visible.
		logView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});

		return v;
	}

}
