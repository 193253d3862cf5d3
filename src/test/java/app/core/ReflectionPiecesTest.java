/*
 * Exercises a set of reflection and type-description helpers through JUnit tests, each building
 * its inputs by hand and checking the results by equality, identity or a thrown exception. The
 * nested Marked annotation, the sample method and the Hidden and Inner classes exist only as
 * reflection targets. sample supplies a runtime-visible parameter annotation. The two
 * four-argument constructors take a leading owner and a trailing Marker that the callers must fill
 * or skip. The private helpers callable and javaType build a minimal callable and ask
 * ReceiverTypeProvider, constructed with 1, for the Java type of one parameter. The constructor
 * test reuses them across a plain caller, a range-mapped caller and a class-grouped caller.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.ranges.IntRange;

import org.junit.Test;

public class ReflectionPiecesTest {
    /**
     * Runtime retention is required: under the default class retention, getParameterAnnotations
     * returns an empty array and every findAnnotation lookup below would come back null.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Marked {
    }

    /**
     * Reflection target only. Its single String parameter carries Marked, which the first test
     * reads back through getDeclaredMethod("sample", String.class).
     */
    static void sample(@Marked String first) {
    }

    /** A constructor hidden behind a bound receiver and a trailing marker. */
    static final class Hidden {
        final Object owner;
        final String text;
        final int count;

        /**
         * The marker is accepted but never stored. The test checks only owner, text and count, and
         * the caller it builds is given just text and count.
         */
        Hidden(Object owner, String text, int count, Marker marker) {
            this.owner = owner;
            this.text = text;
            this.count = count;
        }
    }

    /**
     * Inner is non-static, so each constructor takes the enclosing ReflectionPiecesTest as a
     * hidden first parameter. That is why getDeclaredConstructor lists ReflectionPiecesTest.class
     * first and the callers bind this.
     */
    class Inner {
        final List<String> names;

        /**
         * Stores the list as given with no copy, which lets the test check it with assertSame.
         */
        Inner(List<String> names) {
            this.names = names;
        }

        /**
         * Ignores owner and marker and builds count copies of text. For example, "t" with count 2
         * gives [t, t], and a negative count makes nCopies throw IllegalArgumentException.
         */
        Inner(Object owner, String text, int count, Marker marker) {
            this(Collections.nCopies(count, text));
        }
    }

    @Test
    public void annotationsAreReadByReflectionLoadedLazilyAndFoundByName() throws Exception {
        Method method = ReflectionPiecesTest.class.getDeclaredMethod("sample", String.class);
        // The parameter has a null type, the annotations of sample's first parameter, the name xs
        // and a true flag, which toString renders as vararg.
        JavaValueParameter parameter = new JavaValueParameter(null, method.getParameterAnnotations()[0], "xs", true);
        // The lookup name uses dots for the nesting, the canonical form, not the dollar sign that
        // Class.getName would give for Marked.
        DefaultValue marked = new DefaultValue("app.core.ReflectionPiecesTest.Marked");
        assertTrue(parameter.findAnnotation(marked).annotation instanceof Marked);
        assertNull(parameter.findAnnotation(new DefaultValue("kotlin.Deprecated")));
        assertEquals("app.core.JavaValueParameter: vararg xs: null", parameter.toString());

        // A one-slot array lets the lambda count its own calls, since a local captured by a lambda
        // must be effectively final.
        int[] computed = new int[1];
        LazyAnnotations annotations = new LazyAnnotations(new DispatcherName("test"), () -> {
            computed[0]++;
            return new ArrayList<>(parameter.getAnnotations());
        });
        // Construction computes nothing: the supplier runs only once the annotations are first
        // queried.
        assertEquals(0, computed[0]);
        assertTrue(annotations.hasAnnotation(marked));
        assertFalse(annotations.isEmpty());
        assertSame(annotations.iterator().next(), annotations.findAnnotation(marked));
        assertNull(annotations.findAnnotation(new DefaultValue("kotlin.Deprecated")));
        // Five queries ran above, hasAnnotation, isEmpty, iterator and two findAnnotation calls,
        // yet the supplier ran once, so the list is cached after the first use.
        assertEquals(1, computed[0]);
        assertEquals(new AnnotationsKey(annotations), new AnnotationsKey(annotations));

        // With a null callable, index 0 and selector 0, the provider returns the Java annotations
        // of the wrapped parameter as a list equal to the raw array.
        Object javaAnnotations = new ReceiverTypeProvider(new ReflectedParameter(null, 0, parameter), 0).invoke();
        assertEquals(Arrays.asList(method.getParameterAnnotations()[0]), javaAnnotations);
    }

    @Test
    public void constantValuesNamesAndVisibilitiesRender() {
        Module module = new Module(new BaseDispatcher());
        NumericLiteral flag = new NumericLiteral(Boolean.TRUE);
        assertEquals("true", flag.toString());
        assertEquals("2.5.toDouble()", new NumericLiteral(2.5d).toString());
        assertEquals("1.5.toFloat()", new NumericLiteral(1.5f).toString());
        TopLevelType booleanType = flag.getType(module);
        assertEquals("kotlin.Boolean", booleanType.toString());
        // The literal's type is the very instance the dispatcher hands out for BOOLEAN, not an
        // equal copy.
        assertSame(booleanType, module.getDispatcher().typeOf(PrimitiveType.BOOLEAN));
        assertEquals("kotlin.Float", new NumericLiteral(1.5f).getType(module).toString());

        ClassKey string = new ClassKey(new DefaultValue("kotlin"), new DefaultValue("String"), false);
        // Dimension 2 wraps the element name in Array twice, with slashes between package and
        // class. Dimension 0 yields the bare class name.
        assertEquals("kotlin/Array<kotlin/Array<kotlin/String>>", new ArrayTypeName(string, 2).toString());
        assertEquals("kotlin/String", new ArrayTypeName(string, 0).toString());
        // ArrayTypeName compares by value: separately built keys with the same package, name and
        // flag are equal.
        assertEquals(new ArrayTypeName(string, 1), new ArrayTypeName(new ClassKey(new DefaultValue("kotlin"), new DefaultValue("String"), false), 1));
        assertEquals("/Local", new ClassKey(Constants.DEFAULT_VALUE, new DefaultValue("Local"), true).toString());

        int[] numbers = {1, 4, 2};
        BuiltInsBinaryVersion version = new BuiltInsBinaryVersion(numbers);
        // Changing the source array after construction leaves the version at 1.4.2, so the version
        // keeps its own copy of the numbers.
        numbers[0] = 9;
        assertEquals("1.4.2", version.toString());
        assertEquals("1.0.7", BuiltInsBinaryVersion.CURRENT.toString());

        Payload payload = new Payload() {
        };
        // NamedKey equality ignores the payload: the same escaped name with a payload and with
        // null compares equal.
        assertEquals(new NamedKey(NameUtils.escape("List"), payload), new NamedKey(NameUtils.escape("List"), null));
        // An escaped <init> does not match a SimpleName built directly from the same text with
        // false.
        assertNotEquals(new NamedKey(NameUtils.escape("<init>"), payload), new NamedKey(new SimpleName("<init>", false), payload));

        assertEquals("internal", InternalScope.INTERNAL.toString());
        assertEquals("private/*private to this*/", PrivateToThisVisibility.PRIVATE_TO_THIS.toString());
    }

    @Test
    public void typeAttributesProjectionsAndSubstitutions() {
        Set<Object> visited = Collections.singleton("T");
        // The visited set handed to the constructor is not kept: visitedTypeParameters reads null
        // right after.
        JavaTypeAttributes attributes = new JavaTypeAttributes(TypeUsage.COMMON, true, true, visited, 16);
        assertNull(attributes.visitedTypeParameters);
        // Although FLEXIBLE_UPPER_BOUND is requested, the copy comes out INFLEXIBLE. isRaw follows
        // the false argument, and the visited set is kept by identity.
        JavaTypeAttributes copy = JavaTypeAttributes.copyWith(attributes, TypeFlexibility.FLEXIBLE_UPPER_BOUND, false, visited, null, 2);
        assertEquals(TypeFlexibility.INFLEXIBLE, copy.flexibility);
        assertFalse(copy.isRaw);
        assertSame(visited, copy.visitedTypeParameters);
        // Passing null for flexibility and for the visited set still yields an object equal to
        // copy, with the same hashCode.
        JavaTypeAttributes unvisited = JavaTypeAttributes.copyWith(copy, null, false, null, null, 2);
        assertEquals(copy, unvisited);
        assertEquals(copy.hashCode(), unvisited.hashCode());
        // The original and its copy differ, for instance in isRaw, true against false.
        assertNotEquals(attributes, copy);

        BoundType intType = new BoundType(new TypeConstructor("kotlin.Int"));
        TypeProjectionRenderer projection = new TypeProjectionRenderer(new Options(), 0);
        // A star projection renders as * whatever its variance. An invariant one prints only the
        // type, and other variances prefix their keyword, as in out kotlin.Int.
        assertEquals("*", projection.invoke(new EnhancedType(Variance.OUT_VARIANCE, intType, true)));
        assertEquals("kotlin.Int", projection.invoke(new EnhancedType(Variance.INVARIANT, intType, false)));
        assertEquals("out kotlin.Int", projection.invoke(new EnhancedType(Variance.OUT_VARIANCE, intType, false)));
        // Built with 1, the renderer takes a bare type and prints its constructor name. A null
        // input throws NullPointerException instead of rendering anything.
        assertEquals("kotlin.Int", new TypeProjectionRenderer(new Options(), 1).invoke(intType));
        assertThrows(NullPointerException.class, () -> new TypeProjectionRenderer(new Options(), 1).invoke(null));
        assertEquals("{Transient} : kotlin.Int", new TransientType(intType).toString());

        // The default enhancement is empty and answers null from enhance, leaving the type without
        // a substitute.
        assertTrue(TypeEnhancementBase.DEFAULT.isEmpty());
        assertNull(TypeEnhancementBase.DEFAULT.enhance(intType));
        List<TypeConstructor> asked = new ArrayList<>();
        // Only convert is overridden. enhance reaches it with the type's constructor, as the asked
        // list records, and returns the projection convert built.
        ConstructorSubstitution byConstructor = new ConstructorSubstitution() {
            @Override
            public EnhancedType convert(TypeConstructor constructor) {
                asked.add(constructor);
                return new EnhancedType(Variance.IN_VARIANCE, intType, false);
            }
        };
        assertEquals(Variance.IN_VARIANCE, byConstructor.enhance(intType).getProjectionKind());
        assertEquals(Collections.singletonList(intType.constructor), asked);
        assertFalse(byConstructor.isEmpty());
        // enhanceTopLevel with INVARIANT returns the input type itself, and a null variance throws
        // NullPointerException.
        assertSame(intType, byConstructor.enhanceTopLevel(intType, Variance.INVARIANT));
        assertThrows(NullPointerException.class, () -> byConstructor.enhanceTopLevel(intType, null));
    }

    /**
     * Builds a callable whose member reports the given kind and container and has no type
     * constructor or related members. The caller and bound flag are returned as given. In the
     * constructor test, kind 2 with a ClassDescriptor container yields that class, while kind 0
     * reads the caller's parameter types.
     */
    private static ReflectedCallable callable(int kind, Object container, CallableMember caller, boolean bound) {
        VisibilityDescriptor member = new VisibilityDescriptor() {
            @Override
            public int getKind() {
                return kind;
            }

            @Override
            public Object containingDeclaration() {
                return container;
            }

            @Override
            public TypeConstructor getTypeConstructor() {
                return null;
            }

            @Override
            public java.util.Collection getRelated() {
                return null;
            }
        };
        return new ReflectedCallable() {
            @Override
            public VisibilityDescriptor memberDescriptor() {
                return member;
            }

            @Override
            public CallableMember caller() {
                return caller;
            }

            @Override
            public boolean isBound() {
                return bound;
            }
        };
    }

    /**
     * Asks for the Java type of parameter index of callable, passing descriptor as that
     * parameter's descriptor. In these tests the answer is a Class, a CompoundType or a thrown
     * ReflectionFailure.
     */
    private static Object javaType(ReflectedCallable callable, int index, Object descriptor) {
        return new ReceiverTypeProvider(new ReflectedParameter(callable, index, descriptor), 1).invoke();
    }

    @Test
    public void constructorCallersAndParameterJavaTypes() throws Exception {
        // Wraps Hidden's only constructor with "owner" bound as its leading argument, so a call
        // supplies just text and count.
        ConstructorCaller hidden = new ConstructorCaller(Hidden.class.getDeclaredConstructors()[0], "owner", 0);
        Hidden made = (Hidden) hidden.call(new Object[]{"text", 3});
        assertEquals(Arrays.asList("owner", "text", 3), Arrays.asList(made.owner, made.text, made.count));
        // The argument count is checked before the constructor runs: one argument where two are
        // expected fails with a message naming both counts.
        IllegalArgumentException wrongCount = assertThrows(IllegalArgumentException.class, () -> hidden.call(new Object[]{"text"}));
        assertEquals("Callable expects 2 arguments, but 1 were provided.", wrongCount.getMessage());
        List<String> names = Collections.singletonList("n");
        // For Inner the enclosing test instance is bound, leaving the names list as the single
        // argument.
        ConstructorCaller inner = new ConstructorCaller(Inner.class.getDeclaredConstructor(ReflectionPiecesTest.class, List.class), this, 1);
        assertSame(names, ((Inner) inner.call(new Object[]{names})).names);

        // Kind 0 reads the caller's parameter types, which start after the bound owner: index 0 is
        // String and index 1 is int.
        assertEquals(int.class, javaType(callable(0, null, hidden, false), 1, "x"));
        ClassDescriptor declaring = new ClassDescriptor(Number.class);
        // Kind 2 with the class's own receiver descriptor answers the described Java class,
        // Number. Kind 0 with the same descriptor falls back to the caller's first type, String.
        assertEquals(Number.class, javaType(callable(2, declaring, hidden, false), 0, declaring.thisAsReceiverParameter));
        assertEquals(String.class, javaType(callable(0, declaring, hidden, false), 0, declaring.thisAsReceiverParameter));
        ClassDescriptor withoutJava = new ClassDescriptor(null);
        // A class descriptor with no Java class cannot answer kind 2 and fails with
        // ReflectionFailure.
        assertThrows(ReflectionFailure.class, () -> javaType(callable(2, withoutJava, hidden, false), 0, withoutJava.thisAsReceiverParameter));

        // The inner caller takes (Object, String, int, Marker); parameter 1 covers String and int.
        ConstructorCaller all = new ConstructorCaller(Inner.class.getDeclaredConstructor(ReflectionPiecesTest.class, Object.class, String.class, int.class, Marker.class), this, 1);
        // One argument for each parameter after the bound enclosing instance.
        assertEquals(Arrays.asList("t", "t"), ((Inner) all.call(new Object[]{"owner", "t", 2, null})).names);
        // Maps each callable parameter to a span of the caller's types: 0 to Object alone, 1 to
        // String and int, 2 to Marker, and 3 to nothing.
        IntRange[] ranges = {new IntRange(0, 0), new IntRange(1, 2), new IntRange(3, 3), IntRange.Companion.getEMPTY()};
        RangeMappedCaller flattened = new RangeMappedCaller() {
            @Override
            public CallableMember getInner() {
                return all;
            }

            @Override
            public IntRange rangeOf(int index) {
                return ranges[index];
            }

            @Override
            public List<Type> parameterTypes() {
                return all.parameterTypes();
            }

            @Override
            public Object call(Object[] args) {
                throw new UnsupportedOperationException();
            }
        };
        // A single-element span yields its type directly, and a wider span yields a CompoundType
        // holding each type in order.
        assertEquals(Object.class, javaType(callable(0, null, flattened, false), 0, "x"));
        assertArrayEquals(new Type[]{String.class, int.class}, ((CompoundType) javaType(callable(0, null, flattened, false), 1, "x")).types);
        // Marking the callable bound changes what index 0 resolves to, here Object and String
        // together.
        assertArrayEquals(new Type[]{Object.class, String.class}, ((CompoundType) javaType(callable(0, null, flattened, true), 0, "x")).types);
        // The empty span at index 3 has no type to return and fails with ReflectionFailure.
        assertThrows(ReflectionFailure.class, () -> javaType(callable(0, null, flattened, false), 3, "x"));

        // Groups classes by parameter index: one class comes back as itself, two as a
        // CompoundType, and an empty group fails.
        MultiClassCaller grouped = new MultiClassCaller() {
            @Override
            public List getClassesByIndex() {
                return Arrays.asList(Collections.singletonList(String.class), Arrays.asList(Integer.class, Long.class), Collections.emptyList());
            }

            @Override
            public List<Type> parameterTypes() {
                return Collections.emptyList();
            }

            @Override
            public Object call(Object[] args) {
                throw new UnsupportedOperationException();
            }
        };
        assertEquals(String.class, javaType(callable(0, null, grouped, false), 0, "x"));
        assertArrayEquals(new Type[]{Integer.class, Long.class}, ((CompoundType) javaType(callable(0, null, grouped, false), 1, "x")).types);
        assertThrows(ReflectionFailure.class, () -> javaType(callable(0, null, grouped, false), 2, "x"));
    }

    @Test
    public void lazySettersTypeFactoryAndPropertyReferences() {
        DescriptorHolder property = new DescriptorHolder(null, null);
        // The lazy value is created once and cached, and it points back to the holder that made
        // it.
        Descriptor setter = property.getLazyValue();
        assertSame(setter, property.getLazyValue());
        assertSame(property, ((DescriptorImpl) setter).property);

        assertTrue(ServiceFactory.factory instanceof FullTypeFactory);
        TypeArgument key = new TypeArgument(Variance.INVARIANT, ServiceFactory.typeOf(String.class));
        TypeArgument value = new TypeArgument(Variance.INVARIANT, ServiceFactory.nullableTypeOf(Object.class));
        // nullableTypeOf sets isMarkedNullable while typeOf leaves it false. Both keep the class
        // and the type arguments in the order given.
        TypeReference map = ServiceFactory.nullableTypeOf(Map.class, key, value);
        assertSame(Map.class, map.classifier.jClass);
        assertEquals(Arrays.asList(key, value), map.arguments);
        assertTrue(map.isMarkedNullable);
        assertFalse(ServiceFactory.typeOf(Map.class, key, value).isMarkedNullable);
        assertEquals(Collections.singletonList(key), ServiceFactory.typeOf(List.class, key).arguments);
        assertSame(Map.class, ServiceFactory.lookup(Map.class).jClass);

        ProtoContainer proto = new ProtoContainer();
        // The deserializer answers only for the exact container object and null for any other.
        MemberDeserializer deserializer = loaded -> loaded == proto ? "descriptor" : null;
        assertEquals("descriptor", PropertyLoader.LOAD_PROPERTY.invoke(deserializer, proto));
        // A null container makes the loader throw NullPointerException rather than return null.
        assertThrows(NullPointerException.class, () -> PropertyLoader.LOAD_PROPERTY.invoke(deserializer, null));
    }
}
