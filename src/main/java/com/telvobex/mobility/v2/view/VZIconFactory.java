/*
 * Maps files, shared links, devices, drawer entries and permissions to drawable resource ids for
 * the list and menu views. One lazily built instance holds a set of lowercase extensions for each
 * file family. getInstance fills these sets from string-array resources, and getIcon tests a
 * file's extension against them in a fixed order. getIconImageForMetadata picks a folder or link
 * icon by item kind and passes plain files to getIcon. The device, menu and permission lookups
 * switch on enum ordinals, so they depend on the declaration order of those enums.
 */
package com.telvobex.mobility.v2.view;

import android.content.Context;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.util.HashSet;
import java.util.Locale;

import unnamed.MiscHelpers;

public class VZIconFactory implements ContextAware {

    /**
     * Shared instance. It stays null until the first getInstance call creates it and loads its
     * extension sets.
     */
    public static VZIconFactory instance;

    public enum ICON_TYPE {
        FILE, FOLDER, FILE_FOLDER;
    }

    public Context context;
    /**
     * Each set holds the extensions of one file family and is compared against the lowercased
     * extension in getIcon, so entries must be lowercase to match. The sets stay empty unless
     * getInstance fills them or a setter replaces them.
     */
    public HashSet<String> imgExts = new HashSet<String>();
    public HashSet<String> imgEpsSvgExts = new HashSet<String>();
    public HashSet<String> xlExts = new HashSet<String>();
    public HashSet<String> docExts = new HashSet<String>();
    public HashSet<String> powerpointExts = new HashSet<String>();
    public HashSet<String> outlookExts = new HashSet<String>();
    public HashSet<String> textExts = new HashSet<String>();
    public HashSet<String> audioExts = new HashSet<String>();
    public HashSet<String> videoExts = new HashSet<String>();
    public HashSet<String> pdfExts = new HashSet<String>();
    public HashSet<String> xmlExts = new HashSet<String>();
    public HashSet<String> cadExts = new HashSet<String>();
    public HashSet<String> dmgExts = new HashSet<String>();
    public HashSet<String> libExts = new HashSet<String>();
    public HashSet<String> exeExts = new HashSet<String>();
    public HashSet<String> htmlExts = new HashSet<String>();
    public HashSet<String> codeExts = new HashSet<String>();
    public HashSet<String> cssExts = new HashSet<String>();
    public HashSet<String> visioExts = new HashSet<String>();
    public HashSet<String> aftereffectExts = new HashSet<String>();
    public HashSet<String> premiereExts = new HashSet<String>();
    public HashSet<String> illustratorExts = new HashSet<String>();
    public HashSet<String> indesignExts = new HashSet<String>();
    public HashSet<String> photoshopExts = new HashSet<String>();
    public HashSet<String> emailExts = new HashSet<String>();
    public HashSet<String> zipExts = new HashSet<String>();
    public HashSet<String> databaseExts = new HashSet<String>();



    /**
     * Only stores the context and leaves every extension set empty. getIcon on a factory built
     * this way returns ic_default for every name until the sets are filled.
     */
    public VZIconFactory(Context context) {
        this.setContext(context);

    }

