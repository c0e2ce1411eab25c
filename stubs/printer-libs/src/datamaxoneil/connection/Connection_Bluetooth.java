// Stand-in for the Bluetooth connection of the datamaxoneil.connection library (a device link).
package datamaxoneil.connection;

import android.bluetooth.BluetoothAdapter;

public class Connection_Bluetooth extends ConnectionBase {

    public static Connection_Bluetooth createClient(String mac) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac))
            throw new IllegalArgumentException("Invalid Bluetooth address: " + mac);
        return new Connection_Bluetooth();
    }
}
