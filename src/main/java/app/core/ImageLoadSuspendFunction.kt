/*
 * Serves an image-loading call by choosing a path from expoFunctionKind. Kind 0 builds an
 * ImageLoadTask from a source and options. Kind 1 and every other kind pass an either-source to
 * module.loadImage, each with a different callback. Arguments arrive untyped and are cast by
 * position, so a wrong type throws ClassCastException.
 */
package app.core

import expo.modules.image.records.ImageLoadOptions
import expo.modules.image.records.SourceMap
import expo.modules.kotlin.types.Either
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope

class ImageLoadSuspendFunction(
  val expoFunctionKind: Int,
  val module: ImageModule
) : suspend (CoroutineScope, Array<Any?>) -> Any? {

  override suspend operator fun invoke(scope: CoroutineScope, arguments: Array<Any?>): Any? {
    return when (expoFunctionKind) {
      0 -> loadSource(arguments)
      1 -> loadPair(arguments)
      else -> loadCallback(arguments)
    }
  }

  private suspend fun loadSource(arguments: Array<Any?>): Any? {
    val arg0 = arguments[0] as SourceMap
    // A null options argument falls back to a default ImageLoadOptions.
    val arg1 = arguments[1] as ImageLoadOptions?
    val imageLoader = ImageLoadTask(
      module.appContext,
      arg0,
      arg1 ?: ImageLoadOptions()
    )
    return imageLoader.load()
  }

  private suspend fun loadPair(arguments: Array<Any?>): Any? {
    @Suppress("UNCHECKED_CAST")
    val arg0 = arguments[0] as Either<SourceMap, Pair<SourceMap, Map<String, String>?>>
    val arg1 = arguments[1] as Pair<*, *>
    return module.loadImage(arg0, ActionFunction(12, arg1))
  }

  private suspend fun loadCallback(arguments: Array<Any?>): Any? {
    @Suppress("UNCHECKED_CAST")
    val arg0 = arguments[0] as Either<SourceMap, Pair<SourceMap, Map<String, String>?>>
    return module.loadImage(arg0, ImageCallback.n)
  }
}
