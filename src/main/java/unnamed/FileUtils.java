/*
 * Static file helpers. One gives a folder named after the app under external storage. Another
 * gives a timestamped file name that no existing file uses. The last asks the media scanner to
 * index a file so other apps can see it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;

import voice.changer.voicechanger.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
	public static String getRecordingDirectory(Context context) {
		String fp = Environment.getExternalStorageDirectory().toString();
		File file = new File(fp + "/"
				+ context.getResources().getString(R.string.app_name));
		// mkdir fails when the folder already exists or a parent is missing. mkdirs then covers
		// the missing parent, and the path is returned either way.
		if (!file.mkdir()) {
			file.mkdirs();
		}
		return file.toString();
	}

	public static String createUniqueFilePath(String basePath, String baseName,
			String ext) {
		File dir = new File(basePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		Date date = new Date();

		// The timestamp is taken once and basePath is joined without a separator, so it must end
		// with one. Clashes add _1, _2 and so on: if the plain name and its _1 variant both exist,
		// the _2 variant is returned.
		int postfix = 0;
		String postfixStr = "";

		while (true) {
			String name = basePath + baseName + format.format(date)
					+ postfixStr + ext;
			File file = new File(name);
			if (file.exists()) {
				postfix++;
				postfixStr = "_" + postfix;
			} else {
				return name;
			}
		}
	}

	@SuppressLint("NewApi")
	public static void scanMediaFile(Context context, String filePath) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			return;
		}
		MediaScannerConnection.scanFile(context.getApplicationContext(),
				new String[] { filePath }, null, null);
	}
}
