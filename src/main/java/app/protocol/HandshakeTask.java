/*
 * Runs a framed exchange over the card channel, using packets that the nested Packet class builds
 * and parses. Each packet carries a prefix, a type, a 24-bit length, a sequence byte and a 16-bit
 * additive checksum. execute can check status when resuming, then sends a timestamp packet holding
 * the total length; if the peer answers BUSY, it retries once through a command. After that it
 * sends all data as one type-32 chunk and polls for the outcome. receiveResponse gathers replies
 * in the shared 64-byte buffer, and each sender maps the first payload byte to its own return
 * codes.
 */
package app.protocol;

import android.util.Log;

import transport.CardChannel;
import util.HexUtil;

import java.util.ArrayList;
import java.util.Date;

public class HandshakeTask extends TransferTask {
	public byte[] buffer;
	
	public HandshakeTask(CardChannel transport, ArrayList<byte[]> data) {
		super(transport, data);
		
		buffer = new byte[64];
	}
	
	@Override
	public int execute(int resume) {
		// On resume, an ACK status goes straight on to the timestamp. Any other nonzero status
		// needs sendCommand to return 2 (ACK) before the task continues.
		if (resume != 0) {
			int status = requestStatus(true);
			if (status == 0) {
				return 0;
			}
			if (status != 1) {
				int command = sendCommand(0);
				if (command == 0 || command == 1) {
					return 0;
				}
			}
		}
		
		int timestamp = sendTimestamp(totalLength);
		// Only ACK (1) or BUSY (4) lets the task go on. A failed write, a null reply, DUPLICATED
		// or ABORTED all end it with 0.
		if (timestamp == 0 || timestamp == 2 || timestamp == 3) {
			return 0;
		}
		
		if (timestamp == 4) {
			int command = sendCommand(0);
			if (command == 0 || command == 1) {
				return 0;
			}
			// A BUSY peer gets one command and then one more timestamp, which must be ACKed.
			if (command == 2 && sendTimestamp(totalLength) != 1) {
				return 0;
			}
		}
		
		int block = sendBlock(data, 1, 0, totalLength);
		// A failed chunk header write returns 1. This differs from the 0 that the other failures
		// return.
		if (block != 1) {
			return 1;
		}
		
		// Poll the status up to 8 times
		for (int i = 0; i < 8; i++) {
			// Passes false, so no status request is sent; this only reads the next reply. 0, ACK
			// and DUPLICATED end with 0, BUSY returns totalLength, and ABORTED polls again.
			block = requestStatus(false);
			if (block == 0 || block == 1 || block == 2) {
				return 0;
			}
			if (block == 4) {
				return totalLength;
			}
		}
		// Only an ABORTED reply (3) keeps the loop going, so reaching here returns 3.
		return block;
	}
	
	 /**
	  * Writes only the 16-byte header from buildChunk, then the first total_length bytes of src.
	  * Returns 1 whenever the header write succeeds, because the payload write result is not
	  * checked.
	  */
	 public final int sendBlock(byte[] src, int seqnum, int start, int total_length) {
		 byte[] request = Packet.buildChunk((byte) 32, total_length, seqnum, src, start); // 32: DATA_CMD_TYPE
		 
		 if (transport.write(request, 0, request.length) != request.length) {
			return 0;
		 }
		 
		 transport.write(src, 0, total_length);
		 
		 return 1;
	 }
	
	public final int sendCommand(int arg) {
		byte[] command = { (byte)(arg & 255) };
		byte[] request = Packet.buildPacket((byte) 1 /*COMMAND_CMD_TYPE*/, 1, 0, command);
		if (transport.write(request, 0, request.length) != request.length) {
			return 0;
		}
		
		byte[] response = receiveResponse(); 
		if (response == null) {
			return 0;
		}
		
		// Here ACK maps to 2 and DUPLICATED to 1, the reverse of sendTimestamp's numbering.
		// Callers compare against these exact values.
		switch (response[0]) {
		case ACK:
			return 2;
		case DUPLICATED:
			return 1;
		default:
			return 0;
		}
	}
	
