import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the handset's SMS transport, which UrlToByte opens for "sms" URLs. There is no
 * such device here: every request fails with an IOException, which UrlToByte turns into a
 * failed request.
 */
public class XConnection extends org.microemu.cldc.http.Connection {

	public void setRequestMethod(String method) throws IOException {
		throw new IOException("no SMS transport");
	}

	public long getLength() {
		return -1;
	}

	public InputStream openInputStream() throws IOException {
		throw new IOException("no SMS transport");
	}

	public void close() throws IOException {
	}
}
