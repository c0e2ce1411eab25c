// Stand-in for the connection type of the datamaxoneil.connection library (a device link): what is
// written goes to the print output file (printerout.PrinterOut).
package datamaxoneil.connection;

import printerout.PrinterOut;

public class ConnectionBase {
    private boolean isOpen = false;

    public boolean getIsOpen() {
        return isOpen;
    }

    public void open() {
        isOpen = true;
    }

    public void write(byte[] data) {
        PrinterOut.write(data);
    }

    public void close() {
        isOpen = false;
    }
}
