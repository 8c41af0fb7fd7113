/*
 * Contract for objects that report a list of provider id strings.
 */
package auth.credential;

import java.util.List;

public interface ProviderIdSource {
    List<String> getProviderIds();
}
