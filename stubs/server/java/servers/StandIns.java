// Starts every server the app talks to on this machine: the platform server stand-in, the FTP
// server (its home is the platform's files folder, so uploads are served over HTTP), and the
// prosody (XMPP) and mosquitto (MQTT) daemons. Used by the tests and by the start command.
package servers;

import platform.PlatformServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

public final class StandIns {

    private static StandIns instance;

    public final PlatformServer platform;
    public final FtpStandIn ftp;
    public final Daemons daemons;

    private StandIns(PlatformServer platform, FtpStandIn ftp, Daemons daemons) {
        this.platform = platform;
        this.ftp = ftp;
        this.daemons = daemons;
    }

    /** Starts the servers once per JVM on free ports; they stop when the JVM exits. */
    public static synchronized StandIns get() throws Exception {
        if (instance == null) {
            File run = new File("target/standins-run").getAbsoluteFile();
            int xmppPort = freePort();
            int mqttPort = freePort();
            Daemons daemons = Daemons.start(new File(run, "daemons"), xmppPort, mqttPort);
            PlatformServer.Options options = new PlatformServer.Options();
            options.run = new File(run, "platform");
            options.set("http.port", "0").set("zmq.pub.port", "0").set("zmq.rep.port", "0")
                    .set("xmpp.port", String.valueOf(xmppPort))
                    .set("mqtt.port", String.valueOf(mqttPort));
            PlatformServer platform = PlatformServer.start(options);
            // the FTP server binds a free port itself; the platform hands that one out from then on
            FtpStandIn ftp = FtpStandIn.start(0, platform.filesDir(),
                    platform.data().setting("ftp.user"), platform.data().setting("ftp.password"));
            platform.data().setSetting("ftp.port", String.valueOf(ftp.getPort()));
            instance = new StandIns(platform, ftp, daemons);
            Runtime.getRuntime().addShutdownHook(new Thread(instance::stop));
        }
        return instance;
    }

    public void stop() {
        ftp.stop();
        platform.stop();
        daemons.stop();
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
