/*
 * Abstract extension of BaseCollection that only declares four raw list fields, each null until
 * something assigns it.
 */
package app.core;

import java.util.ArrayList;

public abstract class AbstractItemCollection extends BaseCollection {
    public ArrayList entries;
    public ArrayList listeners;
    public ArrayList pending;
    public ArrayList removed;
}
