/*
 * STAND-IN for the app's book file server (https://files.example/s/NAME and
 * https://books.example/NAME), which cannot be had here: a small HTTPS static file server on this
 * machine that serves the files of one folder under both names and both path forms, and answers
 * 404 for a file that the folder lacks. Its key and self-signed certificate (for books.example and
 * files.example) are made with keytool on first start, into a certificate folder that also gets
 * the trust store the app's JVM is given.
 *
 * By hand: java stubs/bookserver/BookServer.java FOLDER [CERT_FOLDER [PORT]]
 * (defaults target/stub-certs and 443; it runs until its input ends. The app's JVM then maps the two names to this machine with
 * -Djdk.net.hosts.file=stubs/hosts and trusts CERT_FOLDER/truststore.p12, as pom.xml sets it.)
 */
package bookserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BookServer {

    static final char[] PASSWORD = "changeit".toCharArray();

    public static HttpsServer start(final File folder, File certs, int port) throws Exception {
        File keystore = new File(certs, "server.p12");
        if (!keystore.exists()) {
            makeCertificate(certs);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            // /s/NAME (files.example) and /NAME (books.example) are the same file.
            String name = exchange.getRequestURI().getPath().replaceFirst("^/(s/)?", "");
            File file = new File(folder, name);
            if (name.isEmpty() || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static void makeCertificate(File certs) throws IOException, InterruptedException {
        certs.mkdirs();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        String pass = new String(PASSWORD);
        run(certs, keytool, "-genkeypair", "-alias", "bookserver", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=books.example", "-ext", "SAN=dns:books.example,dns:files.example",
                "-keystore", "server.p12", "-storetype", "PKCS12", "-storepass", pass, "-keypass", pass);
        run(certs, keytool, "-exportcert", "-alias", "bookserver", "-keystore", "server.p12",
                "-storepass", pass, "-file", "server.crt");
        run(certs, keytool, "-importcert", "-noprompt", "-alias", "bookserver", "-file", "server.crt",
                "-keystore", "truststore.p12", "-storetype", "PKCS12", "-storepass", pass);
    }

    private static void run(File dir, String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) {
            throw new IOException("failed: " + String.join(" ", command));
        }
    }

    public static void main(String[] args) throws Exception {
        File certs = new File(args.length > 1 ? args[1] : "target/stub-certs");
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        start(new File(args[0]), certs, port);
        System.out.println("Serving " + args[0] + " on https://127.0.0.1:" + port + "/");
        // Stops at the end of its input: Ctrl-D by hand, or when the process that started it ends.
        while (System.in.read() != -1) {
        }
        System.exit(0);
    }
}
