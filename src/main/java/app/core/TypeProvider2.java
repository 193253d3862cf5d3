/*
 * One callback class whose result depends on an integer kind fixed at construction, so a single
 * class acts as thirty different zero-argument callbacks. Each shared constant carries one kind
 * from 0 to 29. Most kinds return a ServiceFactory type descriptor for a class used in clipboard
 * or fetch module arguments and results. Kinds 5, 11, 12 and 13 instead return a built-ins loader,
 * built-ins instances or an empty set. The instances hold nothing but their kind.
 */
package app.core;

import expo.modules.clipboard.GetImageOptions;
import expo.modules.clipboard.GetStringOptions;
import expo.modules.clipboard.SetStringOptions;
import expo.modules.fetch.NativeRequest;
import expo.modules.fetch.NativeRequestInit;
import expo.modules.fetch.NativeResponse;
import expo.modules.kotlin.Promise;

import java.net.URI;
import java.net.URL;
import java.util.ServiceLoader;
import java.util.Set;

public final class TypeProvider2 implements BoxCloseCallback {
    /**
     * Several constants yield identical results and differ only in identity. Kinds 3, 7, 10, 14,
     * 15, 20 and 29 all give the String type; kinds 16, 18, 19, 21, 22 and 28 all give
     * NativeResponse; kinds 17, 23 and 24 all give NativeRequest.
     */
    public static final TypeProvider2 promiseType = new TypeProvider2(0);
    public static final TypeProvider2 uriType = new TypeProvider2(1);
    public static final TypeProvider2 stringListType = new TypeProvider2(2);
    public static final TypeProvider2 stringType = new TypeProvider2(3);
    public static final TypeProvider2 intType = new TypeProvider2(4);
    public static final TypeProvider2 builtInsLoader = new TypeProvider2(5);
    public static final TypeProvider2 getStringOptionsType = new TypeProvider2(6);
    public static final TypeProvider2 stringArgType = new TypeProvider2(7);
    public static final TypeProvider2 setStringOptionsType = new TypeProvider2(8);
    public static final TypeProvider2 getImageOptionsType = new TypeProvider2(9);
    public static final TypeProvider2 stringReturnType = new TypeProvider2(10);
    public static final TypeProvider2 defaultBuiltInsType = new TypeProvider2(11);
    public static final TypeProvider2 emptySetProvider = new TypeProvider2(12);
    public static final TypeProvider2 builtInsInstance = new TypeProvider2(13);
    public static final TypeProvider2 stringType2 = new TypeProvider2(14);
    public static final TypeProvider2 stringType3 = new TypeProvider2(15);
    public static final TypeProvider2 nativeResponseType = new TypeProvider2(16);
    public static final TypeProvider2 nativeRequestType = new TypeProvider2(17);
    public static final TypeProvider2 nativeResponseType2 = new TypeProvider2(18);
    public static final TypeProvider2 nativeResponseType3 = new TypeProvider2(19);
    public static final TypeProvider2 stringType4 = new TypeProvider2(20);
    public static final TypeProvider2 nativeResponseType4 = new TypeProvider2(21);
    public static final TypeProvider2 nativeResponseType5 = new TypeProvider2(22);
    public static final TypeProvider2 nativeRequestType2 = new TypeProvider2(23);
    public static final TypeProvider2 nativeRequestType3 = new TypeProvider2(24);
    public static final TypeProvider2 urlType = new TypeProvider2(25);
    public static final TypeProvider2 nativeRequestInitType = new TypeProvider2(26);
    public static final TypeProvider2 byteArrayType = new TypeProvider2(27);
    public static final TypeProvider2 nativeResponseType6 = new TypeProvider2(28);
    /**
     * Kind 29 has no case of its own and reaches the String result through the default branch.
     */
    public static final TypeProvider2 defaultStringType = new TypeProvider2(29);
    public final int kind;

