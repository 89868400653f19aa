/*
 * Downloads a URL over HTTP and returns the body as a String. fetchText is static and keeps no
 * state, so it does not need getInstance. The lazily created instance, the static block
 * (Static.regClass(10), then initStatics) and clears only manage the singleton field. Any error,
 * checked or unchecked, propagates out of fetchText unwrapped through rethrow.
 */
package game;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

import javax.microedition.io.Connector;

public final class HttpFetcher {
    // ===== Singleton =====
    private static HttpFetcher instance;

    static {
        Static.regClass(10);
        initStatics();
    }

    // ===== Singleton  =====
    public static HttpFetcher getInstance() {
        // Chưa có thì tạo mới
        if (instance == null) {
            instance = new HttpFetcher();
        }

        // Trả về instance
        return instance;
    }

    // ===== Tải nội dung HTTP về dạng String =====
    public static String fetchText(String url) {
        try {
            // ===== Biến kết nối & stream =====
            HttpConnection httpConnection = null;
            InputStream inputStream = null;

            try {
                // ===== Tạo kết nối HTTP =====
                httpConnection = (HttpConnection) Connector.open(url);

                // ===== Mở input stream =====
                inputStream = httpConnection.openInputStream();

                // ===== Lấy content type =====
                httpConnection.getType();

                // ===== Lấy content length (ép int) =====
                int contentLength = (int) httpConnection.getLength();

                // ===== Nếu có content length hợp lệ =====
                if (contentLength > 0) {
                    // Buffer đúng size
                    byte[] buffer = new byte[contentLength];

                    // Đọc cho đến khi đủ contentLength hoặc hết stream
                    int readTotal = 0;
                    // Reads in a loop because one read can return fewer bytes than requested. If
                    // the stream ends early the loop stops, and only the readTotal bytes actually
                    // read are decoded.
                    while (readTotal < contentLength) {
                        int count = inputStream.read(buffer, readTotal, contentLength - readTotal);
                        if (count < 0) {
                            break;
                        }
                        readTotal += count;
                    }

                    // Convert sang String (UTF-8)
                    return new String(buffer, 0, readTotal, "UTF-8");
                }

                // ===== Trường hợp không biết length =====
                String content = "";

                // HttpConnection reports a length of -1 when the size is unknown; that case and a
                // length of 0 come here. Each byte is appended as one char as it stands, without
                // UTF-8 decoding.
                int ch;
                // Đọc từng byte cho đến hết stream
                while ((ch = inputStream.read()) != -1) {
                    content += (char) ch;
                }

                // Trả về nội dung
                return content;

            } finally {
                // ===== Đóng input stream =====
                if (inputStream != null) {
                    // Runs on both return paths and on errors, and closes the stream before the
                    // connection.
                    inputStream.close();
                }

                // ===== Đóng connection =====
                if (httpConnection != null) {
                    httpConnection.close();
                }
            }
        } catch (Throwable error) {
            // Ném lại lỗi gốc (kể cả IOException) mà không cần khai báo throws
            throw rethrow(error);
        }
    }

    public static void initStatics() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    /**
     * Generic erasure makes the cast unchecked, so the original Throwable, including a checked
     * IOException, is thrown unchanged without a throws clause. The RuntimeException return type
     * only lets callers write throw rethrow(e); no value is ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
