/*
 * Common contract for decrypting a byte range in place.
 */
package crypto.zip;

import net.lingala.zip4j.exception.ZipException;

public interface Decrypter {
    int decrypt(byte[] bytes, int offset, int length) throws ZipException;
}
