// Stand-in for the Java Communications API (javax.comm), whose served artifact has no jar: no port is ever present.
package javax.comm;

import java.io.IOException;
import java.io.OutputStream;

public abstract class CommPort {

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract void close();
}
