// Stand-in for the Java Communications API (javax.comm), whose served artifact has no jar: no port is ever present.
package javax.comm;

/**
 * Names a serial or parallel port. No port exists here, so none is ever found.
 */
public class CommPortIdentifier {

    protected final String name;

    protected CommPortIdentifier(String name) {
        this.name = name;
    }

    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        throw new NoSuchPortException("No such port: " + portName);
    }

    public String getName() {
        return name;
    }

    public CommPort open(String owner, int timeout) throws PortInUseException {
        throw new PortInUseException(name + " can't be opened.");
    }
}
