package us.renvivo.edu.graphics.surface;

/**
 * How a DrawingSurface refreshes what it shows.
 */
public enum GuiMode {

    /** The surface repaints whenever one of its drawables changes. */
    ON_CHANGE,

    /**
     * A timer prepares each frame and repaints the surface many times
     *  a second, for games and animations.
     */
    ANIMATION
}