    /**
     * The first call creates the instance with the application context and loads each extension
     * set. Later calls return that same object without reading the resources again.
     */
    public static VZIconFactory getInstance() {

        if (instance == null) {
            instance = new VZIconFactory(VZApplication.getVZApplicationContext());

            // Each call passes a string-array resource id and the set it belongs to into
            // MiscHelpers.addStringArray. This loading runs only inside the first-call branch.
            MiscHelpers.addStringArray(instance.context, R.array.img_exts, instance.imgExts);
            MiscHelpers.addStringArray(instance.context, R.array.img_eps_svg_exts, instance.imgEpsSvgExts);
            MiscHelpers.addStringArray(instance.context, R.array.xl_exts, instance.xlExts);
            MiscHelpers.addStringArray(instance.context, R.array.doc_exts, instance.docExts);
            MiscHelpers.addStringArray(instance.context, R.array.powerpoint_exts, instance.powerpointExts);
            MiscHelpers.addStringArray(instance.context, R.array.outlook_exts, instance.outlookExts);
            MiscHelpers.addStringArray(instance.context, R.array.text_exts, instance.textExts);
            MiscHelpers.addStringArray(instance.context, R.array.audio_exts, instance.audioExts);
            MiscHelpers.addStringArray(instance.context, R.array.video_exts, instance.videoExts);
            MiscHelpers.addStringArray(instance.context, R.array.pdf_exts, instance.pdfExts);
            MiscHelpers.addStringArray(instance.context, R.array.xml_exts, instance.xmlExts);
            MiscHelpers.addStringArray(instance.context, R.array.cad_exts, instance.cadExts);
            MiscHelpers.addStringArray(instance.context, R.array.dmg_exts, instance.dmgExts);
            MiscHelpers.addStringArray(instance.context, R.array.lib_exts, instance.libExts);
            MiscHelpers.addStringArray(instance.context, R.array.exe_exts, instance.exeExts);
            MiscHelpers.addStringArray(instance.context, R.array.code_exts, instance.codeExts);
            MiscHelpers.addStringArray(instance.context, R.array.html_exts, instance.htmlExts);
            MiscHelpers.addStringArray(instance.context, R.array.css_exts, instance.cssExts);
            MiscHelpers.addStringArray(instance.context, R.array.visio_exts, instance.visioExts);
            MiscHelpers.addStringArray(instance.context, R.array.aftereffect_exts, instance.aftereffectExts);
            MiscHelpers.addStringArray(instance.context, R.array.premiere_exts, instance.premiereExts);
            MiscHelpers.addStringArray(instance.context, R.array.illustrator_exts, instance.illustratorExts);
            MiscHelpers.addStringArray(instance.context, R.array.indesign_exts, instance.indesignExts);
            MiscHelpers.addStringArray(instance.context, R.array.photoshop_exts, instance.photoshopExts);
            MiscHelpers.addStringArray(instance.context, R.array.email_exts, instance.emailExts);
            MiscHelpers.addStringArray(instance.context, R.array.zip_exts, instance.zipExts);
            MiscHelpers.addStringArray(instance.context, R.array.database_exts, instance.databaseExts);
        }

        return instance;
    }

    /**
     * Returns the icon for a file name by its extension.
     */
    public int getIcon(String filename) {

        // The extension is lowercased with Locale.US, so a name like "Report.PDF" gives "pdf"
        // whatever the device's default locale is.
        String fileExtension = VZFileUtils.getFileExtension(filename).toLowerCase(Locale.US);

        // The first set that contains the extension wins. An extension listed in two families gets
        // the icon of the family tested earlier, for example codeExts before htmlExts and htmlExts
        // before xmlExts. An extension found in no set falls through to ic_default.
        if (imgExts.contains(fileExtension)) {
            return R.drawable.ic_img_default;
        } else if (imgEpsSvgExts.contains(fileExtension)) {
            return R.drawable.ic_img_svg;
        } else if (docExts.contains(fileExtension)) {
            return R.drawable.ic_word;
        } else if (xlExts.contains(fileExtension)) {
            return R.drawable.ic_excel;
        } else if (powerpointExts.contains(fileExtension)) {
            return R.drawable.ic_pp;
        } else if (outlookExts.contains(fileExtension)) {
            return R.drawable.ic_outlook;
        } else if (textExts.contains(fileExtension)) {
            return R.drawable.ic_txt;
        } else if (audioExts.contains(fileExtension)) {
            return R.drawable.ic_audio;
        } else if (videoExts.contains(fileExtension)) {
            return R.drawable.ic_video;
        } else if (pdfExts.contains(fileExtension)) {
            return R.drawable.ic_pdf;
        } else if (dmgExts.contains(fileExtension)) {
            return R.drawable.ic_dmg;
        } else if (cadExts.contains(fileExtension)) {
            return R.drawable.ic_cad;
        } else if (libExts.contains(fileExtension)) {
            return R.drawable.ic_lib;
        } else if (exeExts.contains(fileExtension)) {
            return R.drawable.ic_exe;
        } else if (codeExts.contains(fileExtension)) {
            return R.drawable.ic_java_php;
        } else if (htmlExts.contains(fileExtension)) {
            return R.drawable.ic_html;
        } else if (xmlExts.contains(fileExtension)) {
            return R.drawable.ic_xml;
        } else if (cssExts.contains(fileExtension)) {
            return R.drawable.ic_json_css;
        } else if (visioExts.contains(fileExtension)) {
            return R.drawable.ic_visio;
        } else if (aftereffectExts.contains(fileExtension)) {
            return R.drawable.ic_aftereffect;
        } else if (premiereExts.contains(fileExtension)) {
            return R.drawable.ic_premiere;
        } else if (illustratorExts.contains(fileExtension)) {
            return R.drawable.ic_illustrator;
        } else if (indesignExts.contains(fileExtension)) {
            return R.drawable.ic_indesign;
        } else if (photoshopExts.contains(fileExtension)) {
            return R.drawable.ic_photoshop;
        } else if (emailExts.contains(fileExtension)) {
            return R.drawable.ic_email;
        } else if (zipExts.contains(fileExtension)) {
            return R.drawable.ic_zip;
        } else if (databaseExts.contains(fileExtension)) {
            return R.drawable.ic_database;
        } else
            return R.drawable.ic_default;

    }


