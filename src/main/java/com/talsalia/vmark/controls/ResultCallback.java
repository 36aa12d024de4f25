package com.talsalia.vmark.controls;

import java.awt.image.BufferedImage;

public interface ResultCallback<T> {
    /**
     * Called when the image has been rendered or rendering failed.
     *
     * @param source the item the image was produced for
     * @param img    the generated image. If there was a problem,
     *               {@code img} will be {@code null}
     * @param e      the exception, if any, that occurred while rendering the image
     */
    void onResult(T source, BufferedImage img, Exception e);
}
