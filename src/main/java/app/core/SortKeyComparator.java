/*
 * Contract for comparing two SortKey values within a SortContext, together with a rank each
 * implementation reports.
 */
package app.core;

public interface SortKeyComparator {
    int compare(SortKey first, SortKey second, SortContext context);

    int getRank();
}