    /**
     * Returns the icon for the device type of the item
     * @param obj
     * @return resourceId
     */

    public int getIconImageForDevice(VZListItem obj) {
        // Only VZFile and LinkShare carry a device type, so iconType is read from whichever of the
        // two the item is.
        Enum<?> iconType = null;
        if (obj instanceof VZFile) {
            iconType = ((VZFile) obj).getDevType();
        } else if (obj instanceof LinkShare) {
            iconType = ((LinkShare) obj).getDevType();
        }

        // Icons follow the ordinal of the device-type enum, not its constant names, so reordering
        // or inserting constants there changes the icon each item shows. Ordinals 6 and 7 share
        // the upload icon. Any ordinal above 10 falls back to the desktop icon, the same as
        // ordinal 0.
        switch (iconType.ordinal()) {
            case 0:
                return R.drawable.ic_desktop;
            case 1:
                return R.drawable.ic_laptop;
            case 2:
                return R.drawable.ic_tablet;
            case 3:
                return R.drawable.ic_phone;
            case 4:
                return R.drawable.ic_gmail;
            case 5:
                return R.drawable.ic_gdrive;
            case 6:
            case 7:
                return R.drawable.ic_upload;
            case 8:
                return R.drawable.ic_file_server_passthru;
            case 9:
                return R.drawable.ic_sharepoint_passthru;
            case 10:
                return R.drawable.ic_google_drive_passthru;
            default:
                return R.drawable.ic_desktop;
        }
    }

    /**
     * Returns the icon by metadata type of the VZListItems
     *
     * @param file
     * @return resourceId
     */

    public int getIconImageForMetadata(VZListItem file) {
        // A VZFile folder shows the shared folder icon when it is collaborated or link-shared, and
        // the plain folder icon otherwise. VZFile files go through getIcon by file name.
        if (file instanceof VZFile) {
            VZFile vzfile = (VZFile) file;
            if (vzfile.isDir()) {
                if (vzfile.isCollaborated() || vzfile.isLinkShared())
                    return R.drawable.shared_directory_icon;
                else
                    return R.drawable.directory_icon;
            } else {
                return getIcon(vzfile.getFilename());
            }
        } else if (file instanceof LinkShare) {
            // A link share gets its icon from the kind that VZUtilities.getIconType reports: the
            // file, folder or file-folder link icon. Any other kind falls back to the file link
            // icon.
            switch (VZUtilities.getIconType(file)) {
                case FILE:
                    return R.drawable.ic_file_link;
                case FOLDER:
                    return R.drawable.ic_folder_link;
                case FILE_FOLDER:
                    return R.drawable.ic_file_folder_link;
                default:
                    return R.drawable.ic_file_link;
            }
        } else {
            // Any item that is neither a VZFile nor a LinkShare is cast to LinkSharedFile, so
            // callers must pass one of these three types or the cast throws ClassCastException.
            // Folders here always get the plain folder icon, with no shared variant checked.
            LinkSharedFile vzfile = (LinkSharedFile) file;
            if (vzfile.isDir()) {
                return R.drawable.directory_icon;
            } else {
                return getIcon(vzfile.getFilename());
            }
        }
    }

