// Stand-in for the Java Communications API (javax.comm), whose served artifact has no jar: no port is ever present.
package javax.comm;

public abstract class ParallelPort extends CommPort {
}
