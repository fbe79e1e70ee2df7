package us.renvivo.edu.graphics.surface;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

import us.renvivo.edu.graphics.shape.Drawable;
import us.renvivo.edu.sound.PlaySound;
import us.renvivo.edu.sound.SoundFile;
import us.renvivo.edu.sound.SoundPlayer;

/**
 * A panel on which Drawable objects are drawn, in the order they were added.
 * 
 * Subclasses respond to the user by overriding the callbacks for mouse
 *  clicks and keys, and ask the user with the modal dialogs given here.
 *  Drawables may be added and removed from any thread.
 */
public class DrawingSurface extends JPanel implements SoundPlayer {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG =
        Logger.getLogger(DrawingSurface.class);

    /** Milliseconds between two frames in GuiMode.ANIMATION. */
    private static final int ANIMATION_FRAME_DELAY = 10;

    /** Answer of askYesNoQuestion when the user chose yes. */
    public static final int YES_OPTION = JOptionPane.YES_OPTION;

    /** Answer of askYesNoQuestion when the user chose no. */
    public static final int NO_OPTION = JOptionPane.NO_OPTION;

    /** Answer of askYesNoQuestion when the user cancelled the question. */
    public static final int CANCEL_OPTION = JOptionPane.CANCEL_OPTION;

    private static Graphics2D lastGraphicsContext;

    private final List<Drawable> drawables = new ArrayList<>();

    /**
     * Creates a surface that repaints whenever something on it changes.
     */
    public DrawingSurface() {
        this(GuiMode.ON_CHANGE);
    }

