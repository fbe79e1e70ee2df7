/*
 * Logs in to the Sir-Q-Late board through its two prompts and waits for the board to be drawn. It
 * then checks that a click on a piece names that piece while a click on empty board names none.
 * The welcome comes from the DrawingSurface log and the chosen piece from the SirQlateBoard log.
 */
package us.renvivo.edu.graphics.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renvivo.edu.graphics.surface.GuiDriver.answer;
import static us.renvivo.edu.graphics.surface.GuiDriver.logged;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPasswordField;

import org.junit.After;
import org.junit.Test;

import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.GuiDriver;

public class SirQlateBoardTest {

    @After
    public void closeWindows() {
        GuiDriver.closeWindows();
    }

    @Test
    public void logsInDrawsTheBoardAndNamesTheClickedPiece() {
        List<String> messages = GuiDriver.log(DrawingSurface.class);
        List<String> board = GuiDriver.log(SirQlateBoard.class);
        GuiDriver.async(() -> SirQlateBoard.main(new String[0]));
        answer("User Id", "bob");
        // The password must be typed into a password field.
        assertTrue(answer("Password", "secret") instanceof JPasswordField);
        assertTrue(logged(messages, "Welcome bob to Sir-Q-Late!"));
        SirQlateBoard game = GuiDriver.surface(SirQlateBoard.class);
        // Polls until pixel (513, 473) shows the brighter green of a piece, which appears once the
        // board is drawn.
        assertTrue(GuiDriver.waitFor(() -> GuiDriver.color(GuiDriver.image(game), 513, 473)
                                                     .equals(Color.green.brighter())));

        assertEquals(Color.lightGray, GuiDriver.color(GuiDriver.image(game), 175, 535));
        GuiDriver.click(game, 513, 473, MouseEvent.BUTTON1);
        GuiDriver.click(game, 400, 300, MouseEvent.BUTTON1);

        // The piece is reported at (503, 463), ten pixels up and left of the click, as player 0,
        // piece 0.
        assertTrue(logged(board, "located at java.awt.Point[x=503,y=463] player#0 piece#0"));
        // A click on empty board gives no piece, with -1 for player and piece.
        assertTrue(logged(board, "Chosen piece: null player#-1 piece#-1"));
    }
}
