/*
 * Opens the microphone by trying sample-rate, encoding and channel combinations until an
 * AudioRecord initialises, then starts an EncoderThread with this object. The volatile state is
 * shared between threads: start only proceeds from 0 or 1, and waitForStop blocks on lock until
 * another thread moves state off 4. Status goes to the registered Messenger as Message codes, with
 * arg1 and obj carrying optional data.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.Messenger;

public class AudioRecorder
{
	public Object lock = new Object();
	public int sampleRate, channelCount;
	public String outputPath = null;
	// 1 after a successful init, 2 once the recording thread is started, 4 while a stop is awaited
	public volatile int state = 0;
	public volatile long startTime = 0, elapsed = 0;
	public AudioRecord audioRecord = null;
	public int bufferSize;
	public volatile long lastWriteTime = 0;

	public volatile Messenger messenger = null;

	public AudioRecorder() {
		state = 0;
	}

	private boolean initRecorder(int selectedRate) {
		audioRecord = null;
		// The caller's rate is tried first, then the fixed fallbacks. The loops run in order, so
		// 16-bit mono at the caller's rate wins when the device accepts it. A failed attempt only
		// moves on to the next combination.
		final int[] rates = {selectedRate, 22050, 44100, 11025, 16000, 8000, 32000};
		final short[] formats = {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};
		final short[] channels = {AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};
		for (int rate : rates) {
			for (short format : formats) {
				for (short channel : channels) {
					try {
						int buffer = AudioRecord.getMinBufferSize(rate, channel, format);
						// getMinBufferSize returns a negative error code for an unsupported
						// combination, so only a positive size is stored and used to build the
						// AudioRecord.
						if (buffer > 0) {
							bufferSize = buffer;
						} else {
							continue;
						}
					} catch (Exception e) {
						continue;
					}
					try {
						audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channel, format, bufferSize);
						if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
							sampleRate = rate;
							state = 1;
							return true;
						} else {
							// A record that failed to initialise is released here, so it does not
							// keep native resources while the next combination is tried.
							audioRecord.release();
							audioRecord = null;
						}
					} catch (Exception ignored) {
						
					}
				}
			}
		}
		return false;
	}

	public void waitForStop() {
		synchronized (lock) {
			// Returns at once when no recording thread was started. Otherwise the loop keeps
			// waiting through spurious wake-ups and returns only after another thread changes
			// state away from 4 and notifies lock.
			if (state == 1
					|| state == 0) {
				return;
			}
			try {
				state = 4;
				while (state == 4) {
					lock.wait();
				}
			} catch (Exception ignored) {
			}
		}
	}


	public void sendMessage(int code) {
		sendMessageWithData(code, 0, null);
	}

	public void sendMessageWithData(int code, int value, Object obj) {
		// Nothing is sent while no messenger is set. A failed send, such as to a remote end that
		// has died, is printed and dropped.
		if (messenger != null) {
			Message msg = Message.obtain(null, code);
			if (obj != null) {
				msg.obj = obj;
			}
			msg.arg1 = value;
			try {
				messenger.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setMessenger(Messenger messenger) {
		this.messenger = messenger;
	}
	
	public boolean start(String path, int sampleRate, int channelCount) {
		// Refuses while a recording runs or a stop is pending (state 2 or 4). The timing fields
		// are reset before the thread starts, so it never sees values from an earlier run. If no
		// configuration initialises, code 39 goes to the messenger and false is returned.
		if (state != 1 && state != 0) {
			return false;
		}
		if (initRecorder(sampleRate)) {
			this.channelCount = channelCount;
			outputPath = path;
			startTime = 0;
			elapsed = 0;
			lastWriteTime = 0;
			try {
				new EncoderThread(this).start();
				state = 2;
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			sendMessage(39);
			return false;
		}
	}
	public int getState() {
		return state;
	}
}
