// Stands in for the server side of one DZPK (poker protocol) TCP connection.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import com.zennebex.net.I366PickUtil;

public class DzpkLink {
	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;

	public DzpkLink(Socket s) {
		socket = s;
		try {
			in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** 读一个完整的包（10字节包头，7..8为总长），流结束时返回null */
	public byte[] read() throws IOException {
		byte[] head = new byte[10];
		int off = 0;
		// A stream that ends partway through the 10-byte head gives null, like a clean end, rather
		// than an exception.
		while (off < 10) {
			int n = in.read(head, off, 10 - off);
			if (n < 0) {
				return null;
			}
			off += n;
		}
		if (head[0] != 'D' || head[1] != 'Z' || head[2] != 'P' || head[3] != 'K') {
			throw new IOException("bad head");
		}
		int len = ((head[7] & 0xFF) << 8) | (head[8] & 0xFF);
		if (len < 10) {
			throw new IOException("bad length " + len);
		}
		byte[] frame = new byte[len];
		System.arraycopy(head, 0, frame, 0, 10);
		in.readFully(frame, 10, len - 10);
		return frame;
	}

	public synchronized void send(int code, Object[][] items) throws IOException {
		out.write(I366PickUtil.packAll(items, code, 0));
		out.flush();
	}

	public static int code(byte[] frame) {
		return ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
	}

	public static int userId(byte[] frame) {
		if (frame.length < 14) {
			return 0;
		}
		return ((frame[10] & 0xFF) << 24) | ((frame[11] & 0xFF) << 16) | ((frame[12] & 0xFF) << 8) | (frame[13] & 0xFF);
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
