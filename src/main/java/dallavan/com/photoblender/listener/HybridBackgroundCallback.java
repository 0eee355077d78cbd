/*
 * Reports a picked background image by its asset name, not as a loaded bitmap, so the receiver
 * must load it.
 */
package dallavan.com.photoblender.listener;

public interface HybridBackgroundCallback {
    /**
     * @param path name of the background image under the assets folder bg/
     */
    void onHybridBackgroundSelected(String path);
}
