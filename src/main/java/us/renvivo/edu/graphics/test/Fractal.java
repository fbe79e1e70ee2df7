package us.renvivo.edu.graphics.test;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;

import us.renvivo.edu.graphics.shape.impl.Pixel;
import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.ImageType;
import us.renvivo.edu.graphics.surface.MainFrame;
import us.renvivo.edu.graphics.surface.WindowMode;

/**
 * Base for escape-time plots. Subclasses supply plot(). Mouse and key navigation each stop the
 * running plot, clear the surface and replot on a new thread.
 */
public abstract class Fractal extends DrawingSurface implements Runnable {

	/** Serialization version. */
	private static final long serialVersionUID = 1L;

	/**
	 * Escape limit of the formula Z<sub>n+1</sub> = Z<sub>n</sub>
	 * <sup>2</sup> + C.
	 */
	protected static final int LIMIT = 4;

	/** Window rows to plot. */
	private static final int ROWS = 700;
	/** Window columns to plot. */
	private static final int COLS = 700;

	/** Color scheme to use for coloration of the plot. */
	private FractalColorScheme colorScheme = FractalColorScheme.BLUE_YELLOW_RED;
	/** x coordinate of the top left corner of the plot screen. */
	private double xStart;
	/** y coordinate of the top left corner of the plot screen. */
	private double yStart;
	/** The extent of the plotted area from xStart and yStart. */
	private double distance;
	/**
	 * The maximum number of iterations which will be used to attempt to
	 * determine whether a given point is a member of the set at the point in
	 * question.
	 */
	private int maxIterations;
	/** The iteration count at which coloring switches to the next color range. */
	private int colorInterpolateSwitchPoint;
	/** The amount to add to xStart for each column in a plot row. */
	private double xIncrement;
	/** The amount to add to yStart at the completion of a row in a plot. */
	private double yIncrement;
	/** The thread that plots now; it is stopped before a new plot begins. */
	private volatile Thread plotThread;

	/**
	 * The increments stay 0 here. Each subclass plot derives them from distance and window size,
	 * so the view must be plotted once before a click can map screen points.
	 */
	public Fractal(String title, MandelbrotArea area) {
		// Create the paint area (MainFrame) to use for this drawing.
		new MainFrame(this, title, COLS, ROWS, WindowMode.MAXIMIZED);
		// Get and apply the defaults from the area enum.
		xStart = area.xStart();
		yStart = area.yStart();
		distance = area.distance();
		maxIterations = area.maxIterations();
		colorInterpolateSwitchPoint = area.colorInterpolateSwitchPoint();
	}

	/**
	 * Sets a single pixel color in the drawing.
	 * 
	 * @param row
	 *            pixel row
	 * @param col
	 *            pixel col
	 * @param magnitude
	 *            Count of iterations before escape or until max was reached
	 */
	protected void plot(int row, int col, int magnitude) {
		// Three bands by iteration count S = colorInterpolateSwitchPoint. S must be above 0, and
		// maxIterations above 2 * S, or a division by zero occurs. With S = 50 and max = 500: 10
		// gives blending 0.8, 75 gives 0.5, and 500 gives 0, which is pure member end.
		Color startColor, endColor;
		float blending;
		// Magnitude is in the outside range below colorInterpolateSwitchPoint
		if (magnitude < colorInterpolateSwitchPoint) {
			startColor = colorScheme.getOutsideStart();
			endColor = colorScheme.getOutsideEnd();
			// Magnitude 0 gives blending 1, the outside start color. Near S it tends to the
			// outside end, which equals the border start, so band edges meet.
			blending = (float) (colorInterpolateSwitchPoint - magnitude)
					/ colorInterpolateSwitchPoint;
		}
		// Magnitude is in the border area of
		// colorInterpolateSwitchPoint to 2 * colorInterpolateSwitchPoint
		else if (magnitude < colorInterpolateSwitchPoint * 2) {
			int adjMag = magnitude - colorInterpolateSwitchPoint;
			startColor = colorScheme.getBorderStart();
			endColor = colorScheme.getBorderEnd();
			blending = (float) (colorInterpolateSwitchPoint - adjMag)
					/ colorInterpolateSwitchPoint;
		}
		// Magnitude is in the colorInterpolateSwitchPoint * 2 to
		// getMaxIterations() range.
		else {
			int adjMag = magnitude - colorInterpolateSwitchPoint * 2;
			startColor = colorScheme.getMemberStart();
			endColor = colorScheme.getMemberEnd();
			blending = (float) (maxIterations
					- colorInterpolateSwitchPoint * 2 - adjMag)
					/ (maxIterations - colorInterpolateSwitchPoint * 2);
		}
		// Blend the colors using this formula
		// f(x,y,a) = x * a + y * (1-a)
		float inverseBlending = 1 - blending;
		float red = startColor.getRed() * blending + endColor.getRed()
				* inverseBlending;
		float green = startColor.getGreen() * blending + endColor.getGreen()
				* inverseBlending;
		float blue = startColor.getBlue() * blending + endColor.getBlue()
				* inverseBlending;
		// Blending stays within 0..1 while magnitude is within 0..maxIterations. That keeps each
		// channel within 0..255 and each float within the 0..1 range that Color requires.
		red = (float) Math.floor(red);
		green = (float) Math.floor(green);
		blue = (float) Math.floor(blue);
		Color blended = new Color(red / 255, green / 255, blue / 255);
		// Plot the pixel in the calculated color.
		add(new Pixel(new Point(col, row), blended));
	}

