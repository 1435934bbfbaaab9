/*
 * Lazily builds a debug line after a packet is handled. The number after "packet size is" comes
 * from client.getFailures().get(). The buffer figures are its remaining bytes, position and limit,
 * all read without moving the position.
 */
package app.dns;

import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PacketHandleLogMessage extends Lambda implements Function0 {

    public final Dns2Socks5Client client;
    public final ByteBuffer packet;

    public PacketHandleLogMessage(Dns2Socks5Client client, ByteBuffer packet) {
        super(0);
        this.client = client;
        this.packet = packet;
    }

    @Override
    public Object invoke() {
        ByteBuffer buffer = this.packet;

        return "after handle packet size is " + (this.client.getFailures().get()) + " packet size=" + (buffer.limit() - buffer.position()) + " pos=" + (buffer.position()) + " limit=" + (buffer.limit());
    }
}
