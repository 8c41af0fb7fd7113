/*
 * Builds a password-protected zip of a short CSV with zip4j, cuts the one entry's stored bytes out
 * of it and decrypts them with AesDecrypter and StandardDecrypter. Each test calls storedEntry
 * first, because storedEntry leaves the entry's FileHeader in header, and the test then needs that
 * header's AES record or CRC. Wrong passwords are tested too: AES rejects them, and standard
 * encryption gives bytes that fail the CRC.
 */
package crypto.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

/** Entries of zips that zip4j writes with a password, decrypted through crypto/zip's classes. */
@RunWith(RobolectricTestRunner.class)
public class ZipDecryptionTest {
    static final byte[] CSV = "barcode,description,price\n5000111000012,Olive Oil 1L,12.5\n5000111000029,Pasta 500g,3.2\n"
            .getBytes(StandardCharsets.UTF_8);
    static final char[] PASSWORD = "pr0ducts-zip".toCharArray();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    FileHeader header;

    /** The stored bytes of the one entry of a zip encrypted with the given method. */
    byte[] storedEntry(EncryptionMethod method) throws Exception {
        File csv = folder.newFile("products.csv");
        Files.write(csv.toPath(), CSV);
        ZipParameters parameters = new ZipParameters();
        // Stored, not deflated, so the decrypted bytes must equal CSV exactly.
        parameters.setCompressionMethod(CompressionMethod.STORE);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(method);
        parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        File zip = new File(folder.getRoot(), "products.zip");
        new ZipFile(zip, PASSWORD).addFile(csv, parameters);
        header = new ZipFile(zip).getFileHeader("products.csv");
        byte[] all = Files.readAllBytes(zip.toPath());
        int local = (int) header.getOffsetLocalHeader();
        // A local header is 30 fixed bytes followed by the file name and the extra field, whose
        // little-endian lengths sit at offsets 26 and 28; for products.csv the name adds 12 bytes.
        int start = local + 30 + (all[local + 26] & 255 | (all[local + 27] & 255) << 8) + (all[local + 28] & 255 | (all[local + 29] & 255) << 8);
        // An encrypted entry's compressed size includes the encryption overhead: salt, verifier
        // and 10-byte code for AES, or a 12-byte header for standard encryption.
        return Arrays.copyOfRange(all, start, start + (int) header.getCompressedSize());
    }

    @Test
    public void decryptsAnAesEntryAndChecksItsAuthenticationCode() throws Exception {
        byte[] stored = storedEntry(EncryptionMethod.AES);
        int salt = AesKeyStrength.KEY_STRENGTH_256.getSaltLength();
        // Stored layout: salt, 2-byte password verifier, the data, then a 10-byte authentication
        // code. With the 16-byte salt of AES-256, the data runs from offset 18 to the length minus
        // 10.
        byte[] verifier = Arrays.copyOfRange(stored, salt, salt + 2);
        byte[] data = Arrays.copyOfRange(stored, salt + 2, stored.length - 10);
        AesDecrypter decrypter = new AesDecrypter(header.getAesExtraDataRecord(), PASSWORD, Arrays.copyOf(stored, salt), verifier);
        // In two calls, as a stream reads it: the block counter carries over.
        decrypter.decrypt(data, 0, 32);
        // 32 bytes are two whole 16-byte AES blocks, so the second call starts on a block
        // boundary.
        decrypter.decrypt(data, 32, data.length - 32);
        assertArrayEquals(CSV, data);
        // Only the first 10 bytes of the code are kept in the zip.
        assertArrayEquals(Arrays.copyOfRange(stored, stored.length - 10, stored.length), Arrays.copyOf(decrypter.getAuthCode(), 10));

        try {
            // The verifier is checked in the constructor, so a wrong password fails before any
            // decrypt call.
            new AesDecrypter(header.getAesExtraDataRecord(), "wrong".toCharArray(), Arrays.copyOf(stored, salt), verifier);
            throw new AssertionError("a wrong password was taken");
        } catch (ZipException e) {
            assertEquals(ZipException.Type.WRONG_PASSWORD, e.getType());
        }
    }

    @Test
    public void decryptsAStandardEntryWhoseCrcFailsUnderAWrongPassword() throws Exception {
        byte[] stored = storedEntry(EncryptionMethod.ZIP_STANDARD);
        byte[] encryptionHeader = Arrays.copyOf(stored, 12);
        byte[] data = Arrays.copyOfRange(stored, 12, stored.length);
        new StandardDecrypter(PASSWORD, header.getCrcRawData(), encryptionHeader).decrypt(data, 0, data.length);
        assertArrayEquals(CSV, data);

        // A fresh copy, since the decrypt above overwrote data in place.
        data = Arrays.copyOfRange(stored, 12, stored.length);
        // The constructor takes the wrong password here, so the test relies on the CRC of the
        // output to catch it.
        new StandardDecrypter("wrong".toCharArray(), header.getCrcRawData(), encryptionHeader).decrypt(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        assertNotEquals(header.getCrc(), crc.getValue());
    }
}
