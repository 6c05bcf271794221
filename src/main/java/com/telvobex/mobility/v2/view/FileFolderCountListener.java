package com.telvobex.mobility.v2.view;

/**
 * A listener which reports the count of the files and folders in the current folder
 *
 */
public interface FileFolderCountListener
{
  /**
   * Triggered when the count is completed
   *
   * @param count Count result in string
   */
  public void onCountComplete(String count);

  /**
   * Triggered when the counter has been reset
   */
  public void onCounterReset();
}
