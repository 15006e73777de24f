/*
 * MINA codec for the dispatch server link. The encoder writes byte arrays as they are. The
 * decoder, a CumulativeProtocolDecoder, waits until a whole frame is buffered and turns
 * coordinate, enter-station and leave-station frames into packet objects. Frames with any other
 * flag are skipped. Each doDecode call consumes at most one frame, and returning true makes MINA
 * call it again for the next frame in the buffer.
 */
package com.pelnenia.its.gps.net.mina.notifier;

import com.pelnenia.its.gps.net.packet.terminal.CoordinatePacket;
import com.pelnenia.its.gps.net.packet.terminal.EnterStationPacket;
import com.pelnenia.its.gps.net.packet.terminal.LeaveStationPacket;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 调度服务器链路的编解码。
 * <p>
 * 每帧："$@$@"，2 字节大端长度（其后字节数，含标志），1 字节标志，数据体。
 * 服务器下发的数据体，整数均为大端：
 * <ul>
 * <li>FLAG_COORDINATE 坐标：终端号 int，线路 GPRSID int，方向 byte，纬度 int 和经度 int
 * （百万分之一度），速度 short（公里/小时），下一站序号 short，车辆状态 short，运营里程 int</li>
 * <li>FLAG_ENTERSTATION 进站：终端号 int，GPRSID int，方向 byte，站序号 short，车辆状态 short</li>
 * <li>FLAG_LEAVESTATION 出站：终端号 int，GPRSID int，站序号 short，车辆状态 short</li>
 * </ul>
 * 其他标志的帧整帧跳过。客户端发出的帧由调用者拼好，编码器原样写出。
 */
public class NotifierCoderFactory implements ProtocolCodecFactory {
	public static final byte FLAG_COORDINATE = 2;
	public static final byte FLAG_ENTERSTATION = 3;
	public static final byte FLAG_LEAVESTATION = 4;
	/**
	 * The decoder uses only the header's length, skipping these bytes.
	 */
	private static final byte[] HEAD = "$@$@".getBytes();

	public ProtocolEncoder getEncoder() {
		return new ProtocolEncoderAdapter() {
			public void encode(IoSession session, Object message,
					ProtocolEncoderOutput out) {
				// message must already be a complete byte[] frame, since any other type fails the
				// cast.
				out.write(ByteBuffer.wrap((byte[]) message));
			}
		};
	}

	public ProtocolDecoder getDecoder() {
		return new CumulativeProtocolDecoder() {
			protected boolean doDecode(IoSession session, ByteBuffer in,
					ProtocolDecoderOutput out) {
				// The 4 header bytes and the 2 length bytes must be present before the length can
				// be read.
				if (in.remaining() < HEAD.length + 2) {
					return false;
				}
				// mark lets reset rewind to the frame start when the body is incomplete, so MINA
				// keeps the bytes and retries when more data arrives.
				in.mark();
				in.skip(HEAD.length);
				// The length is unsigned, from 0 to 65535. For example, 00 0E means 14 bytes
				// follow: the flag and a 13-byte enter-station body (4+4+1+2+2).
				int length = in.getUnsignedShort();
				if (in.remaining() < length) {
					in.reset();
					return false;
				}
				// end comes from the declared length, so the position jumps there whatever the
				// parser read, and frames with an unknown flag are skipped whole.
				int end = in.position() + length;
				// A zero-length frame has no flag byte. Flag 0 matches no branch, so the frame is
				// only the header and length.
				byte flag = length > 0 ? in.get() : 0;
				if (flag == FLAG_COORDINATE) {
					// Java evaluates arguments left to right, so these reads follow the body
					// layout in order: 27 bytes for a coordinate body.
					out.write(new CoordinatePacket(in.getInt(), in.getInt(), in
							.get(), in.getInt(), in.getInt(), in.getShort(), in
							.getShort(), in.getShort(), in.getInt()));
				} else if (flag == FLAG_ENTERSTATION) {
					out.write(new EnterStationPacket(in.getInt(), in.getInt(), in
							.get(), in.getShort(), in.getShort()));
				} else if (flag == FLAG_LEAVESTATION) {
					out.write(new LeaveStationPacket(in.getInt(), in.getInt(), in
							.getShort(), in.getShort()));
				}
				// Moving to end keeps the buffer aligned on the next frame's header.
				in.position(end);
				// true tells the cumulative decoder that one frame was consumed and that it may
				// try the remaining bytes.
				return true;
			}
		};
	}
}
