// Stands in for the fatty library's file helper.
package fatty.library.utils.core;

import java.io.File;

public class FileUtil
{
	/** Deletes the file or directory at path with everything under it. */
	public static void removeAllFile(String path)
	{
		delete(new File(path));
	}

	private static void delete(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}
