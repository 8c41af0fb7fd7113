/*
 * Decrypts traditional zip-encrypted entry data in place using ZipCryptoEngine. The constructor
 * creates the engine and then runs initKeys, which seeds the keys from the password and passes the
 * 12-byte encryption header through them. Each byte that decrypt recovers is fed back into the key
 * state, so chunks must be decrypted in stream order and exactly once.
 */
package crypto.zip;

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.InternalZipConstants;

public class StandardDecrypter implements Decrypter {

    /**
     * Only element 3 is read, by initKeys.
     */
    public byte[] crcRawData;
    public byte[] crcBytes = new byte[4];
    public char[] password;
    public ZipCryptoEngine keys;

    /**
     * crcRawData needs at least 4 elements and headerBytes at least 12; the keys are ready for decrypt
     * once this returns.
     */
    public StandardDecrypter(char[] password, byte[] crcRawData, byte[] headerBytes) throws ZipException {
        this.password = password;
        this.crcRawData = crcRawData;
        this.keys = new ZipCryptoEngine();
        initKeys(headerBytes);
    }

    @Override
    public int decrypt(byte[] bytes, int offset, int length) throws ZipException {
        // A negative offset or length throws; a zero length returns 0 and leaves the key state
        // unchanged.
        if (offset >= 0 && length >= 0) {
            for (int pos = offset; pos < offset + length; pos++) {
                // XORs the ciphertext with the current keystream byte; the key update on the next
                // line must use the recovered plaintext, not the ciphertext.
                byte val = (byte) ((bytes[pos] & 255) ^ (this.keys.decryptByte() & 255));
                this.keys.updateKeys(val);
                bytes[pos] = val;
            }
            return length;
        }
        throw new ZipException("one of the input parameters were null in standard decrypt data");
    }

    public final void initKeys(byte[] headerBytes) throws ZipException {
        this.crcBytes[3] = (byte) (this.crcRawData[3] & 255);
        this.crcBytes[2] = (byte) ((this.crcRawData[3] >> 8) & 255);
        this.crcBytes[1] = (byte) ((this.crcRawData[3] >> 16) & 255);
        this.crcBytes[0] = (byte) ((this.crcRawData[3] >> 24) & 255);
        if (this.crcBytes[2] <= 0 && this.crcBytes[1] <= 0 && this.crcBytes[0] <= 0) {
            // A null or empty password is reported with the WRONG_PASSWORD type, the same type
            // callers see for a bad password.
            if (this.password != null && this.password.length > 0) {
                this.keys.initKeys(this.password);
                byte headerByte = headerBytes[0];
                int headerBytesBuffPos = 0;
                // feed the 12-byte encryption header through the key schedule
                while (headerBytesBuffPos < InternalZipConstants.STD_DEC_HDR_SIZE) {
                    // Each header byte is decrypted and its plaintext advances the key state, just
                    // as decrypt does; the header plaintext itself is discarded.
                    this.keys.updateKeys((byte) (this.keys.decryptByte() ^ headerByte));
                    headerBytesBuffPos++;
                    // Stops before reading past the header, so with a size of 12 only indices 0 to
                    // 11 are read, across 12 key updates.
                    if (headerBytesBuffPos != InternalZipConstants.STD_DEC_HDR_SIZE) {
                        headerByte = headerBytes[headerBytesBuffPos];
                    }
                }
            } else {
                throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
            }
        } else {
            throw new IllegalStateException("Invalid CRC in File Header");
        }
    }
}
