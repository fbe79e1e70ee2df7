package us.renvivo.edu.graphics.surface;

/**
 * How the MainFrame window is sized on the screen.
 */
public enum WindowMode {

    /** The window keeps the size asked for and cannot be resized. */
    FIXED_SIZE,

    /** The window opens maximized on the screen. */
    MAXIMIZED
}
