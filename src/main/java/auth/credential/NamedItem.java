/*
 * Contract for any object that can report its name as a String.
 */
package auth.credential;

public interface NamedItem {
    String getName();
}
