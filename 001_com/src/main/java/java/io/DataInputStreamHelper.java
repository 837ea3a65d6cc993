package java.io;

public class DataInputStreamHelper {

	/**
	 * this method is used to get inputStream from DataInputStream.
	 */
	public static InputStream getInputStream(DataInputStream dis) {
		// Placed in java.io to read FilterInputStream's protected in field.
		return dis.in;
	}
}
