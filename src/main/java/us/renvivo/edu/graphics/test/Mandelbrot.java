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

/**
 * Uses org.apache.commons.math3 Complex for its support of complex numbers.
 */
public class Mandelbrot extends DrawingSurface implements Runnable {
  private static final long serialVersionUID = 1L;

  /**
   * Selects the view shown at start-up; keys, clicks and F4 change it later.
   */
  private static final MandelbrotArea AREA_TO_PLOT = MandelbrotArea.COMPLETE;

  /**
   * Plotting box is square, both of these numbers are used to define the
   * initial plotting area.
   */
  private static final int ROWS = 700;
  private static final int COLS = 700;

  /**
   * Escape bound for |z|. Any |z| above 2 always diverges, so a bound of 4 classifies points the
   * same way and only costs a few extra iterations.
   */
  private static final int LIMIT = 4;

  /**
   * This is the upper left corner. Distance is how much of x and y to plot.
   */
  private double xStart;
  private double yStart;
  private double distance;
  private int maxIterations;
  private int colorInterpolateSwitchPoint;
  private double xIncrement;
  private double yIncrement;
  /** The thread that plots now; it is stopped before a new plot begins. */
  private volatile Thread plotThread;

  public Mandelbrot() {
    new MainFrame(this, "Mandelbrot Set Plot", ROWS, COLS, WindowMode.MAXIMIZED);
    this.xStart = AREA_TO_PLOT.xStart();
    this.yStart = AREA_TO_PLOT.yStart();
    this.distance = AREA_TO_PLOT.distance();
    this.maxIterations = AREA_TO_PLOT.maxIterations();
    this.colorInterpolateSwitchPoint = AREA_TO_PLOT.colorInterpolateSwitchPoint();
  }

  /**
   * Returns 0..maxIterations. The count at which |z| first passes LIMIT is returned as is, so
   * escaping on the first step gives 0. maxIterations means the point never escaped.
   */
  private int mandelCalc(Complex mandelPoint, int maxIterations) {
    Complex z = new Complex(0, 0);
    int iterationCount;
    for (iterationCount = 0; iterationCount < maxIterations; iterationCount++) {
      // Z = Z^2 + M
      z = z.multiply(z).add(mandelPoint);
      if (z.abs() > LIMIT)
        break;
    }
    return iterationCount;
  }

  private void plot(int row, int col, int magnitude) {
    /*
     * Color from magnitude -- use basic color gradient going from blue to green to yellow
     * with three parts, one for each transition
     */
    Color startColor, endColor;
    float blending;
    
    // Three bands. With switch point 40 and max 120, magnitude 10 gives blending (40-10)/40 =
    // 0.75, mostly dark blue. A point that never escapes (120) lands in band three with blending
    // 0, pure bright yellow. The switch point must be positive and below half of maxIterations, or
    // a band has zero width.
    if ( magnitude < colorInterpolateSwitchPoint) {
      //evenly distributed across the switch point units from dark blue to bright blue
      startColor = Color.BLUE.darker();
      endColor = Color.BLUE.brighter();
      blending = (float)(colorInterpolateSwitchPoint-magnitude) / colorInterpolateSwitchPoint;
    } else if (magnitude < colorInterpolateSwitchPoint * 2) {
      //evenly distributed across the switch point units from blue to green
      magnitude -= colorInterpolateSwitchPoint;
      startColor = Color.BLUE.brighter();
      endColor = Color.GREEN.darker();
      blending = (float)(colorInterpolateSwitchPoint-magnitude) / colorInterpolateSwitchPoint;
    } else {
      /**
       * Shift magnitude to fit in reduced range for calculation, then
       * evenly distributed across the remaining iterations from green to yellow
       */
      magnitude -= colorInterpolateSwitchPoint * 2;
      startColor = Color.GREEN.darker();
      endColor = Color.YELLOW.brighter();
      blending = (float)(maxIterations-(colorInterpolateSwitchPoint * 2)-magnitude) / 
                        (maxIterations-(colorInterpolateSwitchPoint * 2)); 
    }
    float inverseBlending = (1-blending);
    float red = startColor.getRed()*blending + endColor.getRed()*inverseBlending;   // purposefully take color difference int (please excuse it being in range of 0-255)
    float green = startColor.getGreen()*blending + endColor.getGreen()*inverseBlending;
    float blue = startColor.getBlue()*blending + endColor.getBlue()*inverseBlending;
    // Blending stays in 0..1 here, so each sum stays within 0..255. Flooring keeps whole steps,
    // and the float Color constructor below needs each value in 0..1.
    red = (float)Math.floor(red);
    green = (float)Math.floor(green);
    blue = (float)Math.floor(blue);
    Color blended = new Color(red / 255f, green / 255f, blue / 255f);
    // Point x is the column and y is the row.
    Pixel pixel = new Pixel(new Point(col, row), blended);
    this.add(pixel);
    
  }

