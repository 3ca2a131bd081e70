/*
 * Runs the MIDlet lifecycle around a VservManager: until VservManager.startMainApp is true,
 * startApp only builds a start configuration and calls showAtStart, and pauseApp does nothing.
 * Once that flag is set, startApp goes to startMainApp, which creates the game canvas on first
 * show or re-shows the current screen. exitRequested stops the canvas, then builds an end
 * configuration and calls showAtEnd. Static flags let the start and end paths each run at most
 * once per class load.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MysticIslands3MIDlet extends MIDlet {
	private Mystic3Canvas mysticCanvas;
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isStartInstanceRunning = false;
	static boolean isEndInstanceRunning = false;

	public void startMainApp() {
		Displayable d = Display.getDisplay(this).getCurrent();
		// A null current screen means nothing has been shown yet, so the canvas is built only
		// here; later calls reuse it.
		if (d == null) {
			// Create Mystic Canvas
			mysticCanvas = new Mystic3Canvas(this, Display.getDisplay(this), "");
			// Show Mystic Canvas
			Display.getDisplay(this).setCurrent(mysticCanvas);
		} else {
			Display.getDisplay(this).setCurrent(d);
			// Animation restarts only when the canvas itself is the current screen.
			if (d == mysticCanvas)
				mysticCanvas.startAnimation();
		}



	}

	public void pauseMainApp() {
		// The null check covers the canvas not yet created or already released by destroyApp.
		if (mysticCanvas != null)
			mysticCanvas.stopAnimation();
	}

	public void destroyApp(boolean unconditional) {
		if (mysticCanvas != null) {
			mysticCanvas.stopAnimation();
			mysticCanvas = null;
		}
	}

	void exitRequested() {
		destroyApp(false);

		vservMidlet = this;
		// Because this check follows destroyApp, repeated exit requests still stop the canvas but
		// reach showAtEnd only once.
		if (isEndInstanceRunning) {
			return;
		}
		isEndInstanceRunning = true;

		// Ad configuration for the exit screen
		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("zoneId", "6263");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdTemplate", "staticAd_end.txt");
		configHashTable.put("showAds", "true");

		VservManager vservManager = new VservManager(vservMidlet, configHashTable);
		vservManager.showAtEnd();

	}

	public void pauseApp() {
		// Pauses before VservManager sets startMainApp are ignored, since the game path has not
		// started.
		if (VservManager.startMainApp == false) {
			return;
		}
		pauseMainApp();
	}

	public void constructorMainApp() {
		mysticCanvas = null;
	}

	protected void startApp() {
		if (VservManager.startMainApp == true) {
			startMainApp();
			return;
		}

		// Stops a second startApp from building another VservManager while the first start
		// sequence is pending.
		if (isStartInstanceRunning) {
			return;
		}
		isStartInstanceRunning = true;

		// Ad configuration for the start screen
		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("staticAdTemplate", "staticAd_start.txt");
		configHashTable.put("zoneId", "6263");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("showAds", "true");

		VservManager vservManager = new VservManager(this, configHashTable);
		vservManager.showAtStart();
	}
}
