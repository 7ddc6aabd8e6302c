// Stand-in for the Java Communications API (javax.comm), whose served artifact has no jar: no port is ever present.
package javax.comm;

public abstract class SerialPort extends CommPort {

    public abstract void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException;

    public abstract void setFlowControlMode(int flowControl) throws UnsupportedCommOperationException;
}
