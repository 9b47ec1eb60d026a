/*
 * Wraps text in a two-layer Triple DES scheme and also offers a SHA-1 hex helper. Encrptdata
 * derives a per-message key by encrypting the reversed data part plus APPENDER under the secret
 * key. It then encrypts the text with that derived key and prefixes a two-digit length and the
 * data part in clear. Decryptdata reads that prefix back to rebuild the same derived key. Both
 * layers share one key setup (SHA-1 of the key string, zero-padded to 24 bytes, used as a DESede
 * key) and produce Base64 text; errors in either public method are logged and yield null.
 */
package com.welvovik.astrochat.Utilities;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Encryption {

    public static String BaseURL = "https://mapi.speedpayplus.com/spw/";
    public static String merchant_id = "YOUR_MERCHANT_ID";
    public static String SECRET_KEY_EKYC = "YOUR_SECRET_KEY";
    public static String APPENDER = "3692";
    public static String DATAPART_ENC = "123456789";
    public static String amount;
    public static String sp_id = "YOUR_SP_ID";
    public static String  txnID;
    public static String password = "YOUR_PASSWORD";

    /**
     * Round-trips a sample string with the static data part and secret key, printing both the
     * encrypted and the decrypted result.
     */
    public static void main(String[] args) {
        try {
            String output = Encrptdata(DATAPART_ENC, SECRET_KEY_EKYC, "Hello World");
            System.out.println("Encrpted "+output);
            System.out.println("Decryptdata " +Decryptdata(output, SECRET_KEY_EKYC));
        } catch (Exception ex) {
            Logger.getLogger(Encryption.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static String Decryptdata(String encryptedData, String secretKey) {
        String result = null;
        try {
            String order = APPENDER;
            // first two characters hold the length of the plain data part that follows
            int size = Integer.parseInt(encryptedData.substring(0, 2));
            encryptedData = encryptedData.substring(2);
            String token = encryptedData.substring(0, size);
            encryptedData = encryptedData.substring(size);
            // Reversing the clear data part and adding APPENDER must match Encrptdata exactly, or
            // the derived key differs and decryption fails.
            String orderSecretKey = new StringBuffer(token).reverse().toString() + order;
            String rawKey = _encrypt(orderSecretKey, secretKey);
            // _decrypt throws if the remaining text is not valid ciphertext under the derived key;
            // the catch then leaves result null.
            String value = _decrypt(encryptedData, rawKey);
            result= value;
        } catch (Exception ex) {
            Logger.getLogger(Encryption.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }
    public static String Encrptdata(String dataPart, String secretKey, String plainText) {
        String encryptString = null;
        try {
            String order = APPENDER;
            int lengthOfDataPart = dataPart.length();
            String lengthOfDataPartString = lengthOfDataPart + "";
            // Pads a one-digit length to two digits, so DATAPART_ENC's length 9 becomes "09" and
            // the output is "09" + "123456789" + Base64 ciphertext. Decryptdata reads exactly two
            // digits, so the round trip holds only for data parts of 1 to 99 characters.
            if (lengthOfDataPartString.length() <= 1) {
                lengthOfDataPartString = "0" + lengthOfDataPartString;
            }
            String orderSecretKey = new StringBuffer(dataPart).reverse().toString() + order;
            // The derived key is the Base64 text of this first encryption, which is then used as a
            // key string itself and hashed again inside _encrypt.
            String rawKey = _encrypt(orderSecretKey, secretKey);
            String encryptedString = _encrypt(plainText, rawKey);
            encryptString = lengthOfDataPartString + dataPart + encryptedString;

        } catch (Exception ex) {
            Logger.getLogger(Encryption.class.getName()).log(Level.SEVERE, null, ex);
        }
        return encryptString;
    }


    public static String _encrypt(String unencryptedString, String secretKey) throws Exception {
        String encryptedString = null;
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] digestOfPassword = md.digest(secretKey.getBytes("utf-8"));
        // SHA-1 gives 20 bytes; copyOf pads them with four zero bytes to the 24 bytes DESede
        // needs.
        byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
        SecretKey key = new SecretKeySpec(keyBytes, "DESede");
        // No mode or padding is named, so the provider's default transformation applies; _decrypt
        // uses the same string, which keeps the two sides matched.
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] plainTextBytes = unencryptedString.getBytes("utf-8");
        byte[] buf = cipher.doFinal(plainTextBytes);
        byte[] base64Bytes = Base64.encodeBase64(buf);
        encryptedString = new String(base64Bytes);
        return encryptedString;
    }

    private static String _decrypt(String encryptedString, String secretKey) throws Exception {
        String decryptedText = null;
        // Reverses _encrypt: Base64-decode first, then derive the key the same way and decrypt to
        // UTF-8 text.
        byte[] message = Base64.decodeBase64(encryptedString.getBytes("utf-8"));
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] digestOfPassword = md.digest(secretKey.getBytes("utf-8"));
        byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
        SecretKey key = new SecretKeySpec(keyBytes, "DESede");
        Cipher decipher = Cipher.getInstance("DESede");
        decipher.init(Cipher.DECRYPT_MODE, key);
        byte[] plainText = decipher.doFinal(message);
        decryptedText = new String(plainText, "UTF-8");
        return decryptedText;
    }
    /**
     * Emits two lowercase hex characters per byte, high nibble first. The do-while runs twice, the
     * second pass using the low nibble, so 0x3F gives "3f".
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            int halfByte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfByte) && (halfByte <= 9))
                    buf.append((char) ('0' + halfByte));
                else
                    buf.append((char) ('a' + (halfByte - 10)));
                halfByte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
    public static String getSHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash ;
        // Text is encoded as ISO-8859-1 here, unlike the UTF-8 used for cipher keys; the 20-byte
        // digest becomes 40 hex characters.
        byte[] textBytes = text.getBytes("iso-8859-1");
        md.update(textBytes, 0, textBytes.length);
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }
}
