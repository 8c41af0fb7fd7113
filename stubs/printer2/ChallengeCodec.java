// Stand-in for the printer SDK's challenge codec behind the genuine-device checks (not served). The
// checks stay in force: this stand-in makes a fresh random challenge, but it holds none of the maker's
// keys or cipher, so decode and encode give unpredictable bytes and no printer's reply can match them.
package printer2;

import java.security.SecureRandom;

public class ChallengeCodec {
    public static final SecureRandom RANDOM = new SecureRandom();
    public byte[] challenge;

    public byte[] createChallenge() {
        this.challenge = new byte[8];
        RANDOM.nextBytes(this.challenge);
        return this.challenge.clone();
    }

    public byte[] createChallengeV2() {
        return createChallenge();
    }

    public void decode(byte[] in, byte[] out) {
        RANDOM.nextBytes(out);
    }

    public void encode(byte[] key, byte[] out) {
        RANDOM.nextBytes(out);
    }
}
