/*
 * Shows the bundled help page in a WebView and sets a header-only custom action bar when attached.
 * The action bar view is inflated in onAttach, before the fragment's own view exists. onCreateView
 * finds the WebView, and onStart loads the asset, so the page loads again each time the fragment
 * starts.
 */
package com.telvobex.mobility.v2.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvobex.mobility.R;

/**
 * This class is responsible for showing the help in the application.
 */
public class HelpFragment extends AbstractFragment
{
  public WebView webView;

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);

    Activity activity = this.getActivity();

    // Inflated with no parent, so no container layout params are applied to its root.
    View view = activity.getLayoutInflater().inflate(R.layout.action_bar_header_only, null);

    TextView tv = (TextView) view.findViewById(R.id.textView_actionbar_vault);

    boolean isSingleScreen = false;
    if (activity instanceof SingleScreen)
    {
      isSingleScreen = true;
    }

    setCustomActionBar(view);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_help, container, false);
    webView = (WebView) view.findViewById(R.id.webview_compontent);
    return view;
  }

  @Override
  public void onStart()
  {
    super.onStart();

    // Load the local file in the Web view
    webView.loadUrl("file:///android_asset/help.html");
  }

  @Override
  public boolean panGestureEnable()
  {
    return true;
  }

  @Override
  public void reload()
  {

  }
}
