package us.renvivo.edu.graphics.shape.impl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import us.renvivo.edu.graphics.shape.VisibleObject;

/**
 * Draws a line from the anchor point of the shape
 *  to the end point.  The line is rotated to appear
 *  as if it were rotating about its midpoint.
 */
public class LineSegment extends VisibleObject {
    
    /**
     * Stored as a reference, so a Point shared with the begin location moves both ends together.
     */
    private Point endLocation;
    
    /**
     * Sets a line at the beginning location to the 
     *  end location, using the same color for lining 
     *  up both ends of the line.
     * 
     * @param beginLocation that we will anchor ourselves to.
     * @param endLocation is the end of the line segment.
     * @param lineColor is the color of the line.
     */
    public LineSegment(final Point beginLocation, 
                       final Point endLocation, 
                       final Color lineColor) {
        // The line starts unrotated.
        this(beginLocation, endLocation, 0, lineColor);
    }

    /**
     * Sets a line at the beginning location to the 
     *  end location, using the same color for lining 
     *  up both ends of the line.
     * 
     * @param beginLocation that we will anchor ourselves to.
     * @param endLocation is the end of the line segment.
     * @param rotationDegrees clockwise rotation about the midpoint
     *  of the line.
     * @param lineColor is the color of the line.
     */
    public LineSegment(final Point beginLocation, 
                       final Point endLocation, 
                       final int rotationDegrees, 
                       final Color lineColor) {
        // The line color is used as the fill color because drawMe draws a line through
        // fillContent. A null line color draws nothing.
        super(beginLocation, rotationDegrees, lineColor, lineColor);
        setEndLocation(endLocation);
    }
    
    /**
     * Returns the anchor point of the end of the line.
     * 
     * @return the location of the anchor point of the end of the line.
     */
    public Point getEndLocation() {
        return this.endLocation;
    }
    
    /**
     * Resets the line's end to the location provided.
     * 
     * @param endLocation is where the end of the line should be placed.
     */
    public void setEndLocation(final Point endLocation) {
        this.endLocation = endLocation;
        stateChanged();
    }

    /**
     * The border for a line segment is not drawn.
     */
    public void drawBorder(final Graphics2D g2d) {
        // No border is drawn for a line segment.
    }

    /**
     * This method draws the line segments with the line color.
     * The line color should be set to a non-null value to have
     *  anything appear.
     */
    public void fillContent(final Graphics2D g2d) {
        // The line is drawn here rather than in drawBorder, so it shows whenever the fill color is
        // non-null.
        AffineTransform transform = new AffineTransform();

        Line2D line = new Line2D.Double(getLocation().x, 
                                        getLocation().y,
                                        getEndLocation().x,
                                        getEndLocation().y);
        // The midpoint uses integer division. For example, x values of 3 and 8 give a pivot x of
        // 5, not 5.5.
        transform.rotate(Math.toRadians(getRotationDegrees()),
                         (getLocation().x + getEndLocation().x)/2,
                         (getLocation().y + getEndLocation().y)/2);
        Shape shape = transform.createTransformedShape(line);
        g2d.draw(shape);
    }
}
