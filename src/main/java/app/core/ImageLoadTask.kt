/*
 * Turns an image source into a bitmap by building its headers and running an ImageLoadRequest
 * bounded by the options, blocking for the result on the IO dispatcher.
 */
package app.core

import android.graphics.Bitmap
import expo.modules.image.records.ImageLoadOptions
import expo.modules.image.records.SourceMap
import expo.modules.kotlin.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads one image source into a bitmap no larger than the options allow. */
class ImageLoadTask(
  private val appContext: AppContext,
  private val source: SourceMap,
  private val options: ImageLoadOptions,
) {
  suspend fun load(): Bitmap {
    val context = appContext.reactContext ?: throw IllegalStateException("The React context is lost")
    val uri = source.uri ?: throw IllegalArgumentException("The image source has no uri")
    // Each source header is added in turn; a source with no headers uses the defaults, which hold
    // only the system user agent when one is set.
    val headers = source.headers?.let { map ->
      val builder = HeaderSetBuilder()
      map.forEach { (name, value) -> builder.add(name, value) }
      HeaderSet(builder.entries)
    } ?: HeaderDefaults.DEFAULT
    return withContext(Dispatchers.IO) {
      val request = com.bumptech.glide.a.c(context).load(ImageUrl(uri, headers)).withDefaults() as ImageLoadRequest
      request.submit(options.maxWidth, options.maxHeight).get() as Bitmap
    }
  }
}
