/*
 * Sorts file names into file-type families such as images, office documents, media, code and
 * archives. The constructor loads each family's extensions from an Android string-array resource
 * into its own set. Each single-family check takes the extension from the name, lowercases it with
 * Locale.US and tests set membership, and two helpers combine these checks into wider groups. A
 * single shared instance is made by init and read through getInstance, so init must run with a
 * Context before any lookup through the shared instance.
 */
package com.telvobex.mobility.v2.utility;

import android.content.Context;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZFileUtils;

import java.util.HashSet;
import java.util.Locale;

import unnamed.MiscHelpers;

public class VZFileExtensionHelper implements ContextAware {
	public Context context;
	/**
	 * Shared instance, set once by init and null before that.
	 */
	public static VZFileExtensionHelper instance;

	/**
	 * Each set holds one family's extensions exactly as loaded from resources. Lookups use the
	 * lowercased extension, so an entry containing uppercase letters never matches.
	 */
	public HashSet<String> imageExts = new HashSet<String>();
	/**
	 * Kept apart from imageExts: a name whose extension is only here is not an image for isImage
	 * or isPrintableDocument.
	 */
	public HashSet<String> imageSvgExts = new HashSet<String>();
	public HashSet<String> excelExts = new HashSet<String>();
	public HashSet<String> docExts = new HashSet<String>();
	public HashSet<String> presentationExts = new HashSet<String>();
	public HashSet<String> outlookExts = new HashSet<String>();
	public HashSet<String> textExts = new HashSet<String>();
	public HashSet<String> audioExts = new HashSet<String>();
	public HashSet<String> videoExts = new HashSet<String>();
	public HashSet<String> pdfExts = new HashSet<String>();
	public HashSet<String> xmlExts = new HashSet<String>();
	public HashSet<String> cadExts = new HashSet<String>();
	public HashSet<String> dmgExts = new HashSet<String>();
	public HashSet<String> libraryExts = new HashSet<String>();
	public HashSet<String> executableExts = new HashSet<String>();
	public HashSet<String> htmlExts = new HashSet<String>();
	public HashSet<String> sourceCodeExts = new HashSet<String>();
	public HashSet<String> cssExts = new HashSet<String>();
	public HashSet<String> visioExts = new HashSet<String>();
	public HashSet<String> afterEffectExts = new HashSet<String>();
	public HashSet<String> premiereExts = new HashSet<String>();
	public HashSet<String> illustratorExts = new HashSet<String>();
	public HashSet<String> indesignExts = new HashSet<String>();
	public HashSet<String> photoshopExts = new HashSet<String>();
	public HashSet<String> emailExts = new HashSet<String>();
	public HashSet<String> zipExts = new HashSet<String>();
			
	/**
	 * Returns null until init has run.
	 */
	public static VZFileExtensionHelper getInstance() {
		return instance;
	}
	/**
	 * Only the first call creates the instance; later calls, even with another context, change
	 * nothing.
	 */
	public static void init(Context context) {
		if (null == instance) {			
			instance = new VZFileExtensionHelper(context);
		}
	};
	
