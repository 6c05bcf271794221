/*
 * Holds the title, tab positions and visibility flags that an action bar shows while a container
 * is rendered, and chooses the renderer for it. Callers fill the fields through the six-argument
 * constructor or the setters. getRenderer builds a new renderer on each call and does not read
 * these fields.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.view.vault.RenderVaultActionBar;
import com.telvobex.mobility.v2.view.vault.RenderVaultActionBarProxy;
import com.telvobex.mobility.v2.view.vault.RendererActionBar;

/**
 * This model caters requests for Action bar at the time of containers(Vault, App Vault, Profile)
 * rendering of the containers.
 */
public class ContainerActionBar implements ActionBar
{

  public String title;

  /**
   * Index of the tab now shown, returned by getCurrentPosition. It is not checked against
   * lastPosition or against any range.
   */
  public int currentPosition;

  /**
   * Index of the tab shown before the current one. It is kept beside currentPosition so that
   * whatever renders the bar can read both.
   */
  public int lastPosition;

  public boolean showTabs;

  public boolean showSearch;

  public boolean showNew;

  public ContainerActionBar()
  {
  }

  public ContainerActionBar(String title, int currentPosition, int lastPosition, boolean showTabs,
      boolean showSearch, boolean showNew)
  {
    super();
    this.title = title;
    this.currentPosition = currentPosition;
    this.lastPosition = lastPosition;
    this.showTabs = showTabs;
    this.showSearch = showSearch;
    this.showNew = showNew;
  }

  public int getCurrentPosition()
  {
    return currentPosition;
  }

  public int getLastPosition()
  {
    return lastPosition;
  }

  /**
   * Based on the type of renderer requested, this method returns the custom action bar renderer.
   * 
   * @param type
   * @return RendererActionBar
   */
  @Override
  public RendererActionBar getRenderer(ActionBarRendererType type)
  {
    // Each call returns a new renderer object, so a caller that keeps state in it must hold on to
    // that instance.
    if (type == ActionBarRendererType.CONTAINER_TYPE_VAULT)
    {
      return new RenderVaultActionBar();
    }
    else if (type == ActionBarRendererType.CONTAINER_TYPE_VAULT_PROXY)
    {
      // The proxy wraps its own freshly built RenderVaultActionBar. Any other type, including
      // null, falls through to a plain RenderVaultActionBar.
      return new RenderVaultActionBarProxy(new RenderVaultActionBar());
    }
    else
    {
      // TODO Implement for another renderer types
      return new RenderVaultActionBar();
    }
  }

  @Override
  public String getTitle()
  {
    return title;
  }

  public boolean isShowNew()
  {
    return showNew;
  }

  public boolean isShowSearch()
  {
    return showSearch;
  }

  public boolean isShowTabs()
  {
    return showTabs;
  }

  public void setCurrentPosition(int currentPosition)
  {
    this.currentPosition = currentPosition;
  }

  public void setLastPosition(int lastPosition)
  {
    this.lastPosition = lastPosition;
  }

  public void setShowNew(boolean showNew)
  {
    this.showNew = showNew;
  }

  public void setShowSearch(boolean showSearch)
  {
    this.showSearch = showSearch;
  }

  public void setShowTabs(boolean showTabs)
  {
    this.showTabs = showTabs;
  }

  @Override
  public void setTitle(String title)
  {
    this.title = title;
  }
}
