/*
 * Extracts a zip archive bundled in the app's assets into a folder on the device, and offers a
 * sleep helper. installGame opens the asset stream and passes it to unzip, which walks the entries
 * in archive order, creating folders and replacing existing files.
 */
package game.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class game_tool
{
	public static final String GAME_ZIP = "data.zip";
	public static final String DATA_FOLDER = "/data/data" + File.separator;
	static final String TAG = "DATA_TOOL";

	// Unzip a stream into the destination folder
	public static void unzip(InputStream file, File destinationFolder) throws IOException
	{
		// The destination must already exist; a missing folder fails before any entry is read.
		if (!destinationFolder.isDirectory())
		{
			throw new IOException("Invalid Unzip destination " + destinationFolder);
		}
		ZipInputStream zip = new ZipInputStream(file);
		ZipEntry entry;
		String filename;
		File folder, f;
		FileOutputStream destination;
		// Extract entries
		while ((entry = zip.getNextEntry()) != null)
		{
			// Entry names are appended as they stand, so "levels/1.dat" under /x becomes
			// /x/levels/1.dat.
			filename = destinationFolder.getAbsolutePath() + File.separator + entry.getName();
			// Create parent directory if name contains a slash
			if (entry.getName().indexOf("/") != -1)
			{
				folder = new File(filename).getParentFile();
				if (!folder.exists() && !folder.mkdirs())
				{
					throw new IOException("Unable to create folder " + folder);
				}
			}
			// A directory entry only makes its folder
			if (entry.isDirectory())
			{
				new File(filename).mkdirs();
				continue;
			}

			// Delete previously installed file
			f = new File(filename);
			if (f.exists())
				f.delete();

			// Write file
			destination = new FileOutputStream(filename);
			byte buffer[] = new byte[16*1024];
			int count;
			// Here read returns -1 at the end of the current entry, so each loop copies one file
			// in 16 KB chunks.
			while ((count = zip.read(buffer)) != -1)
			{
				destination.write(buffer, 0, count);
			}
			zip.closeEntry();
			destination.close();
		}
		zip.close();
	}

	public static void installGame(Context context, File installDir) throws IOException
	{
		Log.d(TAG, "Installing game data.zip in " + installDir);
		InputStream data = context.getAssets().open(GAME_ZIP);
		unzip(data, installDir);
	}

	public static void sleep(long duration)
	{
		// An interruption ends the wait early without reaching the caller.
		try { Thread.sleep(duration); }
		catch (Exception e) {}
	}
}
