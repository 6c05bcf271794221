/*
 * Defines public static string keys naming a file and its edit, copy-paste, print, version,
 * open-type and camera-upload settings.
 */
package com.telvobex.mobility.v2.view.picsel;

public class Configuration {
	public static String FILE="file";
	public static String EDIT_FLAG="EditFlag";
	public static String COPY_PASTE_FLAG="CopyPasteFlag";
	public static String PRINT_FLAG="PrintFlag";
	public static String VERSION_NUMBER="VersionNumber";
	public static String OPENFILE_TYPE="OpenFileType";
	public static String CAMERA_UPLOAD_FLAG="CamUploadFlag";
}
