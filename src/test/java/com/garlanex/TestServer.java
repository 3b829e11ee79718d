package com.garlanex;

import java.io.Closeable;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The content server stand-in (stubs/server/ContentServer.java) on a free loopback port, over a
 * temporary copy of stubs/server/data, with AppConst.URL_SEVER pointed at it. close() stops it.
 */
public class TestServer implements Closeable {
    /**
     * The server's working copy of the data; counters() reads from here.
     */
    public final Path data;
    public final String url;
    Process process;

    public TestServer() throws Exception {
        // Stub paths resolve from the basedir property when it is set, otherwise from the working
        // directory.
        Path base = Path.of(System.getProperty("basedir", ".")).toAbsolutePath();
        data = Files.createTempDirectory("server");
        Path from = base.resolve("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk gives each folder before its contents, so folders are created before
            // their files are copied in; REPLACE_EXISTING is needed because the root maps onto
            // data, which already exists.
            for (Path p : (Iterable<Path>) files::iterator)
                Files.copy(p, data.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        int port;
        // Port 0 asks for any free port on loopback; the socket is closed at once so the server
        // process can bind that port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        url = "http://127.0.0.1:" + port;
        // Uses the same Java installation as the tests to run the compiled ContentServer with the
        // port and the data folder.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", compiled(base.resolve("stubs/server/ContentServer.java")).toString(), "ContentServer", "" + port, data.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls every 100 ms for about 30 s at most, and stops early if the process has already
        // exited.
        for (int i = 0; !answers(); i++) {
            if (i > 300 || !process.isAlive()) throw new IllegalStateException("content server did not start");
            Thread.sleep(100);
        }
        // Set only once the server answers, so no screen is sent to a server that is not yet
        // running.
        AppConst.URL_SEVER = url;
    }

    /**
     * What `java stubs/server/ContentServer.java` runs, compiled once per version of the file (in the
     * temp folder) so that each test starts it in well under a second instead of several.
     */
    static Path compiled(Path source) throws Exception {
        // The cache folder's name comes from the source's modification time and size, so a change
        // to either one causes a new compile.
        Path dir = Path.of(System.getProperty("java.io.tmpdir"),
                "content-server-" + Files.getLastModifiedTime(source).toMillis() + "-" + Files.size(source));
        // Compiles into a new temp folder and moves it into place atomically, so another run never
        // sees a half-filled cache folder.
        if (!Files.exists(dir.resolve("ContentServer.class"))) {
            Path tmp = Files.createTempDirectory("content-server");
            Process javac = new ProcessBuilder(System.getProperty("java.home") + "/bin/javac", "-d", tmp.toString(), source.toString())
                    .inheritIO().start();
            if (javac.waitFor() != 0) throw new IllegalStateException("javac failed on " + source);
            try {
                // If the move fails because another run put the folder there first, that run's
                // compiled class is used.
                Files.move(tmp, dir, StandardCopyOption.ATOMIC_MOVE);
            } catch (Exception e) {
                // another run compiled it first
            }
        }
        return dir;
    }

    /**
     * Any failure, including a refused connection while the server is still starting, counts as
     * not answering yet.
     */
    boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url + "/public_html/android_ads/get_all_ads.php").openConnection();
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** The server's counters of a theme: {like, download, added}. */
    public long[] counters(String theme) throws Exception {
        // Each line is "name like download added", split on spaces; a line "theme2 4 10 1" gives
        // {4, 10, 1}. Returns null when the theme has no line.
        for (String line : Files.readAllLines(data.resolve("counters.txt"))) {
            String[] p = line.split(" ");
            if (p[0].equals(theme)) return new long[]{Long.parseLong(p[1]), Long.parseLong(p[2]), Long.parseLong(p[3])};
        }
        return null;
    }

    @Override
    public void close() {
        // Waits for the process to exit before deleting, so the files are no longer in use.
        process.destroy();
        try {
            process.waitFor();
            try (Stream<Path> files = Files.walk(data)) {
                // Reverse order puts children before their folders, so each folder is empty when
                // it is deleted; failures are ignored.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        } catch (Exception e) {
        }
    }
}
