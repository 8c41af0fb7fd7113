/*
 * Public-field holder of one person's contact data; unset verified and priority default to false
 * and 0.
 */
package app.model2;

import java.util.Date;

public class ContactRecord {
    public String firstName;
    public String lastName;
    public String address;
    public String city;
    public String email;
    public String phone;
    public Date birthDate;
    public boolean verified;
    public int priority;
}
