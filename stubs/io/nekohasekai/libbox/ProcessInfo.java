// Stand-in for sing-box libbox (gomobile, not served): the app that owns a connection (its uid's user name and
// package names).
package io.nekohasekai.libbox;

import java.util.Arrays;
import java.util.Iterator;

public class ProcessInfo {
    private final int userId;
    private final String userName;
    private final String[] packageNames;

    public ProcessInfo(int userId, String userName, String... packageNames) {
        this.userId = userId;
        this.userName = userName;
        this.packageNames = packageNames;
    }

    public int getUserID() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public StringIterator packageNames() {
        Iterator<String> names = Arrays.asList(packageNames).iterator();
        return new StringIterator() {
            @Override
            public boolean hasNext() {
                return names.hasNext();
            }

            @Override
            public String next() {
                return names.next();
            }
        };
    }
}
