/*
 * One shared constant, so the sender and the receiver use the same extra key.
 */
package dallavan.com.photoblender.helpers;

/**
 * Bundle keys for photo paths handed between screens.
 */
public class PhotoPathKeys {
    public static final String EXTRA_PHOTO_PATH = "EXTRA_PHOTO_PATH";
}
