package us.renvivo.edu.graphics.shape;

import java.awt.Graphics2D;

import us.renvivo.edu.graphics.surface.DrawingSurface;

/**
 * Interface defining how an object is drawn onto a drawing surface
 *  and how it responds to mouse clicks.
 */
public interface Drawable {

    /**
     * Called to draw the object onto the Graphics2d object.
     * 
     * @param g2d object onto which the shape is drawn.
     */
    public void drawMe(Graphics2D g2d); 
    
    /**
     * Keeps track of the drawing surface on which this drawable
     *  object is rendered.
     * 
     * @param drawingSurface is the drawing surface on which this
     *  Drawable object is placed.
     */
    public void setDrawingSurface(DrawingSurface drawingSurface);
    
    /**
     * Called when a mouse event occurs within the bounds of the
     *  DrawingSurface object and given to every visible object
     *  on the drawing surface. 
     * 
     * @param x the x coordinate of the mouse event relative to the top
     *  left of the drawing surface.
     * @param y the y coordinate of the mouse event relative to the top
     *  left of the drawing surface.
     *
     * @return true when the mouse click was within the bounds of the
     *  current drawable object. 
     */
    public boolean mouseClickDetected(int x, int y);
    
    /**
     * Indicates whether the given drawable object can accept mouse 
     *  clicks.
     *  
     * @return true when the drawable object can respond to mouseClick events.
     */
    public boolean isClickable();
    
}
