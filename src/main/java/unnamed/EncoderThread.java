/*
 * Runs the capture loop for an AudioRecorder on its own thread: it reads PCM samples from the
 * recorder's AudioRecord, encodes them to MP3 with SimpleLame and appends the bytes to the file at
 * outputPath. Control comes from the recorder's shared state field, which another thread changes
 * to pause, resume or stop the loop. Progress and errors go back as numeric codes through
 * sendMessage. After the loop the encoder is flushed and closed, and the finally block closes the
 * file and sets state to 1 under the recorder's lock.
 */
package unnamed;

import android.media.AudioRecord;

import com.meihillman.voicechanger.lame.SimpleLame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EncoderThread extends Thread {
    final AudioRecorder recorder ;

    public EncoderThread(AudioRecorder recorder) {
        this.recorder = recorder ;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        byte[] mp3Buf = new byte[0];
        try {
            short[] buffer = new short[recorder.bufferSize];
            // Sized by LAME's worst-case rule of 1.25 times the sample count plus 7200 bytes, with
            // the count doubled; a bufferSize of 4096 gives 4096 * 2 * 1.25 + 7200 = 17440 bytes.
            mp3Buf = new byte[(int) (buffer.length * 2 * 1.25 + 7200)];
            fos = new FileOutputStream(new File(recorder.outputPath));
            try {
                SimpleLame.init(recorder.sampleRate, 1, recorder.sampleRate, recorder.channelCount);
                recorder.audioRecord.startRecording();
                // The start message is sent and state set to 2 only after startRecording returns,
                // so a failure there lands in the catch blocks instead.
                recorder.sendMessage(0);
                recorder.state = 2;
                recorder.startTime = System.currentTimeMillis();
                long currStartTime = System.currentTimeMillis();

                // recorder.state: 0 = stopped, 2 = recording, 3 = paused, 4 = stop requested
                while (true) {
                    if (recorder.state == 0) {
                        break;
                    }
                    // While paused, currStartTime keeps being reset, so the paused span is never
                    // added to elapsed. The AudioRecord is stopped and message 3 is sent only on
                    // the first paused pass, and after that the loop polls every 100 ms.
                    if (recorder.state == 3) {
                        currStartTime = System.currentTimeMillis();
                        if (recorder.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            recorder.audioRecord.stop();
                            recorder.sendMessage(3);
                        }

                        try {
                            sleep(100);
                        } catch (Exception ignored) {
                            continue;
                        }
                    } else {
                        if (recorder.state == 4) {
                            break;
                        }

                        // resume capturing after a pause
                        if (recorder.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                            recorder.audioRecord.startRecording();
                            recorder.sendMessage(4);
                        }

                        // A negative read is an AudioRecord error code; breaking still runs the
                        // flush and close steps below.
                        int read = recorder.audioRecord.read(buffer, 0, recorder.bufferSize);
                        if (read < 0) {
                            recorder.sendMessage(35);
                            break;
                        }
                        if (read != 0) {
                            long now = System.currentTimeMillis();
                            if (now - recorder.lastWriteTime >= 150) {
                                recorder.lastWriteTime = now;
                            }

                            if (recorder.messenger != null) {
                                // Progress is reported in whole seconds of recorded time, so an
                                // elapsed value of 2500 ms sends 2.
                                recorder.sendMessageWithData(2, (int) (recorder.elapsed / 1000), null);
                            }

                            // The same mono buffer is passed for both channels.
                            int encoded = SimpleLame.encode(buffer, buffer, read, mp3Buf);
                            if (encoded < 0) {
                                recorder.sendMessage(36);
                                break;
                            }
                            if (encoded != 0) {
                                try {
                                    fos.write(mp3Buf, 0, encoded);
                                } catch (IOException e) {
                                    // A failed write is reported, but the loop keeps going, so the
                                    // file can miss those frames.
                                    recorder.sendMessage(37);
                                }
                            }
                            long currTime = System.currentTimeMillis();
                            // Only time spent while recording accumulates, because pauses keep
                            // moving currStartTime forward.
                            recorder.elapsed += currTime - currStartTime;
                            currStartTime = currTime;
                        }
                    }
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException during recording ends the thread early with code 34;
                // the finally block still closes the file and resets state.
                recorder.sendMessage(34);
                SimpleLame.close();
                return;
            } catch (Exception e) {
                recorder.sendMessage(33);
                return;
            }

            // Flush writes out frames still held inside the encoder; without it the tail of the
            // recording would be lost.
            int flushResult = SimpleLame.flush(mp3Buf);
            if (flushResult < 0) {
                recorder.sendMessage(36);
            }

            if (flushResult > 0) {
                try {
                    fos.write(mp3Buf, 0, flushResult);
                } catch (IOException e2) {
                    recorder.sendMessage(37);
                }

            }

            recorder.audioRecord.stop();
            SimpleLame.close();
            recorder.sendMessage(1);
        } catch (FileNotFoundException e) {
            // Opening the output file can fail before any recording starts, and code 33 reports
            // it.
            recorder.sendMessage(33);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder.sendMessage(34);
        }  finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {

                }
            }

            // wake a caller waiting for the stop request to finish
            synchronized (recorder.lock) {
                // State ends at 1 in both branches; notify runs only when a stop request (state 4)
                // is pending, which releases a caller waiting on the lock.
                if (recorder.state == 4) {
                    recorder.state = 1 ;
                    recorder.lock.notify();
                } else {
                    recorder.state = 1 ;
                }

            }
        }

    }
}
