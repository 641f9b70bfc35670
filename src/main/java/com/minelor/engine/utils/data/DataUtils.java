/*
 * Static helpers for a game's local data. They cover a private preferences store, storage checks
 * and size formatting, recursive delete and copy of folders, and extraction of resources from the
 * app's assets or its main expansion (OBB) file. initGameSettings must run first, because it fills
 * the preferences, editor and resource root fields that the save and language methods read; purge
 * clears them again. The OBB helpers build the file path from the package name and version code.
 * Both extraction routines check each entry's canonical path so that writes stay under the chosen
 * target folder. Most failures are caught and returned as false rather than thrown.
 */
package com.minelor.engine.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;

import com.google.android.vending.expansion.zipfile.APKExpansionSupport;
import com.google.android.vending.expansion.zipfile.ZipResourceFile;
import com.minelor.enginenew.utils.system.DebugUtil;
import com.minelor.enginenew.utils.system.DeviceInfo;
import com.minelor.woman.B1GameActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataUtils {
	/**
	 * Name of the private preferences file opened in init; every save method and
	 * getGameSetLanguageCode go through it.
	 */
	public static final String SP_KEY = "kissOfWar_sp";
	
	/**
	 * Preference key for the language chosen in game; when it is absent, getGameSetLanguageCode
	 * falls back to the device language.
	 */
	public static final String KEY_GAME_SET_LANGUAGE = "KEY_USER_SET_LANGUAGE";
	/**
	 * Stored version code; initGameSettings treats its absence, read as -1, as a first install.
	 */
	public static final String KEY_CURRENT_VERSION = "KEY_CURRENT_VERSION_CODE";
	public static final String KEY_HAS_UNZIP_DATA = "KEY_HAS_UNZIP_DATA";
	
	private static final String TAG = "DataUtils";

	private static final boolean DEBUG = true;
	private static final boolean DEBUG_STORAGE = false;
	
	private static int appVersion;
	/**
	 * Set by init and cleared by purge; the save methods dereference it, so they throw
	 * NullPointerException before initGameSettings or after purge.
	 */
	private static SharedPreferences.Editor editor;
	private static SharedPreferences preferences;
	
	/**
	 * Filled by init from the external storage path plus the app sub-path; it stays empty until
	 * then.
	 */
	public static String RESOURCE_ROOT_DIRECTORY = "";
	
	/**
	 * 100 MiB, that is 104,857,600 bytes, used as the baseline in isStorageSpaceEnough.
	 */
	private static final long GAME_NEEDED_SPACE_SIZE = 100L * 1024L * 1024L;
	/**
	 * 25 MiB, which is 26,214,400 bytes; the OBB variant below is 55 MiB, which is 57,671,680
	 * bytes.
	 */
	public static final long RESOURCE_UNZIPPED_SIZE = 25L * 1024L * 1024L;
    public static final long RESOURCE_UNZIPPED_SIZE_OBB = 55L * 1024L * 1024L;
	/**
	 * Set only by initGameSettings, so it reads false until that has run.
	 */
	private static boolean isFirstInstall = false;

	/**
	 * The expansion file path is the canonical external storage directory, then this folder, then
	 * the package folder, then main.<versionCode>.<package>.obb.
	 */
	public static final String ANDROID_OBB_DIR = "/Android/obb/";

	/**
	 * Requires B1GameActivity.gameActivity to be set already, since it supplies the Context. One
	 * editor is created here and reused by every save call.
	 */
	private static void init() {
        RESOURCE_ROOT_DIRECTORY = DeviceInfo.getExternalStoragePath() + DeviceInfo.APP_SUB_PATH;
		preferences = B1GameActivity.gameActivity.getSharedPreferences(
				SP_KEY, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Returns null before initGameSettings or after purge.
	 */
	public static SharedPreferences getSharedPreferences() {
		return preferences;
	}

	public static void saveBooleanValue(String key, boolean value) {
		editor.putBoolean(key, value);
		// commit writes synchronously, so the value is on disk when this call returns.
		editor.commit();
	}

	public static void saveIntValue(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public static void saveStringValue(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public static void initGameSettings() {
		init();
		// A stored value of -1 would also count as a first install, because -1 is the default used
		// when the key is missing.
		int lastVersion = preferences.getInt(KEY_CURRENT_VERSION, -1);
		if (lastVersion == -1) {
			isFirstInstall = true;
		}
	}

	public static boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only mounts and every other state give false.
		return state.compareTo(Environment.MEDIA_MOUNTED) == 0;
	}

	public static boolean isStorageSpaceEnough(long neededSize) {
		// Index 1 of getSDCardSize holds free bytes, which is 0 when storage is not mounted.
		long freeSpace = getSDCardSize()[1];
		return (freeSpace >= GAME_NEEDED_SPACE_SIZE - neededSize);
	}

	public static boolean isStorageSpaceEnough() {
		// Passes 0, so free space must be at least the full 100 MiB baseline.
		return isStorageSpaceEnough(0);
	}

	@SuppressWarnings("deprecation")
	public static long[] getSDCardSize() {
		long totalSize = 0;
		long freeSize = 0;
		if (isStorageMounted()) {
			final File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs fs = new StatFs(sdcardDir.getPath());
			long blkSize = fs.getBlockSize();
			long blkCount = fs.getBlockCount();
			long availBlks = fs.getAvailableBlocks();
			// Both operands are long locals, so the products do not overflow int even on large
			// volumes.
			totalSize = blkCount * blkSize;
			freeSize = availBlks * blkSize;
		}
		return new long[] { totalSize, freeSize };
	}

	public static String formatSize(long size) {
		return formatSize(size, false);
	}

	/**
	 * Moves up one unit each time the value exceeds 900, dividing by 1024, up to PB. Because the
	 * threshold is 900, 950 bytes prints as 0.93KB rather than 950B.
	 */
	public static String formatSize(long size, boolean shortValue) {
		float currentSize = size;
		String currentUnit = "B";
		if (currentSize > 900) {
			currentSize = currentSize / 1024;
			currentUnit = "KB";
		}

		if (currentSize > 900) {
			currentSize = currentSize / 1024;
			currentUnit = "MB";
		}

		if (currentSize > 900) {
			currentSize = currentSize / 1024;
			currentUnit = "GB";
		}

		if (currentSize > 900) {
			currentSize = currentSize / 1024;
			currentUnit = "TB";
		}

		if (currentSize > 900) {
			currentSize = currentSize / 1024;
			currentUnit = "PB";
		}

		// Values below 1 get two decimals. Below 10 they get one decimal with shortValue, else
		// two; below 100 none with shortValue, else two; 100 and above none. Example: 1,500,000
		// bytes becomes 1464.84 KB, then 1.43 MB, giving "1.43MB", or "1.4MB" with shortValue.
		String result = null;
		if (currentSize < 1.0f) {
			// String.format uses the default locale, so the decimal separator can be a comma.
			result = String.format("%.2f", currentSize);
		} else if (currentSize < 10.0f) {
			if (shortValue) {
				result = String.format("%.1f", currentSize);
			} else {
				result = String.format("%.2f", currentSize);
			}
		} else if (currentSize < 100.0f) {
			if (shortValue) {
				result = String.format("%.0f", currentSize);
			} else {
				result = String.format("%.2f", currentSize);
			}
		} else {
			result = String.format("%.0f", currentSize);
		}
		result = result + currentUnit;

		return result;
	}

	public static boolean isFirstInstall() {
		return isFirstInstall;
	}
	
	// Deletes only the files whose names are listed; directories are kept
	private static void deleteFileRecursivelyOnlyFile(String strFile, String[] skipfiles)
			throws IOException {
		File file = new File(strFile);
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				// An empty directory is only logged; this walk never removes directories.
				if (files.length == 0) {
					DebugUtil.LogDebug(TAG,
							"delete directory: " + file.getPath());
				} else {
					for (int i = 0; i < files.length; i++) {
						deleteFileRecursivelyOnlyFile(files[i].getAbsolutePath(), skipfiles);
					}
					DebugUtil.LogDebug(TAG,
							"delete directory: " + file.getPath());
				}
			} else {
				DebugUtil.LogDebug(TAG, "delete file: " + file.getPath());
				// Names are matched exactly and case-sensitively against the file name alone, not
				// its path, so one entry matches that name in every subdirectory.
				boolean isListed = false;
				for (int i = 0; i < skipfiles.length; i++) {
					if (file.getName().compareTo(skipfiles[i]) == 0) {
						DebugUtil.LogDebug(TAG, "skip delete file: " + file.getPath());
						isListed = true;
					}
				}
				if (isListed)
				{
					file.delete();	
				}
			}
		} else {
			DebugUtil.LogDebug(TAG, "delete file does not exist: " + strFile);
		}
	}

	/**
	 * Deletes every file in the tree unless its name exactly matches an entry in skipfiles.
	 * Directories, including ones left empty, stay in place.
	 */
	private static void deleteFileRecursivelySkipFile(String strFile, String[] skipfiles)
			throws IOException {
		File file = new File(strFile);
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files.length == 0) {
					DebugUtil.LogDebug(TAG,
							"delete directory: " + file.getPath());
				} else {
					for (int i = 0; i < files.length; i++) {
						deleteFileRecursivelySkipFile(files[i].getAbsolutePath(), skipfiles);
					}
					DebugUtil.LogDebug(TAG,
							"delete directory: " + file.getPath());
				}
			} else {
				DebugUtil.LogDebug(TAG, "delete file: " + file.getPath());
				// Any match clears the flag and the loop keeps scanning, so duplicate entries in
				// skipfiles change nothing.
				boolean deleteFlag = true;
				for (int i = 0; i < skipfiles.length; i++) {
					if (file.getName().compareTo(skipfiles[i]) == 0) {
						DebugUtil.LogDebug(TAG, "skip delete file: " + file.getPath());
						deleteFlag = false;
					}
				}
				if (deleteFlag)
				{
					file.delete();	
				}
			}
		} else {
			DebugUtil.LogDebug(TAG, "delete file does not exist: " + strFile);
		}
	}

	/**
	 * Deletes a file, or a directory tree from the bottom up; a missing path is only logged.
	 * Children go first because File.delete fails on a directory that still has entries. A file
	 * that cannot be removed stays in place and no exception is raised.
	 */
	public static void deleteFileRecursively(String strFile)
			throws IOException {
		File file = new File(strFile);
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files.length == 0) {
					DebugUtil.LogDebug(TAG,
							"delete directory: " + file.getPath());
					file.delete();
				} else {
					for (int i = 0; i < files.length; i++) {
						deleteFileRecursively(files[i].getAbsolutePath());
					}
					DebugUtil.LogDebug(TAG,
							"delete directory: " + file.getPath());
					file.delete();
				}
			} else {
				DebugUtil.LogDebug(TAG, "delete file: " + file.getPath());
				file.delete();
			}
		} else {
			DebugUtil.LogDebug(TAG, "delete file does not exist: " + strFile);
		}
	}
	
	// 移动文件夹，将一个文件夹里的所有文件（包括目录）复制并移动到另一个文件里并且删除文件夹
	public static boolean moveFolder(String oldPath, String newPath) {
		// The source is removed only after the copy succeeds, so a failed copy leaves the original
		// intact. A failed delete turns the result false even though the copy exists.
		boolean isOk = copyFolder(oldPath, newPath);
		if(isOk){
			try {  
	            deleteFileRecursively(oldPath);  
	        } catch (Exception e) {  
	        	isOk = false;
            	System.out.println("move folder error");  
	            e.printStackTrace();  
	        }  
		}
		return isOk;
       
     }
	
	// 复制文件夹，将一个文件夹里的所有文件（包括目录）复制到另一个文件里
	public static boolean copyFolder(String oldPath, String newPath){
		// An existing destination is deleted and recreated first, so the result mirrors only the
		// source. If oldPath is not a readable directory, list returns null, the length access
		// throws inside the try, and the method returns false.
		Boolean isOk = true;
		try {  
            File newDir = new File(newPath);
            if (!newDir.exists()) {
                newDir.mkdirs(); //如果文件夹不存在，创建文件夹  
            } else {
                deleteFileRecursively(newPath);
                newDir.mkdirs();
            }
            File file = new File(oldPath);  
            String[] fileList = file.list();  
            File temp = null;  
            for (int i = 0; i < fileList.length; i++) {  
                // Accepts a source path with or without a trailing separator; the destination side
                // always joins with "/".
                if (oldPath.endsWith(File.separator)) {  
                    temp = new File(oldPath + fileList[i]);  
                } else {  
                    temp = new File(oldPath + File.separator + fileList[i]);  
                }  
  
                if (temp.isFile()) {  
                    try (FileInputStream input = new FileInputStream(temp);  
                         FileOutputStream output = new FileOutputStream(newPath + "/" +  temp.getName())) {  
                        // Each file is streamed in 5 KB chunks and both streams are closed by
                        // try-with-resources. An exception ends the whole loop, leaving later
                        // entries uncopied and the result false.
                        byte[] b = new byte[1024 * 5];  
                        int len;  
                        while ((len = input.read(b)) != -1) {  
                            output.write(b, 0, len);  
                        }  
                        output.flush();  
                    }  
                }  
                if (temp.isDirectory()) {  
                	// A failed nested copy makes the whole copy fail.
                	if (!copyFolder(oldPath + "/" + fileList[i], newPath + "/" + fileList[i])) {
                		isOk = false;
                	}
                }  
            }  
        } catch (Exception e) {
        	isOk = false;
        	System.out.println("Copy folder error");  
            e.printStackTrace();  
        }  
  
		return isOk;
	}

	//将文件拷贝出来
	public static Boolean CopyFolderInMainObb(Context container, String assetsFolder, String copyTargetFolder) {
        // assetsFolder is a comma-separated list of entry-name prefixes, and an entry is extracted
        // when its name starts with any of them. For example, "data/,config/" extracts
        // "data/a.bin" but skips "sound/b.ogg".
        Boolean isOk = true;

        String[] searchFolders = assetsFolder.split(",");
        boolean isMatched = true;
        int folderLength = searchFolders.length;
        if (folderLength <= 0) {
            return isOk;
        }

        try {
            int versionCode = DeviceInfo.getVersionCode();
            // Opens the main expansion file for the current version code, where the 0 is the patch
            // version; a null result returns false.
            ZipResourceFile file = APKExpansionSupport.getAPKExpansionZipFile(container, versionCode, 0);
            if (file == null) {
                return false;
            }
            // Every output path must start with this canonical prefix. An entry such as
            // "data/../../x" resolves outside the target and is skipped below.
            String targetRoot = new File(copyTargetFolder).getCanonicalPath() + File.separator;
            byte[] buffer = new byte[20*1024];//缓冲读取的字节数组，这里最大为20k，不足20k的按照实际大小读取；
            ZipResourceFile.ZipEntryRO[] list = file.getAllEntries();
            for(int i=0; i<list.length; i++){
                DebugUtil.LogDebug("kow", "obb file: " + list[i].mFileName);

                isMatched = false;
                for (int j = 0; j < folderLength; j++) {
                    if (list[i].mFileName.startsWith(searchFolders[j])) {
                        isMatched = true;
                        break;
                    }
                }
                if (!isMatched) {
                    DebugUtil.LogDebug("kow", "skip obb file: " + list[i].mFileName);
                    continue;
                }
                // Names ending in "/" are directory entries, for which only the folder itself is
                // created.
                if (list[i].mFileName.endsWith("/")) {
                    File f = new File(copyTargetFolder + File.separator +list[i].mFileName);
                    // 跳过指向目标目录之外的条目
                    if (!f.getCanonicalPath().startsWith(targetRoot)) {
                        continue;
                    }
                    if (!f.exists()) {
                        f.mkdir();
                    }
                } else {
                    File f = new File(copyTargetFolder + File.separator +list[i].mFileName);
                    // 跳过指向目标目录之外的条目
                    if (!f.getCanonicalPath().startsWith(targetRoot)) {
                        continue;
                    }
                    // Files that already exist are left untouched, so a rerun only fills in
                    // missing ones.
                    if (!f.exists()) {
                        if (!f.getParentFile().exists()) {
                            f.getParentFile().mkdirs();
                        }
                        f.createNewFile();//不存在就创建
                        // The entry's input stream is closed together with the outputs. A read
                        // error reaches the outer catch, which stops extraction and returns false.
                        try (FileOutputStream fos = new FileOutputStream(f);
                             BufferedOutputStream bos = new BufferedOutputStream(fos);
                             InputStream is = file.getInputStream(list[i].mFileName)) {
                            int len;
                            while ((len = is.read(buffer)) > 0) {
                                bos.write(buffer, 0, len);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            isOk = false;
            e.printStackTrace();
        }
		return isOk;
	}

	//解压出main文件
	public static Boolean unZipObbFile(String filePath, boolean overwrite) {
        // Reads the expansion file directly as a zip stream rather than through
        // APKExpansionSupport. If the file is absent, only the target folder is created and true
        // is returned.
        DebugUtil.LogInfo("DataUtils", "unZipObbFile To: " + filePath);
		Boolean isOk = true;
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                f.mkdirs();
            }

            String packageName = DeviceInfo.getPackageName();
            // Version code 12 gives main.12.<package>.obb, the standard expansion file naming.
            String obbFileName = "main." + DeviceInfo.getVersionCode() + "." + packageName  + ".obb";
            String expansionFilePath = null;
            File sdCardDir = Environment.getExternalStorageDirectory();
            expansionFilePath = sdCardDir.getCanonicalPath() + ANDROID_OBB_DIR + packageName
                    + "/" + obbFileName;

            File obbFile = new File(expansionFilePath);
            if (obbFile.exists()) {
                DebugUtil.LogDebug("kow", "obb file exist " + expansionFilePath);
                // Same containment rule as CopyFolderInMainObb: outputs must resolve under this
                // canonical prefix or they are skipped.
                String targetRoot = f.getCanonicalPath() + File.separator;
                FileInputStream fis = new FileInputStream(obbFile);
                BufferedInputStream bis = new BufferedInputStream(fis);
                try (ZipInputStream zis = new ZipInputStream(bis)) {
                    ZipEntry ze;
                    byte[] buffer = new byte[20 * 1024];//缓冲读取的字节数组，这里最大为20k，不足20k的按照实际大小读取；

                    while((ze = zis.getNextEntry()) != null){
                        if (ze.isDirectory()) {

                            File zef = new File(filePath + File.separator + ze.getName());
                            // 跳过指向目标目录之外的条目
                            if (!zef.getCanonicalPath().startsWith(targetRoot)) {
                                continue;
                            }
                            // With overwrite false, an existing path is skipped, so folders and
                            // files already extracted survive a rerun.
                            if (!overwrite && zef.exists()) {
                                continue;
                            }
                            zef.mkdir();
                        } else {
                            File zef = new File(filePath + File.separator + ze.getName());
                            // 跳过指向目标目录之外的条目
                            if (!zef.getCanonicalPath().startsWith(targetRoot)) {
                                continue;
                            }
                            if (!overwrite && zef.exists()) {
                                continue;
                            }

                            if (!zef.getParentFile().exists()) {
                                zef.getParentFile().mkdirs();
                            }
                            zef.createNewFile();//不存在就创建
                            try (FileOutputStream fos = new FileOutputStream(zef);
                                 BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                                int len;
                                // zis.read returns data only up to the end of the current entry,
                                // so each file receives just its own bytes before getNextEntry
                                // advances.
                                while((len = zis.read(buffer)) > 0){
                                    bos.write(buffer, 0, len);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            isOk = false;
            DebugUtil.LogException(TAG, e);
        }
        return isOk;
	}
	
	/**
	 * True only if the main expansion file for the current version code exists; any exception
	 * while building the path yields false.
	 */
	public static boolean ExitObbFile()
	{
		boolean isExist = false;
		String packageName = DeviceInfo.getPackageName();
		String obbFileName = "main." + DeviceInfo.getVersionCode() + "." + packageName  + ".obb";		
		File sdCardDir = Environment.getExternalStorageDirectory();
		String expansionFilePath=null;
		try{
			expansionFilePath = sdCardDir.getCanonicalPath() + ANDROID_OBB_DIR + packageName
					+ "/" + obbFileName;	
			DebugUtil.LogDebug("obb", "expansionFilePath=" + expansionFilePath);
			File f = new File(expansionFilePath);
			isExist = f.exists();
		}
		catch(Exception e)
		{
			DebugUtil.LogException(TAG, e);
		}

		return isExist;
	}

    /**
     * Returns the asset decoded as UTF-8 text, or an empty string when opening or reading fails.
     */
    public static String LoadAssetsStr(Context con, String filename) {
        String result = "";
        AssetManager am = con.getAssets();
        try (InputStream is = am.open(filename)) {
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);

            result = new String(buffer, "utf8");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * filename is an asset path relative to the asset root and is reused under toDir, so
     * "cfg/a.txt" is written to toDir/cfg/a.txt. That parent folder must already exist, which
     * CopyAssetsDir ensures before recursing.
     */
    private static Boolean CopyAssetsFile(Context context, String filename, String toDir) {
        AssetManager assetManager = context.getAssets();
        Boolean isOk = true;
        try (InputStream inputStream = assetManager.open(filename)) {
            String newFileName = toDir + "/" + filename;
            System.out.println("CopyAssetsFile....filename: " + filename);
            System.out.println("CopyAssetsFile....newFileName: " + newFileName);
            try (OutputStream myOutput = new FileOutputStream(newFileName)) {
                byte[] buffer = new byte[1024];
                int length = inputStream.read(buffer);
                while(length !=-1){
                    myOutput.write(buffer, 0, length);
                    length = inputStream.read(buffer);
                }

                myOutput.flush();
            }
        }catch (Exception e){
            e.printStackTrace();
            isOk = false;
        }

        return isOk;
    }

    /**
     * Recursively mirrors an asset path under toDir. A path with no children is copied as a file;
     * otherwise its folder is created and each child is handled in turn. The first failure stops
     * everything and returns false.
     */
    public static Boolean CopyAssetsDir(Context context, String path, String toDir) {
        Boolean isOk = true;
        String[] children = null;
        try {
            children = context.getAssets().list(path);
        } catch (IOException e) {
            return false;
        }
        if(children.length == 0)
        {
            isOk = CopyAssetsFile(context, path, toDir);
            if(!isOk){
                return isOk;
            }

        }
        else
        {
            File pathDir = new File(toDir+"/"+path);
            // Children are copied only when this call creates the folder; a folder that already
            // exists is left as it is.
            if(!pathDir.exists())
            {
                if(!pathDir.mkdir()){
                    return false;
                }
                for(int i=0; i<children.length; i++)
                {
                    String subDirFilePath =  path+"/"+children[i];
                    isOk = CopyAssetsDir(context, subDirFilePath, toDir);
                    if(!isOk){
                        return isOk;
                    }
                }
            }
        }

        return isOk;
    }

    //get system language
    public static String getDeviceLanguage() {
        // LocaleList needs API level 24, and its first entry is the user's top preference. The
        // result looks like "en_US", or ends in "_" when the locale has no country.
        Locale locale = LocaleList.getDefault().get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getGameSetLanguageCode() {
        // A language saved in game wins; otherwise the device language is returned without being
        // stored.
        String languageCode = preferences.getString(KEY_GAME_SET_LANGUAGE, getDeviceLanguage());
        DebugUtil.LogInfo(TAG, "getCurrentLanguageCode: " + languageCode);
        return languageCode;
    }

    /**
     * After this, the save and language methods throw NullPointerException until initGameSettings
     * runs again.
     */
    public static void purge() {
        preferences = null;
        editor = null;
    }

    /**
     * Checks that the expansion file exists and can be opened by reading up to five characters. A
     * missing file or an IOException while opening or reading returns false.
     */
    public static boolean CheckCanReadObbFile()
{
boolean isCanRead = true;
if(DataUtils.ExitObbFile())
{
String packageName = DeviceInfo.getPackageName();
String obbFileName = "main." + DeviceInfo.getVersionCode() + "." + packageName  + ".obb";
File sdCardDir = Environment.getExternalStorageDirectory();
try{
String expansionFilePath = sdCardDir.getCanonicalPath() + ANDROID_OBB_DIR + packageName + "/" + obbFileName;
File f = new File(expansionFilePath);
char buf[]=new char [5];
try (BufferedReader reader = new BufferedReader(new FileReader( f ))) {
reader.read( buf );
}
}catch(IOException e)
{
isCanRead = false;
}
}
else
{
isCanRead = false;
}
return isCanRead;
}
}
