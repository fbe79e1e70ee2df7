package us.renvivo.edu.graphics.shape.impl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import us.renvivo.edu.graphics.shape.VisibleObject;

/**
 * An image that is loaded from a file.
 * 
 * The Image shape is constructed from a file containing the image.
 *  This file is read immediately and only logs an error when it cannot
 *  be read.  The size of the image will vary with resolution.  To
 *  scale the image up or down, set the scale factor and optionally 
 *  provide an alternative fill color.
 */
public class Image extends VisibleObject {

    /**
     * Reports image files that cannot be read.
     */
    private static final Logger LOG = 
        Logger.getLogger(Image.class);

    private String imageFileName;
    private BufferedImage img;
    /**
     * Always greater than zero, because setScaleFactor replaces zero, negative and NaN values with
     * 1.0.
     */
    private double scaleFactor;
    /**
     * Null means the whole image is shown.
     */
    private java.awt.Rectangle cropArea;
    
    /**
     * Constructs a new image from the file provided.  The
     *  file is immediately read once and then subsequently
     *  ignored.  The image is placed at the location point
     *  given.  The upper left of the image is the anchor
     *  position.  Any rotation occurs about the center of
     *  the image.
     *  
     * The Image shape is constructed from a file containing the image.
     *  This file is read immediately and only logs an error when it cannot
     *  be read.  The size of the image will vary with resolution.  To
     *  scale the image up or down, set the scale factor and optionally 
     *  provide an alternative fill color.
     * 
     * @param imageFileName is the path and name of the image to be read.
     * @param location is where the upper left corner of the image (cropped
     *  or beginning at beginning of image) should be placed.
     * @param fillColor is the background color that will appear if scaling 
     *  reduces the size of the image (and looks cleaner than a transparent
     *  image on an alternative colored white, or other, background).
     */
    public Image(final String imageFileName, 
                 final Point location,
                 final Color fillColor) {
        // Uses the defaults: scale 1.0, no rotation and no crop.
        this(imageFileName, location, 1.0, 0, fillColor);
    }

    /**
     * Constructs a new image from the file provided.  The
     *  file is immediately read once and then subsequently
     *  ignored.  The image is placed at the location point
     *  given.  The upper left of the image is the anchor
     *  position.  Any rotation occurs about the center of
     *  the image.
     *  
     * The Image shape is constructed from a file containing the image.
     *  This file is read immediately and only logs an error when it cannot
     *  be read.  The size of the image will vary with resolution.  To
     *  scale the image up or down, set the scale factor and optionally 
     *  provide an alternative fill color.
     * 
     * @param imageFileName is the path and name of the image to be read.
     * @param cropArea defines the rectangle on the image that should be visible.
     * @param location is where the upper left corner of the image (cropped
     *  or beginning at beginning of image) should be placed.
     * @param fillColor is the background color that will appear if scaling 
     *  reduces the size of the image (and looks cleaner than a transparent
     *  image on an alternative colored white, or other, background).
     */
    public Image(final String imageFileName,
                 final java.awt.Rectangle cropArea,
                 final Point location,
                 final Color fillColor) {
        // Uses the defaults: scale 1.0 and no rotation.
        this(imageFileName, cropArea, location, 1.0, 0, fillColor);
    }

    /**
     * Constructs a new image from the file provided.  The
     *  file is immediately read once and then subsequently
     *  ignored.  The image is placed at the location point
     *  given.  The upper left of the image is the anchor
     *  position.  Any rotation occurs about the center of
     *  the image.  A scaling factor can be provided to increase
     *  or decrease the size of the image.
     *  
     * The Image shape is constructed from a file containing the image.
     *  This file is read immediately and only logs an error when it cannot
     *  be read.  The size of the image will vary with resolution.  To
     *  scale the image up or down, set the scale factor and optionally 
     *  provide an alternative fill color.
     * 
     * @param imageFileName is the path and name of the image to be read.
     * @param location is where the upper left corner of the image (or cropped 
     *  image) should be placed.
     * @param scaleFactor will increase or decrease the size of the image by the
     *  factor provided; e.g. a scale of 2 will double the height and width of the
     *  image.
     * @param fillColor is the background color that will appear if scaling 
     *  reduces the size of the image (and looks cleaner than a transparent
     *  image on an alternative colored white, or other, background).
     */
    public Image(final String imageFileName, 
                 final Point location,
                 final double scaleFactor, 
                 final Color fillColor) {
        // No crop and no rotation.
        this(imageFileName, null /* crop */, location, scaleFactor, 0, fillColor);
    }
    
