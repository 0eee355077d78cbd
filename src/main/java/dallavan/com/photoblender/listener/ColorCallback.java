package dallavan.com.photoblender.listener;

/**
 * Hears both kinds of item of the text palette: plain colours and background images.
 */
public interface ColorCallback extends HybridBackgroundCallback, ColorBackgroundCallback {
}
