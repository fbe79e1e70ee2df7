package us.renvivo.edu.graphics.surface;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

/**
 * The window that shows a DrawingSurface. Closing it ends the program.
 * 
 * When a constructor returns, the window is visible and laid out, so the
 *  surface knows its size.
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Shows the surface in a resizable window titled with the surface's
     *  class name.
     * 
     * @param drawingSurface is the surface to show.
     * @param width is the width of the drawing area in pixels.
     * @param height is the height of the drawing area in pixels.
     */
    public MainFrame(final DrawingSurface drawingSurface, final int width,
                     final int height) {
        this(drawingSurface, drawingSurface.getClass().getSimpleName(),
             width, height);
    }

    /**
     * Shows the surface in a resizable window.
     * 
     * @param drawingSurface is the surface to show.
     * @param title is the title of the window.
     * @param width is the width of the drawing area in pixels.
     * @param height is the height of the drawing area in pixels.
     */
    public MainFrame(final DrawingSurface drawingSurface, final String title,
                     final int width, final int height) {
        this(drawingSurface, title, width, height, null);
    }

    /**
     * Shows the surface in a window sized as the mode says.
     * 
     * @param drawingSurface is the surface to show.
     * @param title is the title of the window.
     * @param width is the width of the drawing area in pixels.
     * @param height is the height of the drawing area in pixels.
     * @param windowMode is FIXED_SIZE for a window that cannot be
     *  resized, or MAXIMIZED for one that fills the screen.
     */
    public MainFrame(final DrawingSurface drawingSurface, final String title,
                     final int width, final int height,
                     final WindowMode windowMode) {
        super(title);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        drawingSurface.setPreferredSize(new Dimension(width, height));
        add(drawingSurface);
        setResizable(windowMode != WindowMode.FIXED_SIZE);
        if (windowMode == WindowMode.MAXIMIZED) {
            setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment()
                                         .getMaximumWindowBounds());
            setExtendedState(MAXIMIZED_BOTH);
        } else {
            pack();
        }
        setVisible(true);
        drawingSurface.requestFocusInWindow();
        drawingSurface.renderImage();
    }
}
