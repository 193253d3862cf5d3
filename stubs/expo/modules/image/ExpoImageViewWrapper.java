// Stand-in for expo-image's ExpoImageViewWrapper (expo.modules.image, npm only): the image view whose props the
// setters store for its next render.
package expo.modules.image;

import java.util.List;

import expo.modules.image.enums.ContentFit;
import expo.modules.image.enums.Priority;
import expo.modules.image.records.CachePolicy;
import expo.modules.image.records.ContentPosition;
import expo.modules.image.records.DecodeFormat;
import expo.modules.image.records.ImageTransition;

/**
 * Each setter only stores its prop in one field, and nothing is loaded or drawn. Every field
 * starts at null, false or zero here, whereas expo-image starts contentFit at Cover,
 * placeholderContentFit at ScaleDown and priority at NORMAL.
 */
public class ExpoImageViewWrapper {
    public String accessibilityLabel;
    public boolean focusable;
    public boolean accessible;
    public Priority priority;
    public CachePolicy cachePolicy;
    public String recyclingKey;
    public boolean allowDownscaling;
    public boolean autoplay;
    public DecodeFormat decodeFormat;
    public ContentFit contentFit;
    public ContentFit placeholderContentFit;
    public ContentPosition contentPosition;
    public Integer blurRadius;
    public ImageTransition transition;
    public Integer tintColor;
    public List placeholders;

    public void setAccessibilityLabel$expo_image_release(String label) {
        this.accessibilityLabel = label;
    }

    public void setFocusableProp$expo_image_release(boolean focusable) {
        this.focusable = focusable;
    }

    public void setAccessible$expo_image_release(boolean accessible) {
        this.accessible = accessible;
    }

    public void setPriority$expo_image_release(Priority priority) {
        this.priority = priority;
    }

    public void setCachePolicy$expo_image_release(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public void setRecyclingKey(String recyclingKey) {
        this.recyclingKey = recyclingKey;
    }

    public void setAllowDownscaling$expo_image_release(boolean allowDownscaling) {
        this.allowDownscaling = allowDownscaling;
    }

    public void setAutoplay$expo_image_release(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setDecodeFormat$expo_image_release(DecodeFormat decodeFormat) {
        this.decodeFormat = decodeFormat;
    }

    public void setContentFit$expo_image_release(ContentFit contentFit) {
        this.contentFit = contentFit;
    }

    public void setPlaceholderContentFit$expo_image_release(ContentFit contentFit) {
        this.placeholderContentFit = contentFit;
    }

    public void setContentPosition$expo_image_release(ContentPosition contentPosition) {
        this.contentPosition = contentPosition;
    }

    public void setBlurRadius$expo_image_release(Integer blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setTransition$expo_image_release(ImageTransition transition) {
        this.transition = transition;
    }

    public void setTintColor$expo_image_release(Integer tintColor) {
        this.tintColor = tintColor;
    }

    public void setPlaceholders$expo_image_release(List placeholders) {
        this.placeholders = placeholders;
    }
}
