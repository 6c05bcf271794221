/*
 * Picks how a file should be shown from its lowercased extension, checked in a fixed order: image,
 * document-like types plus rtf, video, audio, then the plain text and HTML list. It returns one of
 * the DISPLAY_IN_* codes, or 0 when nothing matches. The extension sets come from the
 * VZIconFactory singleton. It also holds a static map from office extensions to built-in blank
 * template URIs, which getTemplates fills on its first call and returns on every call.
 */
package com.telvobex.mobility.v2.view.picsel;

import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.VZIconFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class PicselConfig {

        /**
         * The numbers are not in order: audio is 4 and video is 5. 0 is kept for an unsupported
         * type.
         */
        public static final int DISPLAY_IN_PICSEL=1;
        public static final int DISPLAY_IN_WEBVIEW=2;
        public static final int DISPLAY_IN_IMAGEVIEW=3;
        public static final int DISPLAY_IN_VIDEOPLAYER=5;
        public static final int DISPLAY_IN_AUDIOPLAYER=4;
        
        /**
         * Result codes for a viewer to report back to its caller that the file changed or that a
         * wipe or update was triggered.
         */
        public static final int RESULT_FILE_MODIFIED_REFRESH_REQUIRED = 1007;
        
        
        public static final String[] WebViewSupportedFileExtensionArray
                = {"txt","html","htm"};
        public static final int RESULT_WIPE_OUT_TRIGGERED = 1008;
        public static final int RESULT_UPDATE_TRIGGERED = 1009;
        
        /**
         * One map shared by all callers. It stays empty until getTemplates runs.
         */
        public static java.util.HashMap<String, String> template=new java.util.HashMap<String, String>();
        /**
         * Returns type of Action to be used for file based on it's extension
         * @param file the file to be opened
         * @return one of the DISPLAY_IN_* values, or 0 if the extension is not supported
         */
        public static int getFileOpenType(VZFile file){
                // Locale.US keeps the lowercasing independent of the device locale, so
                // "Report.PDF" always yields "pdf".
                String ext  = VZFileUtils.getFileExtension(file.getFilename()).toLowerCase(Locale.US);
                VZIconFactory iconFactory = VZIconFactory.getInstance();
                // Images are tested first, so an extension in both the image set and a document
                // set opens in the image view.
                if(iconFactory.getImg_exts().contains(ext)){
                        return DISPLAY_IN_IMAGEVIEW;
                }else{
                        // rtf is not taken from any icon-factory set. A one-element set is built
                        // on each call to add it to the document check.
                        HashSet<String> rtfExts = new HashSet<String>();
                        rtfExts.add("rtf");
                        if(iconFactory.getDoc_exts().contains(ext) || iconFactory.getOutlook_exts().contains(ext)
                                        || iconFactory.getXl_exts().contains(ext) || iconFactory.getPp_exts().contains(ext)
                                        || iconFactory.getPdf_exts().contains(ext)|| rtfExts.contains(ext)){
                                return DISPLAY_IN_PICSEL;
                        }else if(iconFactory.getVideo_exts().contains(ext)){
                                return DISPLAY_IN_VIDEOPLAYER;
                        }else if(iconFactory.getAudio_exts().contains(ext)){
                                return DISPLAY_IN_AUDIOPLAYER;
                        }else{
                                //Text and HTML files are shown in a web view.
                                for(String fileExtension:WebViewSupportedFileExtensionArray) {
                                        // ext is already lowercase, so this could just as well be
                                        // an exact match. For "notes.TXT", ext becomes "txt", and
                                        // if no icon-factory set holds it, this returns
                                        // DISPLAY_IN_WEBVIEW (2).
                                        if(fileExtension.equalsIgnoreCase(ext))
                                                return DISPLAY_IN_WEBVIEW;
                                }
                        }
                        
                        // Reached only when no set matched, for example "archive.zip" if zip is in
                        // none of them.
                        return 0;
                }
        }
	/**
	 * The map is filled only when it is empty, so every call returns the same map. Keys are
	 * extensions without the dot.
	 */
	public static java.util.HashMap<String, String> getTemplates()
	{  if (template.size()<1)
	{ 
	   template.put("doc","file://localhost/templates.mcf/document-office2003.doc");
	   template.put("docx","file://localhost/templates.mcf/document-blank.docx");
	   template.put("xlsx","file://localhost/templates.mcf/spreadsheet-blank.xlsx");
	   template.put("xls","file://localhost/templates.mcf/spreadsheet-office2003.xls");
	   template.put("pptx","file://localhost/templates.mcf/presentation-blank.pptx");
	   template.put("ppt","file://localhost/templates.mcf/presentation-office2003.ppt");
 	   
	}	
	  return template;
	}
}
