/*
 * Adapts an r instance to the b0 interface. Frame writes, frame-consumer registration, the start
 * call and closing are passed to r. Port, address and timeout queries read the socket reached
 * through r.d(). Reading a single frame through I0 is not supported and always throws, and flush
 * does nothing.
 */
package com.rabbitmq.client.impl.a1;

import com.rabbitmq.client.impl.a0;
import com.rabbitmq.client.impl.b0;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

public class p implements b0 {

    private static final k.c.c Z4 = k.c.d_2.i(p.class);

    private final r Y4;

    public p(r socketIo) {
        this.Y4 = socketIo;
    }

    /**
     * Frames are not pulled one at a time here; the consumer given to s0 is the route for incoming
     * frames.
     */
    @Override
    public a0 I0() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(a0 frame) throws IOException {
        this.Y4.o(frame);
    }

    /**
     * Left empty because each frame write is handed straight to r.o.
     */
    @Override
    public void flush() throws IOException {

    }

    public r b() {
        return Y4;
    }

    @Override
    public int c0() throws SocketException {
        return Y4.d().socket().getSoTimeout();
    }

    /**
     * An IOException from closing is logged rather than rethrown, so close never propagates it.
     */
    @Override
    public void close() {
        try {
            Y4.a();
        } catch (IOException e) {
            Z4.V("Error while closing SocketChannel", e);
        }
    }

    @Override
    public InetAddress d() {
        return Y4.d().socket().getInetAddress();
    }

    @Override
    public int e() {
        return Y4.d().socket().getLocalPort();
    }

    @Override
    public void f0() throws IOException {
        Y4.j();
    }

    @Override
    public InetAddress f1() {
        return Y4.d().socket().getLocalAddress();
    }

    @Override
    public int getPort() {
        return Y4.d().socket().getPort();
    }

    @Override
    public void s0(com.rabbitmq.client.impl.d_2 frameConsumer) {
        Y4.l(frameConsumer);
    }

    /**
     * Sets SO_TIMEOUT in milliseconds on the underlying socket, where 0 means an infinite timeout,
     * and c0 reads the same value back.
     */
    @Override
    public void y0(int timeoutMs) throws SocketException {
        Y4.d().socket().setSoTimeout(timeoutMs);
    }
}
