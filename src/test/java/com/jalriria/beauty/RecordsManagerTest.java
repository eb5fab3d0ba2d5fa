/*
 * Exercises RecordsManager on a fresh Robolectric database: create two records, read back every
 * field, update, then delete. Ids are taken from getAllRecords, whose order here is insertion
 * order.
 */
package com.jalriria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalriria.beauty.SQLData.Record;
import com.jalriria.beauty.SQLData.RecordsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 13: the records store. */
@RunWith(RobolectricTestRunner.class)
public class RecordsManagerTest
{
    @Test
    public void createGetUpdateDelete()
    {
        RecordsManager rm = new RecordsManager(RuntimeEnvironment.getApplication());
        rm.createRecord(new Record("20150519_132030", "male", 24, 12, 1, "重度油性", 2, "http://127.0.0.1/a"));
        rm.createRecord(new Record("20150520_132003", "female", 4, 2, 2, "适度中性", 3, "http://127.0.0.1/b"));
        List<Record> records = rm.getAllRecords();
        assertEquals(2, records.size());
        // Ids are assigned on insert, so they come from the stored list rather than the
        // constructed objects.
        Record second = rm.getRecord(records.get(1).getId());
        assertEquals("20150520_132003", second.getTimeStamp());
        assertEquals("female", second.getGender());
        assertEquals(4, second.getNumber());
        assertEquals(2, second.getSevereNumber());
        assertEquals(2, second.getSeverity());
        assertEquals("适度中性", second.getOiliness());
        assertEquals(3, second.getSkinColor());
        assertEquals("http://127.0.0.1/b", second.getUrl());

        second.setSeverity(5);
        // updateRecord returns the number of rows changed: 1 for a stored id.
        assertEquals(1, rm.updateRecord(second));
        assertEquals(5, rm.getRecord(second.getId()).getSeverity());
        // A record that was never inserted matches no row, so nothing is updated.
        assertEquals(0, rm.updateRecord(new Record("x", "male", 0, 0, 0, "", 1, "")));

        rm.deleteRecord(records.get(0));
        assertEquals(1, rm.getAllRecords().size());
        assertEquals(second.getId(), rm.getAllRecords().get(0).getId());
        // getRecord gives null for a deleted id rather than throwing.
        assertNull(rm.getRecord(records.get(0).getId()));
    }
}
