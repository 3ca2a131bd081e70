/*
 * Plays two MIDI background tracks through media players kept in slots 1 and 2 of a three-slot
 * array, with slot 0 left empty. The constructor loads, realizes and prefetches both tracks, then
 * stops them. play switches tracks and sets mustWait to 4, so later play calls are ignored until
 * tick has run four times. stop halts the current track and release closes both players.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/* This class contains all the routines for playing music within the game */
public class Mystic3Sound {
	public Player player[];
	public PlayerListener playerListener;

	InputStream istream[] = null;
	/**
	 * Index of the current track; stop sets it to 0, meaning nothing is playing.
	 */
	public int last_played = 1;

	public int eMessage = 0;
	public int i;
	public boolean sound_enabled = true;

	public int mustWait = 0;

	Mystic3Sound() {
		player = new  Player[3];
		
		istream = new InputStream[3];
		istream[1] = getClass().getResourceAsStream("/titel.mid");
		istream[2] = getClass().getResourceAsStream("/skill-mid.mid");

		// If creating either player throws, sound is turned off for the whole game.
		for(i=1; i<=2; i++) {
			try {
				player[i] = Manager.createPlayer(istream[i], "audio/midi");
				player[i].realize();
				player[i].prefetch();
				player[i].addPlayerListener(playerListener);
			} 
			catch (Exception e) {if (player[i] == null) sound_enabled = false;}
		}

		for(i=1; i<=2; i++) {
			try {
				player[i].stop();
			} 
			catch (Exception e) {}
		}
	}

	/*
	 * hier werden BackgroundSounds geafspielt
	 */
	void play(int nr) {

		// After play(2) sets mustWait to 4, a play(1) call returns at once until four ticks bring
		// the counter to 0.
		if (!sound_enabled || mustWait != 0) return;

		if ((last_played > 0) && (last_played < 3)) {
			if (player[last_played].getState() == Player.STARTED) {
				// alte MIDI stoppen
				try {player[last_played].stop();} catch (Exception e) {}
			}
			if ((nr > 0) && (nr < 3)) {
				if (player[nr].getState() == Player.UNREALIZED) {
					try {
						player[nr].realize();
						eMessage=1;
					} 
					catch (Exception e) {}
				}

				if (player[nr].getState() == Player.REALIZED) {
					try {
						player[nr].prefetch();
						eMessage=1;
					} 
					catch (Exception e) {}
				}
			}
		}          

		// Track 1 plays through once, while track 2 loops without end because of the count of -1.
		if (nr == 1) {
			mustWait = 4;
			player[nr].setLoopCount(1);
			eMessage = 10 + nr;
		}

		//Musik alles permanent abspielen
		if (nr == 2) {
			mustWait = 4;
			player[nr].setLoopCount(-1);
			eMessage = 10 + nr;
		}

		// Play the sound
		try {
			// Any nr outside 1–2 stops track 2 instead of starting a track.
			if ((nr > 0) && (nr < 3)) {
				player[nr].start();
			}
			else {player[2].stop();}
		} catch (Exception e) {}
		// nr is stored even when out of range, so a later stop finds no track to halt.
		last_played = nr;
	}

	void tick() {
		mustWait--;
		// The clamp keeps extra ticks from driving the counter below zero.
		if (mustWait < 0) mustWait = 0;
	}

	void stop() {
		try {
			if ((last_played > 0) && (last_played < 3)) {
				player[last_played].stop(); last_played = 0;
			}
		} catch (Exception e) {}
	}

	/* All resources allocated by the sounds should be released */
	void release() {
		if (player[1] != null) {
			try {
				for(i=1; i < 3; i++) {
					player[i].close();
				}
			} catch (Exception e) {}
			for(i=1; i < 3; i++) {
				player[i] = null;
			}
		}
	}
}
