package app.core;

/**
 * A widget that places itself from other widgets, the first widgetCount of widgets.
 */
public class HelperWidget extends LayoutWidget {
    public LayoutWidget[] widgets = new LayoutWidget[4];
    public int widgetCount;
}
