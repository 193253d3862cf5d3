/*
 * Predicate that accepts or rejects a FilterableItem, on top of BaseItemFilter.
 */
package app.core;

public interface ItemFilter extends BaseItemFilter {
    boolean accept(FilterableItem item);
}
