package com.telvobex.mobility.v2.view;

import android.os.Parcelable;

import com.telvobex.mobility.framework.task.AsyncCallback;

/**
 * A {@link DataProvider} is responsible for fetching items to be shown by a TelvobexFragment.
 *
 * <p>
 * DataProvider extends {@link Parcelable} so as to be passed between different TelvobexFragment
 * components as seems fit.
 *
 * @param <T> Action bar type supported by DataProvider.
 */
public interface DataProvider<T> extends Parcelable
{
  /**
   * Fetches items to be displayed by the TelvobexFragement
   *
   * @param param Action bar type supported by DataProvider to fetch data based on
   * @param listener Callback on the fetch data
   */
  public void getData(T param, AsyncCallback listener);
}
