/*
 * Device picker started for a result. It shows one row per bonded Bluetooth device and returns the
 * tapped device's address, which MainPrinterActivity.onActivityResult stores as printer_mac and
 * connects to.
 */
package lormedor.inventory.Activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.R;

/**
 * Lists the paired Bluetooth devices; tapping one returns RESULT_OK with its address in
 * EXTRA_DEVICE_ADDRESS.
 */
public class ActPrinterDeviceList extends AppCompatActivity {

    /**
     * MainPrinterActivity reads the address under this same constant, so both sides stay in step.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_printer_device_list);

        // The bonded set is copied into a list so that the position of a tapped row indexes the
        // device that built that row.
        final List<BluetoothDevice> devices = new ArrayList<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        List<String> names = new ArrayList<>();
        // Each row shows the name and the address on two lines. names keeps the order of devices,
        // which onItemClick relies on.
        for (BluetoothDevice device : devices)
            names.add(device.getName() + "\n" + device.getAddress());

        ListView lvPairedDevices = (ListView) findViewById(R.id.lvPairedDevices);
        lvPairedDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lvPairedDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(EXTRA_DEVICE_ADDRESS, devices.get(position).getAddress());
                // Only a tap sets RESULT_OK. Leaving with back keeps the default RESULT_CANCELED,
                // so the caller stores no address.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
