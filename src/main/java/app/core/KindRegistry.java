/*
 * One class implements many unrelated factory, pool, sizing, loading and recovery interfaces, and
 * fixed static instances exist for kinds 1, 2, 3, 4 and 6. Static helpers stand apart from the
 * instances: unscramble XORs bytes with a position-based mask and decodes them as UTF-8,
 * truncateUri shortens a URI's text, and mapModality turns a modality into a ViewGroupParent. The
 * native-library recovery method scans extracting sources for missing files and forces a
 * re-prepare. Most pool and bitmap hooks do nothing or return null.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.pelvalin.kaiLian.IsolatedProbe;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

import app.core.of;

import kotlin.sequences.Sequence;
import kotlin.text.Charsets;

/**
 * Only getNeighbors reads kind: kind 4 takes its own path and every other value shares the
 * default one. The remaining methods behave the same for every instance.
 */
public final class KindRegistry implements ContextKey, ContainerComponentFactory, ResourceKindOps, PoolFactory, RecoveryStrategy, Loader, Sizer, DecoderFactory, DescriptorNeighbors
{
    public static ResourceRegistry registry;
    public static final KindRegistry kindOne = new KindRegistry(1);
    public static final KindRegistry kindTwo = new KindRegistry(2);
    public static KindRegistry current;
    public static final KindRegistry kindThree = new KindRegistry(3);
    public static final KindRegistry kindFour = new KindRegistry(4);
    public static final KindRegistry kindSix = new KindRegistry(6);
    public final int kind;

    public KindRegistry(int kind)
    {
        this.kind = kind;
    }

    public static final String unscramble(int offset, byte[] input)
    {
        byte[] key = IsolatedProbe.encodedTokenBytes1;
        byte[] stripped = new byte[input.length];
        int i = 0;
        int length = input.length;
        while (i < length)
        {
            // The mask depends only on position and offset; with offset 5 it is 5 at i=0,
            // 13+5+7=25 at i=1 and 26+5+14=45 at i=2. Because XOR undoes itself, running the same
            // offset over the output restores the input.
            stripped[i] = (byte) ((input[i] & 0xFF) ^ ((i * 13 + offset + (i % 3) * 7) & 0xFF));
            i++;
        }
        return new String(stripped, Charsets.UTF_8);
    }

    public static final String truncateUri(Uri uri)
    {
        String result = uri.toString();
        // A 45-character URI becomes its first 30 characters plus "...", 33 in all; strings of 30
        // characters or fewer come back unchanged.
        if (result.length() > 30)
        {
            String shortened = result.substring(0, 30);
            result = shortened.concat("...");
        }
        return result;
    }

    public static ViewGroupParent mapModality(SourceModality sourceModality)
    {
        int switchIndex;
        if (sourceModality == null)
        {
            // A null modality gets index -1, which matches no case and falls through to FINAL.
            switchIndex = -1;
        } else
        {
            switchIndex = Gateway.$SwitchMap$app$core$SourceModality[sourceModality.ordinal()];
        }

        // Any index other than 1 to 4 also falls through to the FINAL default after the switch.
        switch (switchIndex)
        {
            case 1:
                return ViewGroupParent.FINAL;

            case 2:
                return ViewGroupParent.OPEN;

            case 3:
                return ViewGroupParent.ABSTRACT;

            case 4:
                return ViewGroupParent.SEALED;
        }

        return ViewGroupParent.FINAL;
    }

    @Override
    public void clear()
    {
    }

    @Override
    public ImageLoadRequest createResourceDecoder(com.bumptech.glide.a glide, Lifecycle lifecycle, DecoderProvider decoderProvider, Context context)
    {
        return new ImageLoadRequest(glide, lifecycle, decoderProvider, context);
    }

    /**
     * Each reference factory here returns null, so callers get no reference from this pool.
     */
    @Override
    public SharedReference createEmptyReference()
    {
        return null;
    }

    @Override
    public SharedReference createNullReference()
    {
        return null;
    }

    @Override
    public SharedReference createReference(int size)
    {
        return null;
    }

