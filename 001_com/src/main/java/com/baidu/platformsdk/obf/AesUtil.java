/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, and generates random
 * 128-bit AES keys. Each call builds a new Cipher, so calls share no state. The three-argument
 * methods take the IV as a separate string. The two-argument methods use the first 16 key bytes as
 * the IV, and the String-key methods encode the key as UTF-8 and pass it to the byte-array
 * methods.
 */
package com.baidu.platformsdk.obf;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

//aes/cbc/pkcs5padding

public class AesUtil {
    
    /**
     * Only the String-key methods use this charset; the vector/key methods call getBytes() with
     * the platform default charset.
     */
    public static final String ENCODING = "utf-8";
    
    /**
     * The key bytes must be 16, 24 or 32 long or init throws InvalidKeyException, and the vector
     * must give exactly 16 bytes. PKCS5 always adds padding, so the output is the next multiple of
     * 16: 20 bytes in gives 32 out, and 16 in also gives 32.
     */
    public static byte[] encrypt(String vector, String key, byte[] content)
            throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException,
                    InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(vector.getBytes()));
        return cipher.doFinal(content);
    }
    
    public static byte[] encrypt(byte[] key, byte[] content) throws IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, 
                    NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
        // The IV is the first 16 key bytes. A key shorter than 16 bytes makes arraycopy throw
        // ArrayIndexOutOfBoundsException before the cipher is initialized. The same key and
        // content always give the same ciphertext here.
        byte[] iv = new byte[16];
        System.arraycopy(key, 0, iv, 0, 16);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(content);
    }

    public static byte[] encrypt(String key, byte[] content) throws IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            NoSuchPaddingException, UnsupportedEncodingException {
        return encrypt(key.getBytes(ENCODING), content);
    }
    
    /**
     * Reverses the three-argument encrypt and needs the same vector and key. Content whose length
     * is not a multiple of 16 throws IllegalBlockSizeException, and a wrong key or vector usually
     * shows up as BadPaddingException.
     */
    public static byte[] decrypt(String vector, String key, byte[] content)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, 
                    InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(vector.getBytes()));
        return cipher.doFinal(content);
    }
    
    public static byte[] decrypt(byte[] key, byte[] content) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, 
                    IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
        byte[] iv = new byte[16];
        // The IV is derived from the key exactly as in the two-argument encrypt, so ciphertext
        // from that method decrypts here with the same key.
        System.arraycopy(key, 0, iv, 0, 16);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(content);
    }
    
    public static byte[] decrypt(String key, byte[] content) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, 
                    IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return decrypt(key.getBytes(ENCODING), content);
    }
    
    /**
     * On success this returns 16 random bytes that fit the byte[] methods. If no AES provider
     * exists it returns null, and passing that on would fail in SecretKeySpec.
     */
    public static byte[] generateKey() {
        byte[] key = null;
        try {
            KeyGenerator keygen=KeyGenerator.getInstance("AES");
            keygen.init(128);//设置密钥长度
            SecretKey secretKey=keygen.generateKey();//生成密钥
            key = secretKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        
        return key;
    }
}