	/**
	 * Shift the plot start point vertically by percVert and horizontally by
	 * percHoriz times the distance (see {@link Fractal#distance}).
	 * 
	 * @param percVert
	 *            fraction of distance to add to the y start, 0 = no shift
	 * @param percHoriz
	 *            fraction of distance to add to the x start, 0 = no shift
	 * @see Fractal#distance
	 */
	private void shiftImage(double percVert, double percHoriz) {
		// New coordinates start point
		double xNew = xStart + distance * percHoriz;
		// Increasing yStart moves the view toward larger imaginary values, which is up. With
		// distance 3, one Up press adds 0.6.
		double yNew = yStart + distance * percVert;
		// Show the change.
		addMessage("Shift:  horiz,vert:(" + percHoriz + "," + percVert
				+ ") From:(" + xStart + "," + yStart + ") To:(" + xNew + ","
				+ yNew + ")");
		xStart = xNew;
		yStart = yNew;
		// The old thread is joined before clearing, so none of its pixels land on the new plot.
		stopPlot();
		// Clear the drawing area (so we don't plot on top of existing elements).
		clearSurface();
		// Start a new thread to do the plot (different thread so that GUI stays
		// responsive).
		plotThread = new Thread(this);
		plotThread.start();
	}

	/**
	 * Takes the x, y coordinate(s) passed in, optionally obtains a zoom factor
	 * from the user, and replots centered on that point.
	 * 
	 * @param recenterOnly
	 *            if true it simply replots from the new center point without
	 *            prompting for magnification
	 * @param x
	 *            column point to move to center
	 * @param y
	 *            row point to move to center
	 */
	private void updatePlot(boolean recenterOnly, int x, int y) {
		// Compute the actual x, y point desired
		double xScaledClick = xStart + xIncrement * x;
		// Example: xStart -2, xIncrement 0.005 and column 100 give -1.5.
		double yScaledClick = yStart + yIncrement * y;
		// Print this out before updating to show the shift amount
		addMessage("Click location:  Screen(" + x + "," + y + ") Scaled("
				+ xScaledClick + "," + yScaledClick + ")");
		if (!recenterOnly) {
			// Prompt for zoom factor at current click.
			String factorTemp = getUserInput("Set Zoom Factor",
					"Zoom factor? (e.g. 2=magnify 2X, .5=zoom out .5X)");
			// A cancelled dialog keeps the magnification and only recenters.
			if (factorTemp != null) {
				try {
					double factor = Double.parseDouble(factorTemp);
					// A factor of 0 would make distance and increments infinite.
					if (factor != 0) {
						// Factor 2 halves distance and increments; 0.5 doubles them. The new plot
						// recomputes the increments from distance anyway.
						distance *= 1 / factor;
						xIncrement *= 1 / factor;
						yIncrement *= 1 / factor;
					} else {
						addMessage("Factor of 0 is not supported, magnification unchanged");
					}
				} catch (Throwable t) {
					// Non-numbers leave the magnification unchanged; the plot is still recentered.
					addMessage("Input is not a number: " + factorTemp);
				}
			}
		}
		// Show updated image values
		addMessage("Updated values: distance=" + distance + " xIncrement:"
				+ xIncrement + " yIncrement:" + yIncrement);
		// Reset start variables so the click point is centered
		xStart = xScaledClick - xIncrement * (getWidth() / 2);
		// yIncrement is negative, so subtracting half the height places yStart above the click.
		// Integer division means a 700-pixel window uses 350.
		yStart = yScaledClick - yIncrement * (getHeight() / 2);
		stopPlot();
		// Clear the drawing area (so we don't plot on top of existing elements).
		clearSurface();
		// Start a new thread to do the plot (different thread so that GUI stays
		// responsive).
		plotThread = new Thread(this);
		plotThread.start();
	}