    @Override
    public boolean contains(final int n) {
        // Reports that no size is contained, whatever the argument.
        return false;
    }

    @Override
    public Object wrapBytes(final byte[] array) {
        return ByteBuffer.wrap(array);
    }

    @Override
    public Class getBufferClass() {
        return ByteBuffer.class;
    }

    @Override
    public int getSize(final Object o) {
        // The argument must be a Handle; any other type throws ClassCastException.
        return ((Handle)o).count();
    }

    @Override
    public Iterable getNeighbors(final Object o) {
        switch (this.kind) {
            default: {
                // A null descriptor or a null related collection yields the shared empty
                // NoItemsList instead of null.
                final VisibilityDescriptor visibilityDescriptor = (VisibilityDescriptor)o;
                if (visibilityDescriptor != null) {
                    final Collection related = visibilityDescriptor.getRelated();
                    if (related != null) {
                        return related;
                    }
                }
                return NoItemsList.INSTANCE;
            }
            case 4: {
                // Kind 4 turns the classifier's supertypes into a sequence, maps them with
                // ImageCallback.supertypeMapper, and wraps the result in a SequenceIterable.
                final SupertypeOwner classifierDescriptor = (of)o;
                final Collection supertypes = classifierDescriptor.getTypeHolder().getSupertypes();
                final Sequence sequence = SequenceUtils.transform(CollectionUtils.asSequence(supertypes), ImageCallback.supertypeMapper);
                return new SequenceIterable(2, sequence);
            }
        }
    }

    @Override
    public Object create() {
        // Each call returns a new, separate ArrayList.
        return new ArrayList();
    }

    @Override
    public boolean checkBaseApkExists(final UnsatisfiedLinkError unsatisfiedLinkError, final LibrarySource[] array) {
        // Only NativeLoadError starts recovery; any other link error returns false without
        // checking files.
        if (!(unsatisfiedLinkError instanceof NativeLoadError)) {
            return false;
        }
        Log.e("SoLoader", "Checking /data/data missing libraries.");
        boolean recovered = false;
        for (final LibrarySource libraryUnit : array) {
            if (libraryUnit instanceof ExtractingSource) {
                // System libraries are skipped even when they are extracting sources.
                if (libraryUnit instanceof SystemLibrary) {
                    continue;
                }
                final ExtractingSource unpackableLibrary = (ExtractingSource)libraryUnit;
                try {
                    for (final LibraryEntry libraryEntry : unpackableLibrary.getEntries()) {
                        File file = new File(unpackableLibrary.root, libraryEntry.fileName);
                        if (!file.exists()) {
                            file = null;
                        }
                        // On the first missing entry the source is force-prepared once and the
                        // loop moves on to the next source, so later entries of that source are
                        // not checked.
                        if (file == null) {
                            Log.e("SoLoader", "Missing " + libraryEntry.fileName + " from " + unpackableLibrary.getName() + ", will force prepare.");
                            unpackableLibrary.prepare(2);
                            recovered = true;
                            break;
                        }
                    }
                }
                catch (Exception ex) {
                    Log.e("SoLoader", "Encountered an exception while recovering from /data/data failure ", ex);
                    // Any exception ends the whole scan with false, even if earlier sources were
                    // already re-prepared.
                    return false;
                }
            }
        }
        if (recovered) {
            Log.e("SoLoader", "Successfully recovered from /data/data disk failure.");
        }
        else {
            Log.e("SoLoader", "No libraries missing from unpacking so paths while recovering /data/data failure");
        }
        // True means at least one source was re-prepared.
        return recovered;
    }

    @Override
    public void recycleBitmap(final int n, final SharedReference bitmapReference) {
    }

    @Override
    public void releaseBitmap(final int n, final SharedReference bitmapReference) {
    }

    @Override
    public Object create(final ComponentSource dependencyResolver) {
        // Looks up the Executor registered under ExecutorTag and adapts it to a dispatcher.
        final Object value = dependencyResolver.get(new QualifiedType(ExecutorTag.class, Executor.class));
        return Interop.asDispatcher((java.util.concurrent.Executor)value);
    }
}
