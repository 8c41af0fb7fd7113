/*
 * Notification response: UUID ID and Notif_Req_Id, CreationDate, Topic and an int Status.
 */
package com.quavero.stockmanager.Services.Entities;

import java.util.Date;
import java.util.UUID;

public class NotifResponsEx {
    public UUID ID;
    public Date CreationDate;
    public UUID Notif_Req_Id;
    public String Topic;
    public int Status;
}
