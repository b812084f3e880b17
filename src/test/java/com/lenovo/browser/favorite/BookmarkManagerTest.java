package com.lenovo.browser.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.lenovo.browser.database.StoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {

    private BookmarkManager manager;

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.start();
        manager = BookmarkManager.getInstance();
    }

    private Bookmark find(String title) {
        for (Bookmark node : manager.listAllBookmarks()) {
            if (title.equals(node.getTitle())) {
                return node;
            }
        }
        return null;
    }

    @Test
    public void bookmarksAreAddedFiledMovedAndSoftDeleted() throws Exception {
        long work = manager.addFolder(0, "Work");
        manager.addBookmark(0, "Mail", "mail.example/");
        manager.addBookmark(0, "Docs", "http://docs.example/", 2);
        StoreTestSupport.await(() -> find("Mail") != null && find("Docs") != null);
        Bookmark mail = find("Mail");
        // The scheme is added, and the url is then found with or without its trailing slash.
        assertEquals("http://mail.example/", mail.getUrl());
        assertTrue(manager.containsUrl(0, "http://mail.example"));

        // Mode 1 puts an entry first, mode 2 last (entries come in position order).
        assertEquals("[Mail, Work, Docs]", titles());
        // The tree from the root holds the three entries.
        Bookmark root = manager.loadRootTree();
        assertEquals(3, root.getChildren().size());

        // Moved as BookmarkView does it (through LeBookmarkManager.moveBookmark): the entry is
        // written into the folder (a new id) and the old one is soft-deleted.
        manager.updateBookmark(mail.getId(), work, mail.getTitle(), mail.getUrl());
        assertTrue(manager.containsUrl(work, "http://mail.example/"));
        assertFalse(manager.containsUrl(0, "http://mail.example/"));
        mail = find("Mail");
        assertEquals(work, mail.getLastModified());

        manager.removeBookmark(mail.getId());
        assertEquals(null, find("Mail"));
        assertFalse(manager.containsUrl(work, "http://mail.example/"));
        // Soft delete: the row stays, flagged, for the next sync.
        try (Cursor cursor = AppDatabase.getWritableDatabaseWhenReady().rawQuery(
                "SELECT deleted FROM bookmark WHERE _id=?", new String[]{String.valueOf(mail.getId())})) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
        }
    }

    @Test
    public void aFolderTitleIsUniqueWithinItsParent() {
        long first = manager.addFolder(0, "Travel");
        long again = manager.addFolder(0, "Travel");
        assertEquals(first, again);
        assertTrue(manager.containsFolder(0, "Travel"));
        assertFalse(manager.containsFolder(first, "Travel"));
    }

    @Test
    public void repositioningPutsAnEntryBetweenItsNewNeighbours() throws Exception {
        long a = manager.addFolder(0, "A", 2);
        long b = manager.addFolder(0, "B", 2);
        long c = manager.addFolder(0, "C", 2);
        manager.setBookmarkPosition(c, a, b);
        assertEquals("[A, C, B]", titles());
    }

    @Test
    public void aBookmarkDeletedHereStaysDeletedWhenTheServerAlsoDeletedIt() throws Exception {
        manager.addBookmark(0, "Mail", "http://mail.example/");
        StoreTestSupport.await(() -> find("Mail") != null);
        manager.removeBookmark(find("Mail").getId());

        Bookmark deleted = new Bookmark();
        deleted.setType(1);
        deleted.setTitle("Mail");
        deleted.setUrl("http://mail.example/");
        // The parent id travels in lastModified, as BookmarkSyncer sets it for an insert.
        deleted.setLastModified(0);
        deleted.setDeletedFlag(1);
        java.util.List<Bookmark> additions = new java.util.ArrayList<>();
        additions.add(deleted);
        manager.syncBookmarks(additions, new java.util.ArrayList<Bookmark>());

        assertEquals(null, find("Mail"));
        assertFalse(manager.containsUrl(0, "http://mail.example/"));
    }

    private String titles() {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (Bookmark node : manager.listAllBookmarks()) {
            titles.add(node.getTitle());
        }
        return titles.toString();
    }
}
