package com.belravan.ui;

import com.belravan.i18n.AudibleResource;
import com.belravan.i18n.SoundResource;
import com.belravan.isolate.IsolateCommon;
import com.belravan.mmapi.LSPlayer;
import com.belravan.mmapi.StreamPositioningControl;
import com.belravan.penlet.Penlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Utility methods for playing audio and animation menus (APMs)
 */
public class MediaPlayer {
	private Penlet penlet;
	private AudioPlayer audioPlayer;
	private NumberPlayer numberPlayer;
	private AnimationPlayer animationPlayer;

	private static final String MIME_WV = "audio/wv";
	private static final String MIME_WAV = "audio/wav";
	private static final String MIME_MP3 = "audio/mpeg";   //this is the standard documented mime type
	private static final String MIME_AAC = "audio/aac";
	private static final String MIME_ANIM_WAV = "anim/wav";
	private static final String MIME_ANIM_MP3 = "anim/mpeg";
	private static final String DEFAULT_MIME = MIME_WAV;

	/**
	 * Set of clips to be played sequentially. Each clip is either a String (resource name)
	 * or an instance of StreamSource.  
	 */
	private final Vector clips;
	
	/**
	 * queue audio if multiple calls to play are made while the audio player is playing. 
	 * If this flag is not true, stop the currently playing clip.
	 */
	private boolean queueClips;
	
	
	public static MediaPlayer newInstance(Penlet penlet){
		return new MediaPlayer(penlet);
	}
	
	private MediaPlayer(Penlet penlet){
		this.penlet = penlet;
		audioPlayer = new AudioPlayer();
		numberPlayer = new NumberPlayer();
		animationPlayer = new AnimationPlayer();
		clips = new Vector();
		queueClips = false;
	}
	
	/**
	 * Play a resource inside APM jar.
	 */
	public final void playAPM(InputStream stream, String mimeType){
		play(stream, mimeType, false);
	}
	
	/**
	 * Play a audio clip inside APM jar.
	 */
	public final void playAPM(String clip){
		play(clip, false);
	}
	
	/**
	 * Play an AudibleResource
	 */
	public final void play(AudibleResource audibleResource){
		// Only SoundResource can be played. Any other AudibleResource is only logged.
		if(audibleResource instanceof SoundResource){
			SoundResource soundResource = (SoundResource)audibleResource;
			play(soundResource.getInputStream(), soundResource.getMimeType());
		}
		else{
			IsolateCommon.log.warn("Unsupported resource type" + audibleResource);
		}
	}
	
	/**
	 * Play an audio resource.
	 */
	public final void play(InputStream stream, String mimeType){
		play(stream, mimeType, false);		
	}
	
	/**
	 * Play an audio resource.
	 * 
	 * @param wait return only after playback is finished, or after everything has been queued if queuing is allowed.
	 */
	public final void play(InputStream stream, String mimeType, boolean wait){
		play(stream, mimeType, wait, -1, 0);
	}
	
		/**
	 * Play an audio resource.
	 * 
	 * @param wait return only after playback is finished, or after everything has been queued if queuing is allowed.
	 */
	public final void play(InputStream stream, String mimeType, boolean wait, int startOffset, int byteCount){
		// A null stream or MIME type is ignored without any error.
		if(stream == null || mimeType == null){
			return;
		}
		StreamSource source = new StreamSource(stream, mimeType);
		source.byteCount = byteCount;
		source.startOffset = startOffset;
		boolean queued = stopOrQueueClip(source, wait, queueClips);
		if(!queued && playStream(stream, mimeType, startOffset, byteCount)){
			if(wait){
				waitForPlaybackCompletion();
			}
		}
	}
	
	/**
	 * Play audio resource with a particular name. Stop any playing/queued audio
	 * if queuing not enabled.
	 */
	public final void play(String clip){
		play(clip, false);
	}

