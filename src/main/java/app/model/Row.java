/*
 * Abstract row whose subclasses supply a title string and an AppException source.
 */
package app.model;

import common.AppException;

public abstract class Row {

    public abstract String getTitle();

    public abstract AppException getSource();
}
