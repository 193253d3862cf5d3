package app.core;

import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A caller of one reflected member (kotlin-reflect's CallerImpl). Its parameter types are the
 * instance class, when there is one, followed by the value parameter types.
 */
public abstract class ReflectionCallable implements CallableMember {
    public final Member member;
    public final List<Type> parameterTypes;

    public ReflectionCallable(Member member, Type returnType, Class instanceClass, Type[] valueParameterTypes) {
        this.member = member;
        List<Type> types = new ArrayList<>();
        if (instanceClass != null) {
            types.add(instanceClass);
        }
        Collections.addAll(types, valueParameterTypes);
        this.parameterTypes = types;
    }

    @Override
    public List<Type> parameterTypes() {
        return parameterTypes;
    }
}
