/*
 * Base for channel tasks. The constructor joins the caller's list of byte chunks into one data
 * array, stores its size in totalLength and empties the list; subclasses implement
 * execute(resume).
 */
package app.protocol;

import transport.CardChannel;

import java.util.ArrayList;

public abstract class TransferTask {
	public CardChannel transport;
	public int totalLength;
	public byte[] data;

	public TransferTask(CardChannel transport, ArrayList<byte[]> data) {
		this.transport = transport;
		
		int length = 0;
		for (byte[] packet : data) {
			length += packet.length;
		}
		totalLength = length;
		this.data = new byte[length];
		
		int offset = 0;
		// Chunks of 3 and 5 bytes give totalLength 8, and the second chunk lands at indices 3-7.
		for (byte[] packet : data) {
			for (int i = 0; i < packet.length; i++) {
				this.data[offset++] = packet[i];
			}
		}

		// Empties the caller's list
		data.removeAll(data);
		data.clear();
	}
	
	public abstract int execute(int resume);
}