	/**
	 * Play a clip possibly waiting for playback to complete.
	 */
	public final void play(String clip, boolean wait){
		if(clip == null){
			return;
		}
		boolean queued = stopOrQueueClip(clip, wait, queueClips);
		if(!queued && playClip(clip)){
			if(wait){
				waitForPlaybackCompletion();
			}
		}
	}
	
	/**
	 * Returns true only when the clip was queued behind queued or playing audio, and the caller
	 * must then not play it. False means the caller plays it now. A String[] is queued as its
	 * separate names. With queuing off, stop() clears the queue and cuts off the current clip. The
	 * constructor is the only place that assigns queueClips, and it sets it false.
	 */
	private boolean stopOrQueueClip(Object clip, boolean wait, boolean enableQueing){
		boolean status = false;
		if(enableQueing){
			synchronized(clips){
				if(clips.size() > 0 || audioPlayer.isPlaying()){
					if(clip instanceof String[]){
						String[] string = (String[])clip;
						for(int i=0; i<string.length; i++){
							clips.addElement(string[i]);
						}
					}
					else{
						clips.addElement(clip);
					}
					status = true;
				}
			}
			if(wait){
				waitForPlaybackCompletion();
			}
		}
		else{	
			stop();
			status = false;
		}
		return status;
	}
	
	/**
	 * Play multiple clips possibly waiting for playback to complete
	 */
	public final void play(String[] clips) 
	{
		play (clips, false);
	}
	
	/**
	 * Play multiple clips possibly waiting for playback to complete
	 */
	public final synchronized void play (String[] clips, boolean wait) 
	{
		if(clips == null || clips.length == 0){
			return;
		}
		// Queuing is enabled only for more than one clip, so a single-element array interrupts
		// current audio like play(String).
		if(stopOrQueueClip(clips, wait, clips.length > 1)){
			return;
		}
		String clip = clips[0];
		synchronized(this.clips){
			for(int i=1; i<clips.length; i++){
				this.clips.addElement(clips[i]);
			}
		}
		if(playClip(clip)){
			if(wait){
				waitForPlaybackCompletion();
			}
		}
		else{
			// If the first clip cannot be started, move on through the queued rest instead of
			// going silent.
			playNextClip();
		}
	}
	
	/**
	 * Stop audio from a stream
	 */
	public synchronized void stop(){
		synchronized(clips){
			clips.removeAllElements();
		}
		audioPlayer.stop();
		animationPlayer.stop();
		// Wakes threads blocked in waitForPlaybackCompletion so they see the emptied queue.
		notifyAll();
	}

	
	/**
	 * Play audio for a number.
	 * @param number
	 */	
	public final void playAudioForNumber(int number)
	{
		numberPlayer.playNumber(number);
	}
	
	/**
	 * Play a clip after any queued or playing audio.
	 */
	private void queueClip(String clip){
		if(!stopOrQueueClip(clip, false, true) && !playClip(clip)){
			playNextClip();
		}
	}
	
	public synchronized boolean isMoviePlaying() {
		return animationPlayer.isMoviePlaying();
	}
	
	public synchronized boolean isAudioPlayerPlaying() {
		return audioPlayer.isPlaying();
	}
	
	public void playMovieRepeatedly(String[] audio, String[] frame) {
		animationPlayer.playMovieRepeatedly(audio, frame, this);
	}
		
	public void playMovie(String[] audio, String[] frame) {
		animationPlayer.playMovie(audio, frame, this);
	}
	
	private synchronized boolean playClip(String clip) 
	{
		
		audioPlayer.setSeekPosition(-1, 0);
		if(clip.startsWith("file:///")){
			return audioPlayer.play(clip);  
		}
		else{
			String mime = getMimeType(clip);
			InputStream stream = getResourceAsStream(clip);
			if (stream != null)
			{
				boolean started = audioPlayer.playStream(stream, mime);
				if (!started) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
				return started;
			}
			else{
			return false;
			}
		}
	}

	private synchronized boolean playStream(InputStream stream, String mime, int startOffset, int byteCount) 
	{
			audioPlayer.setSeekPosition(startOffset, byteCount);
			return audioPlayer.playStream(stream, mime); 
	}

