package us.renvivo.edu.graphics.shape.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

import us.renvivo.edu.graphics.shape.VisibleObject;

/**
 * Renders a string of text in a given font size.
 * 
 * A text shape is really nothing more than an image that is rotated.  It
 *  can be moved, like any shape, and can be given a border color.  It uses
 *  the Sans Serif font to create a crisp-looking image.
 *  
 * The anchor of the text shape is the left end of the baseline of the
 *  string being rendered.  Rotation occurs about the middle of the text.  
 */
public class Text extends VisibleObject {

    /**
     * Used for trace output of text bounds.
     */
    private static final Logger LOG =
        Logger.getLogger(Text.class);
    
    private String message;
    private int fontSize;
    /**
     * Must always match fontSize. setFontSize rebuilds it whenever the size changes.
     */
    private Font font;
    
    /**
     * Creates a text shape that is not rotated and is anchored in
     *  the given location with no border color.  A fill color must be
     *  provided; because if it is null, then the string will not be
     *  visible.
     * 
     * @param message is the text to render into the image.
     * @param location is the left end of the text's baseline.
     * @param fontSize is the number of pixels high a character should be.
     * @param fillColor is the color of the text.
     */
    public Text(final String message,
                final Point location, 
                final int fontSize,
                final Color fillColor) {
        this(message, location, fontSize, 0, null, fillColor);
    }
    
    /**
     * Creates a text shape at the location given with the border and
     *  fill colors provided.  A fill color must be provided; because 
     *  if it is null, then the string will not be visible.  No rotation
     *  is applied to the object.
     * 
     * @param message is the text to render into the image.
     * @param location is the left end of the text's baseline.
     * @param fontSize is the number of pixels high a character should be.
     * @param lineColor is the color of the border, such as red, around the text.
     * @param fillColor is the color of the text (not the background, which is transparent).
     */
    public Text(final String message,
                final Point location, 
                final int fontSize,
                final Color lineColor,
                final Color fillColor) {
        this(message, location, fontSize, 0, lineColor, fillColor);
    }

    /**
     * Creates a text shape at the given beginning height and will be rotated
     *  about the midpoint of the text.  The rotation is clockwise.
     * 
     * @param message is the text to render into the image.
     * @param location is the left end of the text's baseline.
     * @param fontSize is the number of pixels high a character should be.
     * @param rotationDegrees is the rotation value in degrees (clockwise).
     * @param lineColor is the color of the border, such as red, around the text.
     * @param fillColor is the color of the text (not the background).
     */
    public Text(final String message,
                final Point location, 
                final int fontSize,
                final int rotationDegrees,
                final Color lineColor,
                final Color fillColor) {
        super(location, rotationDegrees, lineColor, fillColor);
        setMessage(message);
        setFontSize(fontSize);
        font = new Font("SansSerif", Font.PLAIN, getFontSize());
    }

    /**
     * Returns a reference to the string being rendered.
     * 
     * @return the string associated with this text object.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Changed the text being rendered to the string provided and
     *  alerts the drawing surface that it needs to redraw to show
     *  this new text.
     * 
     * @param message is the new message to be rendered.
     */
    public void setMessage(final String message) {
        // The message must not be null, because drawText and drawBorder call length() on it.
        this.message = message;
        stateChanged();
    }
    
    /**
     * Returns the font size being used to render this text.
     * 
     * @return the number of vertical pixels per character being used.
     */
    public int getFontSize() {
        return this.fontSize;
    }
    
    /**
     * Sets the new font size of the text message being rendered.
     * 
     * @param fontSize is the number of vertical pixels per character
     *  to use for this text object.
     */
    public void setFontSize(final int fontSize) {
        this.fontSize = fontSize;
        // The font is rebuilt here so the next draw uses the new size.
        font = new Font("SansSerif", Font.PLAIN, fontSize);
        stateChanged();
    }
    
    /**
     * Returns the vertical and horizontal size in pixels of the rectangular
     *  area required to render the message text being displayed.
     *  
     *  @return the vertical and horizontal requirements for rendering this text.
     */
    public Dimension getTextDimension() {
        Rectangle2D messageArea = getTextRectangle();
        
        // Fractional sizes are truncated. For example, a width of 57.8 becomes 57.
        return new Dimension((int)messageArea.getWidth(),
                             (int)messageArea.getHeight());
    }
    
    /**
     * Calculates the size of the rectangle around the text.
     * 
     * @return the rectangle area around the string being displayed.
     */
    private Rectangle2D getTextRectangle() {
        /* Calculate the area in which the text should be written. */
        FontMetrics fontMetrics = getLastGraphicsContext().getFontMetrics(font);
        // The metrics come from getLastGraphicsContext, which is documented as null outside
        // rendering. The bounds are measured from the baseline origin, so getY() is usually
        // negative.
        Rectangle2D messageArea = fontMetrics.getStringBounds(getMessage(), getLastGraphicsContext());
        
        LOG.trace("Dimensions for text message [" + getMessage() + "]" +
                  " is " + messageArea);

        return messageArea;
    }
    
