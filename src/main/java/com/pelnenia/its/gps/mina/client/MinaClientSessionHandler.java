/*
 * Handles events on the dispatch-server connection and passes each decoded coordinate,
 * enter-station or leave-station packet to the matching BusManager method; other message types are
 * ignored. When the session opens it is handed to the MinaClient singleton and a GPRS id of "-1"
 * is selected. A TerminalAttributes object named after the remote address is then stored under
 * "attribute", and a registration frame is sent. Errors are only printed.
 */
package com.pelnenia.its.gps.mina.client;

import android.util.Log;

import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.common.ByteUtil;
import com.pelnenia.its.gps.common.IConst;
import com.pelnenia.its.gps.net.mina.gpsterminal.TerminalAttributes;
import com.pelnenia.its.gps.net.packet.terminal.CoordinatePacket;
import com.pelnenia.its.gps.net.packet.terminal.EnterStationPacket;
import com.pelnenia.its.gps.net.packet.terminal.LeaveStationPacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

/**
 * 调度服务器客户端的会话处理器
 */
public class MinaClientSessionHandler extends IoHandlerAdapter implements
		Serializable {
	static MinaClientSessionHandler instance;

	/**
	 * Created on first use; MinaClient.start passes this same instance to every connection.
	 */
	public static MinaClientSessionHandler getInstance() {
		if (instance == null) {
			instance = new MinaClientSessionHandler();
		}
		return instance;
	}

	private static final long serialVersionUID = 1L;

	public void close() {

	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		cause.printStackTrace();
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		// 解码后的数据包交给实时车辆队列
		if (message instanceof CoordinatePacket) {
			BusManager.getInstance().pushCoordinate((CoordinatePacket) message);
		} else if (message instanceof EnterStationPacket) {
			BusManager.getInstance().pushEnterstation((EnterStationPacket) message);
		} else if (message instanceof LeaveStationPacket) {
			BusManager.getInstance().pushLeavestation((LeaveStationPacket) message);
		}
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		System.out.println("IDLE " + session.getIdleCount(status));
	}

	@Override
	public void sessionCreated(IoSession session) {
		
		
	}

	@Override
	public void sessionOpened(IoSession session) {
		// The session must be stored before setGprsid, which sends nothing while the client has no
		// session.
		MinaClient.getInstance().setSession(session);
		MinaClient.getInstance().setGprsid("-1");
		Log.v(IConst.TAG,"开始连接调度服务器");
		TerminalAttributes attribute = new TerminalAttributes(session);
		
		attribute.setName(session.getRemoteAddress().toString());
		
		session.setAttribute("attribute", attribute);

		// 登记数据包：包头、包长、标志、名称长度、名称、掩码
		List<byte[]> lst=new ArrayList<byte[]>();
		
		// Registration frame with flag 1 and the seven-byte name "mobiles", so the length field is
		// 6 + 7 = 13.
		byte[] flag={ (byte)1};
		byte[] names="mobiles".getBytes();
		byte[] len= { (byte)7};
		byte[] mask= ByteUtil.int2Byte(Integer.MAX_VALUE);
		byte[] head="$@$@".getBytes();
		byte[] packageLen= ByteUtil.shortToByteArray((short)(6+7)) ;
		lst.add(head);
		lst.add(packageLen);
		lst.add(flag);
		lst.add(len);
		lst.add(names);
		lst.add(mask);
		byte[] bytes= ByteUtil.sysCopy(lst);
 
		try {
			session.write(bytes);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
