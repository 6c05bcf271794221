/*
 * Stand-in for the app's cloud server (test/dev only): the client's per-block file cipher (blocks
 * of 64 KiB, each padded to a multiple of 16 and sealed with AES/ECB under the key
 * (P + blockNumber + sec) cut to 32 characters), the hand-made multipart parser for uploads, and
 * the SHA-1 used by the auth cookie.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class StubCrypto {

    static final int PLAIN_BLOCK = 65536;
    static final int CIPHER_BLOCK = PLAIN_BLOCK + 16;

    private StubCrypto() {
    }

    private static Cipher cipher(int mode, String p, int block, String sec) throws Exception {
        byte[] key = (p + block + sec).substring(0, 32).getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c;
    }

    /** Encrypts as the client does; an empty input still gives one block of padding. */
    static byte[] encrypt(byte[] plain, String p, String sec) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int block = 0, off = 0;
        do {
            int len = Math.min(PLAIN_BLOCK, plain.length - off);
            int pad = 16 - len % 16;
            byte[] padded = new byte[len + pad];
            System.arraycopy(plain, off, padded, 0, len);
            for (int i = len; i < padded.length; i++) padded[i] = (byte) pad;
            out.write(cipher(Cipher.ENCRYPT_MODE, p, block++, sec).doFinal(padded));
            off += len;
        } while (off < plain.length);
        return out.toByteArray();
    }

    /** Decrypts with key prefix p; null when the length or any block's padding does not fit. */
    static byte[] decrypt(byte[] data, String p, String sec) {
        if (data.length == 0 || data.length % 16 != 0) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int block = 0, off = 0; off < data.length; block++, off += CIPHER_BLOCK) {
                int len = Math.min(CIPHER_BLOCK, data.length - off);
                byte[] plain = cipher(Cipher.DECRYPT_MODE, p, block, sec).doFinal(data, off, len);
                int pad = plain[plain.length - 1];
                if (pad < 1 || pad > 16) return null;
                for (int i = plain.length - pad; i < plain.length; i++) if (plain[i] != pad) return null;
                out.write(plain, 0, plain.length - pad);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a multipart/form-data body into its parts by their form-data name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (boundaryAt < 0) return parts;
        String boundary = contentType.substring(boundaryAt + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headers = indexOf(body, headEnd, start);
            int end = headers < 0 ? -1 : indexOf(body, next, headers + 4);
            if (end < 0) break;
            String head = new String(body, start, headers - start, StandardCharsets.UTF_8);
            int nameAt = head.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
                byte[] content = new byte[end - headers - 4];
                System.arraycopy(body, headers + 4, content, 0, content.length);
                parts.put(name, content);
            }
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
