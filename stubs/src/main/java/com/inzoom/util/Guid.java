// Stand-in for the Java-COM bridge (com.inzoom.util): there is no COM on these machines.
package com.inzoom.util;

/**
 * A COM GUID: data1-data2-data3 and up to 8 bytes of data4.
 */
public class Guid {
	private final int data1;
	private final short data2;
	private final short data3;
	private final char[] data4;

	public Guid(int data1, short data2, short data3, char[] data4) {
		this.data1 = data1;
		this.data2 = data2;
		this.data3 = data3;
		this.data4 = data4.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Guid)) return false;
		Guid g = (Guid)o;
		return data1 == g.data1 && data2 == g.data2 && data3 == g.data3 && java.util.Arrays.equals(data4, g.data4);
	}

	@Override
	public int hashCode() {
		return data1 ^ (data2 << 16) ^ data3 ^ java.util.Arrays.hashCode(data4);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.format("{%08X-%04X-%04X-", data1, data2 & 0xFFFF, data3 & 0xFFFF));
		for (int i = 0; i < data4.length; i++) {
			if (i == 2) sb.append('-');
			sb.append(String.format("%02X", data4[i] & 0xFF));
		}
		return sb.append('}').toString();
	}
}
