package us.renvivo.edu.graphics.surface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Test helper: plays the user's part on surfaces and dialogs, and reads the log.
 */
public final class GuiDriver {

    private GuiDriver() {
    }

    /** Starts a daemon thread, as a program's own thread would run. */
    public static Thread async(final Runnable work) {
        // Daemon, so a thread still blocked in a dialog never keeps the JVM running after the
        // tests.
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        // Exceptions in the thread are dropped, so a failure there shows only as a wait in the
        // test timing out.
        thread.setUncaughtExceptionHandler((t, e) -> { });
        thread.start();
        return thread;
    }

    /** Waits up to 20 seconds for a condition. */
    public static boolean waitFor(final BooleanSupplier condition) {
        // Polls every 50 ms for up to 20000 ms and returns false instead of throwing, so callers
        // must assert the result.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pause(50);
        }
        return true;
    }

    /** Sleeps, ignoring interruptions. */
    public static void pause(final int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            // With the flag set, later sleeps return at once, so an interrupted thread polls
            // without pausing until the deadline.
            Thread.currentThread().interrupt();
        }
    }

    /** Waits for a shown dialog with the title given. */
    public static JDialog dialog(final String title) {
        // One-element array so the lambda can hand back the dialog it found.
        JDialog[] found = new JDialog[1];
        if (!waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // isShowing skips disposed dialogs, so an answered dialog with the same title is
                // not found again.
                if (window instanceof JDialog && window.isShowing()
                        && title.equals(((JDialog) window).getTitle())) {
                    found[0] = (JDialog) window;
                    return true;
                }
            }
            return false;
        })) {
            throw new AssertionError("No dialog titled " + title);
        }
        return found[0];
    }

    /** Types the text into the dialog's field and presses OK. */
    public static JTextField answer(final String title, final String text) {
        JDialog dialog = dialog(title);
        // Takes the first text field; a password prompt's JPasswordField is a JTextField too,
        // which lets callers check its type.
        JTextField field = find(dialog, JTextField.class).get(0);
        onSwing(() -> field.setText(text));
        press(dialog, "OptionPane.okButtonText");
        return field;
    }

    /** Presses the dialog's button named by the UIManager key, e.g. OptionPane.cancelButtonText. */
    public static void press(final JDialog dialog, final String buttonKey) {
        // Labels come from UIManager, so the lookup works whatever the locale's button text is.
        String label = UIManager.getString(buttonKey);
        for (AbstractButton button : find(dialog, AbstractButton.class)) {
            if (label.equals(button.getText())) {
                onSwing(button::doClick);
                // The wait's result is ignored: if the dialog stays open, press returns after 20 s
                // without failing.
                waitFor(() -> !dialog.isShowing());
                return;
            }
        }
        throw new AssertionError("No button " + label);
    }

    /** Finds the components of a type inside a container. */
    public static <T> List<T> find(final Container container, final Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first through nested containers, so results list outer components before those
        // inside them.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /** Waits for the program's window and returns its surface. */
    public static <T extends DrawingSurface> T surface(final Class<T> type) {
        List<T> found = new ArrayList<>();
        // If no window shows within 20 s, found stays empty and get(0) throws
        // IndexOutOfBoundsException.
        waitFor(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame.isShowing()) {
                    found.addAll(find(frame, type));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Closes every window, without ending the program. */
    public static void closeWindows() {
        for (Window window : Window.getWindows()) {
            onSwing(window::dispose);
        }
    }

    /** Clicks a mouse button on the surface. */
    public static void click(final DrawingSurface surface, final int x, final int y,
                             final int button) {
        // dispatchEvent delivers on the calling thread, so any dialog the click opens blocks the
        // caller; wrap the call in async when a dialog is expected.
        surface.dispatchEvent(new MouseEvent(surface, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, x, y, 1, false, button));
    }

    /**
     * Presses (KEY_PRESSED) or releases (KEY_RELEASED) a key on the surface, as
     *  when it has the keyboard focus, which a window may not get without a
     *  window manager.
     */
    public static void key(final DrawingSurface surface, final int id, final int keyCode) {
        KeyEvent event = new KeyEvent(surface, id, System.currentTimeMillis(), 0,
                keyCode, KeyEvent.CHAR_UNDEFINED);
        // Calls the KeyListeners directly on the caller's thread, bypassing focus; key bindings
        // registered other ways are not reached.
        for (KeyListener listener : surface.getKeyListeners()) {
            if (id == KeyEvent.KEY_PRESSED) {
                listener.keyPressed(event);
            } else {
                listener.keyReleased(event);
            }
        }
    }

    /** Renders what the surface shows. */
    public static BufferedImage image(final DrawingSurface surface) {
        return surface.renderImage();
    }

    /** The colour at a point of an image. */
    public static Color color(final BufferedImage image, final int x, final int y) {
        return new Color(image.getRGB(x, y));
    }

    /** Runs on Swing's thread and waits for it. */
    public static void onSwing(final Runnable work) {
        try {
            SwingUtilities.invokeAndWait(work);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Collects the messages that a class logs from now on, down to DEBUG. */
    public static List<String> log(final Class<?> source) {
        // The appender may run on other threads while tests read the list, hence a copy-on-write
        // list.
        List<String> messages = new java.util.concurrent.CopyOnWriteArrayList<>();
        Logger logger = Logger.getLogger(source);
        // The level and appender stay on the logger for the rest of the run, and each call
        // attaches one more appender.
        logger.setLevel(Level.DEBUG);
        logger.addAppender(new AppenderSkeleton() {
            @Override
            protected void append(final LoggingEvent event) {
                messages.add(event.getRenderedMessage());
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }

            @Override
            public void close() {
            }
        });
        return messages;
    }

    /** Waits for a logged message that contains the text. */
    public static boolean logged(final List<String> messages, final String text) {
        return waitFor(() -> messages.stream().anyMatch(m -> m.contains(text)));
    }
}
