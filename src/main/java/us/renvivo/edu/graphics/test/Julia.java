/*
 * Draws a Julia set for the fixed constant C, coloring each pixel by how many steps of z*z + C its
 * point takes to escape, and lets the user pan, zoom, type in coordinates and save the picture.
 * The view is an upper-left point (xStart, yStart) plus a distance that spans the surface's
 * smaller dimension; plot turns these into per-pixel increments and scans every pixel. Plotting
 * runs on its own thread through run, and each view change stops the current plot with stopPlot,
 * clears the surface and starts a new thread.
 */
package us.renvivo.edu.graphics.test;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;

import org.apache.commons.math3.complex.Complex;

import us.renvivo.edu.graphics.shape.impl.Pixel;
import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.ImageType;
import us.renvivo.edu.graphics.surface.MainFrame;
import us.renvivo.edu.graphics.surface.WindowMode;

public class Julia extends DrawingSurface implements Runnable {
	private static final long serialVersionUID = 1L;	
	/**
	 * Supplies the starting view, the iteration cap and the color switch point.
	 */
	private static final MandelbrotArea AREA_TO_PLOT = MandelbrotArea.BROAD_SET;
	private static final Complex C = new Complex(0.285, 0.01);   
	private static final int ROWS = 700;
	private static final int COLS = 700;
	/**
	 * Escape radius: iteration stops once |z| exceeds 4.
	 */
	private static final int LIMIT = 4;
	
	private double xStart;
	private double yStart;
	private double distance;
	private int maxIterations;
	/**
	 * Iteration count where the color ramp changes band; the bands are below it, up to twice it,
	 * and from twice it to maxIterations.
	 */
	private int colorInterpolateSwitchPoint;
	/**
	 * Plane distance per pixel, set by plot as distance divided by the smaller surface dimension;
	 * yIncrement is negative, so y falls as rows go down.
	 */
	private double xIncrement;
	private double yIncrement;
	private volatile Thread plotThread;	// stopped before a new plot begins

	public Julia() {
		super();
		new MainFrame(this, "Julia Set Plot", COLS, ROWS, WindowMode.MAXIMIZED);
		xStart = AREA_TO_PLOT.xStart();
		yStart = AREA_TO_PLOT.yStart();
		distance = AREA_TO_PLOT.distance();
		maxIterations = AREA_TO_PLOT.maxIterations();
		colorInterpolateSwitchPoint = AREA_TO_PLOT.colorInterpolateSwitchPoint();
	}

	/**
	 * Returns how many steps keep |z| at or below LIMIT: 0 when the first step already escapes,
	 * and maxIterations for points that never escape within the cap.
	 */
	private int juliaCalc(Complex z, Complex c, int maxIterations) {
		int iterationCount = 0;
		while (iterationCount < maxIterations) {
			z = z.multiply(z).add(c);    // iterate the formula
			if (z.abs() > LIMIT) {       // stop once the magnitude exceeds the limit
				break;
			}
			iterationCount++;
		}
		return iterationCount; 
	}
	
