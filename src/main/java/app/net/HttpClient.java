/*
 * Fetches URLs over HttpURLConnection with retries. get and read return the body as UTF-8 text,
 * and download writes it to a file. All three go through bytes, which holds the whole body in
 * memory and does the retrying.
 */
package app.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GETs for the commands. A request that fails with an I/O error is tried again, up to
 * the number of tries given to the constructor.
 */
public class HttpClient {
    public final int tries;

    public HttpClient(int tries) {
        this.tries = tries;
    }

    /** The body as text; a request that fails on every try gives "". */
    public String get(String url) {
        // Callers cannot tell a failed request from an empty body, since both give an empty
        // string.
        try {
            return read(url);
        } catch (IOException e) {
            return "";
        }
    }

    /** The body as text; throws when the address is bad or every try fails. */
    public String read(String url) throws IOException {
        return new String(bytes(url), StandardCharsets.UTF_8);
    }

    /** Saves the body as folder/name, creating the folder. */
    public void download(String url, String folder, String name) throws IOException {
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        // The file is opened, and so created or emptied, before the request runs; an existing file
        // of that name is replaced.
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(bytes(url));
        }
    }

    private byte[] bytes(String url) throws IOException {
        IOException last = new IOException("no try made: " + url);
        // At least one try even when tries is zero or negative; with tries 4, a dead server costs
        // up to four connections, each allowed 10 s to connect and 10 s to read.
        for (int i = 0; i < Math.max(1, tries); i++) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    for (int n; (n = in.read(chunk)) > 0; ) {
                        buf.write(chunk, 0, n);
                    }
                    return buf.toByteArray();
                } finally {
                    conn.disconnect();
                }
            } catch (java.net.MalformedURLException e) {
                throw e;
            } catch (IOException e) {
                last = e;
            }
        }
        // The last try's error is the one reported.
        throw last;
    }
}
