/*
 * Static helpers for an Android app's file work: checking file and folder names, managing the
 * app's private "telvobex" storage folder, copying, zipping, deleting and hashing files, and
 * reading names, sizes and schemes from URIs. The class holds no state of its own. Its methods
 * share only the file system, and allocatedSize, cleanFolderRecursively, copyFileToContainer and
 * getTotalAvailableBytes all go through getLocalStorageRootPath, which creates that folder
 * whenever it is missing. copyFile(String, String) and copyAsset copy through
 * copyFile(InputStream, OutputStream), which never closes either stream, so each caller closes its
 * own. The path-splitting helpers work on strings alone and never touch the disk.
 */
package com.telvobex.mobility.framework;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.telvobex.mobility.framework.logger.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class VZFileUtils {

    public static final String DOT = ".";
    /**
     * The first pattern allows only word characters, spaces and the listed punctuation. The second
     * rejects the Windows device names as whole names and the characters / \ : * ? " < > |. A name
     * must match both.
     */
    public static final String FILE_NAME_VALIDATION_REGEX_1 = "[\\w_@!&`~#$%^\\(\\)=\\+\\-{}\\[\\];\\.,' ]+";
    public static final String FILE_NAME_VALIDATION_REGEX_2 = "^(?!(COM[0-9]|LPT[0-9]|CON|PRN|AUX|CLOCK$|NUL)$)[^/\\\\:*?\\\"<>|]+$";
    public static final String FOLDER_NAME_VALIDATION_REGEX_1 = "[\\w_@!&`~#$%^\\(\\)=\\+\\-{}\\[\\];\\.,' ]+";
    /**
     * Unlike the file pattern, this one also rejects '%', so a folder name with '%' fails even
     * though the first folder pattern accepts it.
     */
    public static final String FOLDER_NAME_VALIDATION_REGEX_2 = "^(?!(COM[0-9]|LPT[0-9]|CON|PRN|AUX|CLOCK$|NUL)$)[^/\\\\:*%?\\\"<>|]+$";
    public static final long DEFAULT_FILE_BLOCK = 1024;

    /**
     * A name is valid only if both patterns match the whole string and it does not start with a
     * dot. "report.pdf" passes, ".env" fails on the dot rule, and "con" fails the second pattern
     * because CASE_INSENSITIVE makes it equal to CON.
     */
    public static boolean validateFileName(String fileName) {
        Pattern pattern1 = Pattern.compile(FILE_NAME_VALIDATION_REGEX_1, Pattern.CASE_INSENSITIVE
                | Pattern.UNICODE_CASE);
        Matcher matcher1 = pattern1.matcher(fileName);
        boolean isValid = matcher1.matches();

        Pattern pattern2 = Pattern.compile(FILE_NAME_VALIDATION_REGEX_2, Pattern.CASE_INSENSITIVE);
        Matcher matcher2 = pattern2.matcher(fileName);
        isValid &= matcher2.matches();


        // This is checked after the patterns, because both of them accept a leading dot.
        if (fileName.startsWith(DOT)) {
            isValid &= false;
        }
        Log.d("Filebox", "File name validation status: isValid? " + isValid);
        return isValid;
    }

    /**
     * Applies the same three checks as validateFileName, but with the stricter folder patterns.
     */
    public static boolean validateFolderName(String folderName) {
        Pattern pattern1 = Pattern.compile(FOLDER_NAME_VALIDATION_REGEX_1, Pattern.CASE_INSENSITIVE
                | Pattern.UNICODE_CASE);
        Matcher matcher1 = pattern1.matcher(folderName);
        boolean isValid = matcher1.matches();

        Pattern pattern2 = Pattern.compile(FOLDER_NAME_VALIDATION_REGEX_2, Pattern.CASE_INSENSITIVE);
        Matcher matcher2 = pattern2.matcher(folderName);
        isValid &= matcher2.matches();

        if (folderName.startsWith(DOT)) {
            isValid &= false;
        }
        Log.d("Filebox", "File name validation status: isValid? " + isValid);
        return isValid;
    }

    /**
     * Entries are flat and named after the last path segment. Two files with the same name from
     * different folders therefore give a duplicate entry and a ZipException. Any exception is
     * printed and passed on, so the caller does not send an incomplete archive.
     */
    public static void zipFiles(File[] files, String filePath) throws IOException {
        try {
            int BUFFER = 2048;
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(filePath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];
            for (int i = 0; i < files.length; i++) {
                FileInputStream fi = new FileInputStream(files[i]);
                origin = new BufferedInputStream(fi, BUFFER);

                // The entry name is everything after the last separator in the absolute path, so
                // "/x/y/report.pdf" is stored as "report.pdf" with no folders.
                ZipEntry entry = new ZipEntry(files[i].getAbsolutePath().substring(
                        files[i].getAbsolutePath().lastIndexOf(File.separator) + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                // Each input is closed before the next file is opened, so at most one source
                // stream is open at a time.
                origin.close();
            }
            // Closing the zip stream finishes the archive and closes the underlying file stream,
            // so the output file is only a complete zip after this line.
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static void deleteFolderRecursively(String filePath) {
        try {
            File fileForDeletion;
            if (filePath.startsWith("file://")) {
                final Uri uri = Uri.parse(filePath);
                fileForDeletion = new File(uri.getPath());
            } else {
                fileForDeletion = new File(filePath);
            }
            if (fileForDeletion.exists() && fileForDeletion.isFile()) {
                boolean isDeleted = fileForDeletion.delete();
                Log.d("Filebox", "File delete status: " + isDeleted);
                return;
            }
            // For a path that does not exist, or a folder that cannot be listed, listFiles returns
            // null, so only the delete below is tried and it logs false.
            File[] files = fileForDeletion.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFolderRecursively(f.getAbsolutePath());
                }
            }
            boolean isDeleted = fileForDeletion.delete();
            Log.d("Filebox", "File delete status: " + isDeleted);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the "telvobex" folder on first use; mkdir is enough because getFilesDir already
     * exists. The returned path has no trailing separator, unlike getExternalStorageRootPath.
     */
    public static String getLocalStorageRootPath(final Context context) {
        final StringBuilder builder;
        builder = new StringBuilder();
        builder.append(context.getFilesDir().getPath());
        builder.append(File.separator);
        builder.append("telvobex");
        final File path = new File(builder.toString());
        if (!path.exists()) {
            path.mkdir();
        }
        return builder.toString();
    }

    /**
     * Unlike getLocalStorageRootPath, the returned string ends with a separator, so callers can
     * append a file name directly. Only the last folder level is created with mkdir.
     */
    public static String getExternalStorageRootPath(final Context context) {
        final StringBuilder builder;
        builder = new StringBuilder();
        builder.append(context.getExternalFilesDir(null));
        builder.append(File.separator);
        builder.append("telvobex");
        builder.append(File.separator);
        final File path = new File(builder.toString());
        if (!path.exists()) {
            path.mkdir();
        }
        return builder.toString();
    }

    /**
     * The list starts with the primary external storage folder when it is mounted. Then it adds
     * each writable vfat mount point from /proc/mounts that differs from that folder. Errors are
     * logged, and the drives found so far are still returned.
     */
    public static List<String> getExternalDrives(final Context context) {

        final String localStorage = context.getFilesDir().getPath();
        final List<String> drives  = new ArrayList<>();
        File sdCardFile = null;

        boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (externalStorageAvailable) {
            sdCardFile = Environment.getExternalStorageDirectory();
            drives.add(sdCardFile.getAbsolutePath());
        }

        final File sdCardPathFile = sdCardFile;
        // /proc/mounts is first copied into the app's private files folder as mounts.txt, and that
        // copy is the file that gets parsed.
        final String mountedFilePath = localStorage + "/mounts.txt";

        try {
            copyFile("/proc/mounts", mountedFilePath);
            File mountPoints = new File(mountedFilePath);

            if (mountPoints.canRead()) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(mountPoints));
                    String line;
                    Pattern pattern = Pattern.compile("\\s+");

                    while ((line = bufferedReader.readLine()) != null) {
                        // The limit of 4 splits a line into device, mount point, file-system type
                        // and the rest. For example, "/dev/block/sd1 /mnt/ext vfat rw,relatime 0
                        // 0" gives mount point "/mnt/ext" and type "vfat".
                        String[] elements = pattern.split(line, 4);

                        if (elements.length == 4) {
                            // contains also matches any type name that includes "vfat" as part of
                            // a longer word.
                            if (elements[2].contains("vfat")) {
                                String mountPoint = elements[1];
                                File mountPointFile = new File(mountPoint);
                                if (mountPointFile.canWrite()) {
                                    // This skips the primary storage folder, which was already
                                    // added above, so it is not listed twice.
                                    if (sdCardPathFile == null
                                            || !sdCardPathFile.getAbsolutePath().equals(mountPoint)) {
                                        drives.add(mountPoint);
                                    }
                                    Log.d("TGVExternalStorage", "getExternalDrives: Mounted: " + mountPoint);
                                } else {
                                    Log.d("TGVExternalStorage", "getExternalDrives: Not Writeable: " + mountPoint);
                                }
                            } else {
                                Log.d("TGVExternalStorage", "getExternalDrives: Ignoring. not vfat: '" + line + "'");
                            }
                        } else {
                            Log.d("TGVExternalStorage", "getExternalDrives: Line is incorrect format: '" + line + "'");
                        }
                    }
                } catch (IOException e) {
                    Log.d("TGVExternalStorage", "getExternalDrives: Error reading '/proc/mounts':" + e.getMessage());
                } catch (NullPointerException e) {
                    Log.d("TGVExternalStorage", "getExternalDrives: NullPointerError");
                } finally {
                    // perform cleanup
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            Log.d("TGVExternalStorage", "getExternalDrives: Error closing BufferedReader: +"
                                    + e.getMessage());
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drives;
    }

    /**
     * For content URIs with the "media" authority, the name is the last segment of the DATA column
     * path. For other content URIs it is the provider's DISPLAY_NAME. For every other scheme, or
     * no scheme, it is the last segment of the URI path. The result is null when nothing is found
     * or an exception is caught.
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        String result = null;
        String scheme = uri.getScheme();
        ContentResolver contentResolver = context.getContentResolver();
        if (scheme != null && TextUtils.equals(scheme, "content")) {
            Cursor cursor = null;
            try {
                if (TextUtils.equals(uri.getAuthority(), "media")) {
                    final String[] MEDIA_COLUMNS =
                            {
                                    MediaStore.Files.FileColumns.DATA
                            };
                    cursor = contentResolver.query(uri, MEDIA_COLUMNS, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String filePath = cursor.getString(cursor.getColumnIndex(MEDIA_COLUMNS[0]));
                        if (!VZStringUtils.isNullOrEmpty(filePath)) {
                            result = new File(filePath).getName();
                        }
                    }
                } else {
                    cursor = contentResolver.query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            try {
                // When the URI has no path, new File(null) throws, and the catch leaves the result
                // as null.
                File file = new File(uri.getPath());
                result = file.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the text after the last dot, or "" when the name has no dot: "photo.final.jpg" gives
     * "jpg" and "README" gives "". The input is split as a plain string, so a dot in a folder name
     * also counts.
     */
    public static String getFileExtension(String fileUrl) {
        String[] exArr = fileUrl.split("\\.");

        if (exArr.length == 1 && exArr[exArr.length - 1].equals(fileUrl))
            return "";

        return exArr[exArr.length - 1];
    }

    /**
     * Strips only from the last dot onward and keeps any folders: "archive.tar.gz" gives
     * "archive.tar" and "/a/b.txt" gives "/a/b". A name without a dot comes back unchanged.
     */
    public static String getFileNameFromPath(String fileName) {
        String result = "";
        if (fileName.contains(DOT)) {
            result = fileName.substring(0, fileName.lastIndexOf(DOT));
        } else {
            result = fileName;
        }
        return result;
    }

    /**
     * The destination's parent folder must already exist, because the output stream is opened
     * before mkdirs runs. An existing destination file is truncated.
     */
    public static void copyFile(String sourceUri, String destinationUri) throws IOException {
        File sourceFile = new File(sourceUri);
        File destinationFile = new File(destinationUri);
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(destinationFile);
        destinationFile.createNewFile();
        destinationFile.getParentFile().mkdirs();
        copyFile(in, out);
        in.close();
        out.close();
    }

    /**
     * The extension is passed without a dot, for example "pdf". The platform map returns null for
     * an extension it does not know.
     */
    public static String getMimeType(String fileExtension) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getMimeTypeFromExtension(fileExtension);
    }

    /**
     * Builds an ACTION_VIEW intent for the file through the app's FileProvider and grants read
     * permission on the URI. It shows a chooser only when at least one activity can handle the
     * intent, and otherwise does nothing.
     */
    public static void openFileChooser(Context context, String fileLocation) throws IOException {
        File fileToTransfer = new File(fileLocation);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = fileToTransfer.getAbsolutePath();
        ext = getFileExtension(ext);
        String type = mime.getMimeTypeFromExtension(ext);

        // An unknown or empty extension falls back to the wildcard type, so any viewer can still
        // be offered.
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        try {
            // getUriForFile throws IllegalArgumentException when the file is outside the paths set
            // up for this provider authority. The catch below turns that into a log line, and
            // nothing is started.
            Uri uri = FileProvider.getUriForFile(context, "com.telvobex.mobility.vrmc.fileprovider", fileToTransfer);
            if (uri != null) {
                Log.d("URI of File", uri.toString() + " File to Transfer: " + fileToTransfer.getName());
            }
            intent.setDataAndType(uri, type);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            PackageManager packageManager = context.getPackageManager();
            boolean isIntentSafe = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

            if (isIntentSafe) {
                Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.choose));
                context.startActivity(chooserIntent);
            }
        } catch (IllegalArgumentException argumentException) {
            Log.d("File Provider", "The selected file can't be shared: " + fileToTransfer.getName());
        }
    }

    /**
     * Copies in 1 KB chunks and flushes after every write. Neither stream is closed here, so the
     * caller keeps ownership of both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            out.flush();
        }
    }

    /**
     * Returns the total length in bytes of all files under the local storage root. Because
     * getLocalStorageRootPath creates the folder, the exists check usually passes. Sizes are file
     * lengths, not disk blocks used.
     */
    public static long allocatedSize(final Context context) {
        long size = 0;
        final File file = new File(getLocalStorageRootPath(context));
        if (file.exists()) {
            size = getAllocatedSizeRecursively(file);
        }
        return size;
    }

    /**
     * A plain file returns its own length. A folder returns the sum over its whole tree. A folder
     * that cannot be listed adds 0, because listFiles gives null.
     */
    public static long getAllocatedSizeRecursively(File dir) {
        long size = 0;

        if (dir.isFile()) {
            size = dir.length();
        } else {
            File[] subFiles = dir.listFiles();

            if (subFiles != null) {
                for (File file : subFiles) {
                    if (file.isFile()) {
                        long fileSize = file.length();
                        size += fileSize;
                    } else {
                        size += getAllocatedSizeRecursively(file);
                    }
                }
            }
        }
        return size;
    }

    /**
     * Sets the modification time only when the file exists. The boolean result of setLastModified
     * is ignored, so a failed update goes unnoticed.
     */
    public static void touch(String fileLocation) {
        if (isAvailableLocally(fileLocation)) {
            try {
                new File(fileLocation).setLastModified(VZDateUtils.currentTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the whole "telvobex" folder, including the folder itself. The next call to
     * getLocalStorageRootPath creates it again, empty.
     */
    public static void cleanFolderRecursively(final Context context) {
        deleteFolderRecursively(getLocalStorageRootPath(context));
    }

    /**
     * Only null and the zero-length string count; a string of spaces is not empty.
     */
    public static boolean isNullOrEmpty(String strValue) {
        return ((null == strValue) || strValue.equalsIgnoreCase(""));
    }

    /**
     * Returns false for a null or empty location without touching the disk, and also returns false
     * when the check throws.
     */
    public static boolean isAvailableLocally(final String fileLocation) {
        boolean isAvailable = false;
        try {
            if (!VZStringUtils.isNullOrEmpty(fileLocation)) {
                final File file = new File(fileLocation);
                isAvailable = file.exists();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * Accepts null. Any close failure is printed and swallowed, so this is fit for finally blocks
     * that must not throw.
     */
    public static void tryToCloseOpenedStream(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream into the local storage root under fileName and replaces any file of that
     * name. The input stream is always closed before returning. A failed copy gives null, and the
     * partly written file is deleted.
     */
    public static File copyFileToContainer(Context context, FileInputStream is, String fileName) {
        File root = new File(getLocalStorageRootPath(context));
        File file = new File(root, fileName);
        // A fileName such as "../other.txt" resolves outside the root and is refused here. The
        // stream is closed on this path too, to keep the promise that the input is always closed.
        if (!isInsideFolder(root, file)) {
            Log.d("Filebox", "File name does not resolve inside the container folder: " + fileName);
            tryToCloseOpenedStream(is);
            return null;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy must not leave a partial file behind, so the file is removed before
            // null is returned.
            file.delete();
            file = null;
        } finally {
            try {
                if (is != null)
                    is.close();
                if(os != null)
                    os.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The separator is appended to the base so that a sibling folder such as "telvobex2" is not
     * taken as inside "telvobex". A path that cannot be resolved counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            // With base "/data/app/files/telvobex/", the name "a.txt" gives ".../telvobex/a.txt"
            // and passes, while "../x" resolves to ".../files/x" and fails. An empty name resolves
            // to the root itself, which has no trailing separator, so it also fails.
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates an empty file in the public Pictures folder named "IMG_" plus a default-locale
     * yyyyMMdd_HHmmss stamp. createTempFile adds random characters before ".jpg", so two calls in
     * the same second still get different files.
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdir creates only the last folder level, so this relies on the public storage root
        // already existing.
        if(!storageDir.exists())
        {
            storageDir.mkdir();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * Does the same as createImageFile, but with a "VID_" prefix and ".mp4" suffix, in the public
     * Movies folder.
     */
    public static File createVideoFile() throws IOException {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String videoFileName = "VID_" + timeStamp;
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if(!storageDir.exists())
        {
            storageDir.mkdir();
        }
        File video = File.createTempFile(
                videoFileName,  /* prefix */
                ".mp4",         /* suffix */
                storageDir      /* directory */
        );
        return video;
    }

    /**
     * Below 1024, the raw double is printed, for example 512 gives "512.0 B". Otherwise exp is the
     * whole power of 1024 that fits: 1536 gives exp 1 and "1.5 KB", and 5 × 1024³ gives exp 3 and
     * "5.0 GB". The default locale decides the decimal separator, so some locales print "1,5 KB".
     */
    public static String humanReadableByteCount(double bytes) {
        String byteCount = "";
        double thresh = 1024.0;
        if (bytes < thresh) {
            byteCount = bytes + " B";
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(thresh));
            // The exponent picks the unit letter: 1 is K, 2 is M, and so on through E at 6.
            String pre = "" + ("KMGTPE").charAt(exp - 1);
            byteCount = String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(thresh, exp), pre);
        }
        return byteCount;
    }

    /**
     * Returns the last path segment, after dropping one trailing separator: "/a/b.txt" gives
     * "b.txt" and "/a/b/" gives "b". A string with no separator at all, such as "b.txt", gives "",
     * as does a string that is only the separator.
     */
    public static String extractFilenameFrmPath(String path) {
        StringBuilder fileName = new StringBuilder();
        String pathSeperator = getPathSeperator(path);
        int pathSeperatorLen = pathSeperator.length();

        if (pathSeperator.equalsIgnoreCase(""))
            return "";
        if (path.equalsIgnoreCase(pathSeperator))
            return "";

        if (path.charAt(path.length() - 1) == pathSeperator.charAt(0)) {
            path = path.substring(0, path.length() - 1);
        }
        int index = path.lastIndexOf(pathSeperator);
        if (index >= 0) {
            fileName.append(path.substring(index + pathSeperatorLen, path.length()));
        }

        return fileName.toString();
    }

    /**
     * '/' wins when both kinds appear, so "C:\dir/file" is split on '/'. The result is "" when
     * neither appears.
     */
    public static String getPathSeperator(String filePath) {
        if (filePath.contains("/"))
            return "/";
        if (filePath.contains("\\"))
            return "\\";
        return "";
    }

    /**
     * Returns the parent folder with a trailing separator: "/a/b/" gives "/a/", "/a" gives "/",
     * and "a/" gives "a/". A path with no separator is returned unchanged. Unlike
     * getPathSeperator, a backslash is checked first here.
     */
    public static String extractImmediateParentFromPathForFolder(String path) {
        StringBuilder parentPath = new StringBuilder();
        String pathSeperator = "\\";
        if (path.contains(pathSeperator)) {
            pathSeperator = "\\";
        } else if (path.contains("/")) {
            pathSeperator = "/";
        } else //children of root
        {
            return path;
        }

        if (path.equalsIgnoreCase(pathSeperator))
            return "";

        if (path.charAt(path.length() - 1) == pathSeperator.charAt(0)) {
            path = path.substring(0, path.length() - 1);
        }

        int index = path.lastIndexOf(pathSeperator);
        if (index >= 0) {
            parentPath.append(path.substring(0, index)).append(pathSeperator);
        } else {
            parentPath.append(path).append(pathSeperator);
        }

        return parentPath.toString();
    }

    /**
     * Reads the file in 1 KB chunks into an MD5 digest and returns it as hex through
     * VZStringUtils.byteToHex. The stream is closed in the finally block, even when reading fails.
     */
    public static String getMD5DigestForFile(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream is = new FileInputStream(file);

        try {
            byte[] buffer = new byte[1024];
            int numRead = 0;
            while ((numRead = is.read(buffer)) != -1) {
                md.update(buffer, 0, numRead);
            }

            byte[] digestBytes = md.digest();
            return VZStringUtils.byteToHex(digestBytes).toString();
        } finally {
            tryToCloseOpenedStream(is);
        }
    }

    /**
     * Builds lowercase hex two characters per byte, so the result is always 32 characters; for
     * example, byte 0x0A becomes "0a". Returns an empty string only when MD5 is not available.
     */
    public static String getMD5ForByteArray(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Integer.toHexString drops leading zeros, so values below 0x10 need one pad
                // character to keep byte boundaries.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies an asset folder tree to toPath and creates target folders as it goes. An entry whose
     * name contains a dot is copied as a file, and any other entry is treated as a subfolder. The
     * result is the AND of every copy, so one failure gives false while the remaining entries are
     * still tried.
     */
    public static boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String toPath) {
        try {
            String[] files = assetManager.list(fromAssetPath);
            boolean res = true;

            (new File(toPath)).mkdirs();

            for (String file : files)
                if (file.contains("."))
                    res &= copyAsset(assetManager,
                            fromAssetPath + File.separator + file,
                            toPath + File.separator + file);
                else
                    res &= copyAssetFolder(assetManager,
                            fromAssetPath + File.separator + file,
                            toPath + File.separator + file);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The target's parent folder must already exist for createNewFile to work; copyAssetFolder
     * makes sure of that by calling mkdirs first. Any exception gives false.
     */
    public static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        try {
            InputStream in = assetManager.open(fromAssetPath);
            new File(toPath).createNewFile();
            OutputStream out = new FileOutputStream(toPath);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "HTTP" or an unlisted scheme maps to NONE, as does
     * a null URI or a URI with no scheme.
     */
    public static VZCloudConfig.UriScheme getSchemeFromUri(Uri uri) {
        if(uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null) {
                if (TextUtils.equals(scheme, "file")) {
                    return VZCloudConfig.UriScheme.FILE;
                } else if (TextUtils.equals(scheme, "content")) {
                    return VZCloudConfig.UriScheme.CONTENT;
                } else if (TextUtils.equals(scheme, "http")) {
                    return VZCloudConfig.UriScheme.HTTP;
                } else if (TextUtils.equals(scheme, "https")) {
                    return VZCloudConfig.UriScheme.HTTPS;
                } else if (TextUtils.equals(scheme, "vrmc")) {
                    return VZCloudConfig.UriScheme.VRMC;
                } else if (TextUtils.equals(scheme, "vrmcs")) {
                    return VZCloudConfig.UriScheme.VRMCS;
                }
            }
        }
        return VZCloudConfig.UriScheme.NONE;
    }

    public static long getTotalAvailableBytes(Context context) {
        StatFs stat = new StatFs(VZFileUtils.getLocalStorageRootPath(context));
        long bytesAvailable;
        // Counts only the blocks this app may use on the file system that holds the local storage
        // root, which can be fewer than the total free blocks.
        bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        return bytesAvailable;
    }

    /**
     * For content URIs, the provider's display name is returned, and the app's "unknown" string is
     * used when that name is empty. An empty cursor leaves "". For other schemes, the last segment
     * of the URI path is returned, and a URI with no scheme gives "".
     */
    public static String getSourceFileName(Context context, Uri uri) {
        String fileName = "";
        String uriScheme = uri.getScheme();
        if(uriScheme != null) {
            if (uriScheme.equalsIgnoreCase("content")) {
                // The MediaStore image columns have the same names as the OpenableColumns looked
                // up below, so getColumnIndex finds them in this projection.
                String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
                Cursor metaCursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (metaCursor != null) {
                    try {
                        if (metaCursor.moveToFirst()) {
                            fileName = metaCursor.getString(metaCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            if(VZStringUtils.isNullOrEmpty(fileName))
                                fileName = context.getString(R.string.unknown);
                        }
                    } finally {
                        metaCursor.close();
                    }
                }
            } else {
                fileName = extractFilenameFrmPath(uri.getPath());
            }
        }
        return fileName;
    }

    /**
     * Returns 0 when the scheme is missing or the cursor has no row. For non-content URIs it uses
     * File.length, which is 0 for a missing file.
     */
    public static long getSourceFileSize(Context context, Uri uri) {
        long size = 0L;
        String uriScheme = uri.getScheme();
        if(uriScheme != null) {
            if (uriScheme.equalsIgnoreCase("content")) {
                String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
                Cursor metaCursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (metaCursor != null) {
                    try {
                        if (metaCursor.moveToFirst()) {
                            size = metaCursor.getLong(metaCursor.getColumnIndex((OpenableColumns.SIZE)));
                        }
                    } finally {
                        metaCursor.close();
                    }
                }
            } else {
                File file = new File(uri.getPath());
                size = file.length();
            }
        }
        return size;
    }
}
