/*
 * Binder interface whose descriptor string is built at class initialization by replacing each '$'
 * with '.'.
 */
package app.core;

import android.os.IInterface;

public interface ICustomTabsService extends IInterface {
    static final String SERVICE_DESCRIPTOR = "android$support$customtabs$ICustomTabsService".replace('$', '.');
}