  /**
   * Shifts by a fraction of distance. 0.2 of a distance of 3 moves the view 0.6 units.
   */
  private void shiftImage(double percVert, double percHoriz) {
    double xNew = this.xStart+(this.distance*percHoriz);
    double yNew = this.yStart+(this.distance*percVert);
    addMessage("Shift:  horiz,vert:("+percHoriz+","+percVert+") From:("+this.xStart+","+this.yStart+") To:("+xNew+","+yNew+")");
    this.xStart = xNew;
    this.yStart = yNew;
    // Stop, then clear, then start. A plot thread still running would draw old pixels onto the
    // cleared surface.
    stopPlot();
    clearSurface();
    plotThread = new Thread(this);
    plotThread.start();
  }
  
  /**
   * A left click only recenters; any other click also asks for a zoom factor. Screen to plane
   * conversion uses the increments from the last plot.
   */
  private void updatePlot(boolean recenterOnly, int x, int y) {
    double xScaledClick = this.xStart + (this.xIncrement * x);
    double yScaledClick = this.yStart + (this.yIncrement * y);
    addMessage("Click location:  Screen("+x+","+y+") Scaled("+xScaledClick+","+yScaledClick+")");
    
    if (!recenterOnly) {
      String factorTemp = getUserInput("Set Zoom Factor", 
          "Zoom factor? (e.g. 2=magnify 2X, .5=zoom out .5X)");
      if (factorTemp != null) {
        try {
          double factor = Double.parseDouble(factorTemp);
          if (factor != 0d) {
            // Scaling the increments as well puts the click at the centre of the zoomed view
            // below; plot() then recomputes them from distance. A factor of 2 halves distance.
            this.distance *= 1 / factor;
            this.xIncrement *= 1 / factor;
            this.yIncrement *= 1 / factor;
          } else {
            addMessage("Factor of 0 is not supported, magnification unchanged");
          }
        } catch (Throwable throwable) {
          // Any parse failure leaves distance and increments unchanged.
          addMessage("Input is not a number: "+factorTemp);
        }
      }
    }
    addMessage("Updated values: distance="+this.distance+" xIncrement:"+this.xIncrement+
          " yIncrement:"+this.yIncrement);
    
    // Set xStart to be at the click point less 1/2 row/col distance (easier to view)
    this.xStart = xScaledClick - (this.xIncrement * (getWidth()/2));
    this.yStart = yScaledClick - (this.yIncrement * (getHeight()/2));
    stopPlot();
    clearSurface();
    plotThread = new Thread(this);
    plotThread.start();
  }
  
  private void pickLocation() {
    String input = getUserInput("Plotting Coordinate Entry", 
        "Enter upper left plot point in form: X, Y, distance");
    if (input != null) {
      try {
        // At least three comma-separated numbers are needed, and extra fields are ignored. Fields
        // are assigned only after their parse succeeds, so a bad entry changes no position.
        String[] parsed = input.split(",");
        double xNew = Double.parseDouble(parsed[0].trim());
        double yNew = Double.parseDouble(parsed[1].trim());
        this.distance=Double.parseDouble(parsed[2].trim());
        this.xStart = xNew;
        this.yStart = yNew;
        stopPlot();
        clearSurface();
        plotThread = new Thread(this);
        plotThread.start();
      } catch (Throwable throwable) {
        showErrorMessage("Incorrect coordinate entry",
                         "Unable to process user entered coordinates: "+input+
                         "\n\n" + throwable.getClass() + ":" + throwable.getMessage() + 
                         "\n\n" +  
                         "Format is X value, Y value, distance to plot\n\n" + 
                         "Example: -0.20765427330992853,-0.6652471979726117,0.011237311385459543\n\n"                              
                         );
      }
    }
  }
  
