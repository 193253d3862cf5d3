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
            String identifier = in.readString();
            ContentBuilder content = new ContentBuilder();
            content.title = in.readString();
            content.text = in.readString();
            content.subtitle = in.readString();
            content.defaultSound = in.readInt() != 0;
            String sound = in.readString();
            content.sound = sound != null ? Uri.parse(sound) : null;
            content.defaultVibrate = in.readInt() != 0;
            content.vibratePattern = in.createLongArray();
            content.autoDismiss = in.readInt() != 0;
            content.sticky = in.readInt() != 0;
            int priority = in.readInt();
            content.priority = priority >= 0 ? PriorityLevel.values()[priority] : null;
            String extras = in.readString();
            try {
                content.extrasJson = extras != null ? new JSONObject(extras) : null;
            } catch (JSONException e) {
                content.extrasJson = null;
            }
            Parcelable trigger = in.readParcelable(NotificationRequestData.class.getClassLoader());
            return new NotificationRequestData(identifier, content, trigger);
        }

        @Override
        public NotificationRequestData[] newArray(int size) {
            return new NotificationRequestData[size];
        }
    };

    public final String identifier;
    public final ContentBuilder content;
    public final Parcelable trigger;

    public NotificationRequestData(String identifier, ContentBuilder content, Parcelable trigger) {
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
        out.writeInt(content.defaultSound ? 1 : 0);
        out.writeString(content.sound != null ? content.sound.toString() : null);
        out.writeInt(content.defaultVibrate ? 1 : 0);
        out.writeLongArray(content.vibratePattern);
        out.writeInt(content.autoDismiss ? 1 : 0);
        out.writeInt(content.sticky ? 1 : 0);
        out.writeInt(content.priority != null ? content.priority.ordinal() : -1);
        out.writeString(content.extrasJson != null ? content.extrasJson.toString() : null);
        out.writeParcelable(trigger, flags);
    }
}
