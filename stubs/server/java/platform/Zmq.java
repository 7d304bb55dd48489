// Stand-in for the app's platform server (which cannot be had): its ZeroMQ sockets (jeromq).
package platform;

import org.zeromq.ZMQ;

/**
 * The platform's push channel: a PUB socket (messages of two frames, [type][json], types LMNM00,
 * LMME00, LMMV00, LMMQ00) and a REP socket that answers each request (the app's roll-call
 * "LMNM11"+json) at once and hands it to a listener.
 */
class Zmq {

    interface RequestListener {
        /** Returns the reply frame. */
        String onRequest(String message);
    }

    private final ZMQ.Context context = ZMQ.context(1);
    private final ZMQ.Socket pub;
    private final ZMQ.Socket rep;
    private final Thread repThread;
    final int pubPort;
    final int repPort;
    private volatile boolean running = true;

    /** Port 0 binds a free port. */
    Zmq(int pubPort, int repPort, final RequestListener listener) {
        pub = context.socket(ZMQ.PUB);
        this.pubPort = bind(pub, pubPort);
        rep = context.socket(ZMQ.REP);
        rep.setReceiveTimeOut(200);
        this.repPort = bind(rep, repPort);
        repThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    String request;
                    try {
                        request = rep.recvStr();
                    } catch (RuntimeException e) {
                        break;
                    }
                    if (request == null) {
                        continue;
                    }
                    String reply;
                    try {
                        reply = listener.onRequest(request);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        reply = "0";
                    }
                    rep.send(reply);
                }
                rep.close();
            }
        }, "platform-zmq-rep");
        repThread.setDaemon(true);
        repThread.start();
    }

    private static int bind(ZMQ.Socket socket, int port) {
        if (port == 0) {
            return socket.bindToRandomPort("tcp://*");
        }
        socket.bind("tcp://*:" + port);
        return port;
    }

    synchronized void publish(String type, String json) {
        pub.sendMore(type);
        pub.send(json);
    }

    void stop() {
        running = false;
        try {
            repThread.join(2000);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            pub.close();
        }
        context.term();
    }
}
