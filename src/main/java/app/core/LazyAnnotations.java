/*
 * Annotation collection whose list is computed on first use through a storage-backed lazy value
 * and then read for iteration and emptiness checks. The static initializer creates one property
 * reference for the delegated annotations list, and both iterator and isEmpty pass that same entry
 * when reading the lazy value. Lookup by name is delegated to shared static helpers that work over
 * this collection.
 */
package app.core;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;

public class LazyAnnotations implements Annotations {
    public static final KProperty[] delegatedProperties;
    public final LazyValue lazyValue;

    static {
        PropertyReference annotationsProperty = new PropertyReference1Impl(LazyAnnotations.class, "annotations", "getAnnotations()Ljava/util/List;", 0);
        delegatedProperties = new KProperty[]{ServiceFactory.factory.property(annotationsProperty)};
    }

    public LazyAnnotations(StorageManager storageManager, BoxCloseCallback boxCloseCallback) {
        Intrinsics.checkNotNullParameter(storageManager, "storageManager");
        // The storage manager must also be a DispatcherName, or the cast fails during
        // construction.
        this.lazyValue = new LazyValue((DispatcherName) storageManager, boxCloseCallback);
    }

    @Override
    public final boolean hasAnnotation(DefaultValue fqName) {
        return StaticHelpers.defaultHasAnnotation(this, fqName);
    }

    @Override
    public final Iterator iterator() {
        KProperty property = delegatedProperties[0];
        return ((List) LazyGetter.getValue(this.lazyValue, property)).iterator();
    }

    @Override
    public boolean isEmpty() {
        KProperty property = delegatedProperties[0];
        return ((List) LazyGetter.getValue(this.lazyValue, property)).isEmpty();
    }

    @Override
    public final Annotation2 findAnnotation(DefaultValue fqName) {
        return StaticHelpers.defaultFindAnnotation(this, fqName);
    }
}
