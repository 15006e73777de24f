/*
 * Client side of the dispatch-server link. start clears the shared bus list, builds a connector
 * whose filter chain decodes with the notifier codec and then logs, and connects with the
 * singleton session handler. The handler stores the session once the connection opens; until then
 * setGprsid and setStationLine send nothing. Both send the same frame layout: the head "$@$@", a
 * two-byte length of 6 plus the name length, a one-byte flag, a one-byte name length, the name
 * bytes and a four-byte mask from Integer.MAX_VALUE.
 */
package com.pelnenia.its.gps.mina.client;

import com.pelnenia.app.bus.yangzhong.model.bus.Line;
import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.common.ByteUtil;
import com.pelnenia.its.gps.net.mina.notifier.NotifierCoderFactory;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.common.IoSession;
import org.apache.mina.filter.LoggingFilter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinaClient {
 	static MinaClient instance;
	 
	
	private static final Logger LOGGER = LoggerFactory
			.getLogger(MinaClient.class);
 
	private int PORT =8888 ;
 

	private String HOSTNAME = "203.0.113.10";
	private IoSession session = null;
	
	SocketConnector connector=null;
  
	public IoSession getSession() {
		return session;
	}

	public void setSession(IoSession session) {
		this.session = session;
	}
	public static MinaClient getInstance() {
		if (instance == null) {
			instance = new MinaClient();
		}
		return instance;
	}
	/**
	 * Sends a flag-88 frame naming the selected GPRS id; for "-1" the name length is 2 and the
	 * length field is 8.
	 */
	public void setGprsid(String gprsid)
	{
		if(session!=null)
		{
		List<byte[]> lst=new ArrayList<byte[]>();
		byte[] flag={ (byte)88};
		byte[] names=gprsid.getBytes();
		int length=gprsid.length();
		byte[] len= { (byte)length};	
		byte[] mask= ByteUtil.int2Byte(Integer.MAX_VALUE);
		byte[] head="$@$@".getBytes();
		byte[] packageLen= ByteUtil.shortToByteArray((short)(6+length)) ;
		lst.add(head);
		lst.add(packageLen);
		lst.add(flag);
		lst.add(len);
		lst.add(names);
		lst.add(mask);
		byte[] bytes= ByteUtil.sysCopy(lst);
		session.write(bytes);
		
		System.out.println("select gprsid="+gprsid);
		}
	}
	public void setStationLine(List<Line> lines)
	{
		if(session!=null)
		{
			String stationName="";
			// Joins the lines as gprsid_direction_stationNo separated by commas, so lines (12,0,3)
			// and (12,1,5) give "12_0_3,12_1_5", 13 characters, and a length field of 19.
			for(Line model:lines)
			{
				if(stationName.length()>0)
				{
					stationName+=",";
				}
				stationName+=model.getGprsid()+"_"+model.getDirection()+"_"+model.getStationNo();
			}
			List<byte[]> lst=new ArrayList<byte[]>();
			byte[] flag={ (byte)89};
			byte[] names=stationName.getBytes();
			int length=stationName.length();
			byte[] len= { (byte)length};	
			byte[] mask= ByteUtil.int2Byte(Integer.MAX_VALUE);
			byte[] head="$@$@".getBytes();
			byte[] packageLen= ByteUtil.shortToByteArray((short)(6+length)) ;
			lst.add(head);
			lst.add(packageLen);
			lst.add(flag);
			lst.add(len);
			lst.add(names);
			lst.add(mask);
			byte[] bytes= ByteUtil.sysCopy(lst);
			session.write(bytes);
			
		}
	}
	/**
	 * Runs start on a new thread so the caller does not wait for the connection attempt; failures
	 * there are only printed.
	 */
	public void startInThread(final String hostName,final int port )
	{
		Runnable runnable = new Runnable() {

		@Override
		public void run() {
			start(hostName,port);
			
		}
		};
		new Thread(runnable).start();	
	}
	private void start(String hostName,int port) {
		try {
			BusManager.getInstance().init();
			
		connector = new SocketConnector();
		SocketAcceptorConfig cfg= new SocketAcceptorConfig();
		cfg.getFilterChain().addLast("codec", new ProtocolCodecFilter(new NotifierCoderFactory()));
		cfg.getFilterChain().addLast("logger", new LoggingFilter());
		
		   connector.connect(new InetSocketAddress(hostName,port), MinaClientSessionHandler.getInstance(),cfg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void close() {
		if (session != null) {
			session.close();
		}
	}

	public static void main(String[] args)  {

	}

}
