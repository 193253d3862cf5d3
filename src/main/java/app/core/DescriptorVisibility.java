package app.core;

/** A declaration visibility such as "internal" (kotlin-reflect's Visibility); prints its display name. */
public abstract class DescriptorVisibility {
    public final String name;
    public final boolean isPublicAPI;

    public DescriptorVisibility(String name, boolean isPublicAPI) {
        this.name = name;
        this.isPublicAPI = isPublicAPI;
    }

    public String getInternalDisplayName() {
        return name;
    }

    @Override
    public String toString() {
        return getInternalDisplayName();
    }
}
