// Stand-in for the serial driver of cn.pda.serialport and the built-in print module behind it (a
// device): what is sent goes to the print output file (printerout.PrinterOut). It answers as a ready
// module: a status query (1F 12) with status 00, a job (1B 40 1F 10 sn .. 1F 11) with its sn.
package cn.pda.serialport;

import printerout.PrinterOut;

public class SerialDriver extends AbstractDriverComm {
    private boolean open = false;
    private byte[] reply = new byte[0];

    @Override
    public void openCommunication(int busType, String path, int baudrate) {
        open = true;
    }

    @Override
    public void closeCommunication() {
        open = false;
    }

    // Replies are ready at once, so there is no waiting read to end.
    @Override
    public void exit(boolean exit) {
    }

    @Override
    public void send(byte[] data) {
        if (!open)
            return;
        PrinterOut.write(data);
        int n = data.length;
        if (n >= 2 && data[n - 2] == 0x1F && data[n - 1] == 0x12)
            reply = new byte[]{0x1F, 0x12, 0x00};
        else if (n >= 2 && data[n - 2] == 0x1F && data[n - 1] == 0x11)
            reply = new byte[]{0x1F, 0x11, data[4], data[5], data[6], data[7], 0x00};
        else
            reply = new byte[0];
    }

    @Override
    public int receivePos(byte[] buffer, int timeoutMs) {
        int n = reply.length;
        System.arraycopy(reply, 0, buffer, 0, n);
        reply = new byte[0];
        return n;
    }

    // No card is in the slot.
    @Override
    public int receivePsam(byte[] buffer, int timeoutMs) {
        return 0;
    }
}
