/*
 * Carries the title and layout kind (simple, edit, more, one or several buttons) for the action
 * bar of a detail screen, and hands out its renderer. Asking for a renderer also stores the
 * requested type, so getActionbarRendererType reports the last getRenderer call until
 * setActionBarRendererType replaces it.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.view.vault.RendererActionBar;
import com.telvobex.mobility.v2.view.vault.RendererDetailActionBarImpl;

/**
 * This model caters requests for the Action bar when detail fragments are presented.
 */
public class DetailActionBar implements ActionBar
{

  /**
   * Stays null until getRenderer or the setter runs, because the two-argument constructor leaves
   * it unset.
   */
  public ActionBarRendererType actionBarRendererType;

  public DetailActionBarType detailActionBarType;

  public String title;

  public enum DetailActionBarType {
    SIMPLE, EDIT, MORE, SINGLE_BTN, MULTIPLE_BTNS
  };

  public DetailActionBar()
  {
  }

  public DetailActionBar(String title, DetailActionBarType type)
  {
    super();
    this.title = title;
    this.detailActionBarType = type;
  }

  public ActionBarRendererType getActionbarRendererType()
  {
    return actionBarRendererType;
  }

  public DetailActionBarType getDetailActionBarType()
  {
    return detailActionBarType;
  }

  @Override
  public RendererActionBar getRenderer(ActionBarRendererType type)
  {
    // The type is stored before it is checked, so a type other than DETAIL_TYPE is recorded as
    // well.
    this.setActionBarRendererType(type);
    // Both branches return a new RendererDetailActionBarImpl, so the type changes only what is
    // recorded, not what is returned.
    if (type == ActionBarRendererType.DETAIL_TYPE)
    {
      return new RendererDetailActionBarImpl();
    }
    else
    {
      // TODO Create for different types
      return new RendererDetailActionBarImpl();
    }
  }

  @Override
  public String getTitle()
  {
    return title;
  }

  public void setActionBarRendererType(ActionBarRendererType actionBarRendererType)
  {
    this.actionBarRendererType = actionBarRendererType;
  }

  public void setDetailActionBarType(DetailActionBarType detailActionBarType)
  {
    this.detailActionBarType = detailActionBarType;
  }

  @Override
  public void setTitle(String title)
  {
    this.title = title;
  }
}
