/*
 * Runs a two-player Pong game on an animation drawing surface. main builds the surface and calls
 * run, which lays out the court and asks for player names. It then loops forever: the ball bounces
 * idly with the paddles removed until F2 sets playGame, then volleys are played until one score
 * reaches 5, and the winner is shown for five seconds. The key-down and key-up handlers store a
 * direction per paddle in paddleDirection, and prepareForGuiUpdate applies it before each frame.
 * Ball motion is stepped by the sleeping loops in run's call chain. playGame is volatile because
 * handleKeyCode writes it while those loops poll it.
 */
package us.renvivo.edu.graphics.test;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.Random;

import org.apache.log4j.Logger;

import us.renvivo.edu.graphics.shape.impl.Circle;
import us.renvivo.edu.graphics.shape.impl.LineSegment;
import us.renvivo.edu.graphics.shape.impl.Rectangle;
import us.renvivo.edu.graphics.shape.impl.Text;
import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.GuiMode;
import us.renvivo.edu.graphics.surface.MainFrame;

public class Pong extends DrawingSurface {
  private static final long serialVersionUID = 1L;
  private static final Logger LOG = Logger.getLogger(Pong.class);
  private static final int COURT_WIDTH = 380;
  private static final int COURT_HEIGHT = 280;
  private static final int PADDLE_HEIGHT = 40;
  private static final int PADDLE_WIDTH = 4;
  private static final int BALL_DIAMETER = 10;
  
  /**
   * Decides only who serves first in each game.
   */
  private Random random = new Random();
  private volatile boolean playGame;
  private boolean player1Serves;
  private Circle ball;
  private Rectangle paddlePlayer1, paddlePlayer2;
  /**
   * Pixels the ball moves per step on each axis; bounceAround and playVolley both overwrite these
   * before moving the ball.
   */
  private int xVector, yVector;
  
  private int player1Score, player2Score;
  private LineSegment centerCourtLine;
  private Text player1ScoreRender, player2ScoreRender;
  /**
   * Index 0 shows the server's name and index 1 the countdown digit; both are created in
   * setupBoard and added only during playVolley.
   */
  private Text[] countdownRender;
  /**
   * Index 0 is paddle 1 and index 1 is paddle 2; -1 moves up, 1 moves down, 0 holds still.
   */
  private int[] paddleDirection;
  private String[] playerNames;
  
  public Pong() {
    super(GuiMode.ANIMATION);
    new MainFrame(this, COURT_WIDTH, COURT_HEIGHT);
    paddleDirection = new int[2];
  }
  
  /**
   * Adds the court, center line, score texts and ball to the surface. The paddles and countdown
   * texts are only created here; bounceAround and playVolley add and remove them later, so run
   * must call this before either.
   */
  public void setupBoard() {
    
    add(new Rectangle(new Point(0,0), new Dimension(COURT_WIDTH, COURT_HEIGHT), 
        Color.black, Color.green));
    this.centerCourtLine = new LineSegment(new Point(COURT_WIDTH/2, 0), 
        new Point(COURT_WIDTH/2, COURT_HEIGHT), Color.black);
    add(this.centerCourtLine);
    this.player1ScoreRender = new Text("", new Point(76, 100), 60, Color.white);
    add(this.player1ScoreRender);
    this.player2ScoreRender = new Text("", new Point(266, 100), 60, Color.white);
    add(this.player2ScoreRender);
    this.ball = new Circle(new Point(0, 0), BALL_DIAMETER, Color.black, Color.yellow);
    add(this.ball);
    this.paddlePlayer1 = new Rectangle(new Point(0, 0), new Dimension(PADDLE_WIDTH, PADDLE_HEIGHT),
        Color.blue, Color.blue);
    this.paddlePlayer2 = new Rectangle(new Point(COURT_WIDTH-PADDLE_WIDTH, 0), 
        new Dimension(PADDLE_WIDTH, PADDLE_HEIGHT), Color.blue, Color.blue);
    countdownRender = new Text[2];
    countdownRender[0] = new Text("", new Point(110, 160), 40, 0, null, Color.black);
    countdownRender[1] = new Text("", new Point(175, 230), 40, 0, Color.gray, Color.black);  
  }
  
