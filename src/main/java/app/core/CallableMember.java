package app.core;

import java.lang.reflect.Type;
import java.util.List;

/** Calls a reflected member with its arguments (kotlin-reflect's Caller). */
public interface CallableMember {
    List<Type> parameterTypes();

    Object call(Object[] args) throws ReflectiveOperationException;
}