    /**
     * This method is called when we are to write the message.  The text is rendered
     *  into a transparent area that is the rectangle around the text.  It is
     *  rotated and added to the graphics context before it is rotated, and therefore
     *  is the only way to change the orientation of the text being rendered.
     *  
     * @param g2d is the graphics context to render the text onto.
     */
    private void drawText(final Graphics2D g2d){
        
        // An empty message returns early because a BufferedImage cannot have zero width.
        if (getMessage().length() == 0) {
            return;
        }
        
        FontMetrics fm = g2d.getFontMetrics(font);
        int textWidth = fm.stringWidth(getMessage());
        int textHeight = fm.getHeight();

        // ARGB keeps the background transparent, so only the glyphs cover what lies beneath.
        BufferedImage img = new BufferedImage(textWidth, textHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D ig = img.createGraphics();

        ig.setFont(font);
        ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                            RenderingHints.VALUE_ANTIALIAS_ON);
        ig.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        ig.setColor(getFillColor());
        // The baseline is placed at the ascent, so the tallest glyphs reach the top of the image.
        ig.drawString(getMessage(), 0, fm.getAscent());
        ig.dispose();
        
        // Saved so the rotation does not carry over to later objects.
        AffineTransform old = g2d.getTransform();
        
        AffineTransform tx = g2d.getTransform();
        // The pivot is the horizontal center of the text, half the max ascent above the baseline.
        // Integer division truncates toward zero, so a max ascent of 15 gives 15 / -2 = -7,
        // putting the pivot 7 pixels above the baseline.
        tx.rotate(Math.toRadians(getRotationDegrees()), 
                  getLocation().x + (img.getWidth()/2),
                  getLocation().y +(fm.getMaxAscent() / -2));

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);
        
        g2d.setTransform(tx);
        // The image is drawn ascent pixels higher, which puts its baseline on location.y. This
        // keeps the location at the left end of the baseline.
        g2d.drawImage(img, getLocation().x, getLocation().y - fm.getAscent(), textWidth, textHeight, null);
        g2d.setTransform(old);
    }
    
    /**
     * Draws a rectangle around the text, assuming one is wanted and the
     *  color provided is not null.  The border is rotated about its own
     *  center, and it may intersect with the text depending on the 
     *  shape's rotation.
     * 
     * @param g2d is the reference to the graphics context on which the 
     *  border is to be placed.
     */
    public void drawBorder(Graphics2D g2d) {
        // An empty message has nothing to frame.
        if (getMessage().length() == 0) {
            return;
        }

        FontMetrics fontMetrics = g2d.getFontMetrics(font);

        Rectangle2D messageArea = fontMetrics.getStringBounds(getMessage(), g2d);
        // Fractional bounds are truncated to whole pixels.
        int boxWidth = (int)(messageArea.getMaxX() - messageArea.getMinX());
        int boxHeight = (int)(messageArea.getMaxY() - messageArea.getMinY());

        AffineTransform transform = new AffineTransform();

        // The box starts one pixel left of the text, with its top one pixel above the max ascent,
        // so it sits at or above the tallest glyph.
        Rectangle2D rectangle = new Rectangle2D.Double(getLocation().x - 1, 
                                                       getLocation().y - fontMetrics.getMaxAscent() - 1,
                                                       boxWidth,
                                                       boxHeight);

        // The box turns about its own center, not the pivot drawText uses. At a nonzero rotation
        // the box and text can therefore drift apart.
        transform.rotate(Math.toRadians(getRotationDegrees()),
                         getLocation().x - 1 + (boxWidth / 2), 
                         getLocation().y - fontMetrics.getMaxAscent() - 1 + (boxHeight / 2));
        Shape shape = transform.createTransformedShape(rectangle);
        g2d.draw(shape);
    }

    /**
     * This is the routine that is called to write out the text in the color
     *  indicated.
     * 
     * @param g2d is the graphics context on which we are to render the text.
     */
    public void fillContent(final Graphics2D g2d) {
        // drawMe calls this only when the fill color is non-null, and that color is the text
        // color.
        drawText(g2d);
    }
    
    /* (non-Javadoc)
     * @see us.renvivo.edu.graphics.shape.Drawable#mouseClickDetected(int, int)
     */
    public boolean mouseClickDetected(int x, int y) {
        Point upperLeft = getLocation();
        // The bounds come from the last rendering context. Their y value is negative, so the
        // accepted y range starts above the baseline. For example, location y 100, bounds y -12
        // and height 15 accept y from 88 to 103.
        Rectangle2D rectangle = getTextRectangle();
        
        // TODO: This code is wrong; it does not consider the rotation.
        return ((x >= upperLeft.x)                    && 
                (x <= (upperLeft.x + rectangle.getWidth())) && 
                (y >= upperLeft.y + rectangle.getY())       &&
                (y <= (upperLeft.y + rectangle.getY() + rectangle.getHeight())));
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "Text: " + getMessage() + " located at " + getLocation();
    }

    
}