	public final int sendTimestamp(int total_length) {
		// Payload layout: bytes 0-3 hold total_length in little-endian order, and bytes 4-9 hold
		// the date and time fields. Byte 10 is seconds shifted right by 8.
		byte[] src = new byte[11];
		src[0] = (byte)(total_length & 0xFF);
		src[1] = (byte)(total_length >> 8 & 0xff);
		src[2] = (byte)(total_length >> 16 & 0xff);
		src[3] = (byte)(total_length >> 24 & 0xff);
		Date date = new Date(System.currentTimeMillis());
		// Date fields: year counts from 1900, month from 0, and getDate() is the day of the month.
		src[4] = (byte)(date.getYear() & 255);
		src[5] = (byte)(date.getMonth() & 255);
		src[6] = (byte)(date.getDate() & 255);
		src[7] = (byte)(date.getHours() & 255);
		src[8] = (byte)(date.getMinutes() & 255);
		src[9] = (byte)(date.getSeconds() & 255);
		src[10] = (byte)(date.getSeconds() >> 8 & 255);
		byte[] request = Packet.buildPacket((byte) 1 /* COMMAND_CMD_TYPE */, src.length, 0, src);
		if (transport.write(request, 0, request.length) != request.length) {
			return 0;
		}
		byte[] response = receiveResponse(); 
		if(response == null) {
			return 0;
		}

		int ret = 0;
		// Codes are ACK 1, DUPLICATED 2, ABORTED 3 and BUSY 4. A failed write, a missing reply or
		// an unknown byte gives 0.
		switch (response[0]) {
		case ACK:
			return 1;
		case DUPLICATED:
			return 2;
		case ABORTED:
			return 3;
		case BUSY:
			return 4;
		default:
			return ret;
		}
	}
	
