package app.core;

import java.io.Serializable;

/** A notification category as expo-notifications stores it: serialized under its identifier. */
public final class NotificationCategoryRecord implements Serializable {
    public final String identifier;

    public NotificationCategoryRecord(String identifier) {
        this.identifier = identifier;
    }
}
