/*
 * Wraps a BufferedImage so it can be written through Java serialization as a length-prefixed byte
 * record. toBytes encodes the image either as tagged raw int pixels or as a tagged ImageIO stream,
 * and fromBytes reverses both forms. writeExternal writes the byte length followed by those bytes,
 * while an instance marked as a clone writes a zero length and just its width and height.
 * readExternal reads the length first and either rebuilds a blank image of that size or reads and
 * decodes the bytes. Equality is delegated to TextImageUtils.imagesEqual.
 */
package com.talsalia.vmark.imaging;

import com.talsalia.vmark.ListenerSupport;
import com.dravevex.ImageFactory;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public class SerializableImage implements Externalizable {
    private static final long serialVersionUID = -2483166260057895022L;
    private BufferedImage image = null;
    /**
     * True for copies made with the copy constructor or read from a size-only record, and it makes
     * writeExternal write only width and height.
     */
    private boolean isClone;
    private static final String formatName;

    static {
        formatName = decode("", 229, new int[]{185, 248, 80, 120, 25, 98, 158});
    }

    // Reverses the XOR obfuscation applied to string constants.
    private static String decode(String encoded, int seed, int[] keys) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (seed ^ keys[index % keys.length]));
        }
        return new String(chars).intern();
    }

    // Layout: tag byte 0 followed by type, width, height and raw int pixels,
    // or tag byte 1 followed by the image encoded through ImageIO.
    public static byte[] toBytes(BufferedImage image) throws IOException {
        ListenerSupport[] keys = TextImageUtils.getKeys();
        DataBuffer dataBuffer = image.getRaster().getDataBuffer();
        ByteArrayOutputStream stream;
        // Int-backed rasters are dumped raw in ByteBuffer's default big-endian order. For example,
        // a pixel array of 6 ints needs 1 + 12 + 24 = 37 bytes.
        if (dataBuffer instanceof DataBufferInt) {
            int[] pixels = ImageFactory.borrowInts((DataBufferInt)dataBuffer);
            ByteBuffer buffer = ByteBuffer.allocate(1 + 4 + 4 + 4 + 4 * pixels.length);
            buffer.put((byte)0);
            buffer.putInt(image.getType());
            buffer.putInt(image.getWidth());
            buffer.putInt(image.getHeight());
            int count = pixels.length;

            for(int index = 0; index < count; ++index) {
                int pixel = pixels[index];
                buffer.putInt(pixel);
                if (keys == null) {
                    break;
                }
            }

            return buffer.array();
        } else {
            // Any other buffer type goes through ImageIO after tag byte 1. Closing a
            // ByteArrayOutputStream has no effect, so toByteArray still works after the finally
            // block, and a close failure is attached as suppressed to any earlier error.
            stream = new ByteArrayOutputStream();
            Throwable primary = null;

            ByteArrayOutputStream written;
            try {
                stream.write(1);
                ImageIO.write(image, formatName, stream);
                stream.flush();
                written = stream;
            } catch (Throwable e) {
                primary = e;
                throw e;
            } finally {
                if (stream != null) {
                    if (primary != null) {
                        try {
                            stream.close();
                        } catch (Throwable closeError) {
                            primary.addSuppressed(closeError);
                        }
                    } else {
                        stream.close();
                    }
                }

            }

            return written.toByteArray();
        }
    }

    public static BufferedImage fromBytes(byte[] bytes) throws IOException {
        ListenerSupport[] keys = TextImageUtils.getKeys();
        // An empty array has no tag byte to read.
        if (bytes.length < 1) {
            throw new IOException("Empty image data");
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        byte tag = buffer.get();
        if (tag == 0) {
            if (buffer.remaining() < 12) {
                throw new IOException("Truncated image header");
            }
            int type = buffer.getInt();
            int width = buffer.getInt();
            int height = buffer.getInt();
            // Only these four types are backed by a DataBufferInt, which the cast below relies on.
            if (!isIntPixelType(type)) {
                throw new IOException("Unsupported image type: " + type);
            }
            // The long product avoids int overflow, and the check requires at least one remaining
            // int per pixel. In the 37-byte example, 24 bytes remain after the header, 24 / 4 = 6,
            // and 2x3 = 6 passes; extra trailing bytes are ignored.
            if (width <= 0 || height <= 0 || (long) width * height > buffer.remaining() / 4) {
                throw new IOException("Invalid image dimensions: " + width + "x" + height);
            }
            BufferedImage image = new BufferedImage(width, height, type);
            int[] pixels = ImageFactory.borrowInts((DataBufferInt)image.getRaster().getDataBuffer());

            for(int index = 0; index < pixels.length; ++index) {
                pixels[index] = buffer.getInt();
                if (keys == null) {
                    return image;
                }
            }

            if (keys != null) {
                return image;
            }
        }
        // Every tag other than 0 lands here, with the tag byte skipped, and ImageIO.read returns
        // null when no registered reader recognizes the data.
        return ImageIO.read(new ByteArrayInputStream(bytes, 1, bytes.length - 1));
    }

    private static boolean isIntPixelType(int type) {
        return type == BufferedImage.TYPE_INT_RGB || type == BufferedImage.TYPE_INT_ARGB
                || type == BufferedImage.TYPE_INT_ARGB_PRE || type == BufferedImage.TYPE_INT_BGR;
    }

    private static byte[] readBytes(ObjectInput input, int length) throws IOException {
        // Reads in chunks of at most 65536 bytes, so a large declared length allocates memory only
        // as data actually arrives. A stream that ends early raises EOFException instead of
        // yielding a short array.
        int chunkSize = Math.min(length, 65536);
        ByteArrayOutputStream collected = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int read = input.read(chunk, 0, Math.min(chunk.length, remaining));
            if (read < 0) {
                throw new EOFException();
            }
            collected.write(chunk, 0, read);
            remaining -= read;
        }
        return collected.toByteArray();
    }

    public SerializableImage() {
    }

    /**
     * Shares the other instance's BufferedImage rather than copying it, and marks this instance as
     * a clone so serializing it writes only the size.
     */
    public SerializableImage(SerializableImage other) {
        this.image = other.image;
        this.isClone = true;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof SerializableImage) {
            SerializableImage other = (SerializableImage)object;
            return TextImageUtils.imagesEqual(this.image, other.image);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash depends only on width and height, so same-sized images share a hash code; for
        // example, 640x480 gives 640 * 31 + 480 = 20320.
        return this.image == null ? 0 : this.image.getWidth() * 31 + this.image.getHeight();
    }

    public BufferedImage getImage() {
        return this.image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        ListenerSupport[] keys = TextImageUtils.getKeys();
        byte[] bytes;
        if (this.isClone) {
            // Clones only record their size; the pixels are not written.
            output.writeInt(0);
            output.writeInt(this.image.getWidth());
            output.writeInt(this.image.getHeight());
            if (keys != null) {
                return;
            }
        }

        // A full record is the length from toBytes followed by those bytes, which readExternal
        // reads back with readBytes.
        bytes = toBytes(this.image);
        output.writeInt(bytes.length);
        output.write(bytes);
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException {
        ListenerSupport[] keys = TextImageUtils.getKeys();
        // A length of 0 marks a size-only clone record, and negative lengths are rejected further
        // down.
        int length = input.readInt();
        if (length == 0) {
            this.isClone = true;
            int width = input.readInt();
            int height = input.readInt();
            // The long product keeps the check exact: 50000x50000 is 2,500,000,000, above
            // Integer.MAX_VALUE, so it is rejected before anything is allocated. The rebuilt image
            // has the right size but none of the original pixels, since they were never written.
            if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
                throw new IOException("Invalid image dimensions: " + width + "x" + height);
            }
            this.setImage(ImageFactory.createImage(width, height, 24));
            if (keys != null) {
                return;
            }
        }

        if (length < 0) {
            throw new IOException("Invalid image length: " + length);
        }

        this.isClone = false;
        // readBytes consumes exactly the declared length, so the stream stays aligned for whatever
        // follows this object.
        byte[] bytes = readBytes(input, length);

        this.setImage(fromBytes(bytes));
    }

}
