// The app's FTP server: Apache FtpServer (ftpserver-core 1.2.0) embedded, one writable user whose
// home is a given folder, on 127.0.0.1 with passive data connections. The app's FTP clients send
// path names in GBK (FtpUpload, FTPManager) or in UTF-8 after "OPTS UTF8 ON" (FTPClientProxy);
// FtpServer reads commands as UTF-8 only, so its command decoder is swapped for one that reads a
// line as UTF-8 when it is valid UTF-8 and as GBK otherwise.
package servers;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.listener.nio.FtpResponseEncoder;
import org.apache.ftpserver.listener.nio.NioListener;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.transport.socket.SocketAcceptor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class FtpStandIn {
    private static final String HOST = "127.0.0.1";

    private final FtpServer server;
    private final Listener listener;

    private FtpStandIn(FtpServer server, Listener listener) {
        this.server = server;
        this.listener = listener;
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port, see {@link #getPort()}); the user
     * logs in with user/password into root (created if missing), may create folders and upload.
     */
    public static FtpStandIn start(int port, File root, String user, String password) throws FtpException {
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new FtpException("cannot create " + root);
        }
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(HOST);
        listenerFactory.setPort(port);
        Listener listener = listenerFactory.createListener();

        PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
        userManagerFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = userManagerFactory.createUserManager();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(root.getAbsolutePath());
        List<Authority> authorities = new ArrayList<Authority>();
        authorities.add(new WritePermission());
        authorities.add(new ConcurrentLoginPermission(0, 0));
        authorities.add(new TransferRatePermission(0, 0));
        account.setAuthorities(authorities);
        userManager.save(account);

        FtpServerFactory serverFactory = new FtpServerFactory();
        serverFactory.addListener("default", listener);
        serverFactory.setUserManager(userManager);
        FtpServer server = serverFactory.createServer();
        server.start();
        try {
            // NioListener builds its filter chain ("codec" = UTF-8 line decoder) in start() and
            // keeps the acceptor private; the chain is copied into each new session, so replacing
            // the filter here applies to every connection.
            Field acceptorField = NioListener.class.getDeclaredField("acceptor");
            acceptorField.setAccessible(true);
            SocketAcceptor acceptor = (SocketAcceptor) acceptorField.get(listener);
            acceptor.getFilterChain().replace("codec", new ProtocolCodecFilter(new CommandCodec()));
        } catch (ReflectiveOperationException e) {
            server.stop();
            throw new FtpException("cannot set the command decoder", e);
        }
        return new FtpStandIn(server, listener);
    }

    /** The port it listens on (the chosen one when started with port 0). */
    public int getPort() {
        return listener.getPort();
    }

    public void stop() {
        server.stop();
    }

    /** FtpServer's reply encoder with a command decoder for UTF-8 or GBK lines. */
    private static final class CommandCodec implements ProtocolCodecFactory {
        private final ProtocolEncoder encoder = new FtpResponseEncoder();
        private final ProtocolDecoder decoder = new CommandDecoder();

        @Override
        public ProtocolEncoder getEncoder(IoSession session) {
            return encoder;
        }

        @Override
        public ProtocolDecoder getDecoder(IoSession session) {
            return decoder;
        }
    }

    /** Splits the control stream into lines (LF or CRLF) and decodes each one. */
    private static final class CommandDecoder extends CumulativeProtocolDecoder {
        private static final Charset UTF8 = Charset.forName("UTF-8");
        private static final Charset GBK = Charset.forName("GBK");

        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
            int start = in.position();
            for (int i = start; i < in.limit(); i++) {
                if (in.get(i) == '\n') {
                    byte[] line = new byte[i - start];
                    in.get(line);
                    in.get(); // the LF
                    int length = line.length;
                    if (length > 0 && line[length - 1] == '\r') {
                        length--;
                    }
                    out.write(decode(line, length));
                    return true;
                }
            }
            return false;
        }

        private static String decode(byte[] line, int length) {
            try {
                // A fresh decoder reports malformed input instead of replacing it.
                return UTF8.newDecoder().decode(ByteBuffer.wrap(line, 0, length)).toString();
            } catch (CharacterCodingException e) {
                return new String(line, 0, length, GBK);
            }
        }
    }
}
