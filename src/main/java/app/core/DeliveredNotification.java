package app.core;

import java.util.Date;

/** A notification that was shown: its request and when it was posted. */
public final class DeliveredNotification {
    public final NotificationRequestData request;
    public final Date date;

    public DeliveredNotification(NotificationRequestData request, Date date) {
        this.request = request;
        this.date = date;
    }
}
