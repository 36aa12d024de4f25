/*
 * Produces preview images of watermark renderers from one source picture by queuing render tasks
 * on the inherited PriorityTaskExecutor. startInteraction caches a scaled, darkened copy of the
 * source at the requested size, together with ImageInfo render settings. It then queues a
 * WatermarkRenderTask that reports to the caller's callback. The returned ImageSet lets apply take
 * that task off the executor again. setSourcePath drops the cache, so the next request reloads,
 * and package-level static accessors expose the cache, settings and data source.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.PriorityTaskExecutor;
import com.talsalia.vmark.imaging.ScaledImage;
import com.talsalia.vmark.imaging.TextImageUtils;
import com.talsalia.vmark.watermark.WatermarkRenderer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;

public class WatermarkImageLoader extends PriorityTaskExecutor implements Editable<WatermarkRenderer> {
    private String sourcePath;
    private ScaledImage image;
    private ImageInfo renderConfig;
    private PrioritizedMatcher<WatermarkRenderer> dataSource;
    private static String[] stringTable;

    public WatermarkImageLoader() {
        super(1);
    }

    public void setSourcePath(String sourcePath) {
        // Setting the same path again keeps the cached image; any other path, including the first,
        // flushes it.
        if (this.sourcePath != null && this.sourcePath.equals(sourcePath)) {
            return;
        }
        this.sourcePath = sourcePath;

        if (image != null) {
            image.image.flush();
            image = null;
        }

    }

    public void setDataSource(PrioritizedMatcher<WatermarkRenderer> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public ImageSet startInteraction(WatermarkRenderer renderer, int size, ResultCallback<WatermarkRenderer> callback) {
        String[] table = getStringTable();
        // The cache is rebuilt when missing or when its width differs from the requested size, so
        // alternating sizes reload each time.
        if (image == null || image.image == null || image.image.getWidth() != size) {
            if (image != null && image.image != null) {
                image.image.flush();
            }

            try {
                image = ImageLoader.scaleToFit(sourcePath, size, size);
                Graphics2D g2d = image.image.createGraphics();

                try {
                    // Covers the scaled picture with black at alpha 128 of 255, darkening it by
                    // about half.
                    g2d.setColor(new Color(0, 0, 0, 128));
                    g2d.fillRect(0, 0, image.image.getWidth(), image.image.getHeight());
                } finally {
                    g2d.dispose();
                }

                // Records the image as square using its larger side, e.g. 200x100 becomes 200x200.
                image.width = image.height = Math.max(image.width, image.height);
                renderConfig = ImageLoader.readImageInfo(sourcePath);
                renderConfig.depth = -1;
                renderConfig.quality = 10;
                if (dataSource != null) {
                    // With a data source, quality is taken from the size of the FilterStrip model.
                    renderConfig.quality = ((FilterStrip) dataSource).model.size();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On a read failure a size-by-size placeholder and fresh settings take the cache's
                // place, so the task below still has input.
                image = new ScaledImage();
                image.image = TextImageUtils.createPlaceholderImage(size, size);
                image.height = image.width = size;
                renderConfig = new ImageInfo();
                renderConfig.height = renderConfig.width = size;
                renderConfig.depth = -1;
                renderConfig.quality = 10;
            }
        }

        // A new task is queued on every call, even when the cached image is reused.
        WatermarkRenderTask task = new WatermarkRenderTask(this, renderer, callback);
        enqueue(task);
        ImageSet set = new ImageSet(task);
        if (table != null) {
            ListenerSupport.setMarker(decodedKey);
        }
        return set;
    }

    @Override
    public void apply(ImageSet imageSet) {
        // Removes the request's task from the executor; ImageHolder calls this before issuing its
        // next request.
        executor.remove(imageSet.images[0]);
    }

    static PrioritizedMatcher getDataSource(WatermarkImageLoader loader) {
        return loader.dataSource;
    }

    static ScaledImage getImage(WatermarkImageLoader loader) {
        return loader.image;
    }

    static ImageInfo getRenderConfig(WatermarkImageLoader loader) {
        return loader.renderConfig;
    }

    public static void setStringTable(String[] strings) {
        WatermarkImageLoader.stringTable = strings;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    private static final String decodedKey;

    static {
        // Clears the table at class load, so getStringTable returns null until setStringTable is
        // called.
        setStringTable((String[]) null);
        char[] decoded_array = "".toCharArray();
        int limit = decoded_array.length;
        int xor_key = 244;

        int counter = 0;

        // a single character is decoded before the length is checked
        boolean decodeNext = limit == 1;
        while (decodeNext || counter < limit) {
            int ch = decoded_array[counter];
            int mask;
            if (counter % 7 != 0) {
                if (counter % 7 != 1) {
                    if (counter % 7 != 2) {
                        if (counter % 7 != 3) {
                            if (counter % 7 != 4) {
                                if (counter % 7 != 5) {
                                    mask = 28;
                                } else {
                                    mask = 97;
                                }
                            } else {
                                mask = 12;
                            }
                        } else {
                            mask = 215;
                        }
                    } else {
                        mask = 63;
                    }
                } else {
                    mask = 189;
                }
            } else {
                mask = 118;
            }

            ch = ch ^ (xor_key ^ mask);
            decoded_array[counter] = (char) ch;
            counter++;
            decodeNext = false;
        }

        decodedKey = new String(decoded_array).intern();
    }

    public static boolean needsReload(PrioritizedMatcher<?> dataSource, int currentSize) {
        // A null data source or a priority of 0 or less never asks for a reload.
        if (dataSource != null && dataSource.getPriority() > 0) {
            if (AppConfig.hiDpiImages) {
                // on a scaled display the size is compared in device pixels
                if (!Dpi.enabled && dataSource.getPriority() != currentSize
                        || Dpi.enabled && dataSource.getPriority() * Dpi.scale != currentSize) {
                    return true;
                }
            } else if (dataSource.getPriority() != currentSize) {
                return true;
            }
        }

        return false;
    }

}
