package us.renvivo.edu.graphics.test;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import us.renvivo.edu.graphics.shape.Drawable;
import us.renvivo.edu.graphics.shape.impl.Circle;
import us.renvivo.edu.graphics.shape.impl.Ellipse;
import us.renvivo.edu.graphics.shape.impl.Image;
import us.renvivo.edu.graphics.shape.impl.LineSegment;
import us.renvivo.edu.graphics.shape.impl.Rectangle;
import us.renvivo.edu.graphics.shape.impl.Text;
import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.MainFrame;
import us.renvivo.edu.graphics.surface.WindowMode;

/**
 * Runnable so the animation runs on its own thread, away from the one that handles clicks and
 * dialogs. Each die click or a Yes answer starts a new thread.
 */
public class DemoDrawingSurface extends DrawingSurface implements Runnable {

	/** Serialization version. */
	private static final long serialVersionUID = 1L;

	/** Array of filenames for each side of a die. */
	private static final String[] DIE_IMAGE_FILENAMES = { "die_01.82.gif",
			"die_02.82.gif", "die_03.82.gif", "die_04.82.gif", "die_05.82.gif",
			"die_06.82.gif" };

	/** Shapes created to be animated. */
	private Circle circle;
	private LineSegment lineSegment;
	private Rectangle rectangle1;
	private Rectangle rectangle2;
	private Text helloWorld;
	private Image ship;
	/**
	 * Clicks are matched against this exact object by identity, so replacing it with a new Image
	 * would stop die clicks from starting the animation.
	 */
	private Image die;
	private Ellipse oval;
	private Image card;
	/**
	 * This object is also the lock for run, so it must not be reassigned while an animation may be
	 * running.
	 */
	private Text startMessage;

	/**
	 * Only the frame is built here. Shapes and the start dialogs come later, from setup, which
	 * main calls after construction.
	 */
	public DemoDrawingSurface() {
		// Instantiate the frame with a title and size.
		new MainFrame(this, "Demo of GUI Framework Features", 400, 400,
		// Fixed size window.
				WindowMode.FIXED_SIZE);
	}

	/**
	 * Basic setup of shapes for the surface.
	 * 
	 * See also: {@link #add(Drawable)}.
	 */
	private void setup() {
		// Create sample shapes.
		// First shape, a 20 pixel yellow circle at origin, black outline.
		circle = new Circle(new Point(0, 0), 20, Color.black, Color.yellow);
		// Add to the drawing surface.
		add(circle);

		// One red line from (70, 70) to (100, 100).
		lineSegment = new LineSegment(new Point(70, 70), new Point(100, 100),
				Color.red);
		// Add to the drawing surface.
		add(lineSegment);

		// Box of 10x20 with blue and green colors, rotated 45 degrees.
		rectangle1 = new Rectangle(new Point(0, 0), new Dimension(10, 20), 45,
				Color.blue, Color.green);
		// Add to the drawing surface.
		add(rectangle1);

		// Box of 20x40 with blue and green colors.
		rectangle2 = new Rectangle(new Point(30, 30), new Dimension(20, 40), 0,
				Color.blue, Color.green);
		// Add to the drawing surface.
		add(rectangle2);

		// Text object that will animate.
		helloWorld = new Text("Hello World!", new Point(100, 50), 25, 0,
				Color.black, Color.red);
		// Add to the drawing surface.
		add(helloWorld);

		// Asteroid ship.
		ship = new Image("assets/images/asteroid_ship.png", new Point(70, 170),
				0.1, Color.white);
		// Add to the surface.
		add(ship);

		// Die showing one.
		die = new Image("assets/images/" + DIE_IMAGE_FILENAMES[0], new Point(
				40, 300), Color.yellow.brighter());

		// Add to the surface.
		add(die);

		// Ellipse 100 pixels wide, 35 pixels high, color blue and yellow
		// outline.
		oval = new Ellipse(new Point(200, 250), new Dimension(100, 35),
				Color.blue, Color.yellow);

		// Add to the surface.
		add(oval);

		// Playing card from a deck.
		card = new Image("assets/images/deck_of_cards-72x100x16.gif",
				new java.awt.Rectangle(0, 0, 72, 100), new Point(250, 130),
				1.0, Color.white);

		// Add to the surface.
		add(card);

		// Create a text element for the starting message.
		startMessage = new Text("Click the Die!", new Point(50, 50), 50,
				Color.black, Color.red);
		// Make sure this element is not clickable.
		startMessage.setClickable(false);
		// Add to the surface.
		add(startMessage);

		// Obtaining user input strings in modal dialogs (user must interact
		// with dialog before the code continues).
		// Call will return null if the user cancels the dialog.
		String extraMessage = getUserInput("User input test",
				"Enter secret term", true);
		// Message will display near die image if specified.
		if (extraMessage != null) {
			// (170, 330) puts the text to the right of the die placed at (40, 300).
			add(new Text(extraMessage, new Point(170, 330), 20,
					Color.pink.darker(), Color.black));
		}

		// Another option without the masking of the text input.
		String extraMessage2 = getUserInput("User input test",
				"Enter non-secret term", false);
		// Message will display below the first one if specified.
		if (extraMessage2 != null) {
			// Forty pixels below the first message, so both can show at once.
			add(new Text(extraMessage2, new Point(170, 370), 20,
					Color.pink.darker(), Color.black));
		}

		// Example of how to display questions to the user. Modal dialog so user
		// must respond before code continues.
		int response = askYesNoQuestion(
				"Starting Mode",
				"Would you like to start the animation immediately?\n\nUse cancel to exit the program",
				true);

		// Cancel indicates exit.
		if (response == CANCEL_OPTION) {
			// Goodbye world.
			System.exit(0);
		}
		// Yes indicates start.
		else if (response == YES_OPTION) {
			// Run immediately, similar to a click.
			new Thread(this).start();
		}
		// Otherwise, take default action of waiting for click of the die.
	}