	synchronized void waitForPlaybackCompletion(){
		// Loops because a wake-up does not mean playback is over. It returns only once the queue
		// is empty and no player is open. An interrupt does not end the wait.
		while(clips.size() > 0 || audioPlayer.isPlaying()){
			try {
				wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	
	
	/**
	 * Gets called back from Player thread
	 */
	void playNextClip(){
		// Takes the head of the queue under the clips lock but plays it outside that lock. An
		// empty queue wakes waitForPlaybackCompletion. Each clip that fails to start adds one more
		// recursive call before the next is tried.
		Object clip;
		boolean empty;
		synchronized(clips){
			empty = clips.size() <= 0;
			if(empty){
				clip = null;
			}
			else{
				clip = clips.elementAt(0);
				clips.removeElementAt(0);
			}
		}
		if(empty){
			synchronized(this){
				notifyAll();
			}
			return;
		}
		if(clip != null){
			boolean status;
			if(clip instanceof String){
				status = playClip((String)clip);
			}
			else{
				StreamSource streamSource = (StreamSource)clip;
				status = playStream(streamSource.stream, streamSource.mime, 
					streamSource.startOffset, streamSource.byteCount);
			}
			if(!status){
				playNextClip();
			}
		}
	}
	
	protected InputStream getResourceAsStream(String resource) 
	{
		// Without a penlet, clips come from system resources. Otherwise they come from the penlet
		// class's resources.
		if(penlet == null)
		{
			return IsolateCommon.getSystemResource(resource);
		}
		else
		{
			return penlet.getClass().getResourceAsStream(resource);
		}
	}
	
	
	
	class AudioPlayer implements PlayerListener 
	{
		private Player player;
		private int startOffset = -1;
		private int byteCount = 0;

		synchronized boolean playStream(InputStream stream, String contentType) 
		{
			try 
			{
				// Blocks until the previous player is closed, so a new stream never replaces one
				// that is still open.
				waitUntilPlaybackOver();
				player = Manager.createPlayer(stream, contentType);
				return startPlay();
			} 
			catch (Throwable ex) 
			{
				ex.printStackTrace();
				closePlayer();
				return false;
			}
		}
		
		public void setSeekPosition(int startOffset, int byteCount)
		{
			this.startOffset = startOffset;
			this.byteCount = byteCount;
		}

		public synchronized void stop() 
		{
			closePlayer();
		}

		public void setVolume(int volume)
		{
			// Does nothing when no clip is playing.
			if (player == null)
				return;
				
			VolumeControl volControl = (VolumeControl)player.getControl("VolumeControl");
			volControl.setLevel(volume);
		}

		public synchronized boolean isPlaying()
		{
			// A non-null player means playing. It stays non-null from start until end of media or
			// stop.
			return player != null;
		}

		synchronized boolean play (String url)
		{
			try
			{
				waitUntilPlaybackOver();
				player = Manager.createPlayer(url);
				return startPlay();
			}
			catch (Throwable ex)
			{
				closePlayer();
				return false;
			}
		}
		
		private boolean startPlay() throws MediaException
		{
			if (player == null)
			{
				return false;
			}
			// the listener closes the player and moves on to the next clip at end of media
			player.addPlayerListener(this);
			// Seeking applies only with a non-negative offset, a positive byte count and an
			// LSPlayer. The defaults -1 and 0 play the whole stream.
			if (startOffset >= 0 && byteCount > 0 && player instanceof LSPlayer) {
				LSPlayer lsPlayer = (LSPlayer) player;
				StreamPositioningControl control = lsPlayer.getStreamPositionControl();
				if (control != null) {
					control.setStartOffset(startOffset);
					control.setBytesToPlay(byteCount);
				}
			}
			player.realize();
			player.start();
			return true;
		}

		private synchronized void closePlayer()
		{
			if(player != null){
				player.close();
				player = null;
				// Wakes waitUntilPlaybackOver waiting for this player to be released.
				notifyAll();
			}
		}
		
		synchronized void waitUntilPlaybackOver () 
		{
			while(player != null){
				try 
				{
					wait();
				} 
				catch (InterruptedException ie) { }
			}
		}

		public void playerUpdate (Player player, String event, Object eventData)
		{
			// The identity check drops events from a player that has already been replaced or
			// closed. Closing comes before playNextClip so the next clip's waitUntilPlaybackOver
			// sees no player and does not block.
			if (this.player == player && event.equals(PlayerListener.END_OF_MEDIA))
			{
				closePlayer();
				playNextClip();
			}
		}
		
	}
	

	class NumberPlayer 
	{
		MediaPlayer player = null;
		// Constructor

		public NumberPlayer() {
			player = MediaPlayer.this;
		}
	
		//some suffix are there are just for naming convention it doesnt have any
		//other meaning
		void playTwoDigitNumbers(int number) {
			String strCurrentNumber = String.valueOf(number);
			String audioResName = getResourceName(strCurrentNumber);
	
			// main audio resource exists. Its a number between (0-19), (20,30,...,100),
			// 1000
			if (audioResName != null) {
				player.queueClip(audioResName);
			} else // number like 44.
			{
				// Example: 45 gives "40b", played from /audio/DC40b.wav, and playNumber then
				// speaks 5. An exact multiple like 40 has its own "40" clip and is handled above.
				int currentNumber = number / 10;
				int nextNumber = number % 10;
	
				currentNumber = currentNumber * 10; // makes first digit in tens's
				// like(i.e number =45, currentNumber=4, nextNumber=5)
	
				// position and zero after it
				strCurrentNumber = String.valueOf(currentNumber);
				// The "b" name is used when more digits follow, and the plain name when the number
				// ends here.
				if (nextNumber > 0) {
					strCurrentNumber += "b";
				}
				audioResName = getResourceName(strCurrentNumber);
				if (audioResName != null) {
					player.queueClip(audioResName);
				}
			}
	
		}
	
		// some suffix are there are just for naming convention it doesnt have any
		// other meaning
		void playOneDigitNumbers(int number) {
					
			String strCurrentNumber = String.valueOf(number); 
			String audioResName = getResourceName(strCurrentNumber);
			if (audioResName != null) {
				player.queueClip(audioResName);
			}
		}
	
		// some suffix are there are just for naming convention it doesnt have any
		// other meaning
		void playMoreThanTwoDigitNumbers(int number, int placeValue) {
			int currentNumber, nextNumber;
	
			String strCurrentNumber = String.valueOf(number);
			String audioResName = getResourceName(strCurrentNumber);
	
			// main audio resource exists. Its a number between (0-19), (20,30,...,100),
			// 1000
			if (audioResName != null) {
				player.queueClip(audioResName);
			} else // number like 44.
			{
				// Example with placeValue 100: 450 gives "4b" then "100b", and 400 gives "4b" then
				// "100". A leading part such as 123 in 123000 has no clip and is skipped.
				currentNumber = number / placeValue;
				nextNumber = number % placeValue;
	
				if (currentNumber >= 1) {
					strCurrentNumber = String.valueOf(currentNumber);
					// it makes it zero after 4(i.e 4 is not in tens and ones position)
					// from number 400 in this case currentNumber is 4 and nextNumber is 0
					// after that it will make it zero like 400, 0 and 0 as digit
					strCurrentNumber = strCurrentNumber + "b"; 
					audioResName = getResourceName(strCurrentNumber);
					if (audioResName != null) {
						player.queueClip(audioResName);
					}
	
					strCurrentNumber = String.valueOf(placeValue);
					if (nextNumber > 0) {
						strCurrentNumber = strCurrentNumber + "b";
					}
					audioResName = getResourceName(strCurrentNumber);
					if (audioResName != null) {
						player.queueClip(audioResName);
					}
				}
			}
	
		}
	
		public void playNumber(int number) {
			int localNumber = number;
			player.stop();
			// Each place is passed to play(String) in spoken order, thousands, hundreds, tens,
			// ones. Negative numbers pass none of these checks and speak nothing.
			if ((localNumber / 1000) >= 1) {
				playMoreThanTwoDigitNumbers(localNumber, 1000);
				localNumber = localNumber % 1000;
			}
	
			if ((localNumber / 100) >= 1) {
				playMoreThanTwoDigitNumbers(localNumber, 100);
				localNumber = localNumber % 100;
			}
	
			if ((localNumber / 10) >= 1) {
				playTwoDigitNumbers(localNumber);
				// 11-19 have their own clips, so no ones digit follows
				if ((localNumber >= 11) && (localNumber <= 19)) {
					localNumber = 0;
				} else {
					localNumber = localNumber % 10;
				}
			}
	
			// Zero is spoken only for the number 0 itself, never as a trailing digit.
			if (number == 0) {
				playOneDigitNumbers(number);
			} else if (localNumber > 0) {
				playOneDigitNumbers(localNumber);
			}
		}
	
		public String getResourceName(String name) {
			int number = -1;
			char suffix = 'f';
	
			if ((name == null) || (name.length() == 0)) {
				return null;
			}
	
			// A trailing "b" moves into the suffix and plain names get "f", so "40b" maps to
			// /audio/DC40b.wav and "5" to /audio/DC5f.wav.
			suffix = name.charAt(name.length() - 1);
			if (suffix == 'b') // means its zero not just occuring after this like
			// 0,1 it should be given as 01b
			{
			
				name = name.substring(0, name.length() - 1);
			} else {
	
				suffix = 'f';
			}
	
			try {
				// An unparseable name leaves number at -1, which isNumberValid rejects, so null is
				// returned.
				number = Integer.parseInt(name);
			} catch (Exception e) {
			}
	
			if (isNumberValid(number)) {
				String audioPath = "/audio/DC" + name + suffix + ".wav";
				return audioPath;
			}
	
			return null;
		}
	
		private boolean isNumberValid(int number) {
			boolean isValid = false;
	
			// if number is between 20-100 && and if its tens place value are
			// available and the last
			// oens place value is zero like 20, 30, 40, 50, etc
			if (((number >= 20) && (number <= 100)) && (number % 10 == 0)) {
				isValid = true;
			}
			else if ((number >= 0) && (number <= 19)) 
			{
				isValid = true;
			}	
			
			//this is equivalent of thousand here
			else if (number == 1000) 
			{
				isValid = true;
			}
	
			return isValid;
		}
	
	}

	public static String getMimeType(String file){
		if(file == null){
			return null;
		}

		int index = file.lastIndexOf('.');
		String mime;
		
		// index > 0 treats a name that starts with its only dot as having no extension.
		if(index > 0){
			String ext = file.substring(index + 1).toLowerCase();
			// Prefix matching means an extension such as "mp3x" still counts as MP3. Unknown or
			// missing extensions fall back to WAV.
			if(ext.startsWith("mp3")) 
			{
				mime = MIME_MP3;
			} 
			else if(ext.startsWith("wav")){
				mime = MIME_WAV;
			}
			else if(ext.startsWith("anim_mp3")){
				mime = MIME_ANIM_MP3;
			}
			else if(ext.startsWith("anim_wav")){
				mime = MIME_ANIM_WAV;
			}
			else if(ext.startsWith("aac")){
				mime = MIME_AAC;
			}
			else if(ext.startsWith("wv")){
				mime = MIME_WV;
			}
			else{
				mime = DEFAULT_MIME;
				System.out.println("Unknown fileformat for extension: " + ext);
			}
		}
		else{
			System.out.println("No extension for URL: " + file);
			mime = DEFAULT_MIME;
		}
		System.out.println("ret mime: " + mime);
		return mime;
	}
	
	/**
	 * startOffset -1 and byteCount 0 mean the whole stream is played.
	 */
	static class StreamSource{
		InputStream stream;
		String mime;
		int startOffset = -1;
		int byteCount = 0;
		
		StreamSource(InputStream stream, String mime){
			this.stream = stream;
			this.mime = mime;
		}
	}
    
}
