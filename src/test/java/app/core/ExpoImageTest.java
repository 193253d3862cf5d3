/*
 * Exercises the image module's loaders against real files: each test image is the same PNG written
 * into the app's files directory and addressed by a file URI, so prefetching, disk-cache lookup
 * and decoding all work on local data. Prefetch and cache-path calls settle a SettledPromise,
 * which is awaited for its resolved value, while the suspend load functions are driven with
 * runBlocking. The last two tests check the downsampling scale arithmetic and a parser for the GIF
 * graphic control extension.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Base64;

import com.github.penfeizhou.animation.gif.io.GifReader;
import com.github.penfeizhou.animation.io.ByteBufferReader;

import expo.modules.image.records.CachePolicy;
import expo.modules.image.records.DecodeFormat;
import expo.modules.image.records.SourceMap;
import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.types.Either;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpoImageTest {
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);

    private final Application app = RuntimeEnvironment.getApplication();
    private final ImageModule module = new ImageModule(new AppContext(app));

    /**
     * Writes the PNG under the given name, replacing any earlier file, and returns its file URI;
     * the file exists on disk whether or not anything ever loads it.
     */
    private String imageUrl(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), PNG);
        return file.toURI().toString();
    }

    private Object prefetch(CachePolicy policy, String... urls) throws Exception {
        SettledPromise promise = new SettledPromise();
        // Mode 1 takes the URL list, the cache policy and the request headers, in that order, and
        // resolves one Boolean for the whole batch.
        new ImageLoader(module, 1).invoke(new Object[]{Arrays.asList(urls), policy, Collections.singletonMap("Accept", "image/png")}, promise);
        return promise.await().resolved;
    }

    private Object cachePath(String url) throws Exception {
        SettledPromise promise = new SettledPromise();
        // Mode 0 takes a single URL and resolves the path of the cached file, or null when the
        // cache has none.
        new ImageLoader(module, 0).invoke(new Object[]{url}, promise);
        return promise.await().resolved;
    }

    @Test
    public void prefetchFillsTheDiskCacheThatCachePathFinds() throws Exception {
        String first = imageUrl("first.png");
        String second = imageUrl("second.png");
        assertEquals(true, prefetch(CachePolicy.DISK, first, second));
        String path = (String) cachePath(first);
        assertArrayEquals(PNG, Files.readAllBytes(new File(path).toPath()));
        // The file exists on disk, yet the lookup resolves null because it was never prefetched,
        // so the lookup answers from the cache rather than from the source.
        assertNull(cachePath(imageUrl("never-loaded.png")));
    }

    @Test
    public void memoryPrefetchSkipsTheDiskAndAFailedUrlResolvesFalse() throws Exception {
        String memoryOnly = imageUrl("memory.png");
        assertEquals(true, prefetch(CachePolicy.MEMORY, memoryOnly));
        // A memory-only prefetch still resolves true but leaves nothing for the disk lookup to
        // find.
        assertNull(cachePath(memoryOnly));
        // One missing file among the URLs makes the whole batch resolve false rather than reject.
        assertEquals(false, prefetch(CachePolicy.DISK, imageUrl("ok.png"), new File(app.getFilesDir(), "missing.png").toURI().toString()));
    }

    @Test
    public void loadFunctionsDecodeTheSource() throws Exception {
        SourceMap source = new SourceMap();
        source.uri = imageUrl("load.png");
        // Mode 0 takes the source and a null second argument and returns the decoded Bitmap; the
        // 1x1 image gives width 1.
        Bitmap loaded = (Bitmap) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new ImageLoadSuspendFunction(0, module).invoke(scope, new Object[]{source, null}, continuation));
        assertEquals(1, loaded.getWidth());
        Pair size = new Pair<>(10, 10);
        // Mode 1 takes the source wrapped as the second branch of an Either, together with a size,
        // and returns a Pair whose second element is that same size object.
        Pair paired = (Pair) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new ImageLoadSuspendFunction(1, module).invoke(scope, new Object[]{Either.second(new Pair<>(source, null)), size}, continuation));
        assertEquals(1, ((Bitmap) paired.getFirst()).getHeight());
        assertSame(size, paired.getSecond());
    }

    @Test
    public void downsamplingCapsTheDecodedBytes() {
        DownsampleStrategy argb = new DownsampleStrategy(DecodeFormat.ARGB_8888);
        // At 4 bytes per ARGB_8888 pixel, 4000x3000 needs 48000000 bytes, under the 104857600-byte
        // cap, so it is not scaled.
        assertEquals(1.0f, argb.getScaleFactor(4000, 3000, 100, 100), 0f);
        // A 100 MiB cap at 4 bytes per pixel allows 26214400 pixels; for this 4:3 image the width
        // is sqrt(26214400 / 0.75), floored to 5912, so the scale is 5912 / 8000 = 0.739, which
        // gives about 5912x4434 pixels.
        float expected = (float) (Math.floor(Math.sqrt((100 * 1024 * 1024 / 4) / 0.75)) / 8000);
        assertEquals(expected, argb.getScaleFactor(8000, 6000, 100, 100), 0f);
        // At 2 bytes per RGB_565 pixel the same 8000x6000 image needs 96000000 bytes, still under
        // the cap, so the scale stays 1.
        assertEquals(1.0f, new DownsampleStrategy(DecodeFormat.RGB_565).getScaleFactor(8000, 6000, 100, 100), 0f);
        // Strategies compare equal by their decode format.
        assertEquals(argb, new DownsampleStrategy(DecodeFormat.ARGB_8888));
        assertNotEquals(argb, new DownsampleStrategy(DecodeFormat.RGB_565));
    }

    @Test
    public void gifControlBlockReadsDelayAndTransparentIndex() throws Exception {
        GraphicControlBlock block = new GraphicControlBlock();
        // Bytes follow the GIF graphic control extension layout: block size 4, packed fields 9,
        // then the delay 100 + 1 * 256 = 356 in little-endian order, then transparent index 0x80 =
        // 128, then the zero terminator.
        block.read(new GifReader(new ByteBufferReader(ByteBuffer.wrap(new byte[]{4, 9, 100, 1, (byte) 0x80, 0}))));
        assertEquals(9, block.packedFields);
        assertEquals(356, block.delayTime);
        assertEquals(128, block.transparentColorIndex);
        // The same block with a non-zero terminator byte 7 is rejected.
        assertThrows(GifFormatException.class, () -> new GraphicControlBlock().read(new GifReader(new ByteBufferReader(ByteBuffer.wrap(new byte[]{4, 9, 100, 1, 0, 7})))));
    }
}