  private void setupGame() {
    player1Score = 0;
    player2Score = 0;
    // Only the first serve is random; after that, playVolley hands the serve to whoever scored.
    player1Serves = random.nextBoolean();
    displayScores();
  }
  
  private void displayScores() {
    player1ScoreRender.setMessage(""+player1Score);
    // Centers each score on a quarter of the court: COURT_WIDTH/4 is 95, so a score 30 px wide
    // starts at x=80, and player 2's centers on 285.
    player1ScoreRender.setX((COURT_WIDTH/4)-
        (player1ScoreRender.getTextDimension().width/2));
    player2ScoreRender.setMessage(""+player2Score);
    player2ScoreRender.setX((3*(COURT_WIDTH/4))-
        (player2ScoreRender.getTextDimension().width/2));
  }
  
  /**
   * Any value other than 1 or 2 changes no score but still redraws both.
   */
  private void addPoint(int player) {
    switch(player) {
      case 1:
            player1Score++;
            break;
      case 2:
            player2Score++;
    }  
    displayScores();
  }
  
  /**
   * Blocks the calling thread for five seconds; if it is interrupted, the warning is logged and
   * the text is removed early.
   */
  private void announceWinner(String player) {
    Text winnerDisplay = new Text(player+" Wins!", 
                      new Point(0, COURT_HEIGHT / 2), 40, 0, Color.blue, Color.red);
    winnerDisplay.setX((COURT_WIDTH / 2) - (winnerDisplay.getTextDimension().width / 2));
    add(winnerDisplay);
    try {
      Thread.sleep(5000);
    } catch (InterruptedException e) {
      LOG.warn("Error during sleep", e);
    }
    remove(winnerDisplay);
  }
  
  /**
   * Moves a paddle 2 px per call in the given direction, clamped to y in 0..240
   * (COURT_HEIGHT-PADDLE_HEIGHT). For example, y=239 moving down becomes 241, then 240. For a
   * player other than 1 or 2, no paddle is moved.
   */
  public void movePaddle(int player, int direction) {
    int pY = 0;
    switch(player) {
      case 1:
           pY = this.paddlePlayer1.getLocation().y;
           break;
      case 2:
           pY = this.paddlePlayer2.getLocation().y;
      break;
    }
    LOG.trace("pY was: "+pY);
    pY += (2 * direction);
    // keep the paddle within the court
    pY = pY < 0 ? 0 : pY;
    pY = pY > (COURT_HEIGHT - PADDLE_HEIGHT) ? (COURT_HEIGHT - PADDLE_HEIGHT) : pY;
    LOG.trace("pY is: "+pY);
    switch(player) {
      case 1:
           this.paddlePlayer1.setY(pY);
           break;
      case 2:
           this.paddlePlayer2.setY(pY);
      break;
    }
  }
  
