package app.core;

/** A metadata binary version such as 1.0.7 (kotlin-reflect's BinaryVersion); -1 marks a missing part. */
public abstract class VersionBase {
    public final int[] numbers;
    public final int major;
    public final int minor;
    public final int patch;

    protected VersionBase(int... numbers) {
        this.numbers = numbers;
        this.major = numbers.length > 0 ? numbers[0] : -1;
        this.minor = numbers.length > 1 ? numbers[1] : -1;
        this.patch = numbers.length > 2 ? numbers[2] : -1;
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
