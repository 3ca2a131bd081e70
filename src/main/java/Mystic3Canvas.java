/*
 * Shows a game screen where a background thread, every 50 ms, advances a frame counter, ticks the
 * sound and asks for a repaint, and paint draws a small dot whose x position follows that counter.
 * The constructor registers the exit command, plays sound track 1 and starts the thread.
 * stopAnimation ends the loop and stops the sound. The exit command releases the sound and then
 * hands control to the MIDlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/* The game screen: a placeholder picture animated by its own thread, and the game's music */
public class Mystic3Canvas extends Canvas implements Runnable, CommandListener {
	private MysticIslands3MIDlet midlet;
	/**
	 * Volatile so the loop thread sees the value written by startAnimation or stopAnimation.
	 */
	private volatile Thread animation;
	Command exit = new Command("Exit", Command.EXIT, 1);
	public Mystic3Sound sound;
	public int frame = 0;

	public Mystic3Canvas(MysticIslands3MIDlet midlet, Display display, String text) {
		this.midlet = midlet;
		addCommand(exit);
		setCommandListener(this);
		sound = new Mystic3Sound();
		sound.play(1);
		startAnimation();
	}

	public void startAnimation() {
		animation = new Thread(this);
		animation.start();
	}

	public void stopAnimation() {
		animation = null;
		sound.stop();
	}

	public void run() {
		Thread me = Thread.currentThread();
		// Clearing or replacing the field ends this loop, so a restarted thread makes the old one
		// quit.
		while (animation == me) {
			frame++;
			sound.tick();
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {}
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0x000040);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xFFFFFF);
		// x wraps at the screen width: width 176 and frame 180 put the dot at x 4.
		g.fillArc(frame % getWidth(), getHeight() / 2, 8, 8, 0, 360);
	}

	protected void keyPressed(int keyCode) {
		if (getGameAction(keyCode) == FIRE)
			sound.play(2);
	}

	public void commandAction(Command c, Displayable d) {
		sound.release();
		midlet.exitRequested();
	}
}