    /**
     * Constructs a new image from the file provided.  The
     *  file is immediately read and then subsequently
     *  ignored.  The image is placed at the location point
     *  given.  The upper left of the image is the anchor
     *  position.  Any rotation occurs about the center of
     *  the image.  A scaling factor can be provided to increase
     *  or decrease the size of the image.
     *  
     * The Image shape is constructed from a file containing the image.
     *  This file is read immediately and only logs an error when it cannot
     *  be read.  The size of the image will vary with resolution.  To
     *  scale the image up or down, set the scale factor and optionally 
     *  provide an alternative fill color.  
     *  
     * @param imageFileName is the path and name of the image to be read.
     * @param cropArea defines the rectangle on the image that should be visible.
     * @param location is where the upper left corner of the image (or cropped 
     *  image) should be placed.
     * @param scaleFactor will increase or decrease the size of the image by the
     *  factor provided; e.g. a scale of 2 will double the height and width of the
     *  image.
     * @param fillColor is the background color that will appear if scaling 
     *  reduces the size of the image (and looks cleaner than a transparent
     *  image on an alternative colored white, or other, background).
     */
    public Image(final String imageFileName,
                 final java.awt.Rectangle cropArea,
                 final Point location,
                 final double scaleFactor,
                 final Color fillColor) {
        // No rotation.
        this(imageFileName, cropArea, location, scaleFactor, 0, fillColor);
    }
    

    /**
     * Constructs a new image from the file provided.  The
     *  file is immediately read once and then subsequently
     *  ignored.  The image is placed at the location point
     *  given.  The upper left of the image is the anchor
     *  position.  Any rotation occurs about the center of
     *  the image.  A scaling factor can be provided to increase
     *  or decrease the size of the image.  A rotation (clockwise
     *  about the center) can also be provided, to make the
     *  image appear to rotate as it is moved.
     *  
     * The Image shape is constructed from a file containing the image.
     *  This file is read immediately and only logs an error when it cannot
     *  be read.  The size of the image will vary with resolution.  To
     *  scale the image up or down, set the scale factor and optionally 
     *  provide an alternative fill color.
     * 
     * @param imageFileName is the path and name of the image to be read.
     * @param location is where the upper left corner of the image (cropped
     *  or beginning at beginning of image) should be placed.
     * @param scaleFactor will increase or decrease the size of the image by the
     *  factor provided; e.g. a scale of 2 will double the height and width of the
     *  image.
     * @param rotationDegrees specifies how far the image should be 
     *  rotated about its center, clockwise.
     * @param fillColor is the background color that will appear if scaling 
     *  reduces the size of the image (and looks cleaner than a transparent
     *  image on an alternative colored white, or other, background).
     */
    public Image(final String imageFileName, 
                 final Point location,
                 final double scaleFactor, 
                 final int rotationDegrees,
                 final Color fillColor) {
        // No crop.
        this(imageFileName, null /* crop */, location, scaleFactor, rotationDegrees, fillColor);
    }
    
    /**
     * Constructs a new image from the file provided.  The
     *  file is immediately read once and then subsequently
     *  ignored.  The image is placed at the location point
     *  given.  The upper left of the image is the anchor
     *  position.  Any rotation occurs about the center of
     *  the image.  A scaling factor can be provided to increase
     *  or decrease the size of the image.  A rotation (clockwise
     *  about the center) can also be provided, to make the
     *  image appear to rotate as it is moved.
     *  
     * The Image shape is constructed from a file containing the image.
     *  This file is read immediately and only logs an error when it cannot
     *  be read.  The size of the image will vary with resolution.  To
     *  scale the image up or down, set the scale factor and optionally 
     *  provide an alternative fill color.
     * 
     * @param imageFileName is the path and name of the image to be read.
     * @param cropArea defines the rectangle on the image that should be visible.
     * @param location is where the upper left corner of the image (cropped
     *  or beginning at beginning of image) should be placed.
     * @param scaleFactor will increase or decrease the size of the image by the
     *  factor provided; e.g. a scale of 2 will double the height and width of the
     *  image.
     * @param rotationDegrees specifies how far the image should be 
     *  rotated about its center, clockwise.
     * @param fillColor is the background color that will appear if scaling 
     *  reduces the size of the image (and looks cleaner than a transparent
     *  image on an alternative colored white, or other, background).
     */
    public Image(final String imageFileName, 
                 final java.awt.Rectangle cropArea,
                 final Point location,
                 final double scaleFactor, 
                 final int rotationDegrees,
                 final Color fillColor) {
        // The fill color is passed for both colors. drawBorder draws nothing for an image, so only
        // the fill matters, and drawMe fills an Image even when that color is null.
        super(location, rotationDegrees, fillColor, fillColor);
        // setImageFileName loads the file while the crop area is still null, then setCropArea and
        // loadImage load it again with the crop. So construction reads the file three times, and
        // only the last two reads are cropped.
        setImageFileName(imageFileName);
        setScaleFactor(scaleFactor);
        setCropArea(cropArea);
        loadImage();
    }
    
