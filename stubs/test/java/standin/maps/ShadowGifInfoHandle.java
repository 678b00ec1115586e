package standin.maps;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the native GIF decoder of the GIF library the map SDK uses (pl.droidsonroids.gif.GifInfoHandle
 * over the library "pl_droidsonroids_gif", which can't be loaded in the test JVM). The SDK's Icon.Factory.fromAssets
 * asks, through GifAnimationMetaData, whether an asset is an animated GIF: here the GIF header gives the size and
 * the frames are counted and their delays summed (an animation has more than one frame and a duration); anything
 * that is not a GIF fails with an IOException, as with the library. The loop count, which the SDK does not ask, is 0.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {

    /**
     * The loop count, metadata size and recycle below are fixed here rather than read from a
     * native decoder.
     */
    private int width;
    private int height;
    private int frames;
    private int duration;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor descriptor) throws IOException {
        try (DataInputStream in = new DataInputStream(descriptor.createInputStream())) {
            byte[] signature = new byte[6];
            in.readFully(signature);
            if (!new String(signature, "US-ASCII").startsWith("GIF8")) {
                throw new IOException("not a GIF");
            }
            width = in.readUnsignedByte() | in.readUnsignedByte() << 8;
            height = in.readUnsignedByte() | in.readUnsignedByte() << 8;
            int flags = in.readUnsignedByte();
            in.skipBytes(2 + colorTable(flags));
            for (int block = in.read(); block == 0x21 || block == 0x2C; block = in.read()) {
                if (block == 0x2C) {
                    frames++;
                    in.skipBytes(8);
                    in.skipBytes(colorTable(in.readUnsignedByte()) + 1);
                } else if (in.readUnsignedByte() == 0xF9) {
                    // a frame's graphic control: its delay, in hundredths of a second
                    int size = in.readUnsignedByte();
                    in.skipBytes(1);
                    duration += (in.readUnsignedByte() | in.readUnsignedByte() << 8) * 10;
                    in.skipBytes(size - 3);
                }
                skipSubBlocks(in);
            }
        }
    }

    private static int colorTable(int flags) {
        return (flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0;
    }

    private static void skipSubBlocks(InputStream in) throws IOException {
        for (int size = in.read(); size > 0; size = in.read()) {
            in.skip(size);
        }
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected int getNumberOfFrames() {
        return frames;
    }

    @Implementation
    protected int getLoopCount() {
        return 0;
    }

    @Implementation
    protected int getDuration() {
        return duration;
    }

    @Implementation
    protected long getMetadataByteCount() {
        // Always 0 here. The library reports the bytes its native decoder holds for metadata.
        return 0;
    }

    @Implementation
    protected long getAllocationByteCount() {
        return (long) width * height * 4;
    }

    /**
     * Does nothing here. In the library, recycle frees the native decoder, and the handle cannot
     * be used afterwards.
     */
    @Implementation
    protected void recycle() {
    }
}
