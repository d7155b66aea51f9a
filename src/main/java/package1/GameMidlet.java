/*
 * Starts the app: reads three Tj URLs and the GameCenterUrl from app properties, then builds and
 * shows the GameCanvas, whose constructor starts the game thread. startApp shows a Splash,
 * pauseApp forwards to the canvas's hideNotify, and destroyApp only stops the canvas loop.
 */
package package1;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    public String[] gameurl = new String[3];
    /**
     * A field initializer, so it runs before the constructor body.
     */
    public String qqurl = this.getAppProperty("GameCenterUrl");

    /**
     * Static, so other classes can reach the running canvas through GameMidlet.
     */
    public static GameCanvas canvas = null;

  public GameMidlet() {
	  this.gameurl[0] = this.getAppProperty("Tj1Url");
    this.gameurl[1] = this.getAppProperty("Tj2Url");
    this.gameurl[2] = this.getAppProperty("Tj3Url");
    canvas = new GameCanvas(this);
    GameMidlet.canvas.running = true;
    Display.getDisplay(this).setCurrent(canvas);
    
  }
  
  public void pauseApp() {
	  canvas.hideNotify();
	  return;
  }
  
  public void destroyApp(boolean unconditional) {
	  GameMidlet.canvas.running = false;
	  return;
  }
  
  /**
   * Builds a new Splash on every call to startApp, and startApp is called again when the app
   * resumes.
   */
  public void startApp() { new Splash(this); return; }
  
  public void startAppBackup(GameMidlet midlet) {
	  return;
  }
  
}
