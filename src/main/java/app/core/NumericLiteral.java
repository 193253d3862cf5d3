/*
 * Literal holding a boolean, double or float value. Its type field is set only by the constructor
 * used, and it picks both the type reported through a module's dispatcher and how the literal
 * prints. The Object constructor gives type 0, reported as BOOLEAN; the double and float
 * constructors give 1 and 2, reported as DOUBLE and FLOAT.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class NumericLiteral extends LiteralBase {
    public final int type;

    public NumericLiteral(Object obj) {
        super(obj);
        this.type = 0;
    }

    @Override // app.core.LiteralBase
    public final TopLevelType getType(Module module) {
        switch (this.type) {
            case 0: {
                Intrinsics.checkNotNullParameter(module, "module");
                BaseDispatcher dispatcher = module.getDispatcher();
                // Calling getClass() throws NullPointerException if getDispatcher returned null,
                // so the failure comes before typeOf runs.
                dispatcher.getClass();
                return dispatcher.typeOf(PrimitiveType.BOOLEAN);
            }
            case 1: {
                Intrinsics.checkNotNullParameter(module, "module");
                BaseDispatcher dispatcher = module.getDispatcher();
                dispatcher.getClass();
                return dispatcher.typeOf(PrimitiveType.DOUBLE);
            }
            default: {
                Intrinsics.checkNotNullParameter(module, "module");
                BaseDispatcher dispatcher = module.getDispatcher();
                dispatcher.getClass();
                return dispatcher.typeOf(PrimitiveType.FLOAT);
            }
        }
    }

    @Override // app.core.LiteralBase
    public String toString() {
        switch (this.type) {
            case 1:
                return ((Number) value).doubleValue() + ".toDouble()";
            case 2:
                return ((Number) value).floatValue() + ".toFloat()";
            default:
                return super.toString();
        }
    }

    public NumericLiteral(double d) {
        super(Double.valueOf(d));
        this.type = 1;
    }

    public NumericLiteral(float f) {
        super(Float.valueOf(f));
        this.type = 2;
    }
}
