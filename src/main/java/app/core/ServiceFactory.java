/*
 * Holds one process-wide TypeFactory, chosen once in the static initializer, and routes every
 * lookup and type-reference request through it. Each typeOf or nullableTypeOf call first turns the
 * class into a proxy, then asks the factory for a reference carrying the given arguments and
 * nullability.
 */
package app.core;

import java.util.Arrays;
import java.util.Collections;

public abstract class ServiceFactory {

    public static final TypeFactory factory;

    static {
        // Use the full implementation when it can be created, else the basic one
        TypeFactory created;
        try {
            // newInstance needs an accessible no-argument constructor; only the three listed
            // exceptions lead to the basic TypeFactory, and any other throwable escapes class
            // initialisation.
            created = FullTypeFactory.class.newInstance();
        } catch (ClassCastException | InstantiationException | IllegalAccessException e) {
            created = null;
        }
        if (created == null) {
            created = new TypeFactory();
        }
        factory = created;
    }

    public static ServiceProxy lookup(final Class token) {
        return factory.proxy(token);
    }

    /**
     * The boolean is isMarkedNullable: true for nullableTypeOf and false for typeOf. The
     * arguments keep their given order.
     */
    public static TypeReference nullableTypeOf(final Class token) {
        return factory.observable(factory.proxy(token), Collections.EMPTY_LIST, true);
    }

    public static TypeReference nullableTypeOf(final Class token, final TypeArgument first, final TypeArgument second) {
        return factory.observable(factory.proxy(token), Arrays.asList(first, second), true);
    }

    public static TypeReference typeOf(final Class token) {
        return factory.observable(factory.proxy(token), Collections.EMPTY_LIST, false);
    }

    public static TypeReference typeOf(final Class token, final TypeArgument arg) {
        return factory.observable(factory.proxy(token), Collections.singletonList(arg), false);
    }

    public static TypeReference typeOf(final Class token, final TypeArgument first, final TypeArgument second) {
        return factory.observable(factory.proxy(token), Arrays.asList(first, second), false);
    }
}
