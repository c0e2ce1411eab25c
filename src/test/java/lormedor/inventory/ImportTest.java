package lormedor.inventory;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lormedor.inventory.Activities.ActImport;
import lormedor.inventory.DataBase.LocalDataBaseManager;

import static org.junit.Assert.assertEquals;
import static lormedor.inventory.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    @Test
    public void fullImportFillsTheLocalDatabase() throws Exception {
        useLocalServer(startApp());
        ActImport act = Robolectric.buildActivity(ActImport.class).setup().get();
        click(act.findViewById(R.id.btnImport));
        waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(act).getString("ImportDate", "").isEmpty());
        LocalDataBaseManager db = new LocalDataBaseManager(act);
        assertEquals(3, db.selectClass().size());
        assertEquals(6, db.selectCountItems());
        assertEquals(2, db.getStorages().size());
        assertEquals(3, db.getClients().size());
    }
}
