/*
 * Plays movies made of an audio clip paired with a packed frame file, drawing the frames on this
 * canvas in step with the audio. A play call loads the clip pairs into two parallel vectors and
 * calls playSubMovie. playSubMovie waits until no Player is set, loads the audio into a new
 * Player, reads the whole frame file into readData and indexes its frame offsets. It then starts
 * the audio and a timer-driven chain of repaints. When the current Player reports endOfMedia or
 * stopped, playerUpdate closes it and starts the next clip, popped from the queue or, in repeat
 * fashion, taken by a wrapping index; waitUntilPlaybackOver blocks while player is set, and
 * closePlayer and stop clear it and notify.
 */
package com.belravan.ui;

import com.belravan.configuration.SystemConfig;
import com.belravan.display.Canvas;
import com.belravan.display.Display;
import com.belravan.display.Graphics;
import com.belravan.display.Image;
import com.belravan.isolate.IsolateCommon;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

class AnimationPlayer extends Canvas implements PlayerListener {
    private Timer timer;
    /**
     * Whole contents of the current frame file; the header and every frame's image bytes are read
     * out of this array.
     */
    private byte[] readData;
    /**
     * Start offset in readData of each frame, filled by fillFrameArray; a frame ends where the
     * next one begins, or at fileSize for the last frame.
     */
    private int[] frame;
    private int fileSize;
    /**
     * Index of the next frame draw will paint; reset puts it back to 0.
     */
    private int currentFrame;
    private int numFrames; 
	/**
	 * Internal time when the current pass over the frames started; draw spreads the time still
	 * left from here over the frames still left.
	 */
	private long startTime; 
	/**
	 * Planned length of one pass: the header's per-frame delay times numFrames.
	 */
	private long totalTime;

    private MediaPlayer mp;

	/**
	 * Clip names still to play, with the matching frame file at the same index in
	 * movieFrameVector. Queue mode removes pairs from the front, while repeat fashion keeps them
	 * and walks currentClip.
	 */
	private Vector movieAudioVector = new Vector();
	private Vector movieFrameVector = new Vector();
	private InputStream imageStream;
	private InputStream audioStream;
	private Player player;
	/**
	 * Set only for frame-only looping; while set, playerUpdate ignores every event and draw
	 * restarts from frame 0 after the last frame.
	 */
	private boolean repeat;
	/**
	 * Set on show so the next paint clears the screen once before drawing a frame.
	 */
	private boolean init;
	private String tempAudioClip;

	private int numberOfClips;
	/**
	 * Chooses how playerUpdate picks the next clip: wrap around the stored list instead of
	 * consuming it.
	 */
	private boolean repeatFashion;

	/**
	 * Index of the next clip in repeat fashion; playSubMovie increments it, so once clip 0 has
	 * started it is 1.
	 */
	private int currentClip;

	private static boolean LOGME = true;

    protected void notifySystemTrayShown(){
        super.notifySystemTrayShown();
    }

    protected void notifySystemTrayHidden(){
        super.notifySystemTrayHidden();
    }

    protected void notifyShown(Display d) {
        super.notifyShown(d);
        init = true;
    }

	protected void notifyHidden(Display display) {
        super.notifyHidden(display);
		// Hiding ends a frame-only loop at its last frame, since draw restarts the pass only while
		// repeat is set.
		repeat = false;

		if(LOGME) System.out.println("AP.notifyHidden() =======================================================");
	}

	private synchronized boolean isPlaying() {
		return player != null;
	}

	public synchronized boolean isMoviePlaying(){
        if(player == null) return false;
        return true;
	}

	public AnimationPlayer() {
	}

	public void playMovieInRepeatFashion(String[] audioClipArray, 
										 String[] frameClipArray,
										 MediaPlayer player){
		if(LOGME) System.out.println("AP.playMovieInRepeatFashion()============================================");
		mp = player;
        Display display = IsolateCommon.getDisplay();
        display.setCurrent(this);

		// Clips are paired by index, so frameClipArray must hold at least as many entries as
		// audioClipArray. The clips of an earlier movie are dropped first.
		movieAudioVector.removeAllElements();
		movieFrameVector.removeAllElements();
		for(int i=0; i<audioClipArray.length; i++){
			movieAudioVector.addElement (audioClipArray[i]);
			movieFrameVector.addElement (frameClipArray[i]);
		}

		numberOfClips = audioClipArray.length;
		repeatFashion = true;
		// Starts at 0, but playSubMovie below raises it to 1 before the first clip plays, so the
		// next clip taken is index 1.
		currentClip = 0;

		String audioClip = (String)movieAudioVector.elementAt(currentClip);
		String frameClip = (String)movieFrameVector.elementAt(currentClip);

		playSubMovie (audioClip, frameClip);
	}