	/**
	 * Asks the user to enter a comma separated x coord, y coord, and distance
	 * value in the form 0.012, -1.894, 0.00014.
	 */
	private void pickLocation() {
		// Prompt for the three comma separated values
		String input = getUserInput("Plotting Coordinate Entry",
				"Enter upper left plot point in form: X, Y, distance");
		// Cancel changes nothing.
		if (input != null) {
			try {
				// Split the input on commas and assign them to the coordinate
				// variables, note that x = start X, y = start Y.
				String[] parsed = input.split(",");
				// Fewer than three fields or a bad number throws before any field is assigned, so
				// the view changes fully or not at all.
				double xNew = Double.parseDouble(parsed[0].trim());
				double yNew = Double.parseDouble(parsed[1].trim());
				distance = Double.parseDouble(parsed[2].trim());
				xStart = xNew;
				yStart = yNew;
				stopPlot();
				clearSurface();
				// Start a new thread for the plotting calculations (keeps GUI
				// responsive)
				plotThread = new Thread(this);
				plotThread.start();
			} catch (Throwable t) {
				showErrorMessage(
						"Incorrect coordinate entry",
						"Unable to process user entered coordinates: " + input
								+ "\n\n" + t.getClass() + ":" + t.getMessage()
								+ "\n\n" + "Format is X value, Y value, distance to plot\n\n"
								+ "Example: -0.20765427330992853,-0.6652471979726117,0.011237311385459543\n\n");
			}
		}
	}

	/**
	 * Stops the plot thread that runs, if any, and waits for it to end, so
	 * that it draws nothing more.
	 */
	private void stopPlot() {
		// The volatile field is read once, so the check and the join act on the same thread even
		// if the field is reassigned meanwhile.
		Thread running = plotThread;
		if (running != null) {
			// Plot loops test the interrupt flag once per row, so the join waits at most about one
			// row.
			running.interrupt();
			try {
				running.join();
			} catch (InterruptedException e) {
				// Restores the caller's interrupt status, which catching cleared.
				Thread.currentThread().interrupt();
			}
		}
	}

	protected double getxStart() {
		return xStart;
	}

	protected void setxStart(double xStart) {
		this.xStart = xStart;
	}

	protected double getyStart() {
		return yStart;
	}

	protected void setyStart(double yStart) {
		this.yStart = yStart;
	}

	protected double getDistance() {
		return distance;
	}

	protected void setDistance(double distance) {
		this.distance = distance;
	}

	protected int getMaxIterations() {
		return maxIterations;
	}

	protected void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	protected double getxIncrement() {
		return xIncrement;
	}

	protected void setxIncrement(double xIncrement) {
		this.xIncrement = xIncrement;
	}

	protected double getyIncrement() {
		return yIncrement;
	}

	protected void setyIncrement(double yIncrement) {
		this.yIncrement = yIncrement;
	}

	/**
	 * Take action with the left (re-center) and right (re-center and zoom)
	 * mouse-clicks.
	 */
	@Override
	public void handleMouseClick(boolean left, int x, int y) {
		addMessage("Mouse click: left?" + left + " at (" + x + ", " + y + ")");
		updatePlot(left, x, y);
	}

	/**
	 * Creates the plot on the screen. Overridden by subclasses to determine if
	 * member set or not.
	 */
	public abstract void plot();

	/**
	 * A cancelled or blank name saves nothing. Save errors are shown in a dialog, not thrown.
	 */
	private void saveCurrentImage() {
		String fileName = getUserInput("Save Image to File",
				"Please enter the filename for the saved image");
		if (fileName != null && fileName.trim().length() > 0) {
			try {
				saveImage(fileName, ImageType.PNG);
			} catch (Throwable t) {
				showErrorMessage("Error Saving File", "Unable to save image to: " + fileName + "\n\n"
						+ t.getClass() + ": " + t.getMessage());
			}
		}

	}

	/**
	 * Take action for F2 (save image), F4 (repaint from coordinates) and the
	 * arrow keys (shift image).
	 */
	@Override
	public void handleKeyCode(int keyCode) {
		// Other keys are ignored.
		if (keyCode == KeyEvent.VK_F2) {
			saveCurrentImage();
		} else if (keyCode == KeyEvent.VK_F4) {
			pickLocation();
		} else if (keyCode == KeyEvent.VK_LEFT) {
			// Each arrow press shifts the view by 20% of distance.
			shiftImage(0, -.20);
		} else if (keyCode == KeyEvent.VK_RIGHT) {
			shiftImage(0, .20);
		} else if (keyCode == KeyEvent.VK_UP) {
			shiftImage(.20, 0);
		} else if (keyCode == KeyEvent.VK_DOWN) {
			shiftImage(-.20, 0);
		}
	}

	/**
	 * Protocol for the Runnable part of this class, call to the
	 * {@link Fractal#plot()} method.
	 */
	@Override
	public void run() {
		// Records the current thread so stopPlot can also stop a plot started elsewhere, such as
		// the one started by main.
		plotThread = Thread.currentThread();
		// Does the plotting calculation
		plot();
	}
}
