/*
 * Carries a notification request across processes as a Parcel: writeToParcel flattens the
 * identifier, every content field and the trigger in a fixed order, and CREATOR rebuilds a fresh
 * NotificationContent by reading them back in exactly that order.
 */
package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A notification request: its identifier, content and trigger (null to show at once); kept in a Parcel. */
public final class NotificationRequestData implements Parcelable {
    public static final Parcelable.Creator<NotificationRequestData> CREATOR = new Parcelable.Creator<NotificationRequestData>() {
        @Override
        public NotificationRequestData createFromParcel(Parcel in) {
            // Reads must follow writeToParcel field by field; reordering either side without the
            // other shifts every later value into the wrong field.
            String identifier = in.readString();
            NotificationContent content = new NotificationContent();
            content.title = in.readString();
            content.text = in.readString();
            content.subtitle = in.readString();
            // Booleans travel as ints, 1 for true and 0 for false.
            content.useDefaultSound = in.readInt() != 0;
            String sound = in.readString();
            content.sound = sound != null ? Uri.parse(sound) : null;
            content.useDefaultVibration = in.readInt() != 0;
            content.vibrationPattern = in.createLongArray();
            content.autoDismiss = in.readInt() != 0;
            content.sticky = in.readInt() != 0;
            int priority = in.readInt();
            // The priority is stored as its ordinal, or -1 for none; for example HIGH is written
            // as 3 and read back as values()[3], so reordering the enum would change stored
            // priorities.
            content.priority = priority >= 0 ? NotificationPriority.values()[priority] : null;
            String extras = in.readString();
            try {
                content.data = extras != null ? new JSONObject(extras) : null;
            } catch (JSONException e) {
                // Data that no longer parses as JSON is dropped instead of failing the whole read.
                content.data = null;
            }
            // writeValue tags each value with its type, so a null badge or color comes back as
            // null instead of 0.
            content.badge = (Integer) in.readValue(null);
            content.color = (Integer) in.readValue(null);
            content.categoryId = in.readString();
            // The app's class loader lets the trigger's own Parcelable class be found.
            Parcelable trigger = in.readParcelable(NotificationRequestData.class.getClassLoader());
            return new NotificationRequestData(identifier, content, trigger);
        }

        @Override
        public NotificationRequestData[] newArray(int size) {
            return new NotificationRequestData[size];
        }
    };

    public final String identifier;
    public final NotificationContent content;
    public final Parcelable trigger;

    public NotificationRequestData(String identifier, NotificationContent content, Parcelable trigger) {
        this.identifier = identifier;
        this.content = content;
        this.trigger = trigger;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(identifier);
        out.writeString(content.title);
        out.writeString(content.text);
        out.writeString(content.subtitle);
        out.writeInt(content.useDefaultSound ? 1 : 0);
        out.writeString(content.sound != null ? content.sound.toString() : null);
        out.writeInt(content.useDefaultVibration ? 1 : 0);
        // writeLongArray accepts null, and createLongArray gives null back for it.
        out.writeLongArray(content.vibrationPattern);
        out.writeInt(content.autoDismiss ? 1 : 0);
        out.writeInt(content.sticky ? 1 : 0);
        out.writeInt(content.priority != null ? content.priority.ordinal() : -1);
        out.writeString(content.data != null ? content.data.toString() : null);
        out.writeValue(content.badge);
        out.writeValue(content.color);
        out.writeString(content.categoryId);
        out.writeParcelable(trigger, flags);
    }
}
