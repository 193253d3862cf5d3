// Stand-in for Expo's expo.modules.kotlin.types.Either: an argument that JS may pass as one of two types.
package expo.modules.kotlin.types;

public class Either<FirstType, SecondType> {
    private final Object value;
    private final boolean first;

    private Either(Object value, boolean first) {
        this.value = value;
        this.first = first;
    }

    public static <F, S> Either<F, S> first(F value) {
        return new Either<>(value, true);
    }

    public static <F, S> Either<F, S> second(S value) {
        return new Either<>(value, false);
    }

    public boolean isFirstType() {
        return first;
    }

    @SuppressWarnings("unchecked")
    public FirstType getFirstType() {
        return (FirstType) value;
    }

    @SuppressWarnings("unchecked")
    public SecondType getSecondType() {
        return (SecondType) value;
    }
}
