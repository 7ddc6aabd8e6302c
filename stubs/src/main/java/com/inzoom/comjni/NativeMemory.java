// Stand-in for the Java-COM bridge (com.inzoom.comjni): there is no COM on these machines.
package com.inzoom.comjni;

/**
 * A block of native memory handed to COM; here it only stands for the type.
 */
public class NativeMemory {
}
