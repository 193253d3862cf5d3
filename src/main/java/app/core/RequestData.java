/*
 * Mutable holder of request fields. Only name and type are fixed by the constructor; every other
 * field starts at its Java default of null, false or 0 until a caller assigns it.
 */
package app.core;

import android.net.Uri;

import java.util.Date;

import org.json.JSONObject;

public final class RequestData {
    public long timestamp;
    public Uri uri;
    public JSONObject json;
    public JSONObject extraJson;
    public JSONObject metadata;
    public Date date;
    public String label;
    public byte[] bytes;
    public String token;
    public boolean enabled;
    public boolean flagged;
    public String text;
    public String description;
    public String category;
    public Float score;
    public Float[] scores;
    public final String name;
    public final String type;

    public RequestData(String name, String type) {
        this.name = name;
        this.type = type;
        RequestType[] types = RequestType.values();
    }
}
