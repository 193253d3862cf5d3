/*
 * Wraps MemberDeserializer.loadProperty as a two-argument function object, taking the deserializer
 * as receiver and the property proto as argument, through one shared instance.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class PropertyLoader extends FunctionReferenceImpl implements Function2 {
   /**
    * Arity 2 counts the receiver plus the single argument; the string is the JVM descriptor of the
    * referenced method.
    */
   public static final PropertyLoader LOAD_PROPERTY = new PropertyLoader(2, MemberDeserializer.class, "loadProperty", "loadProperty(Lorg/jetbrains/kotlin/metadata/ProtoBuf$Property;)Lorg/jetbrains/kotlin/descriptors/PropertyDescriptor;", 0);

   public PropertyLoader(int arity, Class owner, String methodName, String signature, int flags) {
      super(arity, owner, methodName, signature, flags);
   }

   @Override
   public Object invoke(Object receiver, Object proto) {
      MemberDeserializer deserializer = (MemberDeserializer) receiver;
      ProtoContainer property = (ProtoContainer) proto;
      // A null argument fails here with the p0 or p1 parameter name; a wrong type has already
      // failed at the casts above.
      Intrinsics.checkNotNullParameter(deserializer, "p0");
      Intrinsics.checkNotNullParameter(property, "p1");
      return deserializer.loadProperty(property);
   }
}
