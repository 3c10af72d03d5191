/*
 * Robolectric tests of the MIDP RecordStore shim. They check that records and their ids survive
 * closing and reopening, and that a missing store opens only when creation is asked for. Before
 * each test, setUp gives MIDlet a plain activity.
 */
package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import cmn.phongvan.truyenky.MidpTestRunner;

@RunWith(MidpTestRunner.class)
public class RecordStoreTest {
    @Before
    public void setUp() {
        MIDlet.DEFAULT_ACTIVITY = Robolectric.buildActivity(Activity.class).create().get();
    }

    // the settings store is written, closed, and read back on the next start
    @Test
    public void keepsRecordsAfterItIsClosedAndReopened() throws Exception {
        RecordStore store = RecordStore.openRecordStore("sjol", true);
        // Ids start at 1; an empty record added from a null array reads back as null.
        assertEquals(1, store.addRecord(null, 0, 0));
        // Offset 1 and length 3 store only the slice {1, 2, 3}, and the next id is 2.
        assertEquals(2, store.addRecord(new byte[] { 9, 1, 2, 3 }, 1, 3));
        store.closeRecordStore();

        store = RecordStore.openRecordStore("sjol", false);
        assertEquals(2, store.getNumRecords());
        assertNull(store.getRecord(1));
        assertArrayEquals(new byte[] { 1, 2, 3 }, store.getRecord(2));
        // Replacing record 2 keeps its id; the third open shows the new content was saved.
        store.setRecord(2, new byte[] { 7 }, 0, 1);
        store.closeRecordStore();

        store = RecordStore.openRecordStore("sjol", false);
        assertArrayEquals(new byte[] { 7 }, store.getRecord(2));
        store.closeRecordStore();
    }

    // saving without creating, before any store exists, must fail rather than make one
    @Test
    public void opensAMissingStoreOnlyWhenAskedToCreateIt() throws Exception {
        // fail() runs only if opening without create returns instead of throwing
        // RecordStoreException.
        try {
            RecordStore.openRecordStore("none", false);
            fail();
        } catch (RecordStoreException e) {
        }
        RecordStore store = RecordStore.openRecordStore("none", true);
        assertEquals(0, store.getNumRecords());
        store.closeRecordStore();
    }
}
