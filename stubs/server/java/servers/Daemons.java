// Starts the app's XMPP server (Debian's prosody, stubs/xmpp/prosody.cfg.lua) and MQTT broker
// (Debian's mosquitto, stubs/mqtt/mosquitto.conf) as child processes of this JVM, each with its
// files under a run folder, and stops them at stop() or when the JVM exits.
// The same thing by hand: bash stubs/servers.sh start|stop.
package servers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class Daemons {
    public static final String HOST = "127.0.0.1";
    public static final int XMPP_PORT = 15222;
    public static final int MQTT_PORT = 1883;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long START_TIMEOUT_MS = 20000;

    private final List<Process> processes = new ArrayList<Process>();
    private final Thread shutdownHook = new Thread() {
        @Override
        public void run() {
            stopProcesses();
        }
    };

    private Daemons() {
    }

    /** Starts both on the default ports 15222 (XMPP) and 1883 (MQTT). */
    public static Daemons start(File runDir) throws IOException {
        return start(runDir, XMPP_PORT, MQTT_PORT);
    }

    /**
     * Starts prosody on 127.0.0.1:xmppPort (data, log, pid in runDir/xmpp) and mosquitto on
     * 127.0.0.1:mqttPort (persistence, log, config in runDir/mqtt), and returns once both ports
     * accept connections. The configs are read from the "stubs" folder of the working directory
     * (the project root). Throws if a port is already in use or a server does not come up.
     */
    public static Daemons start(File runDir, int xmppPort, int mqttPort) throws IOException {
        File stubs = new File("stubs").getAbsoluteFile();
        File run = runDir.getAbsoluteFile();
        Daemons daemons = new Daemons();
        Runtime.getRuntime().addShutdownHook(daemons.shutdownHook);
        try {
            daemons.startXmpp(stubs, new File(run, "xmpp"), xmppPort);
            daemons.startMqtt(stubs, new File(run, "mqtt"), mqttPort);
        } catch (IOException e) {
            daemons.stop();
            throw e;
        }
        return daemons;
    }

    private void startXmpp(File stubs, File dir, int port) throws IOException {
        checkPortFree(port);
        mkdirs(new File(dir, "data"));
        ProcessBuilder builder = new ProcessBuilder(executable("prosody"), "-F",
                "--config", new File(stubs, "xmpp/prosody.cfg.lua").getPath());
        Map<String, String> env = builder.environment();
        env.put("XMPP_RUN_DIR", dir.getPath());
        env.put("XMPP_PORT", Integer.toString(port));
        env.put("XMPP_BIND", HOST);
        launch(builder, new File(dir, "prosody.out"), port, new File(dir, "prosody.log"));
    }

    private void startMqtt(File stubs, File dir, int port) throws IOException {
        checkPortFree(port);
        mkdirs(dir);
        String config = new String(Files.readAllBytes(new File(stubs, "mqtt/mosquitto.conf").toPath()), UTF8)
                .replace("@BIND@", HOST)
                .replace("@PORT@", Integer.toString(port))
                .replace("@RUN_DIR@", dir.getPath())
                .replace("@USER@", System.getProperty("user.name"));
        File configFile = new File(dir, "mosquitto.conf");
        Files.write(configFile.toPath(), config.getBytes(UTF8));
        ProcessBuilder builder = new ProcessBuilder(executable("mosquitto"), "-c", configFile.getPath());
        launch(builder, new File(dir, "mosquitto.out"), port, new File(dir, "mosquitto.log"));
    }

    /** Runs the server and waits until its port accepts a connection. */
    private void launch(ProcessBuilder builder, File out, int port, File log) throws IOException {
        builder.redirectErrorStream(true);
        builder.redirectOutput(out);
        Process process = builder.start();
        synchronized (this) {
            processes.add(process);
        }
        long deadline = System.currentTimeMillis() + START_TIMEOUT_MS;
        while (!accepts(port)) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IOException(builder.command().get(0) + " did not open " + HOST + ":" + port
                        + "; end of " + log + ":\n" + tail(log) + tail(out));
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted while starting " + builder.command().get(0));
            }
        }
    }

    /** Stops both servers (SIGTERM, then SIGKILL after 10 s). */
    public void stop() {
        stopProcesses();
        try {
            Runtime.getRuntime().removeShutdownHook(shutdownHook);
        } catch (IllegalStateException e) {
            // the JVM is already shutting down; the hook does the same
        }
    }

    private synchronized void stopProcesses() {
        for (int i = processes.size() - 1; i >= 0; i--) {
            Process process = processes.get(i);
            process.destroy();
            try {
                if (!process.waitFor(10, TimeUnit.SECONDS)) {
                    process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                process.destroyForcibly();
                Thread.currentThread().interrupt();
            }
        }
        processes.clear();
    }

    private static void checkPortFree(int port) throws IOException {
        if (accepts(port)) {
            throw new IOException("port " + HOST + ":" + port + " is in use");
        }
    }

    private static boolean accepts(int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(HOST, port), 500);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /** The program from PATH, or from /usr/sbin (mosquitto) when PATH lacks it. */
    private static String executable(String name) {
        String path = System.getenv("PATH");
        List<String> dirs = new ArrayList<String>();
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                dirs.add(dir);
            }
        }
        dirs.add("/usr/sbin");
        for (String dir : dirs) {
            File file = new File(dir, name);
            if (file.isFile() && file.canExecute()) {
                return file.getPath();
            }
        }
        return name;
    }

    private static void mkdirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }

    private static String tail(File file) {
        if (!file.isFile()) {
            return "";
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long start = Math.max(0, in.length() - 2000);
            byte[] bytes = new byte[(int) (in.length() - start)];
            in.seek(start);
            in.readFully(bytes);
            return new String(bytes, UTF8);
        } catch (IOException e) {
            return "";
        }
    }
}