    /**
     * Loads the image based on the filename provided.
     */
    private void loadImage() {
        try {
            // ImageIO.read returns null when no reader recognizes the file. In that case img is
            // null, nothing is drawn, and clicks never hit. A null img combined with a crop area
            // throws inside cropImage, and the catch below logs it.
            img = ImageIO.read(new File(getImageFileName()));
            if (cropArea != null) {
                img = cropImage(img, cropArea);
            }
        } catch (Throwable t) {
            // Any failure, including a crop outside the image, is logged and then ignored. If the
            // read itself failed, img keeps its previous value. If only the crop failed, img keeps
            // the uncropped image.
            LOG.error("Unable to load the image file: " + getImageFileName());
        }
    }

    
    /**
     * Creates a cropped image from the original image.
     * 
     * @param image is the image to be cropped.
     * @param rect defines the region of the image that is to be visible.
     *  any part of the image outside of this region will be cropped. 
     * 
     * @return a cropped image.
     */
    private BufferedImage cropImage(BufferedImage image, java.awt.Rectangle rect) {
        // getSubimage shares pixel data with the source image. The rectangle must lie within the
        // image, or a RasterFormatException is thrown.
        BufferedImage dest = image.getSubimage(rect.x, rect.y, rect.width, rect.height);
        return dest;
    }
    
    /**
     * Let's the caller know which file was used for this image.
     * 
     * @return the path and name of the file used for building this image.
     */
    public String getImageFileName() {
        return imageFileName;
    }
    
    /**
     * Resets the path and name of the file to use for loading this image.
     * 
     * @param imageFileName is the path and name of the image to be read.
     */
    public void setImageFileName(String imageFileName) {
        // Reloads right away, applying the current crop area to the new file.
        this.imageFileName = imageFileName;
        loadImage();
        stateChanged();
    }

    /**
     * Returns the current scale factor.
     * 
     * @return the current scale factor.
     */
    public double getScaleFactor() {
        return this.scaleFactor;
    }
    
    
    /**
     * Sets a rectangle inside the image to define the part of the 
     *  image that should be visible.
     * 
     * @param cropArea defines the rectangle on the image that should be visible.
     */
    public void setCropArea(final java.awt.Rectangle cropArea) {
        // Reloads from the file, so each crop applies to the full original image and not to an
        // earlier crop.
        this.cropArea = cropArea;
        loadImage();
        stateChanged();
    }
    
    /**
     * Returns the current crop area defined for this image; or null if one has
     *  not been set.
     * 
     * @return the current crop area for this image; or null when none is in use.
     */
    public java.awt.Rectangle getCropArea() {
        return this.cropArea;
    }
    
    /**
     * Sets the scale of the image.  A scale factor of zero or less is
     *  replaced by 1, which has no effect on the image.  Any other factor
     *  makes the image that much larger or smaller.
     * 
     * @param scaleFactor will increase or decrease by the factor provided;
     *  e.g. a scale of 2 will double the height and width of the image.
     */
    public void setScaleFactor(final double scaleFactor) {
        // NaN also fails this test and becomes 1.0.
        if (scaleFactor > 0.0) {
            this.scaleFactor = scaleFactor;
        } else {
            this.scaleFactor = 1.0;
        }
        stateChanged();
    }
    
    /**
     * An image does not have a border within this drawing scene.
     * 
     * @param g2d does nothing with the graphics context.
     */
    public void drawBorder(final Graphics2D g2d) {
        // No border is drawn for an image.
    }
    
    /**
     * This method takes the shape and draws the interior of the shape
     *  with the color provided.
     */
    public void fillContent(final Graphics2D g2d) {
        if (img != null) {
            int width = img.getWidth();
            int height = img.getHeight();

            // The scaled size is truncated to whole pixels. For example, a 100x50 image at scale
            // 1.5 becomes 150x75, and at 0.333 becomes 33x16.
            if ((getScaleFactor() > 0) && (getScaleFactor() != 1)) {
                width = (int)(width * getScaleFactor());
                height = (int)(height * getScaleFactor());
            }
            
            // getTransform returns a copy, so rotating tx does not change g2d until it is set. The
            // rotation is composed onto the existing transform and pivots on the center of the
            // scaled image.
            AffineTransform tx = g2d.getTransform();
            tx.rotate(Math.toRadians(getRotationDegrees()), 
                      getLocation().x + (width/2),
                      getLocation().y +(height/2));
            
            // Saved so the rotation does not carry over to objects drawn after this one.
            AffineTransform old = g2d.getTransform();
            g2d.setTransform(tx);

            // drawMe has already set the fill color, so this paints the background behind the
            // image. That background shows through transparent pixels.
            if (getFillColor() != null) {
                g2d.fillRect(getLocation().x, getLocation().y, width, height);
            }
            // drawImage scales the picture to width x height. No observer is needed because a
            // BufferedImage is already fully loaded.
            g2d.drawImage(img, getLocation().x, getLocation().y, width, height, null);
            g2d.setTransform(old);
        }
    }
    
    /* (non-Javadoc)
     * @see us.renvivo.edu.graphics.shape.Drawable#mouseClickDetected(int, int)
     */
    public boolean mouseClickDetected(int x, int y) {
        Point upperLeft = getLocation();
        // Uses the unrotated, untruncated scaled size. An image that failed to load is never hit.
        return ((img != null)                                     &&
                (x >= upperLeft.x)                                && 
                (x <= (upperLeft.x + img.getWidth() * getScaleFactor())) && 
                (y >= upperLeft.y)                                &&
                (y <= (upperLeft.y + img.getHeight() * getScaleFactor())));
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "Image: " + getImageFileName() + " located at " + getLocation();
    }
}
