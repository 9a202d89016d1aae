/*
 * Runs DatabaseHelper against Robolectric's SQLite: it inserts two videos, marks one done through
 * update and reads it back into Video objects by a where clause, then deletes, clears and inserts
 * again. The record_id checks show the key numbering: v2 gets "2" as the second insert, and after
 * clear the next row gets "1" again.
 */
package com.privavio.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DatabaseHelper on SQLite: a downloaded video is kept, changed, found, deleted, and the table cleared. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    static final String TABLE = "KKY_DOWNLOADED_VIDEOS";
    static final String[] KEYS = {"record_id", "id", "title", "state"};

    /** A row as query hands it back: fields named as the columns. */
    static class Video {
        /**
         * Named exactly like the columns in KEYS so query can fill them by column name; every
         * value arrives as a String.
         */
        String record_id, id, title, state;
    }

    static ContentValues video(String id, String title) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("title", title);
        v.put("state", 0);
        return v;
    }

    @Test
    public void videosAreInsertedUpdatedQueriedDeletedAndCleared() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), 1);
        db.getWritableDatabase();
        db.insert(TABLE, video("v1", "第一集"));
        db.insert(TABLE, video("v2", "第二集"));
        ContentValues done = new ContentValues();
        done.put("state", 1);
        // Changes only the v2 row, which the state = 1 query then finds alone.
        db.update(TABLE, done, "id", "v2");

        List<Video> found = db.query(TABLE, KEYS, "state = 1", Video.class);
        assertEquals(1, found.size());
        assertEquals("v2", found.get(0).id);
        assertEquals("第二集", found.get(0).title);
        assertEquals("2", found.get(0).record_id);

        db.deleteEqual(TABLE, "id", "v1");
        assertEquals(1, db.query(TABLE, KEYS, null, Video.class).size());
        db.clear(TABLE);
        assertTrue(db.query(TABLE, KEYS, null, Video.class).isEmpty());
        db.insert(TABLE, video("v3", "第三集"));
        // Numbering starts again at 1, so clear resets the row key as well as deleting the rows.
        assertEquals("1", ((Video) db.query(TABLE, KEYS, null, Video.class).get(0)).record_id);
    }
}
