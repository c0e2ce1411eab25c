/*
 * Holds one MyPrinter at a time and replaces it whenever the printer type changes or a connection
 * fails. The label text is built once in onCreate and shared by the print button and the connect
 * listener. The button prints only when the printer reports ready. onActivityResult stores the
 * picked address and connects, and a successful connection prints the label.
 */
package lormedor.inventory.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import lormedor.inventory.CachedData;
import lormedor.inventory.Common.Funits;
import lormedor.inventory.Common.Items;
import lormedor.inventory.PrinterFiles.MyPrinter;
import lormedor.inventory.R;

/**
 * Prints the label of CachedData.localItem. The printer type (index into MyPrinter.printersTypesArr)
 * and the address chosen in ActPrinterDeviceList are kept in this screen's preferences. Printing
 * first connects if needed; the label goes out once the printer reports the connection.
 */
public class MainPrinterActivity extends AppCompatActivity {

    /**
     * The listeners read this field, not a captured copy, so they always act on the current
     * printer.
     */
    MyPrinter myPrinter;
    SharedPreferences preferences;
    String label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_printer);
        // getPreferences is private to this activity, so printer_type and printer_mac are not
        // shared with other screens.
        preferences = getPreferences(MODE_PRIVATE);

        label = getLabel(CachedData.localItem);
        ((TextView) findViewById(R.id.tvPrintLabel)).setText(label);

        // The type defaults to printer_type_public when none is stored. The spinner is then set to
        // the type of the printer just made.
        createPrinter(preferences.getInt("printer_type", MyPrinter.printer_type_public));
        Spinner spinnerPrinterType = (Spinner) findViewById(R.id.spinnerPrinterType);
        spinnerPrinterType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, MyPrinter.printersTypesArr));
        spinnerPrinterType.setSelection(myPrinter.getPrinter_type());
        spinnerPrinterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The guard ignores a selection of the type already in use, such as the one a
                // spinner reports on first layout. The printer is rebuilt only on a real change.
                if (position != myPrinter.getPrinter_type()) {
                    // disconnect runs while myPrinter still points to the old instance, before
                    // createPrinter replaces it.
                    myPrinter.disconnect();
                    preferences.edit().putInt("printer_type", position).apply();
                    createPrinter(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btnPrintLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myPrinter.isReady())
                    myPrinter.printTextGraphical(label);
            }
        });
    }

    void createPrinter(int printerType) {
        // Each call makes a new printer with the stored address, or an empty string when none is
        // stored, and attaches the callbacks.
        myPrinter = new MyPrinter(this, printerType, preferences.getString("printer_mac", ""));
        myPrinter.setOnConnectListener(new MyPrinter.OnConnectListener() {
            @Override
            public void onConnectChange(boolean isConnected) {
                // Every connection prints the label again, not only the first one.
                if (isConnected)
                    myPrinter.printTextGraphical(label);
            }

            @Override
            public void onConnectFaild(String error) {
                // A stored address that fails is dropped, so the next print opens the device list.
                preferences.edit().remove("printer_mac").apply();
                // The replacement is built after printer_mac is removed, so it gets an empty
                // address and keeps the same type.
                createPrinter(myPrinter.getPrinter_type());
            }
        });
    }

    /**
     * Names, code, barcode, then one line per unit with its sell price.
     */
    static String getLabel(Items item) {
        // Example: names A and B, code 7, barcode 123 and one unit Box at 2.5 give
        // "A\nB\n7\n123\nBox: 2.5".
        StringBuilder sb = new StringBuilder();
        sb.append(item.Material_aname()).append('\n')
                .append(item.Material_ename()).append('\n')
                .append(item.Material_code()).append('\n')
                .append(item.Material_BarCode());
        // Without a unit list the label ends at the barcode line. A null value is appended as the
        // text null.
        if (item.MaterialUnits() != null)
            for (Funits unit : item.MaterialUnits())
                sb.append('\n').append(unit.Ut_Name()).append(": ").append(unit.Ut_Sell_Price());
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled picker, leaves the stored address and the printer
        // unchanged.
        if (requestCode == MyPrinter.REQUEST_CONNECT_DEVICE && resultCode == RESULT_OK) {
            String mac = data.getStringExtra(ActPrinterDeviceList.EXTRA_DEVICE_ADDRESS);
            preferences.edit().putString("printer_mac", mac).apply();
            // On success, the connect listener set in createPrinter prints the label.
            myPrinter.connect(mac);
        }
    }

    @Override
    protected void onDestroy() {
        myPrinter.onDestroy();
        super.onDestroy();
    }
}
