package crypto.zip;

import exception.CryptoException;

public interface Decrypter {
    /**
     * Decrypts bytes[offset, offset+length) in place; both implementations return length.
     */
    int decrypt(byte[] bytes, int offset, int length) throws CryptoException;
}
