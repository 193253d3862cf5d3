package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** The clipboard module's access to the system clipboard. */
public class ClipboardAccess extends ContextHolder {
    public ClipboardAccess(Context context) {
        super(context);
    }

    public ClipboardManager getClipboardManager() {
        return (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** The first item of the primary clip, or null when the clipboard is empty. */
    public static ClipData.Item getPrimaryItem(ClipboardAccess access, ClipboardManager manager) {
        ClipData clip = manager.getPrimaryClip();
        return clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0) : null;
    }
}