    /**
     * Creates a surface that refreshes as the mode given says.
     * 
     * @param guiMode is ANIMATION to prepare and repaint a frame many
     *  times a second, or ON_CHANGE to repaint when something changes.
     */
    public DrawingSurface(final GuiMode guiMode) {
        setFocusable(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent event) {
                dispatchMouseClick(SwingUtilities.isLeftMouseButton(event),
                                   event.getX(), event.getY());
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent event) {
                handleKeyDown(event.getKeyCode());
                handleKeyCode(event.getKeyCode());
            }

            @Override
            public void keyReleased(final KeyEvent event) {
                handleKeyUp(event.getKeyCode());
            }
        });
        if (guiMode == GuiMode.ANIMATION) {
            new Timer(ANIMATION_FRAME_DELAY, event -> {
                try {
                    prepareForGuiUpdate();
                } catch (RuntimeException notReady) {
                    // The subclass may still be building what it animates.
                    LOG.debug("Frame not prepared: " + notReady);
                }
                repaint();
            }).start();
        }
    }

    /**
     * Returns the last Graphics2D instance used in rendering.
     * 
     * @return the graphics context of the last rendering of a surface.
     */
    public static Graphics2D getLastGraphicsContext() {
        return lastGraphicsContext;
    }

    /**
     * Places a drawable on top of those already on the surface.
     * 
     * @param drawable is the object to draw on this surface.
     */
    public void add(final Drawable drawable) {
        drawable.setDrawingSurface(this);
        synchronized (drawables) {
            drawables.add(drawable);
        }
        repaint();
    }

    /**
     * Takes a drawable off the surface.
     * 
     * @param drawable is the object that is no longer drawn.
     */
    public void remove(final Drawable drawable) {
        synchronized (drawables) {
            drawables.remove(drawable);
        }
        repaint();
    }

    /**
     * Takes every drawable off the surface.
     */
    public void clearSurface() {
        synchronized (drawables) {
            drawables.clear();
        }
        repaint();
    }

    /**
     * Returns the drawables on the surface at this moment, in order.
     * 
     * @return a copy of the drawables on the surface.
     */
    private Drawable[] getDrawables() {
        synchronized (drawables) {
            return drawables.toArray(new Drawable[0]);
        }
    }

    /**
     * Draws every drawable, in order, onto a new image the size of the
     *  surface; its graphics context becomes the last one used.
     * 
     * @return the image of what the surface shows.
     */
    BufferedImage renderImage() {
        BufferedImage image = new BufferedImage(getWidth(), getHeight(),
                                                BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setColor(getBackground());
        g2d.fillRect(0, 0, getWidth(), getHeight());
        lastGraphicsContext = g2d;
        for (Drawable drawable : getDrawables()) {
            drawable.drawMe(g2d);
        }
        return image;
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        g.drawImage(renderImage(), 0, 0, null);
    }

    /**
     * Writes what the surface shows, at its size, to a file.
     * 
     * @param fileName is the path and name of the file to write.
     * @param type is the format of the file.
     * @throws IOException when the file cannot be written.
     */
    public void saveImage(final String fileName, final ImageType type)
            throws IOException {
        ImageIO.write(renderImage(), type.name(), new File(fileName));
    }

    /**
     * Passes a click to every clickable drawable that it falls on, then
     *  to handleMouseClick.
     * 
     * @param left is true for the left mouse button.
     * @param x is the x coordinate of the click on the surface.
     * @param y is the y coordinate of the click on the surface.
     */
    private void dispatchMouseClick(final boolean left, final int x, final int y) {
        for (Drawable drawable : getDrawables()) {
            if (drawable.isClickable() && drawable.mouseClickDetected(x, y)) {
                drawableMouseClick(drawable);
            }
        }
        handleMouseClick(left, x, y);
    }

    /**
     * Called for each clickable drawable that a mouse click falls on;
     *  does nothing unless overridden.
     * 
     * @param drawable is the drawable that was clicked.
     */
    public void drawableMouseClick(final Drawable drawable) {
        // Nothing to do unless a subclass wants the click.
    }

    /**
     * Called on every mouse click on the surface; does nothing unless
     *  overridden.
     * 
     * @param left is true for the left mouse button.
     * @param x is the x coordinate of the click on the surface.
     * @param y is the y coordinate of the click on the surface.
     */
    public void handleMouseClick(final boolean left, final int x, final int y) {
        // Nothing to do unless a subclass wants the click.
    }

    /**
     * Called when a key is pressed; does nothing unless overridden.
     * 
     * @param keyCode is the KeyEvent key code of the key.
     */
    public void handleKeyDown(final int keyCode) {
        // Nothing to do unless a subclass wants the key.
    }

    /**
     * Called when a key is released; does nothing unless overridden.
     * 
     * @param keyCode is the KeyEvent key code of the key.
     */
    public void handleKeyUp(final int keyCode) {
        // Nothing to do unless a subclass wants the key.
    }

    /**
     * Called once for each key pressed; does nothing unless overridden.
     * 
     * @param keyCode is the KeyEvent key code of the key.
     */
    public void handleKeyCode(final int keyCode) {
        // Nothing to do unless a subclass wants the key.
    }

    /**
     * Called in GuiMode.ANIMATION before each frame is drawn; does
     *  nothing unless overridden.
     */
    public void prepareForGuiUpdate() {
        // Nothing to do unless a subclass animates.
    }

    /**
     * Asks the user to type a line in a modal dialog.
     * 
     * @param title is the title of the dialog.
     * @param prompt is the question to the user.
     * @return the line typed, or null when the user cancelled.
     */
    public String getUserInput(final String title, final String prompt) {
        return getUserInput(title, prompt, false);
    }

    /**
     * Asks the user to type a line in a modal dialog, optionally masked.
     * 
     * @param title is the title of the dialog.
     * @param prompt is the question to the user.
     * @param secret is true to mask what the user types.
     * @return the line typed, or null when the user cancelled.
     */
    public String getUserInput(final String title, final String prompt,
                               final boolean secret) {
        final JTextField field = secret ? new JPasswordField(20) : new JTextField(20);
        JOptionPane pane = new JOptionPane(new Object[] {prompt, field},
                JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
            private static final long serialVersionUID = 1L;

            @Override
            public void selectInitialValue() {
                field.requestFocusInWindow();
            }
        };
        JDialog dialog = pane.createDialog(this, title);
        dialog.setVisible(true);
        dialog.dispose();
        if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
            return field.getText();
        }
        return null;
    }

    /**
     * Asks the user a yes or no question in a modal dialog.
     * 
     * @param title is the title of the dialog.
     * @param question is the question to the user.
     * @param withCancel is true to offer a cancel button too.
     * @return YES_OPTION, NO_OPTION, or CANCEL_OPTION when the user
     *  cancelled or closed the dialog.
     */
    public int askYesNoQuestion(final String title, final String question,
                                final boolean withCancel) {
        int answer = JOptionPane.showConfirmDialog(this, question, title,
                withCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION);
        return answer == JOptionPane.CLOSED_OPTION ? CANCEL_OPTION : answer;
    }

    /**
     * Shows an error to the user in a modal dialog.
     * 
     * @param title is the title of the dialog.
     * @param message is the error.
     */
    public void showErrorMessage(final String title, final String message) {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a status line to the user on the console.
     * 
     * @param message is the status line.
     */
    public void addMessage(final String message) {
        LOG.info(message);
    }

    /**
     * Plays a sound file once.
     * 
     * @param fileName is the path and name of the sound file.
     */
    @Override
    public void playSound(final String fileName) {
        PlaySound.getInstance().playSound(new SoundFile(fileName, fileName));
    }
}
