package app.core;

import java.util.List;

/** The base APK paths the app has run from, oldest first, for failure reports (SoLoader's BaseApkPathHistory). */
public final class ApkInfo {
    public final List paths;

    public ApkInfo(List paths) {
        this.paths = paths;
    }

    public void appendTo(StringBuilder report) {
        report.append("Previously recorded ").append(paths.size()).append(" base apk paths.");
        for (int i = 0; i < paths.size(); i++) {
            report.append(" Base apk path ").append(i + 1).append(": ").append(paths.get(i)).append('.');
        }
    }
}
