// Stand-in for the MultiSelectDialog library (not served): one choice of the multi-select dialog,
// an id and the name shown beside its checkbox. Own code written from the app's callers.
package com.abdeveloper.library;

public class MultiSelectModel {
    private final int id;
    private final String name;

    public MultiSelectModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