  /**
   * Idle mode: the ball moves diagonally one pixel per axis every 10 ms and reflects off all four
   * walls, with the paddles removed, until playGame becomes true.
   */
  private void bounceAround() {
    remove(this.paddlePlayer1);
    remove(this.paddlePlayer2);
    xVector = 1;
    yVector = 1;
    while(!this.playGame) {
      ball.setX(ball.getLocation().x+xVector);
      ball.setY(ball.getLocation().y+yVector);
      // Each axis is flipped only while the ball is still heading into the wall, so a ball already
      // past an edge cannot flip back and forth on every step.
      if ( (yVector < 0 && ball.getLocation().y <= 0 ) ||   // above top or
           (yVector > 0 && ball.getLocation().y+ball.getDiameter() >= COURT_HEIGHT) ) { // below bot 
        playSound("assets/sounds/ball-hit-wall.ping_pong_8bit_plop.wav");
        yVector *= -1;
      }
      if ( (xVector < 0 && ball.getLocation().x <= 0 ) ||   // leftside or
           (xVector > 0 && ball.getLocation().x+ball.getDiameter() >= COURT_WIDTH) ) {   // rightside 
        playSound("assets/sounds/ball-hit-wall.ping_pong_8bit_plop.wav");
        xVector *= -1;
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // Puts the paddles back for play; this is the only place they are added after setupBoard.
    add(this.paddlePlayer1);
    add(this.paddlePlayer2);
  }
  
  /**
   * Hides the ball and center line, shows the server's name over a 3-2-1 countdown at one second
   * per digit, then serves from the server's paddle. It steps the ball until it leaves the court
   * sideways and awards the point by the side it left from.
   */
  public void playVolley() {
    int countdown = 3;
    countdownRender[0].setMessage(player1Serves ? playerNames[0] : playerNames[1]);
    countdownRender[1].setMessage("");
    remove(this.centerCourtLine);
    remove(this.ball);
    countdownRender[0].setX(COURT_WIDTH/2 - (countdownRender[0].getTextDimension().width/2)); 
    LOG.debug("Player countdown render location ("+countdownRender[0].getLocation().x+","+ 
        countdownRender[0].getLocation().y+")");
    countdownRender[1].setX(COURT_WIDTH/2 - (countdownRender[1].getTextDimension().width/2));
    add(countdownRender[0]);
    add(countdownRender[1]);
    while(countdown>0) {
      countdownRender[1].setMessage(""+countdown);
      countdownRender[1].setX(COURT_WIDTH/2 - (countdownRender[1].getTextDimension().width/2));
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        LOG.warn("Error during sleep", e);
      }
      countdown--;
    }
    remove(countdownRender[0]);
    remove(countdownRender[1]);
    add(this.centerCourtLine);
    // Milliseconds slept per step. Each paddle hit lowers it by 0.4 while it is above 8, so it
    // ends just under 8, and the int cast truncates it, e.g. 18.6 sleeps 18 ms.
    float speedDelay = 19;
    if (player1Serves) {
      ball.setY(this.paddlePlayer1.getLocation().y+(this.paddlePlayer1.getDimension().height/2));
      ball.setX(this.paddlePlayer1.getLocation().x+this.paddlePlayer1.getDimension().width);
      xVector = 1;  // coming out positive going to the right
      // A paddle in the upper half serves downward (yVector 2) and one in the lower half upward,
      // so the serve heads toward the larger part of the court.
      if (this.paddlePlayer1.getLocation().y < COURT_HEIGHT/2) {
        yVector = 2;
      } else {
        yVector = -2;
      }
    } else {
      ball.setY(this.paddlePlayer2.getLocation().y+(this.paddlePlayer2.getDimension().height/2));
      ball.setX(this.paddlePlayer2.getLocation().x-ball.getDiameter());
      xVector = -1;  // coming out negative going to the left
      if (this.paddlePlayer2.getLocation().y < COURT_HEIGHT/2) {
        yVector = 2;
      } else {
        yVector = -2;
      }
    }
    add(this.ball);
    playSound("assets/sounds/ball-hit-paddle.ping_pong_8bit_beeep.wav");
    // The volley ends once the ball is fully off the left edge (x <= -10) or its left edge reaches
    // COURT_WIDTH.
    while(this.ball.getLocation().x > 0-ball.getDiameter() && this.ball.getLocation().x < COURT_WIDTH) {
      this.ball.setX(ball.getLocation().x+xVector);
      this.ball.setY(ball.getLocation().y+yVector);
      if ((yVector < 0 && ball.getLocation().y <= 0) ||
          (yVector > 0 && ball.getLocation().y+ball.getDiameter() >= COURT_HEIGHT)) {
        playSound("assets/sounds/ball-hit-wall.ping_pong_8bit_plop.wav");
        yVector *= -1;
      }
      // The exact match with paddle 1's right edge works because xVector is always 1 or -1 here,
      // so the ball passes through every x. The vertical tests require the ball's span to overlap
      // the paddle's.
      if (xVector < 0 && 
          (ball.getLocation().x == paddlePlayer1.getLocation().x+paddlePlayer1.getDimension().width) &&
          ball.getLocation().y+BALL_DIAMETER >= paddlePlayer1.getLocation().y &&
          ball.getLocation().y <= paddlePlayer1.getLocation().y+paddlePlayer1.getDimension().height) {
        playSound("assets/sounds/ball-hit-paddle.ping_pong_8bit_beeep.wav");
        if (speedDelay > 8) {
          speedDelay -= .4;
          addMessage("Delay: "+speedDelay);
        }
        // Hits near the paddle top send the ball upward and hits near the bottom downward, steeper
        // at the ends and flat in the middle.
        switch (ballPaddleLocation(ball.getLocation().y, paddlePlayer1.getLocation().y)) {
          case BOTTOM: yVector = 2;
                        break;
          case LOWER: yVector = 1;
                       break;
          case MIDDLE: yVector = 0;
                       break;
          case TOP: yVector = -2;
                       break;
          case UPPER: yVector = -1;
                       break;
          default: yVector=0;
        }
        xVector *= -1;
        LOG.debug("yVector:"+yVector+" xVector:"+xVector);
      }
      // Paddle 2 uses >=, so the ball also bounces if it is already overlapping the paddle.
      if (xVector > 0 && 
          (ball.getLocation().x+ball.getDiameter() >= paddlePlayer2.getLocation().x) &&
          ball.getLocation().y+BALL_DIAMETER >= paddlePlayer2.getLocation().y &&
          ball.getLocation().y <= paddlePlayer2.getLocation().y+paddlePlayer2.getDimension().height) {
        playSound("assets/sounds/ball-hit-paddle.ping_pong_8bit_beeep.wav");
        if (speedDelay > 8) {
          speedDelay -= .4;
          addMessage("Delay: "+speedDelay);
        }
        // Paddle 2 ball location
        switch (ballPaddleLocation(ball.getLocation().y, paddlePlayer2.getLocation().y)) {
          case BOTTOM: yVector = 2;
          break;
          case LOWER: yVector = 1;
          break;
          case MIDDLE: yVector = 0;
          break;
          case TOP: yVector = -2;
          break;
          case UPPER: yVector = -1;
          break;
          default: yVector=0;
        }
        xVector *= -1;
        LOG.debug("yVector:"+yVector+" xVector:"+xVector);
      }
      try
      {
        Thread.sleep((int)speedDelay);
      }
      catch (InterruptedException exception)
      {
        exception.printStackTrace();
      }
    }
    playSound("assets/sounds/player-miss.ping_pong_8bit_peeeeeep.wav");
    // A ball that exited on the right half means player 1 scored; the scorer serves next.
    if (this.ball.getLocation().x > COURT_WIDTH/2) {  // Player 1 scores point
      addPoint(1);
      player1Serves = true;
    } else {
      addPoint(2);
      player1Serves = false;
    }
    LOG.debug("Final locations. Ball("+this.ball.getLocation()+") Paddle1("+this.paddlePlayer1.getLocation()+") Paddle2("+
        this.paddlePlayer2.getLocation()+")");
  }
  
  /**
   * Splits the 40 px paddle into five 8 px bands from its top and tests the ball's center. For
   * example, paddle y=100 and ball y=110 give a center of 115, which is below 116, so UPPER.
   * Centers above the paddle count as TOP and those below count as BOTTOM.
   */
  private PaddleLocation ballPaddleLocation(int ballY, int paddleY) {
    int segmentLength = PADDLE_HEIGHT/5;
    ballY += BALL_DIAMETER/2;    //   use middle of ball to be neutral about hit spot
    LOG.debug("ballY: "+ballY+" paddleY:"+paddleY);
    if (ballY < (paddleY + segmentLength)) return PaddleLocation.TOP;
    if (ballY < (paddleY + segmentLength*2)) return PaddleLocation.UPPER; 
    if (ballY < (paddleY + segmentLength*3)) return PaddleLocation.MIDDLE;
    if (ballY < (paddleY + segmentLength*4)) return PaddleLocation.LOWER;
    return PaddleLocation.BOTTOM;
  }
  
  /**
   * Called before the frame is updated; moves the paddles in their current
   * directions.
   */
  @Override
  public void prepareForGuiUpdate() {
    // With direction 0, movePaddle just re-clamps and rewrites the current position.
    movePaddle(1, this.paddleDirection[0]);
    movePaddle(2, this.paddleDirection[1]);
  }
  
  /**
   * A and K move paddles 1 and 2 up, Z and M move them down; the last key pressed sets the
   * direction.
   */
  @Override
  public void handleKeyDown(int keyCode) {
    switch(keyCode) {
      case KeyEvent.VK_A: this.paddleDirection[0] = -1;
                          break;
      case KeyEvent.VK_Z: this.paddleDirection[0] = 1;
                          break;
      case KeyEvent.VK_M: this.paddleDirection[1] = 1;
                          break;
      case KeyEvent.VK_K: this.paddleDirection[1] = -1;
                          break;                        
    }
    LOG.debug("KeyDown("+keyCode+") paddleDir[0]="+paddleDirection[0]+" paddleDir[1]="+paddleDirection[1]);
  }
  
  /**
   * Clears a paddle's direction only if it still matches the released key, so releasing A while Z
   * is held keeps paddle 1 moving down. For other keys the match value is 0, so nothing changes.
   */
  @Override
  public void handleKeyUp(int keyCode) {
    synchronized(this) {
      int currentValueToMatch = 0;
      int paddleNum = 0;
      switch(keyCode) {
        case KeyEvent.VK_A: currentValueToMatch=-1;
                            paddleNum=0;
                            break;
        case KeyEvent.VK_Z: currentValueToMatch=1;
                            paddleNum=0;
                            break;
        case KeyEvent.VK_M: currentValueToMatch=1;
                            paddleNum=1;
                            break;
        case KeyEvent.VK_K: currentValueToMatch=-1;
                            paddleNum=1;
                            break;                        
      }
      if (this.paddleDirection[paddleNum] == currentValueToMatch) this.paddleDirection[paddleNum] = 0;
    }
    LOG.debug("KeyUp("+keyCode+") paddleDir[0]="+paddleDirection[0]+" paddleDir[1]="+paddleDirection[1]);
  }
  
  /**
   * F2 ends the idle bounce and starts a game; F10 exits the program.
   */
  @Override
  public void handleKeyCode(int keyCode) {
    switch(keyCode) {
      case KeyEvent.VK_F2:
        this.playGame = true;
        break;
      case KeyEvent.VK_F10:
        System.exit(0);
    }
  }
  
  /**
   * Runs on the main thread and never returns; all game timing comes from the sleeps in the
   * methods it calls.
   */
  private void run() {
    setupBoard();
    addMessage("Welcome to Pong!");
    playerNames = new String[2];
    playerNames[0] = getUserInput("Player 1 Name", "Enter player 1's name");
    playerNames[1] = getUserInput("Player 2 Name", "Enter player 2's Name");
    // Set default names if someone hit Cancel
    for (int index=0; index<playerNames.length; index++) {
      // A cancelled or blank name becomes "Player 1" or "Player 2".
      if (playerNames[index] == null || playerNames[index].trim().length() == 0) {
        playerNames[index] = "Player "+(index+1);
      }
    }
    while (true) {
      // Skips idle mode if F2 was already pressed while the previous winner was shown.
      if (!this.playGame) bounceAround();
      setupGame();
      while(player1Score < 5 && player2Score < 5) {
        playVolley();
      }
      announceWinner((player1Score > player2Score) ? playerNames[0] : playerNames[1]);
      // Returns to idle mode after each game until F2 is pressed again.
      this.playGame = false;
    }
  }
  
  public static void main(String[] args) {
    Pong pong = new Pong();
    pong.run();
  }
}
