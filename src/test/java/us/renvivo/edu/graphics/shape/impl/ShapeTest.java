/*
 * Checks the shape classes from outside: hit testing through mouseClickDetected, text measuring,
 * rotation normalising, and how images and text are drawn. Drawing is checked by rendering onto a
 * 120x120 DrawingSurface or straight onto a BufferedImage, then reading single pixel colours.
 * Those colours are compared with the top-left pixel of the image file that was drawn.
 */
package us.renvivo.edu.graphics.shape.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static us.renvivo.edu.graphics.surface.GuiDriver.color;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;

import us.renvivo.edu.graphics.shape.VisibleObject;
import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.GuiDriver;

public class ShapeTest {

    /**
     * A relative path, so the image files are found only when the tests run from the folder that
     * holds assets.
     */
    private static final String IMAGES = "assets/images/";

    /** Renders the shapes on a 120x120 surface. */
    private static BufferedImage render(final VisibleObject... shapes) {
        // A fresh surface on each call, so shapes from an earlier render do not remain. The size
        // must be set because renderImage makes an image of the surface's width and height, which
        // are zero until set.
        DrawingSurface surface = new DrawingSurface();
        surface.setSize(120, 120);
        for (VisibleObject shape : shapes) {
            surface.add(shape);
        }
        return GuiDriver.image(surface);
    }

    private static Color fileColor(final String name) throws IOException {
        // Reads the pixel at (0,0) of the file, the reference colour the drawing tests expect
        // where the picture lands.
        return new Color(ImageIO.read(new File(IMAGES + name)).getRGB(0, 0));
    }

    @Test
    public void eachShapeKnowsWhetherAClickFallsOnIt() {
        // The assertions expect (30,30) to hit and (31,20) to miss, so for this circle at (10,10)
        // with 20 the hit area reaches x = 30 inclusive and stops before 31.
        Circle circle = new Circle(new Point(10, 10), 20, Color.black, null);
        assertTrue(circle.mouseClickDetected(30, 30));
        assertFalse(circle.mouseClickDetected(31, 20));

        // Hit at the far corner (10 + 40, 10 + 10) = (50,20), and a miss one row below the bottom
        // edge at y = 21.
        Ellipse ellipse = new Ellipse(new Point(10, 10), new Dimension(40, 10), null, Color.blue);
        assertTrue(ellipse.mouseClickDetected(50, 20));
        assertFalse(ellipse.mouseClickDetected(30, 21));

        // The top-left corner (10,10) counts; one column to its left does not.
        Rectangle rectangle = new Rectangle(new Point(10, 10), new Dimension(40, 10), Color.black);
        assertTrue(rectangle.mouseClickDetected(10, 10));
        assertFalse(rectangle.mouseClickDetected(9, 15));

        Pixel pixel = new Pixel(new Point(5, 6), Color.red);
        assertTrue(pixel.mouseClickDetected(5, 6));
        assertFalse(pixel.mouseClickDetected(5, 7));

        // An endpoint is expected to hit while the midpoint (25,25) is not.
        LineSegment line = new LineSegment(new Point(0, 0), new Point(50, 50), Color.red);
        assertTrue(line.mouseClickDetected(0, 0));
        assertFalse(line.mouseClickDetected(25, 25));
    }

    @Test
    public void textIsHitOverItsMessageAndMeasuresIt() {
        // Renders an empty surface only for its side effect: renderImage sets DrawingSurface's
        // static last graphics context before the text is measured.
        render();
        Text text = new Text("Hello World!", new Point(10, 50), 25, Color.red);
        Dimension size = text.getTextDimension();

        // Expects a hit just above the baseline at y = 50, and misses below it and one pixel past
        // the measured width from x = 10.
        assertTrue(text.mouseClickDetected(12, 45));
        assertFalse(text.mouseClickDetected(12, 55 + size.height));
        assertFalse(text.mouseClickDetected(11 + size.width, 45));
        text.setMessage("Hello World! Hello World!");
        assertTrue(text.getTextDimension().width > size.width);
    }

