/*
 * Lazily supplies a fixed type description for each of 30 shared instances, chosen by the index
 * given at construction. invoke switches on that index: most cases return a reflected type for one
 * class, some build generic types with invariant arguments, and cases 17 and 18 return an
 * annotation argument map and Object.class. Several indices give identical results, such as the
 * many String cases, so each instance is distinguished by which one a caller holds rather than by
 * its output. Index 29 and any unlisted value reach the default branch, which returns the String
 * type.
 */
package app.core;

import expo.modules.font.RenderToImageOptions;
import expo.modules.haptics.HapticType;
import expo.modules.image.records.SourceMap;
import expo.modules.kotlin.Promise;
import expo.modules.localauthentication.AuthOptions;
import expo.modules.notifications.notifications.categories.NotificationActionRecord;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.reflect.KProperty;

public final class TypeProvider implements BoxCloseCallback {
    public static final TypeProvider INSTANCE = new TypeProvider(0);
    public static final TypeProvider NULLABLE_BOOLEAN_TYPE = new TypeProvider(1);
    public static final TypeProvider PROMISE_TYPE = new TypeProvider(2);
    public static final TypeProvider STRING_TYPE = new TypeProvider(3);
    public static final TypeProvider NOTIFICATION_ACTION_LIST_TYPE = new TypeProvider(4);
    public static final TypeProvider STRING_MAP_TYPE = new TypeProvider(5);
    public static final TypeProvider STRING_TYPE_6 = new TypeProvider(6);
    public static final TypeProvider PROMISE_TYPE_7 = new TypeProvider(7);
    public static final TypeProvider PROMISE_TYPE_8 = new TypeProvider(8);
    public static final TypeProvider STRING_TYPE_9 = new TypeProvider(9);
    public static final TypeProvider STRING_TYPE_10 = new TypeProvider(10);
    public static final TypeProvider STRING_TYPE_11 = new TypeProvider(11);
    public static final TypeProvider STRING_TYPE_12 = new TypeProvider(12);
    public static final TypeProvider RENDER_OPTIONS_TYPE = new TypeProvider(13);
    public static final TypeProvider STRING_TYPE_14 = new TypeProvider(14);
    public static final TypeProvider STRING_TYPE_15 = new TypeProvider(15);
    public static final TypeProvider HAPTIC_TYPE = new TypeProvider(16);
    public static final TypeProvider DEPRECATION_ARGUMENTS = new TypeProvider(17);
    public static final TypeProvider OBJECT_CLASS = new TypeProvider(18);
    public static final TypeProvider STRING_TYPE_19 = new TypeProvider(19);
    public static final TypeProvider STRING_TYPE_20 = new TypeProvider(20);
    public static final TypeProvider GRADIENT_VIEW_TYPE = new TypeProvider(21);
    public static final TypeProvider INT_ARRAY_TYPE = new TypeProvider(22);
    public static final TypeProvider NULLABLE_FLOAT_ARRAY_TYPE = new TypeProvider(23);
    public static final TypeProvider FLOAT_PAIR_TYPE = new TypeProvider(24);
    public static final TypeProvider FLOAT_PAIR_TYPE_25 = new TypeProvider(25);
    public static final TypeProvider NULLABLE_FLOAT_ARRAY_TYPE_26 = new TypeProvider(26);
    public static final TypeProvider NULLABLE_BOOLEAN_TYPE_27 = new TypeProvider(27);
    public static final TypeProvider AUTH_OPTIONS_TYPE = new TypeProvider(28);
    public static final TypeProvider STRING_TYPE_29 = new TypeProvider(29);
    /**
     * Selects the branch in invoke; 0 to 28 each have a case, and any other value gives the String
     * type.
     */
    public final int index;

