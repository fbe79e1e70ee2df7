package us.renvivo.edu.graphics.shape.impl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import us.renvivo.edu.graphics.shape.VisibleObject;

/**
 * A really simple circle.
 */
public class Circle extends VisibleObject {

    
    private int diameter;
    
    /**
     * Creates a circle object with the given color and diameter.
     * 
     * @param location is the upper left corner of the rectange bounding this circle.
     * @param diameter is the diameter of this circle. 
     * @param lineColor is the color of the border, or null for none.
     * @param fillColor is the color of the circle's interior, or null for nothing.
     */
    public Circle(final Point location, 
                  final int diameter, 
                  final Color lineColor,
                  final Color fillColor) {
        // A circle always starts unrotated, and its drawing code never reads the rotation.
        super(location, 0 /* rotationDegrees */, lineColor, fillColor);
        setDiameter(diameter);
    }
    
    
    /**
     * Returns the current diameter for this circle.
     * 
     * @return the diameter of this circle.
     */
    public int getDiameter() {
        return this.diameter;
    }
    
    /**
     * Sets this circle's diameter to the diameter provided.
     * 
     * @param diameter is the new diameter of this circle.
     */
    public void setDiameter(final int diameter) {
        this.diameter = diameter;
        stateChanged();
    }
    
    /**
     * This method is where the shape's border should be drawn.
     * 
     * @param g2d is a reference to the drawing surface that will permit
     *  the drawing of the border.
     */
    public void drawBorder(Graphics2D g2d) {
        // The location is the upper left of the bounding square, not the center.
        g2d.drawOval(getLocation().x, getLocation().y, getDiameter(), getDiameter());
    }
    
    /**
     * This method takes the shape and draws the interior of the shape
     *  with the color provided.
     */
    public void fillContent(Graphics2D g2d) {
        g2d.fillOval(getLocation().x, getLocation().y, getDiameter(), getDiameter());
    }
    /* (non-Javadoc)
     * @see us.renvivo.edu.graphics.shape.Drawable#mouseClickDetected(int, int)
     */
    public boolean mouseClickDetected(int x, int y) {
        Point upperLeft = getLocation();
        // The test uses the bounding square with both edges included, so clicks in its corners
        // also count. For example, location (10,10) with diameter 20 accepts x and y from 10 to
        // 30.
        return ((x >= upperLeft.x)              && 
                (x <= (upperLeft.x + diameter)) && 
                (y >= upperLeft.y)              &&
                (y <= (upperLeft.y + diameter)));
    }

}
