/*
 * Sends the concatenated data to the card channel in numbered blocks of up to 300 bytes, and can
 * continue from a resume offset. execute first reads a status reply. It may then send a length
 * command and turn the length the peer reports into a starting block. For each block it writes a
 * block header, the payload slice and the blockData bytes, then reads a 66-byte reply. All
 * commands and replies share the response, blockCmd and lengthCmd buffers, so one instance must
 * not run two exchanges at once.
 */
package app.protocol;

import transport.CardChannel;

import java.util.ArrayList;

public class DownloadTask extends TransferTask {
	// Never assigned in this class
	public byte[] startBuffer;
	/**
	 * Fixed four-byte commands set in the constructor. execute sends statusCmd before each length
	 * read, and waitReady sends pollCmd.
	 */
	public byte[] statusCmd;
	public byte[] pollCmd;
	public byte[] ackCmd;
	public byte[] finishCmd;
	
	/**
	 * Sized 64 + 2 = 66, and every read must fill all 66 bytes to count as success. waitReady also
	 * tests its read result against 66.
	 */
	public byte[] response;
	public byte[] blockCmd;
	// Never assigned in this class
	public byte[] blockData;
	public byte[] lengthCmd;
	
	public DownloadTask(CardChannel transport, ArrayList<byte[]> data) {
		super(transport, data);
		
		statusCmd = new byte[] { 0x1F, 0x00, 0x14, 0x00 };
		pollCmd = new byte[] { 0x1F, 0x00, 0x14, 0x01 };
		ackCmd = new byte[] { 0x1F, 0x00, 0x14, 0x02 };
		finishCmd = new byte[] { 0x1F, 0x00, 0x15, 0x02 };
		
		response = new byte[64 + 2];
		blockCmd = new byte[7];
		lengthCmd = new byte[5];
	}
	
	@Override
	public int execute(int resume) {
		// On a disconnected channel nothing is written, and the result is FAILED_ERROR.
		if (!transport.isConnected()) {
			return FAILED_ERROR;
		}
		
		if (resume != 0) {
			readStart();
		}
		
		clearResponse();
		if (transport.write(statusCmd, 0, statusCmd.length) != statusCmd.length) {
			return FAILED_ERROR;
		}
		if (transport.read(response, response.length) != response.length) {
			return FAILED_ERROR;
		}
		
		// blockLength is the length parsed from the status reply. It is 0 unless the reply starts
		// with bytes 15, 1.
		final int DEFAULT_BLOCK_LENGTH = 300;
		int blockLength = readLength();
		int offset = resume;
		clearResponse();
		
		if (blockLength > 0) {
			if (buildLengthCommand(blockLength)) {
				// Only a write result of -1 skips the rest of the negotiation. The reply to the
				// length command is read but not inspected.
				if (transport.write(lengthCmd, 0, lengthCmd.length) != -1) {
					transport.read(response, response.length);
					
					clearResponse();
					transport.write(statusCmd, 0, statusCmd.length);
					if (transport.read(response, response.length) != response.length) {
						return FAILED_ERROR;
					}
					
					// Example: the peer reports 2 and resume is 900, so offset becomes 600; as 600
					// < 900 it stays, and firstBlock is 3. With resume 0, any nonzero report
					// resets offset to 0.
					blockLength = readLength();
					if (blockLength != 0) {
						offset = blockLength * DEFAULT_BLOCK_LENGTH;
						if (offset >= resume) {
							offset = 0;
						}
					}
				}
			}
		}

		// Ceiling division. For example, totalLength 650 gives 3 blocks.
		final int blockCount = (totalLength + DEFAULT_BLOCK_LENGTH - 1) / DEFAULT_BLOCK_LENGTH; 
		
		// Integer division drops a partial block, so offsets 600 and 650 both start at block 3.
		int firstBlock = offset / DEFAULT_BLOCK_LENGTH + 1;
		for(int i = firstBlock; i <= blockCount; i++) {
			blockLength = DEFAULT_BLOCK_LENGTH;
			// Only the last block can be short. For totalLength 650, block 3 carries 650 % 300 =
			// 50 bytes.
			if (i == blockCount && totalLength % DEFAULT_BLOCK_LENGTH != 0) {
				blockLength = totalLength % DEFAULT_BLOCK_LENGTH;
			}
			
			buildBlockCommand(blockLength, i);
			if (transport.write(blockCmd, 0, blockCmd.length) != blockCmd.length) {
				return FAILED_ERROR;
			}
			// Block i starts at byte (i - 1) * 300 of data, so block 3 starts at 600.
			if (transport.write(data, (i - 1) * DEFAULT_BLOCK_LENGTH, blockLength) != blockLength) {
				return FAILED_ERROR;
			}
			if (transport.write(blockData, 0, blockData.length) != blockData.length) {
				return FAILED_ERROR;
			}
			
			clearResponse();
			if (transport.read(response, response.length) != response.length) {
				return FAILED_ERROR;
			}
			
			// OK moves on to the next block and FAIL ends the task. A TIMEOUT waits in waitReady
			// before the loop goes on to the next block.
			int status = parseBlockStatus();
			if (status == DownloadTask.STATUS_FILE_OK) {
				continue;
			}
			if (status == DownloadTask.STATUS_FILE_FAIL) {
				return DownloadTask.FAILED_DOWNLOAD;
			}
			if (!waitReady()) {
				return DownloadTask.FAILED_BLOCK;
			}
		}
		
		return DownloadTask.DONE;
	}
	
