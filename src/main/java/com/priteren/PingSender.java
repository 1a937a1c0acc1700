package com.priteren;

import java.nio.ByteBuffer;

import org.json.JSONObject;

// 心跳线程
public class PingSender implements Runnable{
	private org.java_websocket.client.WebSocketClient connection = null;
	private Thread thread = null;
	private int intervalSeconds = 25;
	private volatile boolean stopped = false;
	/**
	 * Zero-length array used only as a monitor for notify.
	 */
	byte[] lock = new byte[0];
	private String uid;
	

	public PingSender(){
		
	}
	public void start(org.java_websocket.client.WebSocketClient connection){
		this.connection = connection;
		stopped = false;
		// A second start after stop reuses the thread only if it is still alive; otherwise a new
		// thread is created.
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(this);
			thread.start();
		}else {
			synchronized (lock) {
				lock.notify();
			}
		}
	}
	public void setUid(String uid){
		this.uid = uid;
	}
	
	public void stop(){
		stopped = true;
		synchronized (lock) {
			lock.notify();
		}
		connection = null;
	}
	
	public void run() {
		while (!stopped) {
			try {
				JSONObject obj = new JSONObject();
				// uid may be null if setUid was not called, in which case JSONObject drops the
				// key.
				obj.put("uid", uid);
				obj.put("method", "ping");
				JSONObject params = new JSONObject();
				params.put("data", "h");
				obj.put("params", params);
				org.json.JSONArray array=new org.json.JSONArray();
				array.put(obj);
				org.java_websocket.framing.FramedataImpl1 packet= org.java_websocket.framing.FramedataImpl1.get(org.java_websocket.enums.Opcode.PING);
				packet.setFin(true);
				packet.setTransferemasked(true);
				packet.setPayload(ByteBuffer.wrap(org.java_websocket.util.Charsetfunctions.utf8Bytes(array.toString())));
				// connection is read once into a local, so stop cannot null it between the check
				// and the send.
				org.java_websocket.client.WebSocketClient conn = connection;
				if(conn!=null)
					conn.getConnection().sendFrame(packet);
				// Sleeps 25 s; an interruption is caught like any other error and the loop goes
				// on.
				Thread.sleep(intervalSeconds*1000);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

}
