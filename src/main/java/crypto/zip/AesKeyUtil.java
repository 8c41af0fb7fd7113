/*
 * Derives zip AES key material from a password with PBKDF2 and HMAC-SHA1, then slices it into a
 * cipher key, a MAC key and a password verifier. deriveKey produces one buffer. extractVerifier,
 * createCipher and createMac each copy their slice at offsets fixed by the key strength, so they
 * must receive a buffer from deriveKey made with the same strength. writeCounter builds the
 * per-block counter input that the decrypter encrypts into keystream.
 */
package crypto.zip;

import net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF;
import net.lingala.zip4j.crypto.PBKDF2.PBKDF2Engine;
import net.lingala.zip4j.crypto.PBKDF2.PBKDF2Parameters;
import net.lingala.zip4j.crypto.engine.AESEngine;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.util.InternalZipConstants;

public class AesKeyUtil {

    public static byte[] deriveKey(byte[] salt, char[] password, AesKeyStrength aesKeyStrength) throws ZipException {
        // Password characters are encoded as ISO-8859-1 before hashing, so characters outside that
        // charset cannot be represented as typed.
        PBKDF2Engine pbkdfKeyGen = new PBKDF2Engine(new PBKDF2Parameters("HmacSHA1", "ISO-8859-1", salt, InternalZipConstants.AES_HASH_ITERATIONS));
        int keyLength = aesKeyStrength.getKeyLength();
        int macLength = aesKeyStrength.getMacLength();
        // key bytes, then MAC key bytes, then a 2-byte password verifier
        int derivedKeyLength = keyLength + macLength + InternalZipConstants.AES_PASSWORD_VERIFIER_LENGTH;
        byte[] derivedKey = pbkdfKeyGen.deriveKey(password, derivedKeyLength);
        // Rejects a null or wrongly sized result, so the slicing methods below can copy at fixed
        // offsets without running off the end.
        if (derivedKey == null || derivedKey.length != derivedKeyLength) {
            String message = String.format("Derived Key invalid for Key Length [%d] MAC Length [%d]",
                    keyLength, macLength);
            throw new ZipException(message);
        }
        return derivedKey;
    }

    public static byte[] extractVerifier(byte[] derivedKey, AesKeyStrength aesKeyStrength) {
        byte[] passwordVerifier = new byte[InternalZipConstants.AES_PASSWORD_VERIFIER_LENGTH];
        // The verifier follows both keys; with a 32-byte key and a 32-byte MAC key it is bytes 64
        // and 65.
        System.arraycopy(derivedKey, aesKeyStrength.getKeyLength() + aesKeyStrength.getMacLength(), passwordVerifier, 0, passwordVerifier.length);
        return passwordVerifier;
    }

    public static AESEngine createCipher(byte[] derivedKey, AesKeyStrength aesKeyStrength) throws ZipException {
        byte[] keyBytes = new byte[aesKeyStrength.getKeyLength()];
        // The cipher key is the leading keyLength bytes of the derived buffer.
        System.arraycopy(derivedKey, 0, keyBytes, 0, keyBytes.length);
        return new AESEngine(keyBytes);
    }

    public static MacBasedPRF createMac(byte[] derivedKey, AesKeyStrength aesKeyStrength) {
        int derivedKeyMacOffset = aesKeyStrength.getKeyLength();
        byte[] macKey = new byte[aesKeyStrength.getMacLength()];
        // The MAC key starts right after the cipher key and is macLength bytes long.
        System.arraycopy(derivedKey, derivedKeyMacOffset, macKey, 0, macKey.length);
        MacBasedPRF mac = new MacBasedPRF("HmacSHA1");
        mac.init(macKey);
        return mac;
    }

    // little-endian block counter in the first 4 bytes, remaining bytes zeroed
    public static void writeCounter(byte[] counterBlock, int count) {
        // Writes the low byte first; a count of 258 gives bytes 2, 1, 0, 0.
        counterBlock[0] = (byte) count;
        counterBlock[1] = (byte) (count >> 8);
        counterBlock[2] = (byte) (count >> 16);
        counterBlock[3] = (byte) (count >> 24);
        // Clearing bytes 4 to 15 keeps the rest of the block fixed; the loop assumes the array
        // holds at least 16 entries.
        for (int counterOffset = 4; counterOffset <= 15; counterOffset++) {
            counterBlock[counterOffset] = 0;
        }
    }
}
