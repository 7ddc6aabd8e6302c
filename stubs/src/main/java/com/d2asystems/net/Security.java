// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This process's RSA key pair, made on first use, and the crypto the terminals use between them:
 * a signature over a host's address (proves which terminal sends a request), encryption with
 * another party's public key (card data), and salted hashes.
 */
public class Security {

    private static final String KEY_ALGORITHM = "RSA";
    private static final int KEY_SIZE = 2048;
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final String HASH_ALGORITHM = "SHA-256";
    private static final int SALT_LENGTH = 16;

    private static Security instance = null;
    private static final SecureRandom random = new SecureRandom();

    private final KeyPair keyPair;

    private Security(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public static synchronized Security getInstance() {
        if (instance == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
                generator.initialize(KEY_SIZE, random);
                instance = new Security(generator.generateKeyPair());
            } catch (NoSuchAlgorithmException e) {
                // Every Java platform has RSA.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public PublicKey getPublicKey() {
        return keyPair.getPublic();
    }

    /**
     * The public key whose X.509 encoding (PublicKey.getEncoded()) is encoded.
     */
    public PublicKey generatePublicKey(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * This process's signature over address.
     */
    public byte[] getSignature(InetAddress address) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(keyPair.getPrivate(), random);
        signature.update(address.getAddress());
        return signature.sign();
    }

    /**
     * True when trustedHostNames trusts address (by name or number) and signature is the signature
     * over address made with the private key of publicKey.
     */
    public boolean verifySignature(byte[] signature, PublicKey publicKey, InetAddress address, TrustedHostNames trustedHostNames) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        if (signature == null || publicKey == null || address == null)
            return false;
        if (trustedHostNames != null && !trustedHostNames.isTrustedHostName(address.getHostName())
                && !trustedHostNames.isTrustedHostName(address.getHostAddress()))
            return false;
        Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
        verifier.initVerify(publicKey);
        verifier.update(address.getAddress());
        return verifier.verify(signature);
    }

    /**
     * data encrypted for the holder of the private key of publicKey.
     */
    public static byte[] encrypt(PublicKey publicKey, byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey, random);
        return cipher.doFinal(data);
    }

    /**
     * SHA-256 over salt followed by the UTF-8 bytes of text.
     */
    public static byte[] getHash(String text, byte[] salt) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
        if (salt != null)
            digest.update(salt);
        return digest.digest(text.getBytes("UTF-8"));
    }

    /**
     * New random salt.
     */
    public static byte[] getSalt() {
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        return salt;
    }

    /**
     * Says which hosts may send requests, and whether signatures are checked at all.
     */
    public interface TrustedHostNames {

        boolean isTrustedHostName(String hostName);

        boolean verifySignature();
    }

    /**
     * Supplies the passwords and alias of a key store.
     */
    public interface KeyStoreManager {

        String getKeyStorePassword() throws KeyStoreManagerException;

        String getKeyAlias() throws KeyStoreManagerException;

        String getKeyPassword() throws KeyStoreManagerException;
    }

    public static class KeyStoreManagerException extends Exception {

        public KeyStoreManagerException(String message) {
            super(message);
        }
    }
}
