package us.renvivo.edu.graphics.shape.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import us.renvivo.edu.graphics.shape.VisibleObject;

/**
 * A rectangular shape.
 * 
 * A rectangle is rendered at the point provided, with the width
 *  expanding to the right from the rectangles left edge, and the
 *  height expanding down from the rectangle's top edge. Any rotation 
 *  occurs about the center of the rectangle, but is not considered
 *  when detecting mouse clicks.
 */
public class Rectangle extends VisibleObject {

    /**
     * Stored as a reference, not a copy. Changing the Dimension's fields resizes the rectangle
     * without requesting a repaint.
     */
    private Dimension dimension;

    /**
     * Creates a rectangle object with the given color and a default of 
     *  filling nothing with anything.
     * 
     * @param location is the upper left corner of the rectangle.
     * @param dimension are the lengths of the vertical and horizontal
     *  sides of the rectangle.
     * @param lineColor is the color of the line around a shape, or null.
     */
    public Rectangle(final Point location, 
                     final Dimension dimension, 
                     final Color lineColor) {
        // No fill color, so only the outline is drawn.
        this(location, dimension, lineColor, null /* fillColor */);
    }
    
    /**
     * Creates a rectangle object with the given color for the border 
     *  and fill colors provided.
     * 
     * @param location is the upper left corner of the rectangle.
     * @param dimension are the lengths of the vertical and horizontal
     *  sides of the rectangle.
     * @param lineColor is the color of the line around a shape, or null.
     * @param fillColor is the color of the shape's interior, or null.
     */
    public Rectangle(final Point location, 
                     final Dimension dimension, 
                     final Color lineColor,
                     final Color fillColor) {
        this(location, dimension, 0 /* rotationDegrees */, lineColor, fillColor);
    }
    
    /**
     * Creates a rectangle object with the given color for the border 
     *  and fill colors provided.
     * 
     * @param location is the upper left corner of the rectangle.
     * @param dimension are the lengths of the vertical and horizontal
     *  sides of the rectangle.
     * @param rotationDegrees is how many degrees clockwise to rotate this
     *  object about its center.
     * @param lineColor is the color of the line around a shape, or null.
     * @param fillColor is the color of the shape's interior, or null.
     */
    public Rectangle(final Point location, 
                     final Dimension dimension, 
                     final int rotationDegrees,
                     final Color lineColor,
                     final Color fillColor) {
        // Super runs before the dimension is set, while no surface is attached, so its
        // stateChanged calls do not repaint.
        super(location, rotationDegrees, lineColor, fillColor);
        setDimension(dimension);
    }

    /**
     * Returns the current dimensions (size) of the rectangle.
     * 
     * @return the current dimensions of the rectangle.
     */
    public Dimension getDimension() {
        return this.dimension;
    }
    
    /**
     * Replaces the old dimensions with the one provided for this rectangle. 
     * 
     * @param newDimension are the new horizontal and vertical sizes of the
     *  rectangle.
     */
    public void setDimension(final Dimension newDimension) {
        this.dimension = newDimension;
        stateChanged();
    }
    
    /**
     * This method is where the shape's border should be drawn.
     * 
     * @param g is a reference to the drawing surface that will permit
     *  the drawing of the border.
     */
    public void drawBorder(Graphics2D g) {
        // The transform starts from identity, so g's own transform still applies on top.
        AffineTransform transform = new AffineTransform();

        Rectangle2D rectangle = new Rectangle2D.Double(getLocation().x, 
                                                       getLocation().y,
                                                       getDimension().width,
                                                       getDimension().height);
        // Pivots on the center using integer halves. For example, a 31x20 rectangle at (0,0) turns
        // about (15,10).
        transform.rotate(Math.toRadians(getRotationDegrees()),
                         getLocation().x + getDimension().width/2, 
                         getLocation().y + getDimension().height/2);
        // Rotating the shape rather than g leaves g's transform unchanged.
        Shape shape = transform.createTransformedShape(rectangle);
        g.draw(shape);
    }
    
    /**
     * This method takes the shape and draws the interior of the shape
     *  with the color provided.
     */
    public void fillContent(Graphics2D g) {
        // Must match drawBorder step for step so the fill lines up with the outline.
        AffineTransform transform = new AffineTransform();
        Rectangle2D rectangle = new Rectangle2D.Double(getLocation().x, 
                                                       getLocation().y,
                                                       getDimension().width,
                                                       getDimension().height);
        transform.rotate(Math.toRadians(getRotationDegrees()), 
                         getLocation().x + getDimension().width/2, 
                         getLocation().y + getDimension().height/2);
        Shape shape = transform.createTransformedShape(rectangle);
        g.fill(shape);
    }
    
    /* (non-Javadoc)
     * @see us.renvivo.edu.graphics.shape.Drawable#mouseClickDetected(int, int)
     */
    public boolean mouseClickDetected(final int x, final int y) {
        Point upperLeft = getLocation();
        // Both edges are included and rotation is ignored. For example, location (10,20) with size
        // 30x40 accepts x from 10 to 40 and y from 20 to 60.
        return ((x >= upperLeft.x)              && 
                (x <= (upperLeft.x + dimension.width)) && 
                (y >= upperLeft.y)              &&
                (y <= (upperLeft.y + dimension.height)));
    }
    
}