  private void stopPlot() {
    Thread running = plotThread;
    if (running != null) {
      // plot() checks the interrupt only between rows, so join waits for at most the row in
      // progress.
      running.interrupt();   // the plot ends its rows when interrupted
      try {
        running.join();
      } catch (InterruptedException interruptedException) {
        // Restores the caller's interrupt status after the join is cut short.
        Thread.currentThread().interrupt();
      }
    }
  }

  @Override
  public void handleMouseClick(boolean left, int x, int y) {
    addMessage("Mouse click: left?"+left+" at ("+x+", "+y+")");
    updatePlot(left, x, y);
  }

  public void plot() {
    /*
     * Make shorter side plot exactly and longer side not.
     * Ex: For 400 px wide x 300 px high, plot
     * x-axis from x to x+distance and
     * y-axis from y to y-((400/300)*distance)
     */
    int smallerDim = Math.min(getWidth(), getHeight());

    double xEnd = xStart + distance;
    // Equals distance / smallerDim, and is positive.
    xIncrement = (xStart-xEnd)/ smallerDim*-1d;
    addMessage("X: "+xStart+", "+xEnd+", "+xIncrement);

    double yEnd = yStart - distance;
    // Equals -distance / smallerDim, so rows move downward in the plane.
    yIncrement = (yStart-yEnd)/ smallerDim*-1d;
    addMessage("Y: "+yStart+", "+yEnd+", "+yIncrement);
    
    double x = 0;
    double y = 0;
    int row, col;
    // Only this check responds to stopPlot; the column loop always finishes its row.
    for (row = 0, y = yStart; row < getHeight() && !Thread.currentThread().isInterrupted();
         row++, y += yIncrement) {
      for (col = 0, x = xStart; col < getWidth(); col++, x += xIncrement) {
        Complex c = new Complex(x, y);
        plot(row, col, mandelCalc(c, maxIterations));
      }
    }
    addMessage("Resulting x, y: "+x+", "+y+" distance:"+distance);
  }
  
  private void saveCurrentImage() {
    String fileName = getUserInput("Save Image to File", 
        "Please enter the filename for the saved image");
    if (fileName != null && fileName.trim().length() > 0) {
      try {
        saveImage(fileName, ImageType.PNG);   
      } catch (Throwable throwable) {
        showErrorMessage("Error Saving File", "Unable to save image to: "+fileName+
            "\n\n"+throwable.getClass()+": "+throwable.getMessage());
      }
    }
  }
  
  @Override
  public void handleKeyCode(int keyCode) {
    if (keyCode == KeyEvent.VK_F2) {  // F2 saves the image
      saveCurrentImage();
    } else if (keyCode == KeyEvent.VK_F4) {    // F4 enters plot coordinates
      pickLocation();
    } else if (keyCode == KeyEvent.VK_LEFT) {
      shiftImage(0, -.2);
    } else if (keyCode == KeyEvent.VK_RIGHT) {
      shiftImage(0, .2);
    } else if (keyCode == KeyEvent.VK_UP) {
      shiftImage(.2, 0);
    } else if (keyCode == KeyEvent.VK_DOWN) {
      shiftImage(-.2, 0);
    }
  }
    
  @Override
  public void run() {
    // Records the thread started from main, so the first plot can also be stopped.
    plotThread = Thread.currentThread();
    plot();
  }

  /**
   * Creates the surface and uses a Thread to pass in so that the click handler
   * does not block.
   * 
   * @param args ignored
   */
  public static void main(String[] args) {
    // The constructor opens the window; the plot runs on its own thread so event handlers are not
    // blocked.
    new Thread(new Mandelbrot()).start();
  }
}
