/*
 * Downloads a URL's body as a String through an HTTP connection. It keeps a lazily created
 * singleton, but fetchText itself is static and needs no instance.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

import lib.Connector;

public final class TextFetcher{
	private static TextFetcher instance;
	
	static{
		Static.regClass(10);
		initStatics();
}
	public static TextFetcher getInstance() {
		if (instance == null) {
			instance = new TextFetcher();
		}
		return instance;
	}

	public static String fetchText(String url) {
		try {
			HttpConnection hc = null;
			InputStream in = null;
			String tmp = "";
			try {
				hc = (HttpConnection) Connector.open(url);
				in = hc.openInputStream();
				hc.getType();
				// A positive length is read fully and decoded as UTF-8. Otherwise the body is read
				// byte by byte, and each byte becomes one char in the 0 to 255 range, with no
				// UTF-8 decoding.
				int contentLength = (int) hc.getLength();
				if (contentLength > 0) {
					byte[] raw = new byte[contentLength];
					int total = 0;
					int count;
					// a single read may return only part of the body
					while (total < contentLength && (count = in.read(raw, total, contentLength - total)) != -1) {
						total += count;
					}
					return new String(raw, 0, total, "UTF-8");
				} else {
					for (int j = in.read(); j != -1; j = in.read()) {
						tmp = tmp + (char) j;
					}
					return tmp;
				}
			} finally {
				if (in != null) {
					in.close();
				}
				if (hc != null) {
					hc.close();
				}
			}
		} catch (Throwable t) {
			// sneakyThrow never returns. The throw keyword only satisfies the compiler's return
			// rule.
			throw sneakyThrow(t);
		}
	}
	public static void initStatics(){
		instance = null;
	}
	public static void clears() {
		instance = null;

	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure removes this cast at run time, so the original throwable propagates unchanged.
		throw (T) thrown;
	}
}
