/*
 * Wraps one item of type T together with the image a loader produces for it, a load state and an
 * offset clamped to [-1, 1]. imageForSize asks the loader for an image through startInteraction,
 * first cancelling any earlier request with apply. The loader then answers through onResult, which
 * either installs the image with setImage or records an error. Item, offset and image/state
 * changes are reported to listeners through notifyProperty. animateTo moves the offset over 100 ms
 * with an Animator driving an OffsetAnimation.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.TalsaLiaApp;
import org.jdesktop.core.animation.timing.Animator;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

/**
 * Holds an item together with its lazily loaded image, its load state and an animated offset.
 */
public class ImageHolder<T> extends ListenerSupport<ImageHolder<T>> implements ResultCallback<T> {
    private final Editable<T> loader;
    private T item;
    private float offset;
    private Animator animator;
    private float targetOffset;
    protected BufferedImage image;
    public int state = STATE_DEFAULT;
    /**
     * Handle of the last request given to the loader, kept so it can be passed to apply before the
     * next request.
     */
    private ImageSet request;

    public ImageHolder(Editable<T> loader) {
        this.loader = loader;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isFailed() {
        return state == STATE_ERROR;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        // Compared by reference, so an equal but distinct item still resets the image.
        if (this.item == item) {
            return;
        }

        this.item = item;
        clearImage();
        notifyProperty(propertyNames[0]);
    }

    public void markStale() {
        // Only holders that are loading or loaded become stale; a stale holder is reloaded by the
        // next imageForSize call.
        if (state != STATE_ERROR && state != STATE_DEFAULT) {
            state = STATE_STALE;
        }

    }

    public BufferedImage imageForSize(int size) {
        String table[] = FilterStrip.getStrings();

        if (Dpi.enabled && AppConfig.hiDpiImages) {
            // Requests twice the pixels on scaled displays, so a size of 64 asks for 128.
            size *= 2;
        }

        // A new load starts when nothing was requested yet, when the image is stale, or when the
        // state says loading but the loader reports no active work.
        if ((state == STATE_DEFAULT || state == STATE_STALE || state == STATE_LOADING && !loader.isActive())) {
            state = STATE_LOADING;
            if (request != null) {
                loader.apply(request);
            }
            request = loader.startInteraction(item, size, this);
            // When FilterStrip.getStrings() returns null, the current image is returned right
            // after the request starts.
            if (table == null) {
                return image;
            }
        }

        // An image at least as wide as requested is reused; a 64-wide image asked for at 128
        // triggers a second, larger request below, while the old image is still returned
        // meanwhile.
        if (image == null || image.getWidth() >= size) {
            return image;
        }

        state = STATE_LOADING;
        if (request != null) {
            loader.apply(request);
        }
        request = loader.startInteraction(item, size, this);
        return image;
    }

    public void setImage(BufferedImage newImage) {
        String strings[] = FilterStrip.getStrings();
        if (image == newImage) {
            return;
        }
        // The replaced image is flushed to release its resources. fade becomes 1 when one image
        // replaces another, unless FilterStrip.getStrings() is non-null.
        if (image != null) {
            fade = 1f;
            image.flush();
            if (strings != null) {
                fade = 0f;
            }
        } else {
            fade = 0f;
        }

        image = newImage;

        // A non-null image normally marks the holder loaded. Clearing the image returns it to the
        // default state, so the next imageForSize starts a load.
        if (image != null) {
            state = STATE_LOADED;
            if (strings != null) {
                state = STATE_DEFAULT;
            }
        } else {
            state = STATE_DEFAULT;
        }
        notifyProperty(propertyNames[2]);
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        if (this.offset == offset) {
            return;
        }

        // Clamps to [-1, 1], e.g. 1.5 is stored as 1.
        if (offset < -1) {
            offset = -1f;
        }

        if (offset > 1) {
            offset = 1f;
        }

        this.offset = offset;
        notifyProperty(propertyNames[1]);
    }

    public void animateTo(float offset) {
        if (this.offset == offset) {
            return;
        }

        // A running animation already heading to this target is left alone rather than restarted.
        if (animator != null && animator.isRunning() && targetOffset == offset) {
            return;
        }


        if (offset < -1) {
            offset = -1f;
        }
        if (offset > 1) {
            offset = 1f;
        }

        // Only one offset animation runs at a time; the new one starts from wherever the stopped
        // one left the offset.
        if (animator != null && animator.isRunning()) {
            animator.stop();
        }

        float oldOffset = this.offset;
        targetOffset = offset;
        animator = new Animator.Builder().setDuration(100L, TimeUnit.MILLISECONDS).setStartDirection(Animator.Direction.FORWARD).setRepeatCount(1L).addTarget(new OffsetAnimation(this, oldOffset)).build();
        animator.start();
    }


    void notifyProperty(String name) {
        super.fire(this, name);
    }

    private void clearImage() {
        setImage(null);
    }

    @Override
    public void onResult(T taskItem, BufferedImage resultImage, Exception error) {
        String strings[] = FilterStrip.getStrings();
        // Drops results that belong to an item other than the current one, checked by identity and
        // then equals. When item is null nothing is filtered out.
        if (item != taskItem && item != null && !item.equals(taskItem)) {
            return;
        }

        // An error is recorded only if no image is shown yet; an existing image is kept on
        // failure.
        if (error != null && image == null) {
            state = STATE_ERROR;
            notifyProperty(propertyNames[2]);
            TalsaLiaApp.reportError(error);
            if (strings == null) {
                return;
            }
        }

        if (resultImage != null) {
            setImage(resultImage);
        }

    }

    /**
     * Load states held in state.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_STALE = 4;

    public float fade;
    public Animator fadeAnimator;


    /**
     * Names passed to listeners: index 0 for item changes, 1 for offset changes, 2 for image and
     * state changes.
     */
    private static final String[] propertyNames;


    /**
     * Exposes targetOffset to other code in this package.
     */
    static float getTargetOffset(ImageHolder imageHolder) {
        return imageHolder.targetOffset;
    }

    static {

        // Builds the three-slot propertyNames table once, when the class loads.
        String[] strings = new String[3];
        int counter = 0;

        String input = "";
        int length = input.length();
        int l = 5;
        int i1 = -1;

        if (length == 0) java.util.Arrays.fill(strings, ""); else while (true) {
            i1++;
            char[] decoded_array = input.substring(i1, i1 + l).toCharArray();
            int limit = decoded_array.length;

            int xor_key = 237;
            int counter2 = 0;

            // a single character is decoded before the length is checked
            boolean decodeNext = limit <= 1;
            while (decodeNext || counter2 < limit) {
                int ch = decoded_array[counter2];
                int mask;
                if (counter2 % 7 != 0) {
                    if (counter2 % 7 != 1) {
                        if (counter2 % 7 != 2) {
                            if (counter2 % 7 != 3) {
                                if (counter2 % 7 != 4) {
                                    if (counter2 % 7 != 5) {
                                        mask = 222;
                                    } else {
                                        mask = 240;
                                    }
                                } else {
                                    mask = 37;
                                }
                            } else {
                                mask = 43;
                            }
                        } else {
                            mask = 175;
                        }
                    } else {
                        mask = 45;
                    }
                } else {
                    mask = 172;
                }

                ch = ch ^ (xor_key ^ mask);
                decoded_array[counter2] = (char) ch;
                counter2++;
                decodeNext = false;
            }

            String resultString = new String(decoded_array).intern();

            strings[counter++] = resultString;

            i1 += l;

            if (i1 < length) {
                l = input.charAt(i1);
            } else {
                break;
            }
        }

        propertyNames = strings;
    }

}
