// A stand-in for the web APIs the module calls. None of them is reachable here and none may be
// called, so this is an HTTP proxy on 127.0.0.1 that answers every request itself and never
// forwards anything: plain GETs with absolute URLs, and CONNECT, where it ends TLS itself with the
// key that stubs/make-key made. What it answers is computed from the request (see Replies).
//
// Its one piece of state, for failure paths no input can reach (URLs that take no user text):
//   http://web-standin.test/down?path=/API/img/boy.php   that path answers 502 (HttpClient.get then
//                                                         gives "", JSON readers fail) until
//   http://web-standin.test/up?path=/API/img/boy.php     it answers normally again; /up alone: all.
// Only a caller's own request changes it: a test (HttpURLConnection, through the proxy settings) or
// a chat file line "web down PATH" / "web up [PATH]".
package stubs.web;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The proxy itself: {@link #start()} listens on 127.0.0.1 at the port of {@code http.proxyPort}
 * (18765 when unset) and terminates TLS with the PKCS12 key store named by {@code web.keystore}
 * (password changeit). Every answer closes its connection.
 */
public final class WebStandIn {
    static final int DEFAULT_PORT = 18765;
    private static boolean started;
    private static ServerSocket server;
    private static Thread acceptor;
    private static SSLSocketFactory tls;
    private static ThreadPoolExecutor pool;

    private WebStandIn() {
    }

    /** Starts the stand-in once; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        int port = Integer.getInteger("http.proxyPort", DEFAULT_PORT);
        tls = tls(System.getProperty("web.keystore"));
        try {
            server = new ServerSocket(port, 64, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            System.err.println("web stand-in: port " + port + " is taken, using whatever listens there");
            return;
        } catch (IOException e) {
            throw new IllegalStateException("web stand-in cannot listen on " + port, e);
        }
        pool = new ThreadPoolExecutor(16, 16, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<>(64), r -> {
            Thread t = new Thread(r, "web-standin-worker");
            t.setDaemon(true);
            return t;
        });
        pool.allowCoreThreadTimeOut(true);
        final ServerSocket ss = server;
        acceptor = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    try {
                        pool.execute(() -> serve(s));
                    } catch (RejectedExecutionException busy) {
                        close(s);
                    }
                } catch (IOException e) {
                    // closed, or one failed accept: go on while the socket is open
                }
            }
        }, "web-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Runs the stand-in in the foreground, for manual use. */
    public static void main(String[] args) throws InterruptedException {
        start();
        if (acceptor == null) {
            return;
        }
        System.err.println("web stand-in on 127.0.0.1:" + server.getLocalPort());
        acceptor.join();
    }

    private static SSLSocketFactory tls(String keystore) {
        if (keystore == null || keystore.isEmpty()) {
            System.err.println("web stand-in: no web.keystore, CONNECT will be refused");
            return null;
        }
        try (InputStream in = new FileInputStream(keystore)) {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            warmUp(ctx, ks);
            return ctx.getSocketFactory();
        } catch (Throwable e) {
            // an ExceptionInInitializerError here means another TLS provider came first: start earlier
            System.err.println("web stand-in: no TLS with " + keystore + " (" + e + "), CONNECT will be refused");
            return null;
        }
    }

    /**
     * One handshake with itself, in memory. SunJSSE fills its tables of curves and signature schemes
     * on first use through whichever provider is first then; Robolectric later puts Conscrypt first,
     * whose EC parameters refuse some of them. Done here, before any test, the tables are complete.
     */
    private static void warmUp(SSLContext server, KeyStore ks) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(ks);
        SSLContext clientCtx = SSLContext.getInstance("TLS", "SunJSSE");
        clientCtx.init(null, tmf.getTrustManagers(), null);
        SSLEngine client = clientCtx.createSSLEngine("hero-data.example", 443), srv = server.createSSLEngine();
        client.setUseClientMode(true);
        srv.setUseClientMode(false);
        client.beginHandshake();
        srv.beginHandshake();
        ByteBuffer empty = ByteBuffer.allocate(0), toSrv = ByteBuffer.allocate(1 << 17), toClient = ByteBuffer.allocate(1 << 17);
        ByteBuffer sink = ByteBuffer.allocate(1 << 17);
        for (int i = 0; i < 100 && !(done(client) && done(srv)); i++) {
            run(client);
            client.wrap(empty, toSrv);
            toSrv.flip();
            srv.unwrap(toSrv, sink);
            toSrv.compact();
            run(srv);
            srv.wrap(empty, toClient);
            toClient.flip();
            client.unwrap(toClient, sink);
            toClient.compact();
            sink.clear();
        }
        if (!done(client) || !done(srv)) {
            throw new IllegalStateException("TLS warm-up did not finish: " + client.getHandshakeStatus());
        }
    }

    private static boolean done(SSLEngine e) {
        SSLEngineResult.HandshakeStatus h = e.getHandshakeStatus();
        return h == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING || h == SSLEngineResult.HandshakeStatus.FINISHED;
    }

    private static void run(SSLEngine e) {
        for (Runnable task; (task = e.getDelegatedTask()) != null; ) {
            task.run();
        }
    }

    private static void serve(Socket s) {
        try (s) {
            s.setSoTimeout(20000);
            List<String> head = head(s.getInputStream());
            if (head == null) {
                return;
            }
            String[] line = requestLine(head.get(0));
            if (!line[0].equals("CONNECT")) {
                answer(s.getOutputStream(), line, absolute("http", line[1], head));
                return;
            }
            OutputStream out = s.getOutputStream();
            if (tls == null) {
                write(out, false, new Replies.Reply(502, Replies.TEXT, "no key for TLS".getBytes(StandardCharsets.UTF_8)));
                return;
            }
            String authority = line[1];
            int colon = authority.lastIndexOf(':');
            String host = colon < 0 ? authority : authority.substring(0, colon);
            int port = colon < 0 ? 443 : Integer.parseInt(authority.substring(colon + 1));
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try (SSLSocket t = (SSLSocket) tls.createSocket(s, host, port, true)) {
                t.setUseClientMode(false);
                head = head(new BufferedInputStream(t.getInputStream()));
                if (head == null) {
                    return;
                }
                line = requestLine(head.get(0));
                String origin = port == 443 ? host : authority;
                String url = line[1].startsWith("/") ? "https://" + origin + line[1] : line[1];
                answer(t.getOutputStream(), line, url);
            }
        } catch (Exception e) {
            // the client went away, timed out or spoke something else: nothing to answer
        }
    }

    private static void answer(OutputStream out, String[] line, String url) throws IOException {
        write(out, line[0].equals("HEAD"), new Replies(url).reply());
    }

    /** An origin-form target (a client talking to us directly) is made absolute from Host. */
    private static String absolute(String scheme, String target, List<String> head) {
        if (!target.startsWith("/")) {
            return target;
        }
        for (String h : head) {
            if (h.regionMatches(true, 0, "Host:", 0, 5)) {
                return scheme + "://" + h.substring(5).trim() + target;
            }
        }
        return scheme + "://localhost" + target;
    }

    /** Method, target, version; a target holding spaces (query text sent as typed) stays whole. */
    private static String[] requestLine(String line) throws IOException {
        int a = line.indexOf(' '), b = line.lastIndexOf(' ');
        if (a < 0) {
            throw new IOException("bad request line");
        }
        if (b == a || !line.substring(b + 1).startsWith("HTTP/")) {
            b = line.length();
        }
        return new String[]{line.substring(0, a), line.substring(a + 1, b).trim()};
    }

    private static void write(OutputStream out, boolean headOnly, Replies.Reply r) throws IOException {
        String reason = r.status() == 200 ? "OK" : r.status() == 404 ? "Not Found" : "Bad Gateway";
        String head = "HTTP/1.1 " + r.status() + " " + reason + "\r\nContent-Type: " + r.type()
                + "\r\nContent-Length: " + r.body().length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!headOnly) {
            out.write(r.body());
        }
        out.flush();
    }

    /** The request line and headers, read byte by byte so nothing after them is consumed. */
    private static List<String> head(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0; ) {
            if (c != '\n') {
                line.write(c);
                if (line.size() > 65536) {
                    throw new IOException("line too long");
                }
                continue;
            }
            String l = text(line.toByteArray()).replaceAll("\r$", "");
            line.reset();
            if (!l.isEmpty()) {
                lines.add(l);
            } else if (!lines.isEmpty()) {
                return lines;
            }
            if (lines.size() > 200) {
                throw new IOException("too many headers");
            }
        }
        return null;
    }

    /** UTF-8 when the bytes are UTF-8 (HttpURLConnection sends typed text so), else Latin-1. */
    static String text(byte[] b) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, StandardCharsets.ISO_8859_1);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
