package us.renvivo.edu.graphics.shape;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import org.apache.log4j.Logger;

import us.renvivo.edu.graphics.shape.impl.Image;
import us.renvivo.edu.graphics.surface.DrawingSurface;

/**
 * Abstract base class for shapes that will be drawn on a drawing surface.
 * 
 * All drawable objects must have a mouse click detector, a location on the
 *  drawing surface, a rotation within that surface, and the ability to 
 *  set both the border and fill colors of a shape.
 */
public abstract class VisibleObject implements Drawable {

    /**
     * Logger for this class.
     */
    private static final Logger LOG = 
        Logger.getLogger(VisibleObject.class);
    
    private DrawingSurface myDrawingSurface;
    private Point location;
    private int rotationDegrees;
    private Color lineColor;
    private Color fillColor;
    
    /**
     * Decides whether the object takes part in click handling; the constructor always starts it as
     * true.
     */
    private boolean clickable;
    
    /**
     * All VisibleObjects have rotational capability.
     * 
     * @param location of the object on the drawing surface.
     * @param rotationDegrees clockwise rotation of the object.
     * @param borderColor is the color of the object or null for nothing.
     * @param fillColor is the color of the object or null for nothing.
     */
    protected VisibleObject(final Point location, 
                            final int rotationDegrees, 
                            final Color borderColor,
                            final Color fillColor) {
        // These setters call stateChanged, but no drawing surface is attached yet during
        // construction, so no repaint is requested.
        setLocation(location);
        setRotationDegrees(rotationDegrees);
        setBorderColor(borderColor);
        setFillColor(fillColor);
        setClickable(true);
    }
    
    /**
     * Keeps track of the drawing surface on which this VisibleObject is 
     *  rendered.
     * 
     * @param drawingSurface is the drawing surface on which this VisibleObject is 
     *  placed.
     */
    public void setDrawingSurface(final DrawingSurface drawingSurface) {
        this.myDrawingSurface = drawingSurface;
    }

    /**
     * Called whenever one of the drawing attributes of the VisibleObject-
     *  derived object changes. 
     */
    protected void stateChanged() {
        // With no surface attached, as during construction, a change is only recorded and nothing
        // is repainted.
        if (myDrawingSurface != null) {
            myDrawingSurface.repaint();
        }
    }
    
    /**
     * Returns a reference (not a clone) of the object's location
     *  on the drawing surface.
     * 
     * @return the current location of the object.
     */
    public final Point getLocation() {
        // Callers share this Point, so changing its fields directly moves the object but does not
        // request a repaint.
        return location;
    }
    
    /**
     * Sets the reference for the object's current location.
     * 
     * @param location where the anchor of the object is located.
     */
    public final void setLocation(final Point location) {
        this.location = location;
        stateChanged();
    }
    
    /**
     * Convenience method for modifying just the x part of the 
     *  current location.
     * 
     * @param x is the new location of the x coordinate.
     */
    public final void setX(final int x) {
        // Changes the shared Point in place, so any other object holding the same Point moves too.
        // A null location throws NullPointerException here.
        getLocation().x = x;
        stateChanged();
    }

    /**
     * Convenience method for modifying just the y part of the 
     *  current location.
     * 
     * @param y is the new location of the y coordinate.
     */
    public final void setY(final int y) {
        getLocation().y = y;
        stateChanged();
    }
    
    /**
     * Returns the rotational value of the object.
     * 
     * @return the rotation of the shape, in degrees.
     */
    public final int getRotationDegrees() {
        return rotationDegrees;
    }
    
    /**
     * Sets the rotation based on degrees provided (clockwise).
     * 
     * @param rotationDegrees is the number of degrees this object should be 
     *  rotated when drawn.
     */
    public final void setRotationDegrees(final int rotationDegrees) {
        // Keeps the stored rotation in 0..359 for any input, including negatives. For example, -90
        // becomes 270 and 450 becomes 90.
        this.rotationDegrees = Math.floorMod(rotationDegrees, 360);
        stateChanged();
    }

    /**
     * Returns the current border color of the object.
     * 
     * @return the current border color.
     */
    public final Color getBorderColor() {
        return lineColor;
    }

    /**
     * Sets the border color of the object.
     * 
     * @param borderColor is the new border color.
     */
    public final void setBorderColor(final Color borderColor) {
        this.lineColor = borderColor;
        stateChanged();
    }

    /**
     * Returns the current fill color of the object.
     * 
     * @return the current fill color.
     */
    public final Color getFillColor() {
        return fillColor;
    }
    
    /**
     * Sets the fill color of the object.
     * 
     * @param fillColor is the new fill color.
     */
    public final void setFillColor(final Color fillColor) {
        this.fillColor = fillColor;
        stateChanged();
    }
    
    /* (non-Javadoc)
     * @see us.renvivo.edu.graphics.shape.Drawable#mouseClickDetected(int, int)
     */
    public boolean mouseClickDetected(final int x, final int y) {
        // By default only a click on the exact anchor pixel counts. Shapes with a size override
        // this.
        return (x == this.location.x) && (y == this.location.y);
    }
    
    /**
     * Assists with determining whether a drawable object can respond
     *  to a mouseClickDetected event.
     * 
     * @param isClickable how we want the drawable to respond.
     */
    public void setClickable(final boolean isClickable) {
        this.clickable = isClickable;
    }

    /* (non-Javadoc)
     * @see us.renvivo.edu.graphics.shape.Drawable#isClickable()
     */
    public boolean isClickable() {
        return this.clickable;
    }
    
    /**
     * Returns the last Graphics2D instance used in rendering.
     * 
     * @return the last Graphics2D instance used in rendering; or
     *  null when no rendering is in process.
     */
    protected final Graphics2D getLastGraphicsContext() {
        return DrawingSurface.getLastGraphicsContext();
    }
    
    /* (non-Javadoc)
     * @see us.renvivo.edu.graphics.shape.Drawable#drawMe(java.awt.Graphics2D)
     */
    public final void drawMe(final Graphics2D g2d) {
        // The fill is drawn before the border so the border ends up on top. An Image is always
        // filled, even with no fill color, because its content is the picture rather than a solid
        // color.
        if (getFillColor() != null) {
            g2d.setColor(getFillColor());
            fillContent(g2d);
        } else if (this instanceof Image) {
            fillContent(g2d);
        }
        
        if (getBorderColor() != null) {
            g2d.setColor(getBorderColor());
            drawBorder(g2d);
        }
    }
    
    /**
     * Each VisibleObject-derived object must draw its border onto the 
     *  provided graphics context.
     * 
     * @param g2d is the Graphics2D context onto which we are to draw
     *  the border of the object.
     */
    public abstract void drawBorder(final Graphics2D g2d);
    
    /**
     * Each VisibleObject-derived object must fill its content onto the
     *  provided graphics context.
     * 
     * @param g is the Graphics2D context onto which the content should
     *  be placed. 
     */
    public abstract void fillContent(final Graphics2D g);
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints the runtime class, so subclasses that do not override this still show their own
        // type.
        return this.getClass() + " located at " + getLocation();
    }
    
}