	private static final int DONE = 0;
	private static final int FAILED_ERROR = 1;
	private static final int FAILED_DOWNLOAD = 2;
	private static final int FAILED_BLOCK = 3;
	
	private static final int STATUS_FILE_OK = 0;
	private static final int STATUS_FILE_FAIL= 1;
	private static final int STATUS_TIMEOUT = 2;

	/**
	 * A zero in byte 2 means failure. Otherwise bytes 3 (low) and 4 (high) form a count: for
	 * example 0x2C, 0x01 gives 300, which is OK, while anything under 300 is TIMEOUT.
	 */
	public final int parseBlockStatus() {
		if (response[2] == 0) {
			return STATUS_FILE_FAIL;
		}
		
		int i = response[3] & 0xFF;
		int total = (response[4] & 0xFF) * 256 + i;
		if (total < 300) {
			return STATUS_TIMEOUT;
		}
		return STATUS_FILE_OK;
	}
	
	/**
	 * Accepts only replies starting 15, 1 and returns bytes 2 (low) and 3 (high) as a
	 * little-endian value. Bytes 0x2C, 0x01 give 300.
	 */
	public final int parseLength() {
		if (response[0] != 15 || response[1] != 1) {
			return 0;
		}
		int totalLen = (response[2] & 0xFF) + (response[3] & 0xFF) * 256;
		return totalLen;
	}
	
	/**
	 * Sends startBuffer and reports whether all of it was written. No reply is read here.
	 */
	public final boolean readStart() {
		clearResponse();
		if (transport.write(startBuffer, 0, startBuffer.length) != startBuffer.length) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Polls with pollCmd, one second apart, until the parsed value reaches 2000. It gives up with
	 * false on a short write or read, or as soon as the value fails to rise above the previous
	 * poll. For example, 500 then 500 stops the loop.
	 */
	public final boolean waitReady() {
		boolean result = false;
	    int res;
	    int previousReadIterationsCount = 0;
	    do {
	      clearResponse();
	      res = transport.write(pollCmd, 0, pollCmd.length);
	      if (res != pollCmd.length) {
	        break;
	      }
	      res = transport.read(response, response.length);
	      if (res != response.length) {
	        break;
	      }
	      int curReadIterationsCount = parseLength();
	      if (curReadIterationsCount == 2000) {
	        result = true;
	      } else {
	        if (curReadIterationsCount <= previousReadIterationsCount) {
	          // don't change result;
	          break;
	        }
	        
	        try {
	        	Thread.sleep(1000L);
	        } catch (InterruptedException ex) {
	        	ex.printStackTrace();
	        }
	        
	        previousReadIterationsCount = curReadIterationsCount;
	      }
	    } while (res != 66 || !result);

		return result;
	}
	
	/**
	 * Same parse as parseLength: the reply must start 15, 1, and bytes 2 and 3 give a
	 * little-endian length.
	 */
	public final int readLength() {
		if (response[0] != 15 || response[1] != 1) {
			return 0;
		}
		int totalLen = (response[2] & 0xFF) + (response[3] & 0xFF) * 256;
		return totalLen;
	}
	
	/**
	 * Clears only the first 20 of the 66 bytes. Later bytes keep values from earlier replies until
	 * the next read overwrites them.
	 */
	public final void clearResponse() {
		for (int i = 0; i < 20; i++) {
			response[i] = 0;
		}
	}
	
	/**
	 * Writes the length in little-endian order into bytes 3 and 4; 700 becomes 0xBC, 0x02. Always
	 * returns true.
	 */
	public final boolean buildLengthCommand(int blockLength) {
		lengthCmd[0] = 31;
		lengthCmd[1] = 0;
		lengthCmd[2] = 19;
		lengthCmd[3] = (byte)(blockLength % 256);
		lengthCmd[4] = (byte)(blockLength / 256);
		return true;
	}
	
	/**
	 * Block length goes to bytes 3 and 4 and block number to bytes 5 and 6, both little-endian.
	 * Block 3 of 50 bytes gives {31, 0, 17, 50, 0, 3, 0}.
	 */
	public final void buildBlockCommand(int blockLength, int blockNumber) {
		blockCmd[0] = 31;
		blockCmd[1] = 0;
		blockCmd[2] = 17;
		blockCmd[3] = (byte)(blockLength % 256);
		blockCmd[4] = (byte)(blockLength / 256);
		blockCmd[5] = (byte)(blockNumber % 256);
		blockCmd[6] = (byte)(blockNumber / 256);
	}
}
