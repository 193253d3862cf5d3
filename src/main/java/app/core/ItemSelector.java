package app.core;

/** Told when a navigation bar item is selected (Material's NavigationBarView.OnItemSelectedListener). */
public interface ItemSelector {
}
