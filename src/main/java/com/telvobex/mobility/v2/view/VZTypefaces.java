/*
 * Loads ten Open Sans typefaces from the app's assets and hands them out by style. getInstance
 * builds one shared instance from the application context on its first call, and every later call
 * returns that same object. getTypeface maps each style constant to the field holding that face.
 */
package com.telvobex.mobility.v2.view;

import android.content.Context;
import android.graphics.Typeface;

import com.telvobex.mobility.VZApplication;

public class VZTypefaces {

	public enum VZTypefaceStyle { BOLD, BOLD_ITALIC, EXTRA_BOLD, 
		EXTRA_BOLD_ITALIC, ITALIC, LIGHT, LIGHT_ITALIC, 
		REGULAR, SEMI_BOLD, SEMI_BOLD_ITALIC }

	public Typeface bold;
	public Typeface boldItalic;
	public Typeface extraBold;
	public Typeface extraBoldItalic;
	public Typeface italic;
	public Typeface light;
	public Typeface lightItalic;
	public Typeface regular;
	public Typeface semiBold;
	public Typeface semiBoldItalic;
	/**
	 * Null until the first getInstance call. It is public and writable, so any assignment here
	 * replaces the instance that every later getInstance caller receives.
	 */
	public static VZTypefaces instance = null;

	/**
	 * Reads all ten font files up front. Typeface.createFromAsset throws a RuntimeException when a
	 * font cannot be made from its asset, so one bad file makes the whole construction fail.
	 */
	public VZTypefaces(Context context) {
		this.bold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
		this.boldItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-BoldItalic.ttf");
		this.extraBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-ExtraBold.ttf");
		this.extraBoldItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-ExtraBoldItalic.ttf");
		this.italic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Italic.ttf");
		this.light = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
		this.lightItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-LightItalic.ttf");
		this.regular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
		this.semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
		this.semiBoldItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-SemiboldItalic.ttf");
	}

	/**
	 * Creates the instance lazily. Only the first call pays for reading the fonts; later calls
	 * return the cached object.
	 */
	public static VZTypefaces getInstance() {
		if (instance == null) {
			instance = new VZTypefaces(VZApplication.getVZApplicationContext());
		}
		return instance;
	}

	/**
	 * A null style throws NullPointerException at the switch, because Java switches on an enum's
	 * ordinal. The default branch is reached by no current constant and only matters if the enum
	 * gains a value.
	 */
	public Typeface getTypeface(VZTypefaceStyle typefaceStyle) {
		Typeface typeface;
		switch (typefaceStyle) {
			case BOLD:				typeface = this.bold;				break;
			case BOLD_ITALIC:		typeface = this.boldItalic;			break;
			case EXTRA_BOLD:		typeface = this.extraBold;			break;
			case EXTRA_BOLD_ITALIC: typeface = this.extraBoldItalic;	break;	
			case ITALIC:			typeface = this.italic;				break;
			case LIGHT: 			typeface = this.light;				break;
			case LIGHT_ITALIC:		typeface = this.lightItalic;		break;
			case REGULAR:			typeface = this.regular;			break;
			case SEMI_BOLD:			typeface = this.semiBold;			break;
			case SEMI_BOLD_ITALIC:	typeface = this.semiBoldItalic;		break;
			default:				typeface = this.regular;			break;
		}
		return typeface;
	}

}
