package com.talsalia.vmark.imaging;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.util.IO;
import com.dravevex.c_2;
import com.dravevex.d_2;
import com.dravevex.e_2;
import com.dravevex.f_2;
import com.dravevex.h_2;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

import lombok.SneakyThrows;

public class ImageLoader {
    public static h_2 loadBitmap(String path, boolean realSize) {
        ListenerSupport[] keys = TextImageUtils.getKeys();
        h_2 result = openImageFile(path, realSize, true);
        if (!(result.f() == 24 || result.f() == 32)) {
            if (result.g()) {
                result.k();
                if (keys == null) {
                    result.j();
                }
            } else {
                result.j();
            }
        }
        if (result.f() == 32 && result.h() == c_2.RGB) {
            result.j();
        }
        result.l();
        return result;
    }

    public static BufferedImage createSquareThumbnail(String path, int maxDim) {
        ListenerSupport[] keys = TextImageUtils.getKeys();
        e_2 fmt = h_2.a(path);
        if (!(fmt == e_2.JPEG || fmt == e_2.TIFF)) {
            return null;
        }
        h_2 b = openImageFile(path, false, false);
        if (b == null) {
            return null;
        }
        BufferedImage result = null;
        h_2 thumb = b.i();
        if (thumb != null) {
            result = thumb.n();
            int fullWidth = b.c();
            int fullHeight = b.d();
            int height = result.getHeight();
            int width = result.getWidth();
            float thumbAspect = (float) width / (float) height;
            float fullAspect = (float) fullWidth / (float) fullHeight;
            if (thumbAspect != fullAspect) {
                if (fullWidth >= fullHeight) {
                    height = width * fullHeight / fullWidth;
                    if (keys == null) {
                        width = height * fullWidth / fullHeight;
                    }
                } else {
                    width = height * fullWidth / fullHeight;
                }
            }
            if (!(width == maxDim && height == maxDim)) {
                int scaledWidth;
                int scaledHeight;
                if (width < height) {
                    scaledWidth = maxDim;
                    scaledHeight = scaledWidth * height / width;
                    if (keys == null) {
                        scaledHeight = maxDim;
                        scaledWidth = scaledHeight * width / height;
                    }
                } else {
                    scaledHeight = maxDim;
                    scaledWidth = scaledHeight * width / height;
                }
                int left = (maxDim - scaledWidth) / 2;
                int top = (maxDim - scaledHeight) / 2;
                int cropLeft = (result.getWidth() - width) / 2;
                int cropTop = (result.getHeight() - height) / 2;
                BufferedImage thumbnail = new BufferedImage(maxDim, maxDim, result.getType());
                Graphics2D g = (Graphics2D) thumbnail.getGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(result, left, top, left + scaledWidth, top + scaledHeight,
                        cropLeft, cropTop, cropLeft + width, cropTop + height, null);
                g.dispose();
                result.flush();
                result = thumbnail;
            }
        }
        b.a();
        return result;
    }

    public static ScaledImage scaleToFit(String path, int maxWidth, int maxHeight) {
        h_2 loaded = openImageFile(path, false, true);
        ListenerSupport[] keys = TextImageUtils.getKeys();
        int fullWidth = loaded.c();
        int fullHeight = loaded.d();
        int width = maxWidth;
        int height = width * fullHeight / fullWidth;
        if (height < maxHeight) {
            height = maxHeight;
            width = fullWidth * height / fullHeight;
        }
        h_2 scaled = loaded.a(width, height, d_2.BOX);
        loaded.a();
        if (!(scaled.f() == 24 || scaled.f() == 32)) {
            if (scaled.g()) {
                scaled.k();
                if (keys == null) {
                    scaled.j();
                }
            } else {
                scaled.j();
            }
        }
        scaled.l();
        BufferedImage image = scaled.b(maxWidth, maxHeight);
        ScaledImage result = new ScaledImage();
        result.image = image;
        result.width = fullWidth;
        result.height = fullHeight;
        scaled.a();
        return result;
    }

    public static BufferedImage readImage(String path) {
        try (InputStream is = IO.openStream(path)) {
            byte[] data = new byte[is.available()];
            int read;
            int offset = 0;
            while ((read = is.read(data, offset, is.available())) > 0) {
                offset += read;
            }
            try (ByteArrayInputStream bis = new ByteArrayInputStream(data)) {
                return ImageIO.read(bis);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ImageInfo readImageInfo(String path) {
        h_2 fb = openImageFile(path, false, false);
        return ImageLoader.buildImageInfo(path, fb);
    }

    public static ImageInfo buildImageInfo(String path, h_2 fb) {
        ImageInfo result = new ImageInfo();
        Path p = Paths.get(path);
        try {
            result.modifiedDate = new Date(Files.getLastModifiedTime(p).toMillis());
        } catch (IOException e) {
            e.printStackTrace();
        }
        result.fileName = IO.normalizeFileName(p.getFileName().toString());
        result.width = fb.c();
        result.height = fb.d();
        return result;
    }

    public static boolean writeImage(h_2 image, String path, int quality) throws IIOException {
        e_2 fmt = h_2.a(path);
        if (fmt == e_2.UNKNOWN) {
            throw new IIOException(strings[1]);
        }
        int flags = 0;
        if (fmt == e_2.JPEG) {
            flags |= quality | 196608;
            if (image.f() != 24) {
                image.j();
            }
        }
        if (fmt == e_2.JPEG || fmt == e_2.TIFF) {
            image.m();
        }
        if (fmt == e_2.GIF && image.h() != c_2.PALETTE) {
            h_2 newImage = image.a(f_2.NN);
            try {
                return newImage.b(fmt, path, flags);
            } finally {
                newImage.a();
            }
        }
        return image.b(fmt, path, flags);
    }

    public static boolean isSupportedImage(String path) {
        if (path.length() < 4) {
            return false;
        }
        String fileName = Paths.get(path).getFileName().toString();
        return !(fileName.startsWith(strings[2]) || path.contains(strings[4]))
                && h_2.b(path) != e_2.UNKNOWN;
    }

    @SneakyThrows
    private static h_2 openImageFile(String path, boolean highQuality, boolean loadPixels) {
        e_2 fmt = h_2.a(path);
        if (fmt == e_2.UNKNOWN) {
            throw new IIOException(strings[3] + path);
        }
        int loadFlags = 0;
        if (fmt == e_2.JPEG) {
            loadFlags = 8 | (highQuality ? 2 : 1);
        }
        if (!loadPixels) {
            loadFlags |= 0x8000;
        }
        h_2 result = new h_2();
        // a failed load is tried once more
        if (!result.a(fmt, path, loadFlags) && !result.a(fmt, path, loadFlags)) {
            throw new IIOException(strings[0] + path);
        }
        return result;
    }

    private static final String[] strings;

    static {
        int[] mask = {185, 55, 189, 214, 165, 37, 74};
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0013';
        int key = 184;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0015';
            key = 125;
            offset = -1;
            lastPart = true;
        }
        strings = decoded;
    }
}
