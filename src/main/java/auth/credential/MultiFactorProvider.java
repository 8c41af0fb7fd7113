/*
 * Abstract source whose subclasses supply a list of MultiFactorInfo entries.
 */
package auth.credential;

import com.google.firebase.auth.MultiFactorInfo;

import java.util.List;

public abstract class MultiFactorProvider {
    public abstract List<MultiFactorInfo> getMultiFactorInfos();
}
