/*
 * Trims an audio file by decoding it once to a cached PCM WAV, reading the format and the location
 * of the samples, and letting two seek bars choose the start and end in milliseconds. onCreate
 * runs the native decode and readWavHeader before sizing the bars, because the bar maxima and
 * every byte offset depend on sampleRate, channels and dataSize. saveCut maps the two times to
 * frame-aligned byte offsets, copies those bytes into a new WAV with a rebuilt 44-byte header, and
 * passes that WAV to the LAME encoder.
 */
package voice.changer.voicechanger.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meihillman.voicechanger.JNIInterface;
import com.meihillman.voicechanger.lame.SimpleLame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import unnamed.AppUtils;
import unnamed.FileUtils;

import voice.changer.voicechanger.R;

/**
 * Cuts the file at AppUtils.filePath. The file is decoded once to a 16-bit PCM WAV; Save writes
 * the part between the start and end bars as a new MP3 in the voiceSave folder.
 */
public class AudioTrimmerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    ImageView backButton;
    TextView nameView, lengthView, startView, endView;
    SeekBar startBar, endBar;
    Button saveButton;
    String sourceName;
    String wavPath;
    int sampleRate, channels;
    /**
     * Where the PCM samples start in the WAV, and how many bytes they take.
     */
    long dataOffset, dataSize;
    int lengthMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_audio_trimmer);

        backButton = findViewById(R.id.iv_back);
        nameView = findViewById(R.id.tv_name);
        lengthView = findViewById(R.id.tv_length);
        startView = findViewById(R.id.tv_start);
        endView = findViewById(R.id.tv_end);
        startBar = findViewById(R.id.sb_start);
        endBar = findViewById(R.id.sb_end);
        saveButton = findViewById(R.id.btn_save);

        File source = new File(AppUtils.filePath);
        sourceName = source.getName();
        // The decoded copy goes into the cache directory under a fixed name, so every session uses
        // the same path.
        wavPath = new File(getCacheDir(), "trim_source.wav").getAbsolutePath();
        try {
            // A nonzero result from saveSound skips header parsing, which leaves sampleRate,
            // channels and dataSize at zero.
            if (JNIInterface.getJniInterface().saveSound(AppUtils.filePath, wavPath, 0) == 0) {
                readWavHeader();
            }
        } catch (Exception e) {
            Log.e("trim_decode", "" + e.getMessage());
        }
        // Bytes per second is sampleRate*channels*2. For example, 44100 Hz stereo gives 176400, so
        // 1764000 data bytes is 10000 ms. A failed decode leaves sampleRate at 0 and the length at
        // 0, which avoids a division by zero.
        lengthMs = sampleRate == 0 ? 0 : (int) (dataSize * 1000 / ((long) sampleRate * channels * 2));

        nameView.setText(sourceName);
        lengthView.setText(AppUtils.formatDuration(lengthMs));
        // Both bars span the whole clip in milliseconds, and the end bar starts at the far end, so
        // the default cut is the full file.
        startBar.setMax(lengthMs);
        endBar.setMax(lengthMs);
        endBar.setProgress(lengthMs);
        // Called directly because the change listeners are attached only after the initial
        // setProgress calls.
        updateTimes();

        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Walks the RIFF chunks for the format ("fmt ") and the samples ("data").
     */
    private void readWavHeader() throws Exception {
        RandomAccessFile wav = new RandomAccessFile(wavPath, "r");
        byte[] chunk = new byte[8];
        // Scanning starts past the 12-byte RIFF header (RIFF id, total size, WAVE id), at the
        // first chunk.
        long pos = 12;
        // The loop ends when fewer than 8 bytes remain for a chunk header; if no data chunk is
        // found, dataOffset and dataSize stay zero.
        while (pos + 8 <= wav.length()) {
            wav.seek(pos);
            wav.readFully(chunk);
            ByteBuffer header = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
            String id = new String(chunk, 0, 4, "US-ASCII");
            // The size is an unsigned 32-bit little-endian value, and the mask keeps sizes at or
            // above 2^31 positive in the long.
            long size = header.getInt(4) & 0xffffffffL;
            if (id.equals("fmt ")) {
                // Only the first 16 bytes of fmt are read: the channel count at offset 2 and the
                // sample rate at offset 4. Bits per sample is not read, and 16 is assumed
                // everywhere.
                byte[] fmt = new byte[16];
                wav.readFully(fmt);
                ByteBuffer format = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                channels = format.getShort(2);
                sampleRate = format.getInt(4);
            } else if (id.equals("data")) {
                dataOffset = pos + 8;
                // The declared size is clamped to the bytes actually present after the chunk
                // header.
                dataSize = Math.min(size, wav.length() - dataOffset);
                // The scan stops at data, so a fmt chunk placed after the data chunk would not be
                // read.
                break;
            }
            // Chunks are padded to an even size.
            pos += 8 + size + (size & 1);
        }
        wav.close();
    }

    private void updateTimes() {
        startView.setText(AppUtils.formatDuration(startBar.getProgress()));
        endView.setText(AppUtils.formatDuration(endBar.getProgress()));
    }

    /**
     * Writes the samples between the two bars as a WAV, encodes it to MP3 and removes the WAV.
     */
    private void saveCut() {
        int startMs = startBar.getProgress();
        int endMs = endBar.getProgress();
        if (startMs >= endMs) {
            Toast.makeText(this, "The start must be before the end", Toast.LENGTH_SHORT).show();
            return;
        }
        // A frame is one 16-bit sample per channel, for example 4 bytes for stereo.
        int frameSize = channels * 2;
        // Dividing by 1000 before multiplying by frameSize keeps the offset on a frame boundary.
        // For example, 1500 ms at 44100 Hz stereo is 66150 frames, which is byte 264600.
        long from = (long) startMs * sampleRate / 1000 * frameSize;
        // Clamped to dataSize so rounding or a bar at its maximum cannot reach past the samples.
        long to = Math.min((long) endMs * sampleRate / 1000 * frameSize, dataSize);
        // The whole cut is read into one array, so its byte length must fit an int.
        int length = (int) (to - from);

        // Requiring the dot at index above 0 keeps a name such as .hidden whole instead of
        // reducing it to an empty base.
        String baseName = sourceName.lastIndexOf('.') > 0
                ? sourceName.substring(0, sourceName.lastIndexOf('.')) : sourceName;
        // createUniqueFilePath builds the name from the base, a timestamp and a numbered suffix
        // when that name is taken, and it creates the folder if needed.
        String mp3Path = FileUtils.createUniqueFilePath(FileUtils.getRecordingDirectory(this) + "/voiceSave/",
                baseName + "_cut_", ".mp3");
        File cutWav = new File(getCacheDir(), "trim_cut.wav");
        try {
            byte[] pcm = new byte[length];
            RandomAccessFile wav = new RandomAccessFile(wavPath, "r");
            // The offset is relative to dataOffset, which skips the RIFF header and any chunks
            // before data.
            wav.seek(dataOffset + from);
            wav.readFully(pcm);
            wav.close();

            // Standard 44-byte PCM header: RIFF size is 36 plus the data length, format tag 1,
            // byte rate sampleRate*frameSize, block align frameSize, and 16 bits per sample.
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes("US-ASCII")).putInt(36 + length).put("WAVE".getBytes("US-ASCII"));
            header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
                    .putInt(sampleRate).putInt(sampleRate * frameSize).putShort((short) frameSize).putShort((short) 16);
            header.put("data".getBytes("US-ASCII")).putInt(length);
            FileOutputStream out = new FileOutputStream(cutWav);
            out.write(header.array());
            out.write(pcm);
            out.close();

            // Only a zero return from encodeFile counts as success.
            if (SimpleLame.encodeFile(cutWav.getAbsolutePath(), mp3Path) == 0) {
                Toast.makeText(this, "Saved to " + mp3Path, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Could not save the cut", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs after both success and a caught exception, so the temporary WAV is removed in
        // either case.
        cutWav.delete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                saveCut();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Labels are refreshed on every change, including changes made in code; the bars are not
        // linked, so start can pass end until saveCut checks it.
        updateTimes();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
