package com.telvobex.mobility.v2.view;

/**
 * Represents different types of fragments that can be displayed on the Drawer menu. Supported
 * fragments are Vault, Notification, Profile, Settings
 */
public enum DrawerItemFragmentTypeEnum
{
  /**
   * The numeric values equal the ordinals. DrawerMenuAdapter compares list positions with
   * ordinal(), so reordering these constants changes which row is treated as which item.
   */
  VAULT(0), NOTIFICATION(1), PROFILE(2), SETTINGS(3);

  public final int numericType;

  private DrawerItemFragmentTypeEnum(int numericType)
  {
    this.numericType = numericType;
  }

  /**
   * Returns Enum object for fragment type.
   */
  public static DrawerItemFragmentTypeEnum fromNumericType(int value)
  {
    switch (value)
    {
      case 0:
        return DrawerItemFragmentTypeEnum.VAULT;
      case 1:
        return DrawerItemFragmentTypeEnum.NOTIFICATION;
      case 2:
        return DrawerItemFragmentTypeEnum.PROFILE;
      case 3:
        return DrawerItemFragmentTypeEnum.SETTINGS;
      // Unknown values, such as -1 or 7, fall back to VAULT instead of failing.
      default:
        return DrawerItemFragmentTypeEnum.VAULT;
    }
  }

  /**
   * Returns numeric value for fragment type.
   */
  public int getNumericType()
  {
    return this.numericType;
  }
}
