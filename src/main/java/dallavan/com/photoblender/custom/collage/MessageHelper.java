package dallavan.com.photoblender.custom.collage;

/**
 * The message toast under the name the save screen uses.
 */
public class MessageHelper extends CollageToast {
}