	private void playNextSubMovieInRepeatFashion(){
		if(LOGME) System.out.println("AP.playNextSubMovieInRepeaatFashion()============================");
		String audioClip = null;
		String frameClip = null;


		// Wraps the index: with 3 clips, once clip 2 has started currentClip is 3, so this call
		// resets it to 0 and the list replays.
		if(currentClip>=numberOfClips){
			currentClip=0;
		}

		audioClip = (String)movieAudioVector.elementAt(currentClip);
		frameClip = (String)movieFrameVector.elementAt(currentClip);

		if (audioClip != null) {
			playSubMovie (audioClip, frameClip);
		}

	}

	public void playMovieRepeatedly(String[] audioClip, 
									String[] frameClip,
									MediaPlayer player){

		if(LOGME) System.out.println("playMovieRepeatedly ================================================== " + frameClip);
		// A null audio array selects frame-only playback of frameClip[0] with repeat set;
		// otherwise the clips play in repeat fashion.
		if(audioClip==null) {
            Display display = IsolateCommon.getDisplay();
            display.setCurrent(this);
			mp = player;
			repeat = true;
			reset();

			try {
				imageStream = mp.getResourceAsStream(frameClip[0]);
				// available() is taken as the whole file length; readData is sized from it and
				// filled by a single read.
				fileSize = imageStream.available();
				readData = new byte[fileSize]; 
				imageStream.read(readData, 0, fileSize); 
				imageStream.close();

				fillFrameArray();
				movieRepeat();
			} catch (Exception e) { 
				System.out.println("Exception : " + e.toString()); 
			} 
		}else{
			if(LOGME) System.out.println("playMovieRepeatedly with non null audio clip");
			playMovieInRepeatFashion(audioClip, frameClip, player);
		}
	}

	private void movieRepeat(){
		// Any earlier timer is cancelled so its pending repaints stop before the new loop takes
		// over.
		if(timer!=null) timer.cancel();
		timer = null;

		timer = new Timer();

		show();
	}

	public void playMovie(String[] audioClipArray, 
						  String[] frameClipArray,
						  MediaPlayer player) {
		System.out.println("AP.playMovie()===========================================================");

		mp = player;
        Display display = IsolateCommon.getDisplay();
        display.setCurrent(this);

		String audioClip = null;
		String frameClip = null;

		// An earlier repeat-fashion movie's clips are a loop, not a queue: they are dropped.
		if(repeatFashion){
			movieAudioVector.removeAllElements();
			movieFrameVector.removeAllElements();
			repeatFashion = false;
		}

		// The first pair plays now; the remaining pairs are appended after any clips already
		// queued.
		if(audioClipArray.length>0){
			audioClip = audioClipArray[0];
			frameClip = frameClipArray[0];
		}

		for(int i=1; i<audioClipArray.length; i++){
			movieAudioVector.addElement (audioClipArray[i]);
			movieFrameVector.addElement (frameClipArray[i]);
		}

		playSubMovie (audioClip, frameClip);
	}

	private void playSubMovie (final String audioClip, final String frameClip){
		if(LOGME) System.out.println("   1. AP.playSubMovie() with "+  audioClip + " and " + frameClip);

		// Counted before waiting, so in repeat fashion currentClip already names the following
		// clip while this one plays.
		currentClip++;

				try { 
					// Blocks the calling thread until closePlayer or stop clears the previous
					// Player, so a new clip does not start while the old Player is still set.
					waitUntilPlaybackOver(); 
					movieON(audioClip, frameClip);
				}catch (Throwable ex) {
					System.out.println(ex.toString());
					closePlayer();
				}
	}

	private void movieON(String audioClip, String frameClip) throws MediaException{
		if(LOGME) System.out.println("   2. AP.movieON()====================================================");
		// Clears the previous clip's frame data and cancels its timer before the new files are
		// loaded.
		reset();
		getAudioStreamReady(audioClip);
		getFrameStreamReady(frameClip);
		ON();
	}

