/*
 * Plays Pong through its main method and key events, and checks its rebound rules by reaching
 * private members through reflection. The left paddle is found on screen by scanning column x = 2
 * for blue, and sounds are seen through the PlaySound log. The volley test builds a board without
 * main, sets names and the serving side by reflection, then runs one volley on another thread.
 */
package us.renvivo.edu.graphics.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renvivo.edu.graphics.surface.GuiDriver.answer;
import static us.renvivo.edu.graphics.surface.GuiDriver.dialog;
import static us.renvivo.edu.graphics.surface.GuiDriver.logged;
import static us.renvivo.edu.graphics.surface.GuiDriver.pause;
import static us.renvivo.edu.graphics.surface.GuiDriver.press;
import static us.renvivo.edu.graphics.surface.GuiDriver.waitFor;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import us.renvivo.edu.graphics.shape.impl.Circle;
import us.renvivo.edu.graphics.surface.GuiDriver;
import us.renvivo.edu.sound.PlaySound;

public class PongTest {

    private static final String SOUNDS = "Playing: assets/sounds/";

    @After
    public void closeWindows() {
        GuiDriver.closeWindows();
    }

    /**
     * Reads a private Pong field by name; callers cast the result to its type.
     */
    private static Object field(final Pong pong, final String name) throws Exception {
        Field field = Pong.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(pong);
    }

    /** The highest row of the left paddle, seen at x = 2. */
    private static int leftPaddleTop(final Pong pong) {
        for (int y = 0; y < pong.getHeight(); y++) {
            if (GuiDriver.color(GuiDriver.image(pong), 2, y).equals(Color.blue)) {
                return y;
            }
        }
        // -1 means no blue in that column, so no left paddle is drawn.
        return -1;
    }

    /** Holds a key down for the time given. */
    private static void hold(final Pong pong, final int keyCode, final int milliseconds) {
        GuiDriver.key(pong, KeyEvent.KEY_PRESSED, keyCode);
        pause(milliseconds);
        GuiDriver.key(pong, KeyEvent.KEY_RELEASED, keyCode);
        // The short pause after release lets the last movement settle before the paddle is read.
        pause(50);
    }

    @Test
    public void namesPlayersBouncesThenPlaysAGameOnF2() throws Exception {
        List<String> sounds = GuiDriver.log(PlaySound.class);
        GuiDriver.async(() -> Pong.main(new String[0]));
        // A blank name and a cancelled prompt must both leave the default names "Player 1" and
        // "Player 2".
        answer("Player 1 Name", "  ");
        press(dialog("Player 2 Name"), "OptionPane.cancelButtonText");
        Pong pong = GuiDriver.surface(Pong.class);

        assertTrue(logged(sounds, SOUNDS + "ball-hit-wall"));
        assertArrayEquals(new String[] {"Player 1", "Player 2"}, (String[]) field(pong, "playerNames"));
        // Before F2 the ball bounces on its own and no paddle is drawn.
        assertEquals(-1, leftPaddleTop(pong));

        GuiDriver.key(pong, KeyEvent.KEY_PRESSED, KeyEvent.VK_F2);
        // F2 starts a game with the left paddle drawn from the top row.
        assertTrue(waitFor(() -> leftPaddleTop(pong) == 0));
        hold(pong, KeyEvent.VK_A, 200);
        // Holding A at the top must not move the paddle above row 0.
        assertEquals(0, leftPaddleTop(pong));
        hold(pong, KeyEvent.VK_Z, 300);
        int moved = leftPaddleTop(pong);
        // Holding Z for 300 ms must move the paddle down at least 20 pixels.
        assertTrue("paddle moved down to " + moved, moved >= 20);
        pause(200);
        // Once Z is released, the paddle must stay where it stopped.
        assertEquals(moved, leftPaddleTop(pong));

        assertTrue(logged(sounds, SOUNDS + "ball-hit-paddle"));
        assertTrue(logged(sounds, SOUNDS + "player-miss"));
        assertTrue(waitFor(() -> {
            try {
                // Exactly one point must be scored once a player misses; a reflection error
                // becomes an AssertionError so it fails the test.
                return (int) field(pong, "player1Score") + (int) field(pong, "player2Score") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void aBallHitOnThePaddlesLowestSectionAtTheBottomWallLeavesTheWall() throws Exception {
        List<String> moves = GuiDriver.log(Pong.class);
        Pong pong = new Pong();
        pong.setupBoard();
        Field names = Pong.class.getDeclaredField("playerNames");
        names.setAccessible(true);
        names.set(pong, new String[] {"Left", "Right"});
        // Puts the left paddle at y = 200, near the bottom wall.
        pong.movePaddle(1, 200);
        // Served by the right paddle from y = 66, the ball meets the left one at y = 270.
        pong.movePaddle(2, 33);
        Field serves = Pong.class.getDeclaredField("player1Serves");
        serves.setAccessible(true);
        // With player1Serves false, the right player serves.
        serves.set(pong, false);
        GuiDriver.async(pong::playVolley);

        assertTrue(logged(moves, "yVector:2 xVector:1"));
        Circle ball = (Circle) field(pong, "ball");
        // The ball must climb above y = 250 after the rebound instead of staying along the bottom
        // wall.
        assertTrue(waitFor(() -> ball.getLocation().y < 250));
    }

    @Test
    public void paddleIsSplitInFiveSectionsForTheRebound() throws Exception {
        Method section = Pong.class.getDeclaredMethod("ballPaddleLocation", int.class, int.class);
        section.setAccessible(true);
        Pong pong = new Pong();
        PaddleLocation[] expected = PaddleLocation.values();
        // One ball top for each of the five sections, taken against a paddle top of 100, in the
        // order PaddleLocation declares its values.
        int[] ballTops = {95, 104, 111, 119, 127};

        for (int i = 0; i < ballTops.length; i++) {
            assertEquals(expected[i], section.invoke(pong, ballTops[i], 100));
        }
    }
}
