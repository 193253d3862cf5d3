/*
 * Robolectric tests, run with native graphics, covering three areas: PNG bytes and file
 * descriptors decoded into bitmaps sampled to a requested size; when descriptors are refused by
 * build and file size; and a bitmap pool reusing released bitmaps. A fourth test checks byte sizes
 * computed per bitmap config. The tests make their own inputs: png() renders a solid red image,
 * and file() writes bytes to a temp file so a descriptor can be opened on it. Each decode shares
 * the two fields below.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDecodingTest {
    /**
     * The factory gets an empty list and null, and every BufferDecoder in this class is built on
     * it.
     */
    private final ResourceDecoderFactory factory = new ResourceDecoderFactory(new ArrayList(), null);
    /**
     * Asks for ARGB_8888 output and is passed to every decode and handles call.
     */
    private final DecodeOptions argb = new DecodeOptions(Bitmap.Config.ARGB_8888);

    /**
     * 0xffff0000 is opaque red, so every pixel of any sampled result should read Color.RED.
     */
    static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, 0xffff0000);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The file is removed at JVM exit, and its real path lets ParcelFileDescriptor.open work.
     */
    private File file(byte[] bytes) throws IOException {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void buffersAndDescriptorsDecodeToBitmapsSampledToTheAskedSize() throws IOException {
        byte[] png = png(40, 20);
        // Asking 10x5 from 40x20 is a 4x reduction on both sides, and the assertion expects
        // exactly 10x5. In these tests, 0 as the second argument goes with ByteBuffer input and 1
        // with descriptors.
        ReleasableResource sampled = new BufferDecoder(factory, 0).decode(ByteBuffer.wrap(png), 10, 5, argb);
        Bitmap bitmap = (Bitmap) sampled.get();
        assertEquals("10x5 " + Bitmap.class, bitmap.getWidth() + "x" + bitmap.getHeight() + " " + sampled.getResourceClass());
        // (3, 3) lies inside the 10x5 result, and a solid red source makes any pixel a fair check.
        assertEquals(Color.RED, bitmap.getPixel(3, 3));
        sampled.recycle();
        assertTrue(bitmap.isRecycled());

        // Descriptors are left open: closing one under Robolectric needs java.io opened to it.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file(png), ParcelFileDescriptor.MODE_READ_ONLY);
        BufferDecoder decoder = new BufferDecoder(factory, 1);
        Bitmap full = (Bitmap) decoder.decode(descriptor, 0, 0, argb).get();
        // The same descriptor is decoded a second time, and the 20x10 result shows the second read
        // still yields the whole image.
        Bitmap half = (Bitmap) decoder.decode(descriptor, 20, 10, argb).get();
        assertEquals("40x20 20x10", full.getWidth() + "x" + full.getHeight() + " " + half.getWidth() + "x" + half.getHeight());
        // Three bytes that form no image make decode throw IOException.
        assertThrows(IOException.class, () -> new BufferDecoder(factory, 0).decode(ByteBuffer.wrap(new byte[] {1, 2, 3}), 1, 1, argb));
    }

    @Test
    public void descriptorsAreRefusedUnderRobolectricAndOver512MibOnHuaweiAndHonor() throws IOException {
        File file = file(new byte[0]);
        // Even a zero-length buffer is accepted by handles.
        assertTrue(new BufferDecoder(factory, 0).handles(ByteBuffer.allocate(0), argb));
        BufferDecoder decoder = new BufferDecoder(factory, 1);
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // setLength grows the empty file to the tested sizes without writing any data.
        try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
            // With the build fingerprint left at its Robolectric default, the descriptor is
            // refused whatever its size.
            assertFalse(decoder.handles(descriptor, argb));
            ShadowBuild.setFingerprint("vendor/device");
            ShadowBuild.setManufacturer("honor");
            // 536870912 is 512 * 1024 * 1024, exactly 512 MiB, and it is accepted, so the limit
            // includes its bound.
            sparse.setLength(536870912L);
            assertTrue(decoder.handles(descriptor, argb));
            // One byte over 512 MiB is refused for this manufacturer.
            sparse.setLength(536870913L);
            assertFalse(decoder.handles(descriptor, argb));
            // For another manufacturer the same oversized file is accepted, so the size cap
            // depends on the manufacturer.
            ShadowBuild.setManufacturer("Google");
            assertTrue(decoder.handles(descriptor, argb));
        }
    }

    @Test
    public void poolHandsBackReleasedBitmapsErasedWhileTheirBucketHasRoom() {
        BitmapPool pool = new BitmapPool(new MemoryRegistry(), new PoolParams(1), new PoolStatsTracker());
        // Asking for 7 yields a 1x4 bitmap, and releasing it recycles it instead of keeping it for
        // reuse.
        Bitmap odd = (Bitmap) pool.get(7);
        assertEquals("1x4", odd.getWidth() + "x" + odd.getHeight());
        pool.release(odd);
        assertTrue(odd.isRecycled());

        Bitmap first = (Bitmap) pool.get(8);
        Bitmap second = (Bitmap) pool.get(8);
        first.eraseColor(Color.RED);
        pool.release(first);
        // The bucket for size 8 already holds the first bitmap, so the second is recycled.
        pool.release(second);
        assertTrue(second.isRecycled());
        assertSame(first, pool.get(8));
        // The reused bitmap was erased on return: it no longer reads red but Color.BLACK.
        assertEquals(Color.BLACK, first.getPixel(0, 0));
        // The bucket is empty again, so this get makes a new bitmap.
        assertNotSame(first, pool.get(8));

        // The constructor rejects a zero first argument and a negative second or third argument.
        assertThrows(IllegalArgumentException.class, () -> new ObjectPool(0, 1, 0));
        assertThrows(IllegalArgumentException.class, () -> new ObjectPool(1, -1, 0));
        assertThrows(IllegalArgumentException.class, () -> new ObjectPool(1, 1, -1));
    }

    @Test
    public void platformDecodersSizeBitmapsByTheirConfig() throws IOException {
        byte[] png = png(3, 2);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth, outHeight and outConfig without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(png, 0, png.length, options);
        BitmapConfigDecoder art = new BitmapConfigDecoder(null, null, null, 0);
        BitmapConfigDecoder oreo = new BitmapConfigDecoder(null, null, null, 1);
        // 3 x 2 = 6 pixels at 4 bytes each gives 24, using the config the bounds decode reported.
        assertEquals(24, oreo.createBitmapSize(options.outWidth, options.outHeight, options));
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // 6 pixels x 2 bytes for RGB_565 gives 12, so art sizes by inPreferredConfig even though
        // outConfig is still set.
        assertEquals(12, art.createBitmapSize(3, 2, options));
        options.outConfig = null;
        options.inPreferredConfig = null;
        // With both configs null, oreo falls back to 4 bytes per pixel (24), while art throws.
        assertEquals(24, oreo.createBitmapSize(3, 2, options));
        assertThrows(IllegalStateException.class, () -> art.createBitmapSize(3, 2, options));
        options.outConfig = Bitmap.Config.ALPHA_8;
        // ALPHA_8 is 1 byte per pixel, 6 in all, so oreo reads outConfig.
        assertEquals(6, oreo.createBitmapSize(3, 2, options));
    }
}