	/**
	 * Maps an iteration count to a color by linear blending within one of three bands: dark to
	 * bright blue, then bright blue to bright yellow, then bright yellow to dark red. blending is
	 * the start color's weight and falls from 1 at the start of a band; with a switch point of 20
	 * and a magnitude of 5 it is 0.75. The switch point must be above 0 and maxIterations above
	 * twice it.
	 */
	private void plot(int row, int col, int magnitude) {
		Color startColor;
		Color endColor;
		float blending;
		float inverseBlending;
		float red;
		float green;
		float blue;
		
		if (magnitude < colorInterpolateSwitchPoint) {
			startColor = Color.BLUE.darker();
			endColor = Color.BLUE.brighter();
    		blending = (float)(colorInterpolateSwitchPoint - magnitude)/colorInterpolateSwitchPoint;
    	} 
    	else {
    		if (magnitude < colorInterpolateSwitchPoint*2) {
    			int adjMag = magnitude - colorInterpolateSwitchPoint;
			    startColor = Color.BLUE.brighter();
			    endColor = Color.YELLOW.brighter();
    			blending = (float)(colorInterpolateSwitchPoint - adjMag)/colorInterpolateSwitchPoint;
    		}
    		else {
    			int adjMag = magnitude - colorInterpolateSwitchPoint*2;
			    startColor = Color.YELLOW.brighter();
			    endColor = Color.RED.darker();
    			// A count equal to maxIterations gives blending 0, pure dark red.
    			blending = (float)(maxIterations - colorInterpolateSwitchPoint*2 - adjMag)/(maxIterations - colorInterpolateSwitchPoint*2);
    		}
    	}
		inverseBlending = 1.0f-blending;
		red = startColor.getRed()*blending+endColor.getRed()*inverseBlending;
		green = startColor.getGreen()*blending+endColor.getGreen()*inverseBlending;
		blue = startColor.getBlue()*blending+endColor.getBlue()*inverseBlending;
		// Channels are floored to whole values, then divided by 255 because the float Color
		// constructor takes 0 to 1.
		red  = (float)Math.floor(red);
		green = (float)Math.floor(green);
		blue = (float)Math.floor(blue);
		Color blended = new Color(red/255.0f, green/255.0f, blue/255.0f);
	    this.add(new Pixel(new Point(col, row), blended));
	}
	
	/**
	 * Moves the upper-left corner by a fraction of distance and keeps the zoom; percHoriz 0.2 with
	 * distance 3 adds 0.6 to xStart.
	 */
	private void shiftImage(double percVert, double percHoriz) {
		double xNew = xStart + (distance*percHoriz);
		double yNew = yStart + (distance*percVert);
		addMessage("Shift:  horiz,vert:(" + percHoriz + "," + percVert + ") From:(" 
		    + xStart + "," + yStart + ") To:(" + xNew + "," + yNew + ")");
		xStart = xNew;
		yStart = yNew;
		stopPlot();
		clearSurface();
		plotThread = new Thread(this);
		plotThread.start();
	}
	
	private void updatePlot(boolean recenterOnly, int x, int y) {
		// Converts the clicked pixel to plane coordinates using the increments from the last plot.
		double xScaledClick = xStart + (xIncrement * x);
		double yScaledClick = yStart + (yIncrement * y);
		addMessage("Click location:  Screen(" + x + "," + y + ") Scaled(" + xScaledClick + "," + yScaledClick + ")");
		// A left click only recenters; any other click also asks for a zoom factor, where 2 halves
		// distance and both increments.
		if (!recenterOnly) {
		    String factorTemp = getUserInput("Set Zoom Factor", "Zoom factor? (e.g. 2=magnify 2X, .5=zoom out .5X)");
		    if (factorTemp != null) {
		    	try {
		    	    double factor = Double.parseDouble(factorTemp);
		    	    if (factor != 0) {  //protect against setting scale factor to 0
			    	    distance *= 1/factor;
				    	xIncrement *= 1/factor;
				    	yIncrement *= 1/factor;
		    	    }
		    	    else
		    	    	addMessage("Factor of 0 is not supported, magnification unchanged");
		    	} catch (Throwable t) {
		    	    addMessage("Input is not a number: " + factorTemp);
		    	}
		    }
		}
		addMessage("Updated values: distance=" + distance + " xIncrement:" + xIncrement + " yIncrement:" + yIncrement);
		// Puts the clicked point at the surface center by backing off half the width and height in
		// pixels.
		xStart = xScaledClick - (xIncrement * (getWidth()/2));
		yStart = yScaledClick - (yIncrement * (getHeight()/2));
		stopPlot();
		clearSurface();
		plotThread = new Thread(this);
		plotThread.start();
	}