    /**
     * The constructor is public, so other kinds can be created; any value outside 0 to 28, such as
     * 42, falls to the default and yields the String type.
     */
    public TypeProvider2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ServiceFactory.typeOf(Promise.class);
            case 1:
                // Kind 1 gives java.net.URI, while kind 25 gives java.net.URL; the two are
                // distinct descriptors.
                return ServiceFactory.typeOf(URI.class);
            case 2:
                // Unlike most branches, this one uses nullableTypeOf rather than typeOf.
                // Kind 27 does the same.
                return ServiceFactory.nullableTypeOf(String.class);
            case 3:
                return ServiceFactory.typeOf(String.class);
            case 4:
                return ServiceFactory.typeOf(Integer.TYPE);
            case 5:
                {
                    BuiltInsLoaderCompanion companion = BuiltInsLoaderCompanion.INSTANCE;
                    // The lookup uses the interface's own class loader, and the first registered
                    // implementation wins. A fresh ServiceLoader is built on every invoke, so the
                    // lookup is repeated each time.
                    ServiceLoader<BuiltInsLoaderService> loader = ServiceLoader.load(BuiltInsLoaderService.class, BuiltInsLoaderService.class.getClassLoader());
                    BuiltInsLoaderService service = (BuiltInsLoaderService) IterableHelpers.firstOrNull(loader);
                    // With no provider registered the loader yields nothing and firstOrNull
                    // returns null; failing here stops a caller from receiving a null loader.
                    if (service == null) {
                        throw new IllegalStateException("No BuiltInsLoader implementation was found. Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager");
                    }
                    return service;
                }
            case 6:
                return ServiceFactory.typeOf(GetStringOptions.class);
            case 7:
                return ServiceFactory.typeOf(String.class);
            case 8:
                return ServiceFactory.typeOf(SetStringOptions.class);
            case 9:
                return ServiceFactory.typeOf(GetImageOptions.class);
            case 10:
                return ServiceFactory.typeOf(String.class);
            case 11:
                {
                    // Each call builds a new, separate built-ins object backed by a storage
                    // manager named "DefaultBuiltIns".
                    BuiltInsBase builtIns = new DefaultBuiltInsImpl(new NamedStorageManager("DefaultBuiltIns"));
                    // initialize runs before the object is returned, so callers always get it
                    // ready to use.
                    builtIns.initialize();
                    return builtIns;
                }
            case 12:
                {
                    Set values = SetConstants.values;
                    // The result is the shared EmptySetHolder singleton, not a new set.
                    return EmptySetHolder.INSTANCE;
                }
            case 13:
                {
                    DefaultBuiltInsCompanion companion = DefaultBuiltInsCompanion.INSTANCE;
                    // Unlike kind 11, this returns the single lazily created shared instance, so
                    // repeated calls give the same object.
                    return (DefaultBuiltInsImpl) DefaultBuiltInsImpl.lazyInstance.getValue();
                }
            case 14:
                return ServiceFactory.typeOf(String.class);
            case 15:
                return ServiceFactory.typeOf(String.class);
            case 16:
                return ServiceFactory.typeOf(NativeResponse.class);
            case 17:
                return ServiceFactory.typeOf(NativeRequest.class);
            case 18:
                return ServiceFactory.typeOf(NativeResponse.class);
            case 19:
                return ServiceFactory.typeOf(NativeResponse.class);
            case 20:
                return ServiceFactory.typeOf(String.class);
            case 21:
                return ServiceFactory.typeOf(NativeResponse.class);
            case 22:
                return ServiceFactory.typeOf(NativeResponse.class);
            case 23:
                return ServiceFactory.typeOf(NativeRequest.class);
            case 24:
                return ServiceFactory.typeOf(NativeRequest.class);
            case 25:
                return ServiceFactory.typeOf(URL.class);
            case 26:
                return ServiceFactory.typeOf(NativeRequestInit.class);
            case 27:
                return ServiceFactory.nullableTypeOf(byte[].class);
            case 28:
                return ServiceFactory.typeOf(NativeResponse.class);
            default:
                return ServiceFactory.typeOf(String.class);
        }
    }
}
