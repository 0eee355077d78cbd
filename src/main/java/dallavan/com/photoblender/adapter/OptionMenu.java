/*
 * Holds only the Listener callback a screen implements to close itself.
 */
package dallavan.com.photoblender.adapter;

/**
 * Screens with an option menu.
 */
public class OptionMenu {
    public interface Listener {
        void closeScreen();
    }
}
