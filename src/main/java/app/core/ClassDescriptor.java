package app.core;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A class known to reflection, with its Java class (null when it has none), its name and its receiver parameter
 * (kotlin-reflect's ClassDescriptor).
 */
public class ClassDescriptor implements ClassifierDescriptor {
    public final Class jClass;
    public final ReceiverParameter thisAsReceiverParameter;
    public final DefaultValue fqName;

    public ClassDescriptor(Class jClass) {
        this(jClass, jClass == null ? null : new DefaultValue(jClass.getName().replace('$', '.')));
    }

    public ClassDescriptor(Class jClass, DefaultValue fqName) {
        this.jClass = jClass;
        this.fqName = fqName;
        this.thisAsReceiverParameter = new ReceiverParameter(this);
    }

    public DescriptorKind getKind() {
        return jClass != null && jClass.isAnnotation() ? DescriptorKind.ANNOTATION_CLASS : DescriptorKind.CLASS;
    }

    /**
     * The constructors that arguments bind to. An annotation class has one, taking a parameter for each of its
     * methods; other classes have none here.
     */
    public Collection getConstructors() {
        if (getKind() != DescriptorKind.ANNOTATION_CLASS) {
            return Collections.emptyList();
        }
        ArrayList parameters = new ArrayList();
        for (Method method : jClass.getDeclaredMethods()) {
            parameters.add(new ValueParameterDescriptor(NameUtils.escape(method.getName()), ClassLookup.typeOf(method.getReturnType())));
        }
        return Collections.singletonList(new ConstructorDescriptor(this, parameters));
    }

    public BoundType getDefaultType() {
        return new BoundType(new TypeConstructor(fqName.fqName, this));
    }
}
