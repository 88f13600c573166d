package pelmedor.util;

import java.io.Serializable;

/**
 * An int holder whose value can be changed, so one instance can be reused as a lookup key.
 * Equal only to another MutableInteger with the same value.
 */
public class MutableInteger implements Serializable {

	private static final long serialVersionUID = 1L;

	private int value;

	public MutableInteger() {
	}

	public MutableInteger(int value) {
		this.value = value;
	}

	public void setInt(int value) {
		this.value = value;
	}

	public int getInt() {
		return value;
	}

	public boolean equals(Object o) {
		if (o instanceof MutableInteger) {
			return ((MutableInteger) o).value == value;
		}
		return false;
	}

	public int hashCode() {
		return value;
	}
}
