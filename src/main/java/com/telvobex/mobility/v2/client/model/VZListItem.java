package com.telvobex.mobility.v2.client.model;

import android.os.Parcelable;

import com.telvobex.mobility.framework.ResponseObject;

/**
 * Base for list entries that are both response objects and parcelables; concrete subclasses must
 * supply the Parcelable methods.
 */
public abstract class VZListItem implements ResponseObject, Parcelable {

	/**
	 * This method is use to give the DEVICE_TYPE
	 * 
	 * @param devTypeStr
	 *            refers to the string device type
	 * @param platform
	 *            refers to the passthrough type string, checked when the
	 *            device type is passthrough
	 * @return DEVICE_TYPE
	 * @see DeviceInfo.DEVICE_TYPE
	 */
	public DeviceInfo.DEVICE_TYPE getDevType(String devTypeStr, String platform) {
		// Matching is case-insensitive against the DEVICE_TYP_STR names. A null, empty or
		// unrecognized string maps to DESKTOP.
		if (devTypeStr != null && !devTypeStr.equalsIgnoreCase("")) {
			if (devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.DESKTOP.toString())
					|| devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.COMPUTER.toString())
					|| devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.I_MAC.toString())
					|| devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.MAC_MINI.toString())) {
				return DeviceInfo.DEVICE_TYPE.DESKTOP;
			} else if (devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.SERVER.toString())
					|| devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.POWER_MAC.toString())
					|| devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.MAC_SERVER.toString())) {
				return DeviceInfo.DEVICE_TYPE.SERVER;
			} else if (devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.LAPTOP.toString())
					|| devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.MAC_BOOK.toString())
					|| devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.MAC_PRO.toString())) {
				return DeviceInfo.DEVICE_TYPE.LAPTOP;
			} else if (devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.HANDHELD.toString())
					|| devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.SMARTPHONE.toString())) {
				return DeviceInfo.DEVICE_TYPE.PHONE;
			} else if (devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.TABLET.toString())) {
				return DeviceInfo.DEVICE_TYPE.TABLET;
			} else if (devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.MAIL.toString())) {
				return DeviceInfo.DEVICE_TYPE.MAIL;
			} else if (devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.DRIVE.toString())) {
				return DeviceInfo.DEVICE_TYPE.DRIVE;
			} 
			else if (devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.UPLOAD.toString())) {
				return DeviceInfo.DEVICE_TYPE.UPLOAD;
			} 
			else if (devTypeStr.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.PASSTHROUGH.toString())) {
				
				// platform is read only for passthrough items and must be non-null there; it
				// picks which passthrough kind is returned.
				if(platform.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.PASSTHROUGH_FILE_SERVER.toString())){
					return DeviceInfo.DEVICE_TYPE.PASSTHROUGH_FILE_SERVER;
				}else if(platform.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.PASSTHROUGH_SHAREPOINT.toString())){
					return DeviceInfo.DEVICE_TYPE.PASSTHROUGH_SHAREPOINT;
				}
				else if(platform.equalsIgnoreCase(DeviceInfo.DEVICE_TYP_STR.PASSTHROUGH_GOOGLE_DRIVE.toString())){
					return DeviceInfo.DEVICE_TYPE.PASSTHROUGH_GOOGLE_DRIVE;
				}
			} 
			else {
				return DeviceInfo.DEVICE_TYPE.DESKTOP;
			}
		} else {
			return DeviceInfo.DEVICE_TYPE.DESKTOP;
		}
		// Reached only by a passthrough item whose platform matches none of the three
		// passthrough kinds.
		return DeviceInfo.DEVICE_TYPE.DESKTOP;
	}
}