	private void pickLocation() {
	    String input = getUserInput("Plotting Coordinate Entry", "Enter upper left plot point in form: X, Y, distance");
	    if (input != null) {
	    	try {
		    	// A bad or missing field throws before any view field changes, because distance is
		    	// parsed last and x and y are assigned only after it.
		    	String[] parsed = input.split(",");
			    double xNew = Double.parseDouble(parsed[0].trim());
			    double yNew = Double.parseDouble(parsed[1].trim());
		        distance = Double.parseDouble(parsed[2].trim());
		        xStart = xNew;
		        yStart = yNew;
		        stopPlot();
		        clearSurface();
		        plotThread = new Thread(this);
		        plotThread.start();
	    	} catch (Throwable t) {
	    		showErrorMessage("Incorrect coordinate entry",
	    				"Unable to process user entered coordinates: " + input + "\n\n"
	    		        + t.getClass() + ":" + t.getMessage() + "\n\n"
	    				+ "Format is X value, Y value, distance to plot\n\n"
	    				+ "Example: -0.20765427330992853,-0.6652471979726117,0.011237311385459543" + "\n\n");
	    	}
    	}
	}
	
	/**
	 * Interrupts the running plot and waits for it to end, so two plots never draw at once. If
	 * this thread is itself interrupted while waiting, its interrupt status is set again.
	 */
	private void stopPlot() {
		Thread running = plotThread;
		if (running != null) {
			running.interrupt();	// the plot ends its rows when interrupted
			try {
				running.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
	
	@Override
	public void handleMouseClick(boolean left, int x, int y) {
		addMessage("Mouse click: left?" + left + " at (" + x + ", " + y + ")");
		updatePlot(left, x, y);
	}
	
	/**
	 * distance spans the smaller dimension, so on a 700 by 500 surface with distance 3, xIncrement
	 * is 0.006 and yIncrement is -0.006, and the wider side shows plane beyond distance.
	 */
	public void plot() {
		int smallerDim = Math.min(getWidth(), getHeight());
	    //X
		double xEnd = xStart + distance;
	    xIncrement = ((xStart - xEnd) / smallerDim) * -1;
	    addMessage("X: " + xStart + ", " + xEnd + ", " + xIncrement);
	    //Y
		double yEnd = yStart - distance;
	    yIncrement = ((yStart - yEnd) / smallerDim) * -1;
	    addMessage("Y: " + yStart + ", " + yEnd + ", " + yIncrement);
	    //calculate
	    double x = 0.0;
		double y = 0.0;
		y = yStart;
		// The interrupt is checked only here, between rows.
		for (int row=0; row < getHeight() && !Thread.currentThread().isInterrupted(); row++, y += yIncrement) {
			x = xStart;
		    for (int col=0; col < getWidth(); col++, x += xIncrement) {
		    	Complex z = new Complex(x, y);
		    	plot(row, col, juliaCalc(z, C, maxIterations));
		    }
		}
	    addMessage("Resulting x, y: " + x + ", " + y);
	}
	
	private void saveCurrentImage() {
		String fileName = getUserInput("Save Image to File", "Please enter the filename for the saved image");
		if (fileName != null && fileName.trim().length() > 0) {
			try {
			    saveImage(fileName, ImageType.PNG);
			} catch (Throwable t) {
	    		showErrorMessage("Error Saving File", "Unable to save image to: " + fileName + "\n\n"
	    		    + t.getClass() + ": " + t.getMessage());
			}
		}
	}
	
	@Override
	public void handleKeyCode(int keyCode) {
		if (keyCode == KeyEvent.VK_F2)
			saveCurrentImage();
		else if (keyCode == KeyEvent.VK_F4)
			pickLocation();
		else if (keyCode == KeyEvent.VK_LEFT)
			shiftImage(0, -0.2d);
		else if (keyCode == KeyEvent.VK_RIGHT)
			shiftImage(0, .2d);
		else if (keyCode == KeyEvent.VK_UP)
			shiftImage(.2d, 0);
		else if (keyCode == KeyEvent.VK_DOWN)
			shiftImage(-.2d, 0);
	}	
	
	@Override
	public void run() { plotThread = Thread.currentThread(); plot(); }
	
	public static void main(String[] args) { new Thread(new Julia()).start(); }
	
}