	private void getAudioStreamReady(String audioClip){
		if(LOGME) System.out.println("   3. AP.getAudioStreamReady()========================================");
		audioStream = null;
		audioStream = mp.getResourceAsStream(audioClip);

		try {
			waitUntilPlaybackOver(); 

			// The Player is built from the stream with a MIME type that MediaPlayer.getMimeType
			// derives from the clip name, and this listener is registered so its end-of-media
			// events start the next clip.
			player = Manager.createPlayer(audioStream,MediaPlayer.getMimeType(audioClip));
			if (player != null) {
				player.addPlayerListener(this);
				player.realize();
				audioStream.close();
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private void getFrameStreamReady(String frameClip){
		if(LOGME) System.out.println("   4. AP.getFrameStreamReady() for ================================== " + frameClip);

		imageStream = null;
		imageStream = mp.getResourceAsStream(frameClip);

		try{
			fileSize = imageStream.available();
			readData = new byte[fileSize]; 
			imageStream.read(readData, 0, fileSize); 
			imageStream.close();

			fillFrameArray();

		} catch (Exception e) { 
			System.out.println("Exception : " + e.toString()); 
		} 
	}

	private void ON(){
		if(LOGME) System.out.println("   5. AP.ON() ========================================================");
		try { 
			// Audio starts first; show then records startTime as it requests the first repaint, so
			// frame pacing is measured from that point.
			player.start();
			startFrameShow();

		} catch (Exception e) { 
			System.out.println("Exception : " + e.toString()); 
		} 
	}

	private void playNextSubMovie(){
		if(LOGME) System.out.println("AP.playNextSubMovie()=================================================");
		String audioClip = null;
		String frameClip = null;

		// Queue mode takes and removes the front pair; once the queue is empty, waiters on this
		// object are woken and playback ends.
		if(movieAudioVector.size()>0){
			audioClip = (String)movieAudioVector.elementAt(0);
			frameClip = (String)movieFrameVector.elementAt(0);

			movieAudioVector.removeElementAt (0);
			movieFrameVector.removeElementAt (0);

			if(audioClip != null){
				playSubMovie (audioClip, frameClip);
			}
		}else{
			synchronized(this) {
				notifyAll();
			}
			System.gc();
			return;
		}
	}

	public void playerUpdate(Player player, String event, Object eventData) {
		if(LOGME) System.out.println("AP.playerUpdate() with event "+ event + " and player " + player);

		// Events are acted on only for the current Player and only for endOfMedia or stopped;
		// events from a Player already closed fail the identity check.
		if(!repeat){
			if(repeatFashion){
				if ( ( (this.player == player) && (event.equals ("endOfMedia") ||
												   event.equals ("stopped"))) ) {
					closePlayer();
					playNextSubMovieInRepeatFashion();
				}
			}else{
				boolean x = this.player == player;
				if ( ( (this.player == player) && (event.equals ("endOfMedia") ||
												   event.equals ("stopped"))) ) {
					closePlayer();
					playNextSubMovie();
				}
			}
		}
	}

	private synchronized void waitUntilPlaybackOver() { 
		// Loops because wait can return while player is still set; closePlayer and stop notify
		// only after clearing it.
		while (player != null) { 
			try { wait(); } 
			catch(InterruptedException e) { System.out.println("Exception : " + e.toString()); } 
		} 
	}

	private boolean startFrameShow(){

		// A fresh timer for each clip: reset cancelled the previous one, and repaintAfterMillis
		// schedules nothing while timer is null.
		timer = new Timer();
		show();
		return true;
	}

	private synchronized void show(){
		// Marks the start of the pass so draw can pace the frames to end near startTime plus
		// totalTime.
		startTime = SystemConfig.getInternalTime();
		repaint();
	}

 	protected synchronized void paint(Graphics g) {
        draw(g);
	}

	private void draw(Graphics g) {
		if(init){
			init = false;
			g.clearRect();
		}
		Image newImage = null; 
		
		try {

			// Slices out one frame, from its offset to the next frame's offset, or to fileSize for
			// the last frame. With offsets [100, 350] and fileSize 600, both frames are 250 bytes.
			if(currentFrame <= numFrames - 1){
				int len = 0;
				int start = frame[currentFrame]; 

				if(currentFrame == numFrames - 1) { 

					len = fileSize - frame[currentFrame]; 
				} else { 
					len = frame[currentFrame + 1] - frame[currentFrame]; 
				}
				byte[] data = new byte[len]; 
				System.arraycopy(readData, start, data, 0, len); 
				newImage = Image.createImage(data); 

				if (newImage != null) { 
					g.drawImage(newImage, 0, 0); 
				} 

				// Spreads the time left in the pass over the frames left, this one included: with
				// totalTime 1000, 200 ms elapsed and 4 frames left, the next repaint is in 200 ms.
				// A late pass gives a negative delay, clamped to 0.
				int numberOfFramesLeft = numFrames - currentFrame;

				long time = SystemConfig.getInternalTime();
				long delay = (totalTime - time + startTime) / numberOfFramesLeft; 
				if (delay < 0) delay = 0L; 
				repaintAfterMillis(delay);
				currentFrame++;
			}else {
				// After the last frame nothing more is scheduled unless repeat is set, which
				// restarts the pass after 100 ms with a new startTime.
				if (repeat) {
					currentFrame = 0;
					startTime = SystemConfig.getInternalTime();
					repaintAfterMillis(100L);
				}
			}

		} catch(Exception e) { 
			e.toString();
        } 
	}

	private synchronized void closePlayer () {
		if(LOGME) System.out.println("AP.closePlayer()======================================================");

		// Only a set Player is closed; clearing it and notifying lets waitUntilPlaybackOver
		// return.
		if (player != null) {
			player.close ();
			player = null;
			notifyAll();
		}
	}

	public void stop() {
		// With a Player set, the queued clips are dropped before stopping so no further clip
		// starts; stop() is attempted and close() runs either way.
		if(player!=null){
			if(LOGME) System.out.println("AP.stop()==========================================================");

			synchronized (movieAudioVector) {
				movieAudioVector.removeAllElements ();
			}

			synchronized (movieFrameVector) {
				movieFrameVector.removeAllElements ();
			}

			try {
				player.stop();
			} catch (MediaException e) { 
				System.out.println("Exception : " + e.toString()); 
			} finally {
				player.close();
			}
			player = null;
			timer = null;
			readData = null;
			frame = null;
			fileSize = 0;
			currentFrame = 0;
			numFrames = 0;
			startTime = 0;
			totalTime = 0;
			imageStream = null;
			audioStream = null;
			player = null;
			repeat = false;
			repeatFashion = false;
			reset();
			// Wakes a thread waiting in waitUntilPlaybackOver for the player cleared here.
			synchronized (this) {
				notifyAll();
			}
		} else if (repeat) {
			// Frame-only repeat playback has no Player; clearing repeat and the timer ends its loop.
			repeat = false;
			reset();
		}
	}

    private void repaintAfterMillis(final long millis){
		// Delays of 0 or less become 1 ms. Once reset or stop has cleared timer, nothing is
		// scheduled and the frame chain ends.
		long m = millis;
		if(m <= 0L)
			m = 1L;
		if(timer!=null) timer.schedule(new RepaintTimerTask(), m);
	}

    private class RepaintTimerTask extends TimerTask {
        /**
         * Each task asks for one repaint; paint then draws one frame and schedules the next task.
         */
        public void run(){
            repaint();
        }
    }	
	
	private static String hexme(int i){
		// Maps a signed byte value into 0 to 255 and formats it as two hex digits: -1 becomes 255,
		// giving ff, and 5 gives 05.
		if(i<0) i = 256 + i;
		String out = Integer.toHexString(i);
		if(out.length()<2) out = "0" + out;
		return out;
	}

	/**
	 * Reads the header: bytes 3 and 4 hold the frame count and bytes 5 and 6 the per-frame delay,
	 * low byte first in each, then one offset per frame. Bytes 3 = 0x10 and 4 = 0x00 give "0" +
	 * "10", parsed as 16 frames; a delay of 100 then makes totalTime 1600.
	 */
	private void fillFrameArray(){  
		int numHigh = readData[4];
		int numLow = readData[3];
		int delayHigh = readData[6];
		int delayLow = readData[5];

		// Java bytes are signed, so values above 127 arrive negative; adding 256 brings them back
		// into 0 to 255.
		if (numHigh < 0) numHigh = 256+numHigh;
		if (numLow < 0) numLow = 256+numLow;
		if (delayHigh < 0) delayHigh = 256+delayHigh;
		if (delayLow < 0) delayLow = 256+delayLow;

		numFrames = Integer.parseInt(Integer.toHexString(numHigh)+hexme(numLow),16);
		int delay =  Integer.parseInt(Integer.toHexString(delayHigh)+hexme(delayLow),16);
		totalTime = (delay) * numFrames;

		frame = new int[numFrames]; 

		for(int p = 0; p < numFrames; p++) { 
			// Each frame has a 4-byte entry, so frame p's entry starts at 7 + 4p: frame 2 reads
			// bytes 15 to 18.
			int byte0 = readData[(7 + (p*4))];
			int byte1 = readData[(8 + (p*4))];
			int byte2 = readData[(9 + (p*4))];
			int byte3 = readData[(10 + (p*4))];

			// Frame offsets are 4-byte little-endian values starting at byte 7
			int brokenjava = Integer.parseInt(hexme(byte3)+hexme(byte2),16)*65536+Integer.parseInt(hexme(byte1)+hexme(byte0),16);
			frame[p] = brokenjava; 
		} 
	}

	/**
	 * Clears the per-clip frame state and cancels the timer; the clip vectors, the player and the
	 * mode flags are left as they are.
	 */
	private void reset(){
		currentFrame=0; 
		if(timer!=null) timer.cancel();
		timer = null; 
		readData = null;
		frame = null;
		fileSize = 0;
		numFrames = 0;
		startTime = 0; 
		totalTime = 0; 
	}
}
