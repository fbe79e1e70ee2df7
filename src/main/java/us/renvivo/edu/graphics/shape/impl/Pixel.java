package us.renvivo.edu.graphics.shape.impl;

import java.awt.Color;
import java.awt.Point;

/**
 * A pixel can be thought of as a line segment that has a zero or
 *  insignificant length in any of its dimensions.  So, really all this
 *  class does is provide a shortcut to a common rendering operation.
 *  
 * The goal of the Pixel class is to provide a simple way to draw a single 
 *  pixel on the screen.  It is no different, except in appearance, to
 *  drawing a line from start = x,y to end=x,y.  The line segment width
 *  is too small to be seen, so it is rendered as a pixel.
 */
public class Pixel extends LineSegment {

    /**
     * Constructs a pixel at the given location using the specified color.
     * 
     * @param location is the (x,y) coordinate on the drawing surface
     *  where the pixel should be placed.
     * @param color is the color of the pixel being rendered.
     */
    public Pixel(final Point location, final Color color) {
        // Both ends are the same Point, so moving the location through setX, setY or getLocation
        // also moves the end, and the line keeps zero length.
        super(location, location, color);
    }

}
