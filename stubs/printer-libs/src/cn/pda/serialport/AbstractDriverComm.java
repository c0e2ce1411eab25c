// Stand-in for the serial driver base type of cn.pda.serialport (the print module's port).
package cn.pda.serialport;

public abstract class AbstractDriverComm {

    public abstract void openCommunication(int busType, String path, int baudrate);

    public abstract void closeCommunication();

    public abstract void exit(boolean exit);

    public abstract void send(byte[] data);

    public abstract int receivePos(byte[] buffer, int timeoutMs);

    public abstract int receivePsam(byte[] buffer, int timeoutMs);
}
