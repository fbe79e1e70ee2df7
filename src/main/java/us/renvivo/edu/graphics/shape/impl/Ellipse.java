package us.renvivo.edu.graphics.shape.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

import us.renvivo.edu.graphics.shape.VisibleObject;

/**
 * An elliptical shape bounded by a rectangle.
 */
public class Ellipse extends VisibleObject {

    private Dimension dimension;

    /**
     * Creates an ellipse object with the given color and a default of 
     *  filling nothing with anything. Sets the ellipse at the given 
     *  location, although rotation is not involved as in the square object.
     * 
     * @param location is the upper left corner of the ellipse's rectangle constraints.
     * @param dimension are the lengths of the vertical and horizontal
     *  sides of the ellipse's containing rectangle.
     * @param lineColor is the color of the line around a shape, or null.
     * @param fillColor is the color of the shape's interior, or null.
     */
    public Ellipse(final Point location, 
                   final Dimension dimension, 
                   final Color lineColor,
                   final Color fillColor) {
        // Rotation starts at 0, but drawing honors any later setRotationDegrees.
        super(location, 0 /* rotationDegrees */, lineColor, fillColor);
        setDimension(dimension);
    }

    /**
     * Returns the current dimensions (rectangle profile) of the ellipse.
     * 
     * @return the current dimensions of the ellipse's rectangle.
     */
    public Dimension getDimension() {
        return this.dimension;
    }
    
    /**
     * Replaces the old dimensions with the one provided for this ellipse. 
     *  Only the outline can be set.  To set the interior, use the setFillColor
     *  method and provide a color.
     * 
     * @param newDimension are the new horizontal and vertical sizes of the
     *  ellipse's containment rectangle.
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
        // The transform starts from identity rather than from g, so g's own transform still
        // applies on top when the shape is drawn.
        AffineTransform transform = new AffineTransform();

        Ellipse2D ellipse = new Ellipse2D.Double(getLocation().x, 
                                                 getLocation().y,
                                                 getDimension().width,
                                                 getDimension().height);
        // Rotates about the center of the bounding rectangle, using integer halves. For example, a
        // width of 25 puts the pivot 12 pixels right of the anchor.
        transform.rotate(Math.toRadians(getRotationDegrees()),
                         getLocation().x + getDimension().width/2,
                         getLocation().y + getDimension().height/2);
        // Rotating the shape, not g, leaves g's transform unchanged for later objects.
        Shape shape = transform.createTransformedShape(ellipse);
        g.draw(shape);
    }
    
    /**
     * This method takes the shape and draws the interior of the shape
     *  with the color provided.
     */
    public void fillContent(Graphics2D g) {
        // This must match drawBorder step for step so the fill lines up under the outline.
        AffineTransform transform = new AffineTransform();
        Ellipse2D ellipse = new Ellipse2D.Double(getLocation().x, 
                                                 getLocation().y,
                                                 getDimension().width,
                                                 getDimension().height);
        transform.rotate(Math.toRadians(getRotationDegrees()), 
                         getLocation().x + getDimension().width/2,
                         getLocation().y + getDimension().height/2);
        Shape shape = transform.createTransformedShape(ellipse);
        g.fill(shape);
    }
    
    /* (non-Javadoc)
     * @see us.renvivo.edu.graphics.shape.Drawable#mouseClickDetected(int, int)
     */
    public boolean mouseClickDetected(final int x, final int y) {
        Point upperLeft = getLocation();
        // Hit testing uses the unrotated bounding rectangle with both edges included, so it
        // ignores both rotation and the curve.
        return ((x >= upperLeft.x)                        && 
                (x <= (upperLeft.x + getDimension().width)) && 
                (y >= upperLeft.y)                        &&
                (y <= (upperLeft.y + getDimension().height)));
    }
    
}