    public TypeProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        // The primitive float class and the float array class are fetched once for the Pair and
        // array cases below.
        Class<Float> floatClass = float.class;
        Class floatArrayClass = float[].class;
        switch (i) {
            case 0: {
                TypeArgument star = TypeArgument.STAR;
                // List whose single invariant argument is SourceMap. Built through the reflection
                // factory with a true flag, not through typeOf as case 4 is.
                TypeArgument ag = StaticHelpers.invariant(ServiceFactory.typeOf(SourceMap.class));
                TypeFactory reflectionFactory = ServiceFactory.factory;
                return reflectionFactory.observable(reflectionFactory.proxy(List.class), Collections.singletonList(ag), true);
            }
            case 1:
                // Cases 1, 23, 26 and 27 use nullableTypeOf; every other single-class case uses
                // typeOf. Keep the same choice when adding a case of either kind.
                return ServiceFactory.nullableTypeOf(Boolean.class);
            case 2:
                return ServiceFactory.typeOf(Promise.class);
            case 3:
                return ServiceFactory.typeOf(String.class);
            case 4: {
                TypeArgument star = TypeArgument.STAR;
                // Non-null List whose single invariant argument is NotificationActionRecord.
                return ServiceFactory.typeOf(List.class, StaticHelpers.invariant(ServiceFactory.typeOf(NotificationActionRecord.class)));
            }
            case 5: {
                TypeArgument star = TypeArgument.STAR;
                // Nullable Map with invariant non-null String keys and invariant nullable Object
                // values.
                return ServiceFactory.nullableTypeOf(Map.class, StaticHelpers.invariant(ServiceFactory.typeOf(String.class)), StaticHelpers.invariant(ServiceFactory.nullableTypeOf(Object.class)));
            }
            case 6:
                return ServiceFactory.typeOf(String.class);
            case 7:
                return ServiceFactory.typeOf(Promise.class);
            case 8:
                return ServiceFactory.typeOf(Promise.class);
            case 9:
                return ServiceFactory.typeOf(String.class);
            case 10:
                return ServiceFactory.typeOf(String.class);
            case 11:
                return ServiceFactory.typeOf(String.class);
            case 12:
                return ServiceFactory.typeOf(String.class);
            case 13:
                return ServiceFactory.typeOf(RenderToImageOptions.class);
            case 14:
                return ServiceFactory.typeOf(String.class);
            case 15:
                return ServiceFactory.typeOf(String.class);
            case 16:
                return ServiceFactory.typeOf(HapticType.class);
            case 17: {
                // Reading this static field makes sure DeprecationInfo's class is initialized
                // before the map is built.
                KProperty[] properties = DeprecationInfo.delegatedProperties;
                SimpleName key = AnnotationNames.MESSAGE;
                StringValue value = new StringValue("Deprecated in Java");
                // Case 17 returns a single-entry map rather than a type, mapping the message
                // annotation name to the string value above.
                return MapBuilder.mapOf(new Pair<>(key, value));
            }
            case 18: {
                // Reading this static field makes sure ResolvedMembers' class is initialized
                // first.
                KProperty[] properties = ResolvedMembers.delegatedProperties;
                // Returns the Object class itself, not a type description.
                return Object.class;
            }
            case 19:
                return ServiceFactory.typeOf(String.class);
            case 20:
                return ServiceFactory.typeOf(String.class);
            case 21:
                return ServiceFactory.typeOf(BorderGradientView.class);
            case 22:
                // Non-null int array type, unlike cases 23 and 26, which return nullable float
                // array types.
                return ServiceFactory.typeOf(int[].class);
            case 23:
                return ServiceFactory.nullableTypeOf(floatArrayClass);
            case 24: {
                TypeArgument star = TypeArgument.STAR;
                // Cases 24 and 25 build the same type: a nullable Pair whose two invariant
                // arguments are both the primitive float type.
                return ServiceFactory.nullableTypeOf(Pair.class, StaticHelpers.invariant(ServiceFactory.typeOf(floatClass)), StaticHelpers.invariant(ServiceFactory.typeOf(floatClass)));
            }
            case 25: {
                TypeArgument star = TypeArgument.STAR;
                return ServiceFactory.nullableTypeOf(Pair.class, StaticHelpers.invariant(ServiceFactory.typeOf(floatClass)), StaticHelpers.invariant(ServiceFactory.typeOf(floatClass)));
            }
            case 26:
                return ServiceFactory.nullableTypeOf(floatArrayClass);
            case 27:
                return ServiceFactory.nullableTypeOf(Boolean.class);
            case 28:
                return ServiceFactory.typeOf(AuthOptions.class);
            // Reached by index 29 and by any value without its own case.
            default:
                return ServiceFactory.typeOf(String.class);
        }
    }
}