	/**
	 * Reads more bytes onto what it already holds in buffer and tries to parse after each read. A
	 * read of 0 ends the loop with the last result. The 200 ms sleep before the next read runs
	 * only if parsePacket throws.
	 */
	public final byte[] receiveResponse() {
		byte[] result = null;
		int offset = 0;
		while (true) {
			int count = transport.read(this.buffer, offset, this.buffer.length - offset);
			if (count == 0) {
				break;
			}
			offset = offset + count;
			try {
				result = HandshakeTask.Packet.parsePacket(this.buffer, offset);
			} catch (Exception ex) {
            	try {
					Thread.sleep(200L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
				continue;
			}
			break;
		}
		return result;
	}
	
	/**
	 * Sends a type-4 packet with an empty payload only when sendRequest is true. An unrecognised
	 * reply byte returns sent, which is 0 when nothing was sent and otherwise the request length.
	 */
	public final int requestStatus(boolean sendRequest) {
		int sent = 0;
		if (sendRequest) {
			byte[] request = HandshakeTask.Packet.buildPacket((byte) 4, 0, 0, null);
			sent = transport.write(request, 0, request.length);
			if (sent != request.length) {
				return 0;
			}
		}
		
		byte[] response = receiveResponse();
		if (response == null) {
			return 0;
		}
		
		int ret = 0; 
		switch (response[0]) {
		case HandshakeTask.ACK:
			ret = 1;
			break;
		case HandshakeTask.DUPLICATED:
			ret = 2;
			break;
		case HandshakeTask.ABORTED:
			ret = 3;
			break;
		case HandshakeTask.BUSY:
			ret = 4;
			break;
		default:
			ret = sent;
		}
		
		return ret;
	}
	
	final static byte ACK = 0;
	final static byte DUPLICATED = 1;
	final static byte ABORTED = 2;
	final static byte BUSY = 3;

	public static class Packet {
		/**
		 * Fills bytes 0-7 of every packet, since the type goes in byte 8.
		 */
		public static final byte [] magic = HexUtil.hexToBytes("5AA525255750531A");
		
		/**
		 * Builds a 16-byte header followed by the payload. For example, sendCommand(0) builds a
		 * 17-byte packet with length bytes 1, 0, 0 and payload {0}.
		 */
		public static byte[] buildPacket(byte type, int length, int seqnum, byte[] data) {
			byte[] packet = new byte[16 + length];
			for (int i = 0; i < magic.length; i++) {
				packet[i] = magic[i];
			}
			
			packet[8] = type;
			packet[9] = (byte)(length & 255);
			packet[10] = (byte)(length >> 8 & 255);
			packet[11] = (byte)(length >> 16 & 255);
			packet[12] = (byte)(seqnum & 255);
			// Byte 13 repeats the middle length byte.
			packet[13] = packet[10];
			// The checksum is the unsigned sum of header bytes 0-13 plus every payload byte,
			// stored little-endian in bytes 14 and 15.
			int checksum = 0;
			for (int i = 0; i < 14; i++) {
				checksum += packet[i] & 255;
			}
			for (int i = 0; i < length; i++) {
				checksum += data[i] & 255;
				
				// A type-32 payload counts toward the checksum but is not copied; the caller sends
				// it separately.
				if (type != 32) // DATA_CMD_TYPE
				{
					packet[i + 16] = data[i];
				}
			}
			
			packet[14] = (byte)(checksum & 255);
			packet[15] = (byte)(checksum >> 8 & 255);
			
			Log.d("REGOLIB", "Send: " + HexUtil.bytesToHex(packet, packet.length));
			
			return packet;
		}
		
		/**
		 * Builds only a header: the type-32 payload is summed into the checksum but never copied,
		 * because the packet has just 16 bytes.
		 */
		public static byte[] buildChunk(byte type, int length, int seqnum, byte[] data, int offset) {
			byte[] packet = new byte[16];

			int i = 0;			
			for (; i < magic.length; i++) {
				packet[i] = magic[i];
			}
			
			packet[8] = type;
			packet[9] = (byte) (length & 255);
			packet[10] = (byte) (length >> 8 & 255);
			packet[11] = (byte) (length >> 16 & 255);
			packet[12] = (byte) (seqnum & 255);
			packet[13] = packet[10];

			int checksum = 0;
			for (i = 0; i < 14; i++) {
				checksum += packet[i] & 255;
			}
			
			// Sums data from offset up to index length - 1. With offset 0, as in sendBlock, that
			// covers all length bytes.
			for (i = offset; i < length; i++) {
				checksum += data[i] & 255;
				
				if (type != 32) // DATA_CMD_TYPE
				{
				    packet[(i + 16)] = data[i];
				}
			}
			
			packet[14] = (byte) (checksum & 255);
			packet[15] = (byte) (checksum >> 8 & 255);
			
			Log.d("REGOLIB", "Send: " + HexUtil.bytesToHex(packet, packet.length));
			
			return packet;
		}
		
		/**
		 * Checks for at least 16 bytes and the magic prefix. It then copies the payload, whose
		 * size comes from the 24-bit length in bytes 9-11, out of bytes 16 onward. Its own catch
		 * turns a short or mismatched header into a null return.
		 */
		public static byte[] parsePacket(byte[] data, int length) throws Exception {
			ArrayList<byte[]> packets = new ArrayList<byte[]>();
			byte[] buffer = null;
			int pos = 0;
			int data_length = 0;
			
			Log.d("REGOLIB", "Recv: " + HexUtil.bytesToHex(data, length));

			
			try {
				if (length < 16) {
					throw new Exception();
				}
				for (int i = 0; i < magic.length; i++) {
					if (magic[i] != data[i]) {
						throw new Exception();
					}
				}
				pos = 16;
				// Little-endian length: bytes 0x01, 0x00, 0x00 mean a single payload byte, read
				// from index 16.
				data_length = (data[9] & 0xFF) | (data[10] & 0xFF) << 8 | (data[11] & 0xFF) << 16;
				buffer = new byte[data_length];
			
				EXTRACT:
				while (true) {
					if (16 + data_length <= pos) {
						packets.add(buffer);
						break EXTRACT;
					}
					int index = pos - 16;
					buffer[index] = data[pos];
					pos++;
				}

			} catch (Throwable e) {
				data_length = 0;
		
				if (packets.size() > 1) {
					buffer = new byte[data_length];
					pos = 0;
					for (byte[] packet : packets) {
						for (int i = 0; i < packet.length; i++) {
							buffer[pos] = packet[i];
							pos++;
						}
					}
					return buffer;
				}
				return buffer;
			}

			if (packets.size() > 1) {
				buffer = new byte[data_length];
				pos = 0;
				for (byte[] packet : packets) {
					for (int i = 0; i < packet.length; i++) {
						buffer[pos] = packet[i];
						pos++;
					}
				}
				return buffer;
			}
			return buffer;
		}
	}
}
