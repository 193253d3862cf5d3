/*
 * Gathers many small interface implementations on one Int-carrying type, most of them fixed
 * answers or no-ops, alongside static helpers for HTTP responses, asset copying and badge counts.
 * The bitmap methods create or recycle bitmaps directly, create() wraps a new SHA-256 digest, and
 * getNeighbors walks from a descriptor to its type constructor's supertypes. The companion holds
 * preset instances with values 1 to 6 and mutable shared fields; badgeCount is written under the
 * ZERO instance's monitor.
 */
package app.core

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class NotificationState(@JvmField val value: Int) : BitmapSource, MenuPresenterCallback, PoolFactory, DescriptorNeighbors, BitmapRecycler, DecodeCallbacks, FlexibleTypeFactory, NullableFlag, EventDescriptor {
    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)

    override fun openSubMenu(menu: MenuBuilder?): Boolean {
        return false
    }

    override fun closeMenu(menu: MenuBuilder?, flag: Boolean) {
    }

    /**
     * After recycle the bitmap's pixels are released, so callers must not draw or read it again.
     */
    override fun recycleBitmap(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun create(): Any {
        try {
            // Each call builds a fresh digest, so pooled objects never share MessageDigest state;
            // the checked exception is rethrown unchecked so create() needs no throws clause.
            return PoolableDigest(MessageDigest.getInstance("SHA-256"))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }
    override fun getNeighbors(descriptor: Any?): Iterable<*> {
        // The cast throws for null or for any descriptor that is not a VisibilityDescriptor.
        descriptor as VisibilityDescriptor
        return descriptor.getTypeConstructor().getSupertypes()
    }
    override fun onDecodeComplete(bitmap: Bitmap?, pool: BitmapRecycler?) {}

    override fun clearMemory() {
    }

    /**
     * Description and event name are fixed strings that do not depend on value.
     */
    override fun getDescription(): String = "onNativeFocusChange"

    override fun getEventName(): String = """topNativeFocusChange"""

    override fun createFlexibleType(
        proto: ProtoType,
        flexibleId: String,
        lowerBound: BoundType,
        upperBound: BoundType,
    ): TopLevelType {
        // Always throws, so any caller reaching this factory fails instead of receiving a type.
        throw IllegalArgumentException("""This method should not be used.""")
    }

    /**
     * Same result as createBitmap: a new bitmap is allocated on every call.
     */
    override fun createBitmapFromSize(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun setValue(value: Int) {
    }

    override fun getNullableBoolean(): Boolean? {
        // Returns null rather than false, so the flag reads as unset.
        return null
    }

    override fun reset() {
    }

    override fun toString(): String {
        // Only value 24 gets a fixed name; the preset companion instances hold 1 to 6, so they all
        // fall back to the default representation.
        if (value == 24) return "NULL_VALUE"
        return super.toString()
    }

    companion object {

        @JvmField
        var instance: NotificationState? = null

        /**
         * Holds the last count stored by setBadgeCount after an update that did not throw.
         */
        @JvmField
        var badgeCount: Int = 0

        @JvmField
        var lastInstance: NotificationState? = null

        // Also serves as the lock guarding badgeCount
        @JvmField
        val ZERO = NotificationState(1)

        @JvmField
        val TWO = NotificationState(2)

        @JvmField
        val THREE = NotificationState(3)

        @JvmField
        val FOUR = NotificationState(4)

        @JvmField
        val FIVE = NotificationState(5)

        @JvmField
        val PACKAGE_VIEW_DESCRIPTOR_FACTORY = Symbol("PackageViewDescriptorFactory", 1)

        @JvmField
        val SIX = NotificationState(6)

        @JvmStatic
        fun stripBody(body: HttpResponse?): HttpResponse? {
            // A null response, or one without a body, is returned as is; otherwise the result is
            // built from newBuilder with the body set to null.
            var response = body
            if (response?.body != null) {
                val builder = response.newBuilder()
                builder.body = null
                response = builder.build()
            }
            return response
        }
        @JvmStatic
        fun isNotHopByHopHeader(item: String?): Boolean {
            // Matching ignores case, so "keep-alive" also yields false; a null item matches none
            // of the names and yields true.
            val b = !item.equals("""Connection""", ignoreCase = true)
                    && !item.equals("""Keep-Alive""", ignoreCase = true)
                    && !item.equals("""Proxy-Authenticate""", ignoreCase = true)
                    && !item.equals("""Proxy-Authorization""", ignoreCase = true)
                    && !item.equals("""TE""", ignoreCase = true)
                    && !item.equals("""Trailers""", ignoreCase = true)
                    && !item.equals("""Transfer-Encoding""", ignoreCase = true)
                    && !item.equals("""Upgrade""", ignoreCase = true)
            return b
        }
        @JvmStatic
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun copyAssetToFile(asset: RequestData, outputFile: File?, context: Context): ByteArray {
            // A non-null text is treated as an asset path and takes priority; the resource lookup
            // below runs only when it is null.
            val name = asset.text
            if (name != null) {
                try {
                    return context.assets.open(name).use {
                        StreamCopier.copy(it, outputFile, null)
                    }
                } catch (ex: Exception) {
                    // The failure is logged and then rethrown, so callers still see the original
                    // exception.
                    Log.e("P10", "Failed to copy asset $name", ex)
                    throw ex
                }
            }
            val resourceName = asset.description
            val type = asset.category
            // Both description and category are needed to build a resource identifier.
            if (resourceName == null || type == null) {
                throw AssertionError("Failed to copy embedded asset ${asset.name} from APK assets or resources because not enough information was provided.")
            }
            // getIdentifier returns 0 when nothing matches, and openRawResource then throws, which
            // the catch below logs and rethrows.
            val resId = context.resources.getIdentifier(resourceName, type, context.packageName)
            try {
                return context.resources.openRawResource(resId).use {
                    StreamCopier.copy(it, outputFile, null)
                }
            } catch (ex: Exception) {
                Log.e("P10", "Failed to copy resource asset $type/$resourceName", ex)
                throw ex
            }
        }
        @JvmStatic
        fun setBadgeCount(context: Context, count: Int): Boolean {
            return try {
                // A count of 0 cancels every notification this app has shown; any other count,
                // including a negative one, goes to BadgeUpdater.
                if (count == 0) {
                    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
                } else {
                    BadgeUpdater.applyCount(context.applicationContext, count)
                }
                // The stored count changes only when the update above returned without throwing.
                synchronized(NotificationState.ZERO) { badgeCount = count }
                true
            } catch (nl: ComponentException) {
                Log.d("""expo-notifications""", "Could not have set badge count: " + nl.message, nl)
                nl.printStackTrace()
                false
            }
        }
    }
}
