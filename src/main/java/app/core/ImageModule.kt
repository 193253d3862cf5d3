package app.core

import expo.modules.image.records.ImageLoadOptions
import expo.modules.image.records.SourceMap
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.types.Either

/** The image module: it loads image sources for its functions. */
open class ImageModule(val appContext: AppContext) {
  /**
   * Loads a source, given alone or with extra headers, and hands the bitmap to onLoaded, whose
   * result is returned.
   */
  suspend fun loadImage(source: Either<SourceMap, kotlin.Pair<SourceMap, Map<String, String>?>>, onLoaded: (Any?) -> Any?): Any? {
    val sourceMap = if (source.isFirstType) source.firstType else source.secondType.first.also { map ->
      source.secondType.second?.let { extra -> map.headers = (map.headers ?: emptyMap()) + extra }
    }
    return onLoaded(ImageLoadTask(appContext, sourceMap, ImageLoadOptions()).load())
  }
}
