package app.core;

/** A metadata binary version such as 1.0.7 (kotlin-reflect's BinaryVersion); -1 marks an unknown part. */
public abstract class VersionBase {
    public final int[] numbers;

    protected VersionBase(int... numbers) {
        this.numbers = numbers;
    }

    /** The known leading numbers joined by dots, or "unknown" when there are none. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int number : numbers) {
            if (number == -1) {
                break;
            }
            sb.append(sb.length() == 0 ? "" : ".").append(number);
        }
        return sb.length() == 0 ? "unknown" : sb.toString();
    }
}