    @Test
    public void rotationIsClockwiseDegreesWithinOneTurn() {
        // Degrees are normalised into 0 to 359: 450 - 360 = 90, and -90 + 360 = 270.
        Rectangle rectangle = new Rectangle(new Point(0, 0), new Dimension(4, 4), 450, null, Color.red);
        assertEquals(90, rectangle.getRotationDegrees());
        rectangle.setRotationDegrees(-90);
        assertEquals(270, rectangle.getRotationDegrees());
    }

    @Test
    public void imageAndTextKeepTheTransformOfTheGraphicsContext() throws IOException {
        // Shifting the context by 120 pixels puts anything drawn at x 0 at x 120. The left half
        // stays black, the zero value of a TYPE_INT_RGB pixel.
        BufferedImage canvas = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = canvas.createGraphics();
        g2d.translate(120, 0);
        new Image(IMAGES + "die_01.82.gif", new Point(0, 0), null).drawMe(g2d);
        new Text("Hello", new Point(0, 110), 20, Color.red).drawMe(g2d);

        assertEquals(fileColor("die_01.82.gif"), color(canvas, 125, 5));
        assertEquals(Color.black, color(canvas, 5, 5));
        boolean redLeft = false;
        boolean redRight = false;
        // Looks for strongly red pixels in rows 90 to 119 of each half, where the 20-point text at
        // y 110 should show.
        for (int x = 0; x < 120; x++) {
            for (int y = 90; y < 120; y++) {
                redLeft |= color(canvas, x, y).getRed() > 200;
                redRight |= color(canvas, x + 120, y).getRed() > 200;
            }
        }
        assertTrue("the text is drawn where the translation puts it", redRight && !redLeft);
    }

    @Test
    public void imageIsHitOverItsScaledPictureOnlyOnceLoaded() {
        Image ship = new Image(IMAGES + "asteroid_ship.png", new Point(0, 0), 0.1, Color.white);
        assertTrue(ship.mouseClickDetected(30, 30));
        assertFalse(ship.mouseClickDetected(35, 10));

        // A file that cannot be read gives no hit area, even at the origin.
        Image missing = new Image(IMAGES + "no_such_image.png", new Point(0, 0), Color.white);
        assertFalse(missing.mouseClickDetected(0, 0));
    }

    @Test
    public void croppedImageIsTheSizeOfItsCropAndRotatesAboutItsCentre() throws IOException {
        Image card = new Image(IMAGES + "deck_of_cards-72x100x16.gif",
                new java.awt.Rectangle(0, 0, 72, 100), new Point(0, 0), 1.0, Color.white);
        // Crops the cell at column 12, row 3 of the 72x100 grid, starting at (864,300). The hit
        // area stays the 72x100 crop, so (72,100) hits and (80,50) falls beyond the width.
        card.setCropArea(new java.awt.Rectangle(12 * 72, 3 * 100, 72, 100));
        assertTrue(card.mouseClickDetected(72, 100));
        assertFalse(card.mouseClickDetected(80, 50));

        // Turning 90 degrees about the centre (36,50) makes the card 100 wide and 72 high,
        // spanning x -14 to 86 and y 14 to 86, so (80,50) moves inside and (30,5) outside.
        BufferedImage upright = render(card);
        card.setRotationDegrees(90);
        BufferedImage turned = render(card);

        Color cardColor = fileColor("deck_of_cards-72x100x16.gif");
        assertEquals(cardColor, color(upright, 30, 5));
        assertEquals(cardColor, color(turned, 80, 50));
        assertFalse(cardColor.equals(color(upright, 80, 50)) || cardColor.equals(color(turned, 30, 5)));
    }

    @Test
    public void imageShowsTheFileItIsGiven() throws IOException {
        Image die = new Image(IMAGES + "die_01.82.gif", new Point(0, 0), null);
        BufferedImage first = render(die);
        // Swapping the file name must change what the next render draws.
        die.setImageFileName(IMAGES + "die_02.82.gif");
        BufferedImage second = render(die);

        assertEquals(fileColor("die_01.82.gif"), color(first, 40, 40));
        assertEquals(fileColor("die_02.82.gif"), color(second, 40, 40));
    }
}
