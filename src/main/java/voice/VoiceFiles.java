/*
 * Static helpers for voice-message files. The disk check returns 1 when there is room, -3 when
 * external storage is not mounted and -4 when less than 10 MB is free, and VoiceRecorder and
 * VoicePlayer reuse these codes as they stand. Paths are built under the app files directory with
 * a per-folder subdirectory that is created on demand. The other helpers read a recording id back
 * from a path, rename a recording to a new id and copy a file in full.
 */
package voice;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.FileUtils;

public class VoiceFiles
{
	public static int checkAvailableSpaceOnDisk(Context context)
	{
		boolean isOK = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!isOK)
		{
			return -3;
		}

		StatFs stat = new StatFs(FileUtils.getFilesDir(context));
		long blockSize = stat.getBlockSize();
		long blocks = stat.getAvailableBlocks();
		// 10 * 1024 * 1024 is 10,485,760 bytes, and free space is available blocks times block
		// size. For example, 2,000 free blocks of 4,096 bytes give 8,192,000 bytes, which is under
		// the limit, so the method returns -4.
		if (blocks * blockSize < 10 * 1024 * 1024)
		{
			return -4;
		}

		return 1;
	}

	public static String getRecorderFilePath(Context context, String folder, String recorderId)
	{
		// The directory is created before the path is returned, so a recorder can write to the
		// path right away.
		makeRecordDirIfNotExist(context, folder);
		// Folder chat and id 42 give a path ending in voice/chat/42.amr under the files directory.
		return FileUtils.getFilesDir(context) + "/LookDoctor/voice" + File.separator + folder + File.separator + recorderId + ".amr";
	}

	public static String getRecorderIdByFilePath(String filePath)
	{
		int start = filePath.lastIndexOf(File.separator) + 1;
		// This assumes a four-character extension. For /x/chat/42.amr, start points just past the
		// last separator and end drops .amr, which leaves 42.
		int end = filePath.length() - 4;
		return filePath.substring(start, end);
	}

	public static void makeRecordDirIfNotExist(Context context, String folder)
	{
		// temp.amr is only used to reach its parent directory and is never created; mkdirs also
		// creates any missing parents.
		File tempFile = new File(FileUtils.getFilesDir(context) + "/LookDoctor/voice" + File.separator + folder + File.separator + "temp.amr");
		if (!tempFile.getParentFile().exists())
		{
			tempFile.getParentFile().mkdirs();
		}
	}

	public static String renameRecorderFileById(Context context,
												  String folder,
												  String recoderNewID,
												  String recoderOldID)
	{
		// Both paths are in the same folder. The method returns the new absolute path, or null
		// when the old file is missing or renameTo fails.
		String oldPath = getRecorderFilePath(context, folder, recoderOldID);
		File oldFile = new File(oldPath);
		if (oldFile.exists())
		{
			String newPath = getRecorderFilePath(context, folder, recoderNewID);
			File newFile = new File(newPath);
			if (oldFile.renameTo(newFile))
			{
				return newFile.getAbsolutePath();
			}
		}
		return null;
	}

	public static String renameRecorderFileById(String absPath, String recoderNewID)
	{
		File oldFile = new File(absPath);
		if (oldFile.exists())
		{
			// The new path is built by replacing the old file's name text inside the absolute path
			// with the new id plus .amr.
			String newPath = oldFile.getAbsolutePath().replace(oldFile.getName(),
					recoderNewID + ".amr");
			File newFile = new File(newPath);
			if (oldFile.renameTo(newFile))
			{
				return newFile.getAbsolutePath();
			}
		}
		return null;
	}

	public void copyMeidaRecorderFile(String oldPath, String newPath)
	{
		// The whole source is held in memory before writing. A missing or unreadable source
		// leaves the destination unwritten.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try
		{
			File old = new File(oldPath);
			fileInputStream = new FileInputStream(old);
			byte[] b = new byte[4096];
			int len;
			while ((len = fileInputStream.read(b)) != -1)
			{
				byteArrayOutputStream.write(b, 0, len);
			}
			byteArrayOutputStream.flush();
			fileInputStream.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}

		// 读取失败时不写出目标文件
		try
		{
			// Opening the output stream creates the destination or truncates an existing one, and
			// then the buffered bytes are written in one call.
			fileOutputStream = new FileOutputStream(new File(newPath));
			fileOutputStream.write(byteArrayOutputStream.toByteArray());
			fileOutputStream.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