	/**
	 * Fills every set eagerly in one pass, so each later check is a hash lookup with no resource
	 * access. Each MiscHelpers.addStringArray call gets the context, one array id and the set that
	 * array feeds.
	 */
	public VZFileExtensionHelper(Context context) {
		this.context = context;
		MiscHelpers.addStringArray(this.context, R.array.img_exts, imageExts);
		MiscHelpers.addStringArray(this.context, R.array.img_eps_svg_exts, imageSvgExts);
		MiscHelpers.addStringArray(this.context, R.array.xl_exts, excelExts);
		MiscHelpers.addStringArray(this.context, R.array.doc_exts, docExts);
		MiscHelpers.addStringArray(this.context, R.array.powerpoint_exts, presentationExts);
		// Outlook and email extensions come from different arrays into separate sets, checked by
		// isOutlook and isEmail respectively.
		MiscHelpers.addStringArray(this.context, R.array.outlook_exts, outlookExts);
		MiscHelpers.addStringArray(this.context, R.array.text_exts, textExts);
		MiscHelpers.addStringArray(this.context, R.array.audio_exts, audioExts);
		MiscHelpers.addStringArray(this.context, R.array.video_exts, videoExts);
		MiscHelpers.addStringArray(this.context, R.array.pdf_exts, pdfExts);
		MiscHelpers.addStringArray(this.context, R.array.xml_exts, xmlExts);
		MiscHelpers.addStringArray(this.context, R.array.cad_exts, cadExts);
		MiscHelpers.addStringArray(this.context, R.array.dmg_exts, dmgExts);
		MiscHelpers.addStringArray(this.context, R.array.lib_exts, libraryExts);
		MiscHelpers.addStringArray(this.context, R.array.exe_exts, executableExts);
		// Source code, HTML and CSS use separate arrays, so a name matches more than one of
		// isSourceCode, isHTML and isCSS only where those arrays overlap.
		MiscHelpers.addStringArray(this.context, R.array.code_exts, sourceCodeExts);
		MiscHelpers.addStringArray(this.context, R.array.html_exts, htmlExts);
		MiscHelpers.addStringArray(this.context, R.array.css_exts, cssExts);
		MiscHelpers.addStringArray(this.context, R.array.visio_exts, visioExts);
		MiscHelpers.addStringArray(this.context, R.array.aftereffect_exts, afterEffectExts);
		MiscHelpers.addStringArray(this.context, R.array.premiere_exts, premiereExts);
		MiscHelpers.addStringArray(this.context, R.array.illustrator_exts, illustratorExts);
		MiscHelpers.addStringArray(this.context, R.array.indesign_exts, indesignExts);
		MiscHelpers.addStringArray(this.context, R.array.photoshop_exts, photoshopExts);
		MiscHelpers.addStringArray(this.context, R.array.email_exts, emailExts);
		MiscHelpers.addStringArray(this.context, R.array.zip_exts, zipExts);		
	}

	/**
	 * Returns the context given to the constructor, or the one from the latest setContext.
	 */
	public Context getContext() {
		return context;
	}

	public boolean isAfterEffect(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return afterEffectExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isAudio(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return audioExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isCSS(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return cssExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isCad(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return cadExts.contains(extension.toLowerCase(Locale.US));
	}

	/**
	 * True when the name falls in the doc, spreadsheet, presentation or PDF family; each inner
	 * check extracts the extension again.
	 */
	public boolean isContentSensitiveFile(String filename) {
		return (isDoc(filename) || isExcel(filename) || isPresentation(filename) || isPDF(filename));
	}

	public boolean isDMG(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return dmgExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isDoc(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return docExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isEmail(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return emailExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isExcel(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return excelExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isExecutable(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return executableExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isHTML(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return htmlExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isIllustrator(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return illustratorExts.contains(extension.toLowerCase(Locale.US));
	}

	/**
	 * Example: an extension that comes back as JPG is tested as jpg, so it matches when the image
	 * array lists jpg.
	 */
	public boolean isImage(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return imageExts.contains(extension.toLowerCase(Locale.US));
	}

	/**
	 * Uses the separate SVG/EPS set, so an extension counts for both families only if both
	 * resource arrays list it.
	 */
	public boolean isImageSVG(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return imageSvgExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isInDesign(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return indesignExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isLibrary(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return libraryExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isOutlook(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return outlookExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isPDF(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return pdfExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isPhotoshop(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return photoshopExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isPremiere(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return premiereExts.contains(extension.toLowerCase(Locale.US));
	}

	/**
	 * True for image, text or HTML names. SVG, PDF and office files are left out unless their
	 * extensions also appear in one of those three sets.
	 */
	public boolean isPrintableDocument(String filename) {
		return (isImage(filename) || isText(filename) || isHTML(filename));
	}

	public boolean isSourceCode(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return sourceCodeExts.contains(extension.toLowerCase(Locale.US));
	}
	
	/**
	 * Loaded from the powerpoint_exts array.
	 */
	public boolean isPresentation(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return presentationExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isText(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return textExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isVISIO(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return visioExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isVideo(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return videoExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isXML(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return xmlExts.contains(extension.toLowerCase(Locale.US));
	}

	public boolean isZip(String filename) {
		String extension = VZFileUtils.getFileExtension(filename);
		return zipExts.contains(extension.toLowerCase(Locale.US));
	}

	/**
	 * Replaces the context for later use only; the sets already loaded stay as they are.
	 */
	@Override
	public void setContext(Context context) {
		this.context = context;		
	}
}
