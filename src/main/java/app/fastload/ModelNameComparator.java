/*
 * Orders MultiSelectModel items by name using String.compareTo, so the ordering is case-sensitive.
 */
package app.fastload;

import com.abdeveloper.library.MultiSelectModel;

import java.util.Comparator;

public class ModelNameComparator  implements Comparator<MultiSelectModel> {
    @Override
    public int compare(MultiSelectModel o1, MultiSelectModel o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
