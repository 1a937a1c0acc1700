package com.priteren;

import java.nio.ByteBuffer;

import org.json.JSONObject;

// 心跳线程
public class PingSender implements Runnable{
	private org.b.a.a_2 connection = null;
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
	public void start(org.b.a.a_2 connection){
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
				org.b.d.c_2 packet= new org.b.d.e_2(org.b.d.d_2.a_2.PING);
				packet.a(true);
				packet.a(org.b.d.d_2.a_2.PING);
				packet.b(true);
				packet.a(ByteBuffer.wrap(org.b.f.b_2.a(array.toString())));
				org.b.d.e_2 request = new org.b.d.e_2(packet);
				request.a(org.b.d.d_2.a_2.PING);
				// connection is read once into a local, so stop cannot null it between the check
				// and the send.
				org.b.a.a_2 conn = connection;
				if(conn!=null)
					conn.h().b(request);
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
