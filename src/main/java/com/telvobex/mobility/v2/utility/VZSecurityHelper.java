/*
 * Encrypts and decrypts local files and byte arrays with AES in ECB mode, adding its own padding
 * in the PKCS#7 manner. The file methods stream data in 64 KB chunks, and each chunk gets its own
 * key built from an identifier on the VZFile, the chunk's index and a caller-supplied default key.
 * Decryption therefore has to use the same identifier, default key, chunk size and chunk order
 * that encryption used. The byte-array pair instead normalizes a single key to 32 bytes. A size
 * estimate lets encryption check free storage before any data is written.
 */
package com.telvobex.mobility.v2.utility;

import android.content.Context;
import android.net.Uri;

import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.Cancellable;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.exception.NotEnoughSpaceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class VZSecurityHelper {

    /**
     * Builds the key for one chunk by joining the identifier, the chunk index and the default key,
     * then keeping the first 32 characters, so a joined string shorter than 32 characters makes
     * substring throw. With no padding mode, the encrypted length must be a multiple of 16.
     * Padding is left in the result, and the caller strips it.
     */
    public static byte[] decryptBlock(byte[] encrypted, String pkey, int blockNumber, final String originalDefaultKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchProviderException {
        String key = (pkey + blockNumber + originalDefaultKey).substring(0, 32);
        Log.d(VZConfig.APP_TAG, "size of key " + key.getBytes("UTF-8").length);
        Log.d(VZConfig.APP_TAG, "key original created");
        // getBytes here uses the platform default charset, while the log line above measures
        // UTF-8, so only single-byte characters are sure to give the 32-byte key that AES-256
        // needs.
        SecretKey secretKey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NOPADDING");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(encrypted);
    }

    /**
     * Uses the same per-chunk key derivation as decryptBlock, so a chunk encrypted with index n
     * decrypts only with index n.
     */
    public static byte[] encryptBlock(byte[] input, String key, int blockNumber, final String originalDefaultKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchProviderException {
        key = (key + blockNumber + originalDefaultKey).substring(0, 32);
        // Padding is always between 1 and 16, so even an aligned input gains a full block: 100
        // bytes gets 12, giving 112, and 65536 bytes gets 16, giving 65552.
        int padding = 16 - (input.length % 16);
        Log.d(VZConfig.APP_TAG, "Encryption padding for block " + blockNumber + " is " + padding);
        Log.d(VZConfig.APP_TAG, "size of key " + key.getBytes("UTF-8").length);
        Log.d(VZConfig.APP_TAG, "key original created");
        byte[] paddedData = new byte[input.length + padding];
        for (int i = 0; i < input.length + padding; i++) {
            if (i < input.length) {
                paddedData[i] = input[i];
            } else {
                // Every padding byte holds the padding count, so the decrypter can read the last
                // byte to know how much to drop.
                paddedData[i] = (byte) padding;
            }
        }

        Log.d(VZConfig.APP_TAG, "size of key " + key.getBytes("UTF-8").length);
        SecretKey secretKey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NOPADDING");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(paddedData);
    }

    /**
     * Decrypts the file at fileFullPath into the path that VZSecurityConfig gives for this VZFile,
     * reading each encrypted chunk, decrypting it with its index and writing it with the padding
     * removed.
     */
    public static File decrypt(final Context context, VZFile vzFile, final String fileFullPath, final String originalDefaultKey, final
    Cancellable cancellable, final OnProgressListener dProgressListener) throws Exception {
        File decryptedFile = new File(VZSecurityConfig.getDecryptedFilePath(context, vzFile));
        //Deleting already existing decrypted file..
        VZFileUtils.deleteFolderRecursively(decryptedFile.getAbsolutePath());
        File fileToDecrypt = new File(fileFullPath);
        double sizeOfFile = vzFile.getSize();
        long freeStorage = VZFileUtils.getTotalAvailableBytes(context);
        String fileName = VZStringUtils.isNullOrEmpty(vzFile.getAliasName()) ? vzFile.getFilename() : vzFile.getAliasName();
        // Compares free storage with the size recorded on the VZFile before any decrypted data is
        // written.
        if (freeStorage < sizeOfFile) {
            NotEnoughSpaceException exception = new NotEnoughSpaceException(fileName,
                    freeStorage, sizeOfFile);
            throw exception;
        }
        String deviceId = "";
        // The key identifier comes from the file id first, then from the device info id, and is
        // otherwise left empty. This order must match encrypt, or the derived keys differ.
        if ((!VZStringUtils.isNullOrEmpty(vzFile.getFile_id()))) {
            deviceId = vzFile.getFile_id();
        } else if (vzFile.getDeviceInfo() != null && (!VZStringUtils.isNullOrEmpty(vzFile.getDeviceInfo().getId()))) {
            deviceId = vzFile.getDeviceInfo().getId();
        }
        FileOutputStream o = null;
        VZInputStream vzInputStream = null;
        try {
            o = new FileOutputStream(decryptedFile);
            vzInputStream = new VZInputStream(new FileInputStream(fileToDecrypt));
            // Each encrypted block holds a 64 KB plain block plus up to 16 bytes of padding
            byte[] readByteArrayFile = new byte[65536 + 16];
            int blockNumber = 0;
            int encryptedCount = vzInputStream.readNextBlock(readByteArrayFile, 0, readByteArrayFile.length);
            // A negative count from the first read is clamped to zero so that the array copy below
            // gets a valid length.
            if (encryptedCount <= 0)
                encryptedCount = 0;

            int paddingCount = 0;
            double pendingBytes = 0;
            do {
                // Cancellation is checked before each chunk, so at most one chunk is processed
                // after a cancel request.
                if (Thread.interrupted() || cancellable.isCancelled()) {
                    throw new InterruptedException();
                }
                pendingBytes += encryptedCount;
                byte[] block = new byte[encryptedCount];
                System.arraycopy(readByteArrayFile, 0, block, 0, encryptedCount);
                byte[] decryptData = decryptBlock(block, deviceId, blockNumber, originalDefaultKey);
                if (dProgressListener != null) {
                    // Progress counts encrypted bytes against the stored size: for example, 131104
                    // of 262208 bytes reports 50 percent.
                    int percent = (int) ((pendingBytes * 100) / vzFile.getSize());
                    dProgressListener.onProgress(percent, pendingBytes, vzFile.getSize());
                }
                if (encryptedCount > 0)
                    paddingCount = decryptData[encryptedCount - 1];
                else
                    paddingCount = 16;
                Log.d(VZConfig.APP_TAG, "Block number : " + blockNumber + " padding count : " + paddingCount + " Size : " + readByteArrayFile.length);
                o.write(decryptData, 0, decryptData.length - paddingCount);
                // The index must advance once per chunk, in read order, to reproduce the key that
                // encrypted that chunk.
                blockNumber++;
                encryptedCount = vzInputStream.readNextBlock(readByteArrayFile, 0, readByteArrayFile.length);
            } while (encryptedCount > 0);
        } catch (Exception e) {
            // Cancellation is rethrown at once, skipping the file deletion below.
            if (e instanceof InterruptedException) {
                throw e;
            }
            try {
                if(!VZStringUtils.isNullOrEmpty(fileFullPath)){
                    VZFileUtils.deleteFolderRecursively(fileFullPath);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            throw e;
        } finally {
            // Both streams are closed on every path. A failure to close is printed and not
            // rethrown, so it does not hide the original exception.
            if (o != null)
                try {
                    o.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            if (vzInputStream != null)
                try {
                    vzInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return decryptedFile;
    }

    /**
     * Encrypts the source at the URI into the path that VZSecurityConfig gives for this VZFile.
     * The old output is replaced, and missing parent directories are created first.
     */
    public static File encrypt(final Context context, VZFile vzFile, final String originalDefaultKey, Uri uri, Cancellable cancellable, OnProgressListener dProgressListener) throws Exception {
        File encryptedFile = new File(VZSecurityConfig.getEncryptedFilePath(context, vzFile));
        //Deleting already existing encrypted file..
        VZFileUtils.deleteFolderRecursively(encryptedFile.getAbsolutePath());
        boolean mkdirs = encryptedFile.getParentFile().mkdirs();
        if (mkdirs)
            Log.d(VZConfig.APP_TAG, "Created required directories..");
        boolean newFile = encryptedFile.createNewFile();
        if (newFile)
            Log.d(VZConfig.APP_TAG, "Encrypted file created..");

        double sizeOfSourceFile = VZFileUtils.getSourceFileSize(context, uri);
        // Free space is checked against the estimated encrypted size rather than the source size,
        // since each chunk grows by up to 16 bytes.
        double sizeOnDestination = getEncryptedFileSizeInBytes(sizeOfSourceFile);
        long freeStorage = VZFileUtils.getTotalAvailableBytes(context);
        String fileName = VZStringUtils.isNullOrEmpty(vzFile.getAliasName()) ? vzFile.getFilename() : vzFile.getAliasName();
        if (freeStorage < sizeOnDestination) {
            NotEnoughSpaceException exception = new NotEnoughSpaceException(fileName,
                    freeStorage, sizeOnDestination);
            throw exception;
        }
        String deviceId = "";
        if ((!VZStringUtils.isNullOrEmpty(vzFile.getFile_id()))) {
            deviceId = vzFile.getFile_id();
        } else if (vzFile.getDeviceInfo() != null && (!VZStringUtils.isNullOrEmpty(vzFile.getDeviceInfo().getId()))) {
            deviceId = vzFile.getDeviceInfo().getId();
        }
        FileOutputStream o = null;
        VZInputStream vzInputStream = null;
        try {
            o = new FileOutputStream(encryptedFile);
            // A content URI is opened through the ContentResolver, and any other scheme is treated
            // as a file path.
            if (uri.getScheme().equalsIgnoreCase("content")) {
                vzInputStream = new VZInputStream(context.getContentResolver().openInputStream(uri));
            } else
                vzInputStream = new VZInputStream(new FileInputStream(uri.getPath()));
            // The chunk size must match the 65536 plain bytes that decrypt assumes in its 65536 +
            // 16 buffer.
            byte[] readByteArrayFile = new byte[65536];
            int blockNumber = 0;
            int encryptedCount = vzInputStream.readNextBlock(readByteArrayFile, 0, readByteArrayFile.length);
            if (encryptedCount <= 0)
                encryptedCount = 0;
            double pendingBytes = 0;
            do {
                Log.d(VZConfig.APP_TAG, "BYTES READ  : " + encryptedCount);
                pendingBytes += encryptedCount;
                if (cancellable.isCancelled() || Thread.interrupted()) {
                    throw new InterruptedException();
                }
                byte[] block = new byte[encryptedCount];
                System.arraycopy(readByteArrayFile, 0, block, 0, encryptedCount);
                byte[] encryptData = encryptBlock(block, deviceId, blockNumber, originalDefaultKey);
                if (dProgressListener != null) {
                    // Progress divides plain bytes read by the estimated encrypted size, so the
                    // final report falls slightly below 100.
                    int percent = (int) ((pendingBytes * 100) / sizeOnDestination);
                    dProgressListener.onProgress(percent, pendingBytes, sizeOnDestination);
                }
                blockNumber++;

                o.write(encryptData, 0, encryptData.length);
                // Each encrypted chunk is flushed before the next read.
                o.flush();
                encryptedCount = vzInputStream.readNextBlock(readByteArrayFile, 0, readByteArrayFile.length);
            } while (encryptedCount > 0);
            Log.i(VZConfig.APP_TAG, "Size of encrypted file to upload : " + encryptedFile.length());
            Log.i(VZConfig.APP_TAG, "Size of original file to upload : " + pendingBytes);
        } catch (Exception e) {
            // Any failure, cancellation included, removes the partial encrypted file before the
            // exception is rethrown.
            try {
                if (!VZStringUtils.isNullOrEmpty(encryptedFile.getAbsolutePath())) {
                    VZFileUtils.deleteFolderRecursively(encryptedFile.getAbsolutePath());
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            throw e;
        } finally {
            VZFileUtils.tryToCloseOpenedStream(o);
            VZFileUtils.tryToCloseOpenedStream(vzInputStream);
        }
        return encryptedFile;
    }

    /**
     * Returns exactly 32 characters, cutting longer keys and filling shorter ones with '0'
     * characters. For example, "ab" becomes "ab" followed by thirty zeros.
     */
    public static String fillWithPadding(String key) {
        StringBuilder paddedKeyBuilder = new StringBuilder();
        char[] charArray = key.toCharArray();
        int len = charArray.length;
        for (int i = 0; i < 32; i++) {
            if (i < len) {
                paddedKeyBuilder.append(charArray[i]);
            } else {
                paddedKeyBuilder.append("0");
            }
        }
        return paddedKeyBuilder.toString();
    }

    /**
     * @param userInput key passed
     * @return 32 byte key
     */
    public static byte[] normalizeKey(byte[] userInput) {
        // Longer input is cut to 32 bytes. Shorter input is filled with bytes whose value is the
        // fill count, so 20 bytes gain 12 bytes of value 12, and an empty key becomes 32 bytes of
        // value 32.
        byte[] normalizedKey = new byte[32];
        if (userInput.length >= 32) {
            System.arraycopy(userInput, 0, normalizedKey, 0, 32);
        } else {
            int padding = 32 - userInput.length;
            System.arraycopy(userInput, 0, normalizedKey, 0, userInput.length);
            for (int i = userInput.length; i < 32; i++) {
                normalizedKey[i] = (byte) padding;
            }
        }
        return normalizedKey;
    }

    /**
     * Decrypts data made by encrypt(byte[], byte[]) with the same normalized key. The input length
     * must be a multiple of 16.
     */
    public static byte[] decrypt(byte[] key, byte[] encrypted) throws Exception {
        key = normalizeKey(key);
        SecretKey secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NOPADDING");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] newData = cipher.doFinal(encrypted);
        // The last byte gives the padding count, which is removed from the end of the decrypted
        // data.
        byte paddingCount = newData[newData.length - 1];
        byte[] originalData = new byte[newData.length - paddingCount];
        System.arraycopy(newData, 0, originalData, 0, originalData.length);
        return originalData;
    }

    /**
     * Pads in the same way as encryptBlock but uses one normalized key for the whole input instead
     * of a key per chunk. For example, 30 bytes become 32 bytes of ciphertext.
     */
    public static byte[] encrypt(byte[] key, byte[] input) throws Exception {
        key = normalizeKey(key);
        int padding = 16 - (input.length % 16);
        byte[] paddedData = new byte[input.length + padding];
        for (int i = 0; i < input.length + padding; i++) {
            if (i < input.length) {
                paddedData[i] = input[i];
            } else {
                paddedData[i] = (byte) padding;
            }
        }
        SecretKey secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NOPADDING");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(paddedData);
    }

    /**
     * Estimates encrypt's output size: 16 bytes for each full 64 KB chunk, plus the padding of the
     * final chunk. For 100000 bytes there is one full chunk, and the remaining 34464 bytes are
     * aligned and so gain 16, giving 100000 + 16 + 16 = 100032. An empty source gives 16, the
     * single padding block.
     */
    public static double getEncryptedFileSizeInBytes(double sizeOfSourceFile) {
        int blocks = 0;
        if (sizeOfSourceFile > 0) {
            blocks = (int) (sizeOfSourceFile / 65536);
        }
        double sizeOnDestination = 16 - sizeOfSourceFile % 65536 % 16;
        sizeOnDestination += sizeOfSourceFile;
        sizeOnDestination += (blocks * 16);
        return sizeOnDestination;
    }
}
