/*
 * Lists every audio item MediaStore reports as plain titles and opens ChangeVoiceActivity on the
 * one tapped. loadAudio rebuilds the shared AppUtils.recordings list on each onCreate, and the
 * title adapter is built from it in the same order, so a list position indexes straight into
 * recordings. The chosen file is passed on through AppUtils.sourcePath rather than through the
 * intent. Back, from the button or the system key, starts the home screen.
 */
package voice.changer.voicechanger.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.MediaTrack;

import voice.changer.voicechanger.R;

/**
 * Lists the device's audio from MediaStore by title. A tap opens ChangeVoiceActivity on the
 * chosen file.
 */
public class ChooseStartAudioActivity extends Activity implements View.OnClickListener {

    ImageView backButton;
    ListView audioList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choose_audio);
        // ChangeVoiceActivity returns here, not to recording, while state is 1.
        AppUtils.state = 1;

        backButton = findViewById(R.id.iv_back);
        audioList = findViewById(R.id.lv_audio);
        backButton.setOnClickListener(this);

        loadAudio();
        // Titles are copied in recordings order, which keeps list positions aligned with
        // recordings for the click handler.
        ArrayList<String> titles = new ArrayList<>();
        for (MediaTrack track : AppUtils.recordings) {
            titles.add(track.title);
        }
        audioList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes recordings directly, so this holds only while that list is
                // the one the adapter was built from.
                AppUtils.sourcePath = AppUtils.recordings.get(position).filePath;
                // An empty durationText makes ChangeVoiceActivity compute the new file's duration.
                AppUtils.durationText = "";
                startActivity(new Intent(ChooseStartAudioActivity.this, ChangeVoiceActivity.class));
            }
        });
    }

    /**
     * Replaces AppUtils.recordings with the tracks MediaStore knows. A null cursor leaves it empty.
     */
    private void loadAudio() {
        AppUtils.recordings = new ArrayList<>();
        // DATA is the file path used later as the source; the other columns are copied into each
        // MediaTrack as they are.
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME};
        // With no selection and no sort order, every external audio item comes back in the
        // provider's default order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, null);
        if (cursor == null) {
            return;
        }
        // Each row becomes one MediaTrack. getColumnIndexOrThrow throws IllegalArgumentException
        // if a requested column is absent.
        while (cursor.moveToNext()) {
            MediaTrack track = new MediaTrack();
            track.trackId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            track.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            track.year = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR));
            track.trackNumber = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK));
            track.album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
            track.artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            track.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
            track.albumId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
            track.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
            track.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            track.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            AppUtils.recordings.add(track);
        }
        cursor.close();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A new home screen is started on top, and super.onBackPressed is not called, so this
        // activity is not finished by Back.
        startActivity(new Intent(this, MainActivity_start.class));
    }
}
