/*
 * Quality of service levels whose getNumber returns an explicit level; EXACTLY_ONCE is declared
 * second but has level 2, so its ordinal 1 differs from its number.
 */
package app.core;

public enum QualityOfService implements QosLevel {
    AT_MOST_ONCE(0),
    EXACTLY_ONCE(2),
    AT_LEAST_ONCE(1);
    
    public final int level;

    QualityOfService(int level) {
        this.level = level;
    }

    @Override // app.core.QosLevel
    public final int getNumber() {
        return this.level;
    }
}
