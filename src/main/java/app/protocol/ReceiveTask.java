package app.protocol;

import transport.CardChannel;

import java.util.ArrayList;

/**
 * Writes all concatenated data in one call and returns the write result. If the channel is not
 * connected it returns 2. resume is not used.
 */
public class ReceiveTask extends TransferTask {
	public ReceiveTask(CardChannel transport, ArrayList<byte[]> data) {
		super(transport, data);
	}
	
	@Override
	public int execute(int resume) {
		int status = 0;
		
		if (transport.isConnected()) {
			status = transport.write(data, 0, data.length);
		} else {
			status = 2;
		}
		
		return status;
	}
}
