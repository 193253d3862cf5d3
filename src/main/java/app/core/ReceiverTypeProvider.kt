/*
 * Computes the java.lang.reflect.Type of one parameter of a reflected callable, as a deferred
 * callback. Variant 0 converts the parameter's descriptor directly. Any other variant first
 * handles an instance receiver of a kind-2 member by returning the Java class that contains the
 * member. Otherwise it asks the callable's caller, which either maps the parameter to a range of
 * the inner caller's parameter types or keeps a list of classes for each index, and reduces the
 * result to a single type or a CompoundType.
 */
package app.core

import java.lang.reflect.Type

/**
 * Resolves the Java Type of a reflected parameter. Variant 0 gives the parameter's Java annotations.
 */
class ReceiverTypeProvider(val parameter: ReflectedParameter, val variant: Int) : BoxCloseCallback {
    override fun invoke(): Any? {
        if (variant == 0) {
            return ReflectionHelpers.fromDescriptor(parameter.descriptor())
        }
        val descriptor = parameter.descriptor()
        val index = parameter.index
        val container = parameter.callable
        // An instance receiver of a kind-2 member resolves to its containing class, and if no
        // class is found this fails instead of falling through to the caller lookup.
        if (descriptor is ReceiverParameter &&
            ReflectionHelpers.instanceReceiverParameter(container.memberDescriptor()) == descriptor &&
            container.memberDescriptor().getKind() == 2
        ) {
            val receiverClass = ReflectionHelpers.toJavaClass(
                container.memberDescriptor().containingDeclaration() as ClassDescriptor,
            )
            if (receiverClass != null) return receiverClass
            throw ReflectionFailure(
                "Cannot determine receiver Java type of inherited declaration: " + descriptor,
                1,
            )
        }
        val caller = container.caller()
        if (caller is RangeMappedCaller) {
            val sliced = if (container.isBound()) {
                // For a bound callable the range is taken for index + 1 and re-based past the end
                // of range 0; for example, rangeOf(0)=0..0 and rangeOf(index+1)=2..3 give offset 1
                // and slice 1..2 of the inner types.
                val range = caller.rangeOf(index + 1)
                val offset = caller.rangeOf(0).last + 1
                caller.inner.parameterTypes().slice(
                    range.first - offset..range.last - offset,
                )
            } else {
                caller.inner.parameterTypes().slice(
                    caller.rangeOf(index),
                )
            }
            val types = sliced.toTypedArray()
            // Zero types throws, one type is returned as it is, and several are wrapped in a
            // CompoundType; the multi-class branch below follows the same rule.
            return when (types.size) {
                0 -> throw ReflectionFailure("Expected at least 1 type for compound type")
                1 -> types.single()
                else -> CompoundType(types)
            }
        } else if (caller is MultiClassCaller) {
            val classes = (caller.classesByIndex[index] as Collection<Class<*>>)
                .toTypedArray<Class<*>>()
            return when (classes.size) {
                0 -> throw ReflectionFailure("Expected at least 1 type for compound type")
                1 -> classes.single<Any>() as Type
                else -> CompoundType(classes as Array<Type>)
            }
        } else {
            return caller.parameterTypes()[index]
        }
    }
}
