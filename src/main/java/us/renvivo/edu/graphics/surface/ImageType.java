package us.renvivo.edu.graphics.surface;

/**
 * The file formats in which a DrawingSurface can save what it shows.
 */
public enum ImageType {

    /** Portable Network Graphics. */
    PNG
}
