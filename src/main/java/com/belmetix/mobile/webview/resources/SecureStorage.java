/*
 * Keeps string pairs in a Properties table that is loaded from a private app file on construction
 * and written back only by save; getValue, put and remove touch only the in-memory table. Each
 * value is stored as hex text of AES-GCM output, under a key derived from a random seed. There is
 * one seed per file name, kept in the preferences named belmetix_seeds, and keys stay in plain
 * text. Read and write errors are logged, and decryption errors give null.
 */
package com.belmetix.mobile.webview.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key/value storage kept in a private application file. Values are encrypted before storage
 * and decrypted after retrieval.
 */
public class SecureStorage {
    private String fileName = "belmetix_keys";
    /** Made at random on first use and kept in the app's private preferences, one per file. */
    private String seed;
    private Properties properties;

    public SecureStorage(Context context, String fileName) {
        this.fileName = fileName;
        SharedPreferences seeds = context.getSharedPreferences("belmetix_seeds", Context.MODE_PRIVATE);
        this.seed = seeds.getString(this.fileName, null);
        // The seed is made only when none exists for this file name, and commit writes it
        // synchronously, so later runs derive the same key and can read earlier values. Clear
        // deletes the file but leaves the seed in place.
        if (this.seed == null) {
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            this.seed = toHex(random);
            seeds.edit().putString(this.fileName, this.seed).commit();
        }
        resetProperties();
        InputStream inputStream = null;
        try {
            // A missing file is the normal first-run case and leaves the table empty.
            inputStream = context.openFileInput(this.fileName);
            if (inputStream != null) {
                resetProperties();
                properties.load(inputStream);
            }
        } catch (FileNotFoundException e) {
            Log.i("Belmetix SDK","No storage file found");
        } catch (IOException e) {
            Log.e("Belmetix SDK","Error reading storage", e);
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e("Belmetix SDK","Error closing storage file", e);
            }
        }
    }

    /**
     * Encrypts or decrypts the input with an AES key derived from the seed value, in GCM mode.
     * Each encryption takes a new random IV, which leads the encrypted text.
     */
    private String transform(String input, boolean encrypt) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, InvalidAlgorithmParameterException {
        // The key is the first 16 bytes of the SHA-256 digest of the seed text, which gives
        // AES-128; the same seed always yields the same key.
        byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(this.seed.getBytes()), 16);
        SecretKeySpec key = new SecretKeySpec(raw , "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        byte[] data = encrypt ? input.getBytes() : fromHex(input);
        byte[] iv = new byte[12];
        if (encrypt) {
            new SecureRandom().nextBytes(iv);
        } else {
            // Decryption expects the layout that encryption produces: 12 IV bytes first, then the
            // ciphertext with its 16-byte tag, 128 bits as set below.
            System.arraycopy(data, 0, iv, 0, iv.length);
        }
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
        // Output is the hex of the IV followed by the hex of the ciphertext and tag: encrypting
        // "abc" gives 12 + 3 + 16 = 31 bytes, which is 62 hex characters. A changed text, or one
        // made with another key, fails the tag check and throws.
        byte[] transform = encrypt ? cipher.doFinal(data) : cipher.doFinal(data, iv.length, data.length - iv.length);
        if (encrypt) {
            return toHex(iv) + toHex(transform);
        } else {
            return new String(transform);
        }
    }

    /**
     * Convert binary to hex string.
     */
    private static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2*buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Each byte becomes two uppercase digits, high nibble first; the mask drops sign
            // extension, so byte -93 (0xA3) gives 10 and 3, which is "A3".
            result.append("0123456789ABCDEF".charAt((buf[i]>>4)&0x0f)).
                    append("0123456789ABCDEF".charAt(0x0f & buf[i]));
        }
        return result.toString();
    }

    private void resetProperties() {
        this.properties = new Properties();
    }

    private String encrypt(String value) {
        String result = null;
        try {
            result = transform(value, true);
        } catch (Exception ignore) {
        }
        return result;
    }

    private boolean writeFile(Context context) {
        boolean result = false;
        OutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(this.fileName, Context.MODE_PRIVATE);
            if (outputStream != null) {
                this.properties.store(outputStream, "");
                result = true;
            }
        } catch (FileNotFoundException e) {
            // Try create
            File file = new File(context.getFilesDir(), this.fileName);
            // When opening fails, an empty file is created and false is returned, which lets the
            // second write in save try again.
            try {
                file.createNewFile();
            } catch (IOException ie) {
                Log.e("Belmetix SDK","Error creating storage file", ie);
            }
        } catch (IOException e) {
            Log.e("Belmetix SDK","Error opening storage file", e);
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.e("Belmetix SDK","Error closing storage file", e);
            }
        }
        return result;
    }

    private String decrypt(String value) {
        String result = null;
        try {
            // Any failure is swallowed and yields null, including a null value for a missing key
            // or a tag mismatch.
            result = transform(value, false);
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Convert hex string to binary.
     */
    private static byte[] fromHex(String hex) {
        // Each pair of characters parses as base 16 and narrows to a byte, so "A3" gives 163 and
        // then -93; an odd trailing character is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    public final String getValue(String key) {
        String value = this.properties.getProperty(key);
        // Reads only the in-memory table, so values put since the last save are visible here.
        return decrypt(value);
    }

    public final Set getKeys() {
        Set result = new HashSet();
        Enumeration e = this.properties.propertyNames();
        while (e.hasMoreElements()) {
            result.add(e.nextElement());
        }
        return result;
    }

    public final void clear(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        context.deleteFile(this.fileName);
        // Deleting the file and replacing the table empties both copies at once, with no save
        // needed.
        this.properties = new Properties();
    }

    public final void put(String key, String value) {
        // The value is trimmed before encryption, so getValue returns it without leading or
        // trailing spaces; the change reaches the file only on save.
        this.properties.setProperty(key, encrypt(value.trim()));
    }

    public final void remove(String key) {
        this.properties.remove(key);
    }

    public final boolean save(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // Retry once if the first write failed
        return writeFile(context) ? true : writeFile(context);
    }
}
