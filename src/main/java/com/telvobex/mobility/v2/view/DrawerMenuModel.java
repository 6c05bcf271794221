package com.telvobex.mobility.v2.view;

/**
 * Represents the model for the Drawer menu item
 */
public class DrawerMenuModel
{
  public DrawerItemFragmentTypeEnum id;
  public String name;
  public String subtext;

  /**
   * The id selects the menu icon in the adapter and the fragment built by getTelvobexFragment.
   */
  public DrawerMenuModel(DrawerItemFragmentTypeEnum id, String name, String subtext)
  {
    this.setId(id);
    this.setName(name);
    this.setSubtext(subtext);
  }

  public DrawerItemFragmentTypeEnum getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public String getSubtext()
  {
    return subtext;
  }

  public AbstractFragment getTelvobexFragment()
  {
    // The fragment comes from TelvobexFragmentBuilder, keyed on this item's id.
    return TelvobexFragmentBuilder.getTelvobexFragment(this.id);
  }

  public void setId(DrawerItemFragmentTypeEnum id)
  {
    this.id = id;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setSubtext(String subtext)
  {
    this.subtext = subtext;
  }
}
