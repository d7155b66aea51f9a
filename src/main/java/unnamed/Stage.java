package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The background music: one looping track at a time, /snd/<track>.wav.
 */
public final class Stage {

	/** True while a track is playing. */
	public boolean loaded = false;

	/** The track that load() played last. */
	public int currentTrack = 0;

	private Player player = null;

	public final void load(int track) {
		reset();
		this.currentTrack = track;
		try {
			this.player = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer().append("/snd/").append(track).append(".wav").toString()), "audio/x-wav");
			this.player.setLoopCount(-1);
			this.player.start();
			this.loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setLevel(int volume) {
		if (this.player == null) {
			return;
		}
		VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
		if (control != null) {
			control.setLevel(volume);
		}
	}

	/** Stops and closes the track. */
	public final void reset() {
		this.loaded = false;
		if (this.player == null) {
			return;
		}
		try {
			this.player.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.player.close();
		this.player = null;
	}
}