	/**
	 * Protocol for the Runnable part of this class, animates the DrawingSurface
	 * objects.
	 */
	@Override
	public void run() {
		/* Synchronized block to ensure only a single animation happening. */
		synchronized (startMessage) {
			// Holding the startMessage lock makes a second click wait until this run ends, then
			// replay it. Starting at -1 makes the first throw, at frame 0, land on index 0. Throws
			// come at frames 0, 50 … 350, eight in all, so the die shows indexes 0 to 5, then 0
			// and 1, and ends on die_02. The card changes at frames 0, 7 … 399, 58 times, so it
			// passes all 52 cards and wraps to 6 more. Its crop is column (n % 13) * 72 and row (n
			// / 13) * 100. The ship steps 40 times, from (70, 170) to (110, 130), which is why it
			// is reset first.
			int dieImageIndex = -1;
			// Make sure start object in correct location.
			ship.setLocation(new Point(70, 170));

			// Clear start message object.
			remove(startMessage);

			// Play a sound.
			playSound("assets/sounds/ball-hit-paddle.ping_pong_8bit_beeep.wav");

			// Used to control which card image is displayed from a deck of
			// cards (Ace-King of each of 4 suits).
			int cardNum = 0;
			// 400 frames per animation
			for (int x = 0; x < 400; x++) {
				// Circle moves along x-axis
				circle.setLocation(new Point(x, circle.getLocation().y));
				// Box moves diagonally
				rectangle1.setLocation(new Point(x, x));
				// Second box rotates
				rectangle2.setRotationDegrees(x);
				// Word spins/tumbles
				helloWorld.setRotationDegrees(x);
				// Line rotates
				lineSegment.setRotationDegrees(x);
				// Ship rotates
				ship.setRotationDegrees(x);
				// Ellipse spins/tumbles
				oval.setRotationDegrees(x);
				// Card spins/tumbles
				card.setRotationDegrees(x);
				// Every 7 animation frames, cycle to the next card
				if (x % 7 == 0) {
					// Set the source rectangle for this card (applies the crop)
					card.setCropArea(new java.awt.Rectangle((cardNum % 13) * 72,
							(cardNum / 13) * 100, 72, 100));
					// Increment the card counter
					cardNum++;
					// Ensure that cardNum falls between 0 and 51
					cardNum %= 52;
				}
				// Every 10 animation frames, advance ship up-right
				if (x % 10 == 0) {
					// Locate the current location of the ship in the animation
					Point current = ship.getLocation();
					// Advance the ship 1 up and 1 to the right with the new
					// location setting.
					ship.setLocation(new Point(current.x + 1, current.y - 1));
				}
				// Every 50 frames of animation, throw a die.
				if (x % 50 == 0) {
					// Land on the next number in sequence looping through the
					// numbers of a die.
					dieImageIndex = (dieImageIndex + 1)
							% DIE_IMAGE_FILENAMES.length;
					// Change the filename so that the new die image is shown.
					die.setImageFileName("assets/images/"
							+ DIE_IMAGE_FILENAMES[dieImageIndex]);
				}
				// Put this thread of animation to bed for 10 milliseconds
				// before the next frame of animation.
				try {
					// At least 10 ms per frame, so 400 frames take 4 seconds or more. An interrupt
					// is only printed and the loop goes on.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// Print out to the system error log.
					e.printStackTrace();
				}
			}
			// Add back the start message
			add(startMessage);
		}
	}

	/**
	 * This is called when the user clicks the mouse on a Drawable object.
	 */
	@Override
	public void drawableMouseClick(Drawable e) {
		// Show what was clicked in a message.
		addMessage("Clicked: " + e);
		// Take a specific action on a click.
		if (e == die) {
			// Start the animation thread.
			new Thread(this).start();
		}
	}

	/**
	 * Main method that creates instance of the demo drawing surface and runs
	 * the {@link #setup()} method to populate the DrawingSurface.
	 * 
	 * @param args
	 */
	public static final void main(String[] args) {
		// Call instance constructor
		DemoDrawingSurface m = new DemoDrawingSurface();
		// Oversimplification, but for demonstration purpose does the heavy
		// lifting.
		m.setup();
	}
}
