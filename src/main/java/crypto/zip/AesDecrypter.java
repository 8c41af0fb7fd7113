/*
 * Decrypts AES-encrypted zip entry data in place with a counter-mode keystream, while feeding the
 * same bytes into a running HMAC. The constructor stores the header and password, allocates the
 * counter and keystream blocks, and calls verifyPassword. That call derives keys through
 * AesKeyUtil and throws on a wrong password before any data is touched. After that, decrypt can be
 * called on successive chunks in stream order, and getAuthCode finishes the MAC over every byte
 * decrypted so far.
 */
package crypto.zip;

import java.util.Arrays;

import net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF;
import net.lingala.zip4j.crypto.engine.AESEngine;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.AESExtraDataRecord;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.util.InternalZipConstants;

public class AesDecrypter implements Decrypter {

    public AESExtraDataRecord header;
    public AESEngine cipher;
    public MacBasedPRF mac;
    public char[] password;
    /**
     * Starts at 1 and persists across decrypt calls, so each chunk continues the keystream where
     * the previous chunk stopped instead of restarting it.
     */
    public int blockCounter = 1;
    public byte[] counterBlock;
    public byte[] keyStream;

    public AesDecrypter(AESExtraDataRecord header, char[] password, byte[] salt, byte[] passwordVerifier) throws ZipException {
        this.header = header;
        this.password = password;
        counterBlock = new byte[InternalZipConstants.AES_BLOCK_SIZE];
        keyStream = new byte[InternalZipConstants.AES_BLOCK_SIZE];
        verifyPassword(salt, passwordVerifier);
    }

    @Override
    public int decrypt(byte[] bytes, int offset, int length) throws ZipException {
        int start = offset;
        while (true) {
            int end = offset + length;
            if (start < end) {
                // Takes a full block, or only the remainder at the tail; with a 16-byte block and
                // length 20, the passes handle 16 bytes and then 4.
                int count = start + InternalZipConstants.AES_BLOCK_SIZE <= end ? InternalZipConstants.AES_BLOCK_SIZE : end - start;
                // The MAC is updated on the ciphertext before the loop below overwrites it with
                // plaintext, so the auth code covers the encrypted bytes.
                mac.update(bytes, start, count);
                AesKeyUtil.writeCounter(counterBlock, blockCounter);
                // Encrypting the counter block yields the keystream; XOR with it undoes the
                // encryption, since XOR is its own inverse.
                cipher.processBlock(counterBlock, keyStream);
                for (int j = 0; j < count; j++) {
                    bytes[start + j] = (byte) (bytes[start + j] ^ keyStream[j]);
                }
                blockCounter++;
                // Advances a whole block even after a short tail, which pushes start past end and
                // ends the loop; a partial block still uses up one counter value.
                start = start + InternalZipConstants.AES_BLOCK_SIZE;
            } else {
                // A zero length reaches here at once, leaving the counter and MAC untouched.
                return length;
            }
        }
    }

    public byte[] getAuthCode() {
        // The result covers only the bytes passed to decrypt before this call.
        return mac.doFinal();
    }

    /**
     * Sets cipher and mac only after the verifier matches, so on a null, empty or wrong password
     * both stay null and decrypt cannot proceed.
     */
    public final void verifyPassword(byte[] salt, byte[] passwordVerifier) throws ZipException {
        if (this.password == null || this.password.length <= 0) {
            throw new ZipException("empty or null password provided for AES decryption");
        }
        AesKeyStrength aesStrength = this.header.getAesKeyStrength();
        byte[] derivedKey = AesKeyUtil.deriveKey(salt, this.password, aesStrength);
        byte[] actualPasswordVerifier = AesKeyUtil.extractVerifier(derivedKey, aesStrength);
        if (!Arrays.equals(passwordVerifier, actualPasswordVerifier)) {
            throw new ZipException("Wrong Password", ZipException.Type.WRONG_PASSWORD);
        }
        this.cipher = AesKeyUtil.createCipher(derivedKey, aesStrength);
        this.mac = AesKeyUtil.createMac(derivedKey, aesStrength);
    }
}
