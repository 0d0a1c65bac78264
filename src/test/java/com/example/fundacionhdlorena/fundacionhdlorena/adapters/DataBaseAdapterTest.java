package com.example.fundacionhdlorena.fundacionhdlorena.adapters;

import static com.example.fundacionhdlorena.fundacionhdlorena.activities.ScreensTest.storeUser;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseAdapterTest {

    @Test
    public void storesAndReadsTheUser() {
        DataBaseAdapter db = new DataBaseAdapter(RuntimeEnvironment.getApplication());
        assertFalse(db.userExist());
        storeUser(12, 4, "Luis", "luis", "abc");
        assertTrue(db.userExist());
        UserObject read = new DataBaseAdapter(RuntimeEnvironment.getApplication()).getUser();
        assertEquals(12, read.getId());
        assertEquals(4, read.getAvatar());
        assertEquals("Luis", read.getName());
        assertEquals("luis", read.getUsername());
        assertEquals("abc", read.getToken());
    }

    @Test
    public void upgradeFromVersionOneCreatesTheUsersTable() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DataBaseAdapter.DB_NAME), null);
        old.setVersion(1);
        old.close();
        DataBaseAdapter db = new DataBaseAdapter(context);
        assertFalse(db.userExist());
        assertEquals(DataBaseAdapter.DB_VERSION, db.getReadableDatabase().getVersion());
    }
}