    /*
     * Returns the menu icon by fragment type
     *
     * @param displayFragmentType
     * @return resourceId
     */
    public int getMenuIcon(DrawerItemFragmentTypeEnum displayFragmentType) {

        // Drawer entries map by ordinal. Ordinals 1 to 3 give the notification, profile and
        // settings icons, while 0 and any unlisted ordinal give the white logo.
        switch (displayFragmentType.ordinal()) {
            case 0:
                return R.drawable.logo_white;
            case 1:
                return R.drawable.notification;
            case 2:
                return R.drawable.profile;
            case 3:
                return R.drawable.settings;
            default:
                return R.drawable.logo_white;
        }

    }

    /*
     * Returns the highlighted menu icon by fragment type
     *
     * @param displayFragmentType
     * @return resourceId
     */
    public int getHighLightedMenuIcon(DrawerItemFragmentTypeEnum displayFragmentType) {

        // Ordinal 0 has no highlighted variant and shares the white logo with unlisted ordinals,
        // so the logo entry looks the same in both states.
        switch (displayFragmentType.ordinal()) {
            case 1:
                return R.drawable.notification_white;
            case 2:
                return R.drawable.profile_white;
            case 3:
                return R.drawable.settings_white;
            default:
                return R.drawable.logo_white;
        }

    }


    public int getPermissionsIcon(Participant.Permissions permission) {

        // Permissions map by ordinal, which ties each icon to the declaration order of
        // Participant.Permissions. Ordinal 6 and any ordinal past 7 return 0, which is not a
        // drawable id, so a caller can test for 0 and show no icon.
        switch (permission.ordinal()) {
            case 0:
                return R.drawable.listitem_view;
            case 1:
                return R.drawable.listitem_download;
            case 2:
                return R.drawable.listitem_upload;
            case 3:
                return R.drawable.listitem_list;
            case 4:
                return R.drawable.listitem_print;
            case 5:
                return R.drawable.listitem_share;
            case 7:
                return R.drawable.listitem_stamp;
            default:
                return 0;
        }

    }


    /**
     * Each getter returns the live set, so adding to the returned set changes what getIcon matches
     * from then on.
     */
    public HashSet<String> getImg_exts() {
        return imgExts;
    }

    public HashSet<String> getDoc_exts() {
        return docExts;
    }

    public HashSet<String> getXl_exts() {
        return xlExts;
    }

    public HashSet<String> getVideo_exts() {
        return videoExts;
    }

    public HashSet<String> getAudio_exts() {
        return audioExts;
    }

    public HashSet<String> getPdf_exts() {
        return pdfExts;
    }

    public HashSet<String> getPp_exts() {
        return powerpointExts;
    }

    public HashSet<String> getOutlook_exts() {
        return outlookExts;
    }

    public HashSet<String> getDatabase_exts() {
        return databaseExts;
    }


    /**
     * Each setter swaps in the caller's set object itself. getIcon reads the field on every call,
     * so the new set applies from the next lookup.
     */
    public void setImg_exts(HashSet<String> img_exts) {
        this.imgExts = img_exts;
    }

    public void setDoc_exts(HashSet<String> doc_exts) {
        this.docExts = doc_exts;
    }

    public void setDatabase_exts(HashSet<String> database_exts) {
        this.databaseExts = database_exts;
    }

    public void setXl_exts(HashSet<String> xl_exts) {
        this.xlExts = xl_exts;
    }

    public void setVideo_exts(HashSet<String> video_exts) {
        this.videoExts = video_exts;
    }

    public void setPdf_exts(HashSet<String> pdf_exts) {
        this.pdfExts = pdf_exts;
    }

    public void setPp_exts(HashSet<String> pp_exts) {
        this.powerpointExts = pp_exts;
    }

    public void setOutlook_exts(HashSet<String> outlook_exts) {
        this.outlookExts = outlook_exts;
    }

    /**
     * getInstance reads the context field directly when it loads the resource arrays.
     */
    @Override
    public Context getContext() {

        return context;
    }

    @Override
    public void setContext(Context context) {

        this.context = context;
    }

}
