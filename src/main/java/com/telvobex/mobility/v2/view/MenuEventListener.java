package com.telvobex.mobility.v2.view;

/**
 * Provides the ability to listen to menu related events like when the menu is hidden and shown.
 */
public interface MenuEventListener
{
  /**
   * Called from finishTransition after the state has already become HIDDEN or SHOWN.
   */
  public void onMenuHidden();

  public void onMenuShown();
}
