/*
 * Robolectric tests for DataUtils covering saved game settings, external storage sizes, size
 * formatting, copying, moving and deleting folders, the expansion archive, and asset copying.
 * Before each test a game activity is set up and a fresh temporary folder is made. Folder tests
 * work only inside that folder, while archive tests write a real zip where obbPath points on the
 * emulated external storage. The write and read helpers both use UTF-8, so file contents can be
 * compared as plain strings.
 */
package com.minelor.engine.utils.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.minelor.woman.B1GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {
    /**
     * Set up before every test and passed as the context for the archive-folder and asset calls.
     */
    private B1GameActivity game;
    /**
     * A new temporary folder for each test, so files left by one test never meet another.
     */
    private File work;

    @Before
    public void startGame() throws Exception {
        game = Robolectric.buildActivity(B1GameActivity.class).setup().get();
        work = Files.createTempDirectory("data").toFile();
    }

    private static void write(File file, String text) throws Exception {
        // Parent folders are made first because Files.write does not create them and would throw
        // for nested paths such as sub/b.txt.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static File obbPath() throws Exception {
        // Built from the canonical external storage path, so the zip lands on the same real file
        // even if the path goes through links.
        return new File(Environment.getExternalStorageDirectory().getCanonicalPath()
                + "/Android/obb/com.bw.ud.googleplay/main.883.com.bw.ud.googleplay.obb");
    }

    /** Writes the expansion file with name/content pairs. */
    private static void obb(String... entries) throws Exception {
        File file = obbPath();
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries come as name and content pairs, so an odd count makes entries[i + 1] throw.
            // An empty content still writes the entry, which is how a folder entry such as res/
            // gets added.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    /**
     * On a fresh install the settings report a first install, and the language comes from the
     * device locale, which Robolectric sets to en_US. Values saved afterwards must survive purge
     * and a second init.
     */
    @Test
    public void gameSettingsAreSavedAndTheLanguageFallsBackToTheDevice() {
        DataUtils.initGameSettings();
        assertTrue(DataUtils.isFirstInstall());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bw.ud.googleplay/files",
                DataUtils.RESOURCE_ROOT_DIRECTORY);
        assertEquals("en_US", DataUtils.getGameSetLanguageCode());
        DataUtils.saveStringValue(DataUtils.KEY_GAME_SET_LANGUAGE, "fr");
        DataUtils.saveIntValue(DataUtils.KEY_CURRENT_VERSION, 883);
        DataUtils.saveBooleanValue(DataUtils.KEY_HAS_UNZIP_DATA, true);
        // purge drops the loaded preferences, as the null shows, so the reads after the next
        // initGameSettings come from what was stored, not from memory.
        DataUtils.purge();
        assertNull(DataUtils.getSharedPreferences());
        DataUtils.initGameSettings();
        assertEquals("fr", DataUtils.getGameSetLanguageCode());
        assertEquals(883, DataUtils.getSharedPreferences().getInt(DataUtils.KEY_CURRENT_VERSION, -1));
        assertTrue(DataUtils.getSharedPreferences().getBoolean(DataUtils.KEY_HAS_UNZIP_DATA, false));
    }

    @Test
    public void storageSizesAndEnoughSpace() {
        // With storage unmounted, free bytes read 0 and the space check is false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(DataUtils.isStorageMounted());
        assertEquals(0, DataUtils.getSDCardSize()[1]);
        assertFalse(DataUtils.isStorageSpaceEnough());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1,000,000 blocks in total, with 20,000 free and available, at the shadow's
        // 4096-byte block size.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 20_000, 20_000);
        assertTrue(DataUtils.isStorageMounted());
        long[] sizes = DataUtils.getSDCardSize();
        // Total is 1,000,000 × 4096 = 4,096,000,000 bytes and free is 20,000 × 4096 = 81,920,000
        // bytes, about 78 MB.
        assertEquals(1_000_000L * 4096, sizes[0]);
        assertEquals(20_000L * 4096, sizes[1]);
        // Those 81,920,000 free bytes fail the no-argument check but pass against
        // RESOURCE_UNZIPPED_SIZE, so the default requirement is larger than that size.
        assertFalse(DataUtils.isStorageSpaceEnough());
        assertTrue(DataUtils.isStorageSpaceEnough(DataUtils.RESOURCE_UNZIPPED_SIZE));
    }

    @Test
    public void formatSizeStepsUnitsAboveNineHundredAndKeepsDecimalsBySize() {
        // Sizes step up to the next 1024 unit once above 900. So 950 bytes becomes 950 / 1024 =
        // 0.927…, shown as 0.93KB, while 500 stays in bytes with no decimals.
        assertEquals("500B", DataUtils.formatSize(500));
        assertEquals("0.93KB", DataUtils.formatSize(950));
        // The default form keeps two decimals at 5 and 50 of a unit but none at 200. The short
        // form (true) keeps one decimal at 2 and 5 and none at 50.
        assertEquals("5.00MB", DataUtils.formatSize(5 * 1024 * 1024));
        assertEquals("5.0MB", DataUtils.formatSize(5 * 1024 * 1024, true));
        assertEquals("50.00KB", DataUtils.formatSize(50 * 1024));
        assertEquals("50KB", DataUtils.formatSize(50 * 1024, true));
        assertEquals("2.0GB", DataUtils.formatSize(2L * 1024 * 1024 * 1024, true));
        assertEquals("200GB", DataUtils.formatSize(200L * 1024 * 1024 * 1024));
        // 3 × 512 × 1024³ bytes is 1536 GB, which is above 900, so it steps to TB: 1536 / 1024 =
        // 1.50TB.
        assertEquals("1.50TB", DataUtils.formatSize(3L * 512 * 1024 * 1024 * 1024));
    }

    @Test
    public void filesAreCopiedMovedAndDeleted() throws Exception {
        File source = new File(work, "source");
        write(new File(source, "a.txt"), "a");
        write(new File(source, "sub/b.txt"), "b");
        File target = new File(work, "target");
        write(new File(target, "old.txt"), "old");

        // The nested sub folder comes along, and the old.txt check shows the target's earlier
        // contents are cleared rather than merged.
        assertTrue(DataUtils.copyFolder(source.getPath(), target.getPath()));
        assertEquals("b", read(new File(target, "sub/b.txt")));
        assertFalse(new File(target, "old.txt").exists());

        File moved = new File(work, "moved");
        // Moving removes the source once it has been copied.
        assertTrue(DataUtils.moveFolder(source.getPath(), moved.getPath()));
        assertFalse(source.exists());
        assertEquals("a", read(new File(moved, "a.txt")));

        DataUtils.deleteFileRecursively(moved.getPath());
        assertFalse(moved.exists());
        assertFalse(DataUtils.copyFolder(new File(work, "missing").getPath(), target.getPath()));

        // The sub-folder's file gets a target path too long to open, so that nested copy fails.
        File kept = new File(work, "kept/sub/" + "n".repeat(250));
        write(kept, "k");
        StringBuilder deep = new StringBuilder(work.getPath());
        // Each pass adds a 201-character component, so the loop stops at roughly 3850 to 4050
        // characters. The folders fit within the common 4096-byte path limit, but adding /sub/ and
        // the 250-character name goes past it.
        while (deep.length() < 3850) {
            deep.append('/').append("d".repeat(200));
        }
        // A failed nested copy makes moveFolder return false and leaves the source file readable,
        // so the source is not deleted.
        assertFalse(DataUtils.moveFolder(new File(work, "kept").getPath(), deep.toString()));
        assertEquals("k", read(kept));
    }

    @Test
    public void obbIsFoundReadAndUnzipped() throws Exception {
        assertFalse(DataUtils.ExitObbFile());
        assertFalse(DataUtils.CheckCanReadObbFile());
        // The third entry points outside the extraction folder.
        obb("res/a.txt", "new a", "res/sub/b.txt", "b", "../escape.txt", "x");
        assertTrue(DataUtils.ExitObbFile());
        assertTrue(DataUtils.CheckCanReadObbFile());

        File target = new File(work, "unzipped");
        write(new File(target, "res/a.txt"), "old a");
        // With false, a file already in the target keeps its content while missing files are
        // written. The ../escape.txt entry produces nothing in work.
        assertTrue(DataUtils.unZipObbFile(target.getPath(), false));
        assertEquals("old a", read(new File(target, "res/a.txt")));
        assertEquals("b", read(new File(target, "res/sub/b.txt")));
        assertFalse(new File(work, "escape.txt").exists());
        // With true, the existing res/a.txt is replaced by the archive's content.
        assertTrue(DataUtils.unZipObbFile(target.getPath(), true));
        assertEquals("new a", read(new File(target, "res/a.txt")));
    }

    @Test
    public void unreadableObbExistsButCantBeRead() throws Exception {
        // A folder at the archive path counts as present but cannot be opened as a zip, so the
        // read check and extraction both fail.
        assertTrue(obbPath().mkdirs());
        assertTrue(DataUtils.ExitObbFile());
        assertFalse(DataUtils.CheckCanReadObbFile());
        assertFalse(DataUtils.unZipObbFile(new File(work, "t").getPath(), true));
    }

    @Test
    public void copyFolderInMainObbTakesPrefixedEntriesAndKeepsExistingFiles() throws Exception {
        File target = new File(work, "copy");
        assertFalse(DataUtils.CopyFolderInMainObb(game, "res", target.getPath()));
        // The entries are a bare folder, names under each prefix, a name that merely starts with
        // res, a name matching neither, and one that climbs out of the target.
        obb("res/", "", "res/a.txt", "a", "resources/r.txt", "r", "data/d.txt", "d", "other/o.txt", "o",
                "res/../../escape.txt", "x");
        write(new File(target, "data/d.txt"), "kept");
        // Prefixes come comma-separated. resources/r.txt is copied because it starts with res,
        // other/ stays absent, and the already present data/d.txt keeps its content.
        assertTrue(DataUtils.CopyFolderInMainObb(game, "res,data", target.getPath()));
        assertEquals("a", read(new File(target, "res/a.txt")));
        assertEquals("r", read(new File(target, "resources/r.txt")));
        assertEquals("kept", read(new File(target, "data/d.txt")));
        assertFalse(new File(target, "other").exists());
        assertFalse(new File(work, "escape.txt").exists());
    }

    @Test
    public void assetsAreReadAndCopied() throws Exception {
        // A missing asset reads as an empty string instead of throwing.
        assertTrue(DataUtils.LoadAssetsStr(game, "bootLang.json").contains("\"permission_read_obb\""));
        assertEquals("", DataUtils.LoadAssetsStr(game, "missing.json"));
        // A single asset file is copied under its own name, while a missing name returns false.
        assertTrue(DataUtils.CopyAssetsDir(game, "bootLang.json", work.getPath()));
        assertEquals(DataUtils.LoadAssetsStr(game, "bootLang.json"), read(new File(work, "bootLang.json")));
        assertFalse(DataUtils.CopyAssetsDir(game, "missing.json", work.getPath()));
        // The asset listing is read first so the copied folder can be checked against the same
        // entry count.
        String[] images = game.getAssets().list("images");
        assertTrue(DataUtils.CopyAssetsDir(game, "images", work.getPath()));
        assertEquals(images.length, new File(work, "images").list().length);
        File copied = new File(work, "images/" + images[0]);
        // After one copied image is deleted, copying the folder again still returns true but does
        // not bring that file back.
        assertTrue(copied.delete());
        assertTrue(DataUtils.CopyAssetsDir(game, "images", work.getPath()));
        assertFalse(copied.exists());
    }
}
