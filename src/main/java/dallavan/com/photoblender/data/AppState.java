package dallavan.com.photoblender.data;

/**
 * The name the flare and splash tools use for common.AppState: the same static fields.
 */
public class AppState extends dallavan.com.photoblender.common.AppState {
}
