/*
 * Checks which folders DirectoryFilter accepts and that a list run of DownloadTask finds them
 * under a file base URL, newest name first.
 */
package galsazo;

import static org.junit.Assert.*;

import app.sort.QuickSorter;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryFilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void onlyEightCharacterFoldersHoldingTheIssueAreTakenNewestFirst() throws Exception {
        File root = tmp.getRoot();
        String[] taken = { "20040110", "20040112", "20040111" };
        for (int i = 0; i < taken.length; i++) new File(root, taken[i] + "/issue").mkdirs();
        // Left out: eight characters but no issue folder inside.
        new File(root, "20040113").mkdir();
        // Left out: holds issue but its name has seven characters.
        new File(root, "2004011/issue").mkdirs();
        // Left out: a plain file with an eight-character name.
        new File(root, "20040114").createNewFile();

        // The task is built only to give the filter the folder name "issue"; its other arguments
        // are null.
        File[] files = root.listFiles(new DirectoryFilter(new DownloadTask(null, null, "issue", null)));
        QuickSorter.getInstance().sort(files, 0, files.length - 1, new FileNameComparator());
        assertArrayEquals(new File[] { new File(root, "20040112"), new File(root, "20040111"),
                new File(root, "20040110") }, files);
    }

    @Test
    public void aListRunFindsTheIssueFoldersUnderAFileBaseUrl() throws Exception {
        File root = tmp.getRoot();
        new File(root, "20040110/issue").mkdirs();
        new File(root, "20040111/issue").mkdirs();
        DownloadTask task = new DownloadTask(root.toURI().toURL(), null, "issue", null);
        task.start(DownloadTask.MODE_LIST, null);
        // Polls up to five seconds for STATE_DONE before reading the files.
        for (int i = 0; i < 100 && task.getState() != DownloadTask.STATE_DONE; i++) Thread.sleep(50);
        assertArrayEquals(new File[] { new File(root, "20040111"), new File(root, "20040110") }, task.getFiles());
    }
}
