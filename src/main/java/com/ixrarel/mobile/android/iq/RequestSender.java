/*
 * Queues requests and runs a worker thread that watches them for timeouts, reporting each outcome
 * to ClientState.listener. send() stamps a Request and enqueue() adds it to a shared list and
 * wakes the worker. complete() stores a result and, when done, reports it and removes the request.
 * The worker visits one queued request every 500 ms in turn and fails those whose timeout has
 * passed. The list is guarded by its own monitor and the worker's idle wait by a separate lock,
 * with the waiting flag telling callers whether a wake-up is needed.
 */
package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.util.log.Logger;

import java.util.ArrayList;

public class RequestSender implements Runnable
{
    /**
     * Created by start() or enqueue(); removeById(), resetSendTimes(), complete() and findById()
     * synchronize on it, so one of those two must run first.
     */
    private ArrayList<Request> requests = null;
    
    /**
     * Set by stop() and by the worker itself when ClientState.state is 0; cleared by start().
     */
    private boolean stopped = false;
    private Thread worker = null;
    
    public RequestSender()
    {
        this.requests = null;
        this.stopped = false;
        this.worker = null;
        this.waiting = false;
        // The empty array serves only as the monitor the worker waits on.
        this.lock = new byte[0];
    }
    
    /**
     * True only after the worker found the list empty. Callers clear it before notifying, so a
     * wake-up sent while the worker is not yet waiting is not lost: the worker rechecks the flag
     * under the lock and skips the wait.
     */
    private boolean waiting = false;
    private final byte[] lock;
    
    public void start()
    {
        // Can be called repeatedly, since the list and thread are only created when absent and the
        // thread only started when not alive. If this follows stop() before the old worker has
        // left its loop, clearing stopped lets that same thread keep running.
        this.stopped = false;
        this.waiting = false;
        
	    if (this.requests == null) 
	    {
	        this.requests = new ArrayList<Request>();
	    }
	    
	    if (this.worker == null) 
	    {
	      this.worker = new Thread(this);
	    }
		    
	    if (!this.worker.isAlive()) 
	    {
	      this.worker.start();
	    }
    }
    
    public void stop()
    {
        try
        {
            this.stopped = true;
            
	        // Only a waiting worker needs a notify; a sleeping one sees stopped after its 500 ms
	        // sleep, leaves the loop and empties the list.
	        if (this.waiting) 
	        {
	          this.waiting = false;
	          
	  	      synchronized (this.lock) 
	  	      {
	  	        this.lock.notify();
	  	      }
	        }
        }
        catch (Exception e)
        {
        	Logger.error(e.getLocalizedMessage(), new Object[0]);
        }
	}
    
    public void resetSendTimes() 
    {
    	try
    	{
    		synchronized (this.requests)
    		{
    			// Restamps every queued request, so each gets its full timeout again: a request 25
    			// s into a 30000 ms timeout is then not failed for another 30 s. The worker is
    			// woken afterwards even if the list is empty.
    			int count = this.requests.size();
    			
    	        for (int i = 0; i < count; i++)
    	        {
    	            this.requests.get(i).sentTime = System.currentTimeMillis();
    	        }
    		}
    		
    		this.waiting = false;
	    	
	        synchronized (this.lock)
	        {
	            this.lock.notify();
	        }
    	}
    	catch(Exception e)
    	{
    		Logger.error(e.getLocalizedMessage(), new Object[0]);
    	}
    }
    
    public void enqueue(Request request) 
    {
	    // The request is then never added, so it gets no timeout callback; the listener hears code
	    // and argument -1 with no result.
	    if (ClientState.state == 5) 
	    {
	    	//如果已经离线，直接回复包
	        ClientState.listener.onEvent(request.type, request.data, -1, -1, null);
	    } 
	    else 
	    {
	        // Created outside its own lock, since there is no object to lock on until it exists.
	        if (this.requests == null)
	        {
	            this.requests = new ArrayList<Request>();
	        }
	        //枷锁插入数据
	        synchronized (this.requests)
	        {
	            this.requests.add(request);
	        }
	        //唤醒发包队列线程
	        this.waiting = false;
	        synchronized (this.lock) 
	        {
	            this.lock.notify();
	        }
	    }
	}
    
    public void send(int requestId, short type, Object data, int timeout, boolean freeDataOnFinish, boolean freeCallbackOnFinish)
    {
    	//构造发包Request
    	Request request = new Request();
        request.id = requestId;
        request.type = type;
        // The timeout counts from this stamp, in milliseconds, matching the currentTimeMillis
        // differences in run(). The two flags decide whether data and resultData are nulled once
        // the request completes or times out.
        request.sentTime = System.currentTimeMillis();
        request.timeout = timeout;
        request.data = data;
        request.clearDataOnFinish = freeDataOnFinish;
        request.clearCallbackOnFinish = freeCallbackOnFinish;
        //入队列
        enqueue(request);
	}
    
    public void send(int requestId, short type)
    {
        // The shorter overloads pass ClientState.defaultTimeout where no timeout is given and
        // clear both data and result on finish.
        send(requestId, type, null, ClientState.defaultTimeout, true, true);
    }
    
    public void send(int requestId, short type, Object data, int timeout) 
    {
        send(requestId, type, data, timeout, true, true);
    }
    
    public void send(int requestId, short type, Object data)
    {
        send(requestId, type, data, ClientState.defaultTimeout, true, true);
    }
    
    public void removeById(int requestId) 
    {
        try
        {
	        synchronized (this.requests)
	        {
	        	int count = this.requests.size();
	        	
	        	for (int i = 0; i < count; i++)
	        	{
	        		// Drops only the first request with this id, without telling the listener or
	        		// removing its handler. Breaking right after the removal stops the loop, whose
	        		// count is fixed, from reading past the shortened list.
	        		if (this.requests.get(i).id == requestId) 
	        		{
	        			this.requests.remove(i);
	        			break;
	        		}
	        	}
	        }
        }
	    catch (Exception e)
        {
        	Logger.error(e.getLocalizedMessage(), new Object[0]);
        }
	}
    
    public void clearData(Request request)
    {
    	if (request != null) 
	    {
    		request.data = null;
	    }
    }
    
    public void clearResultData(Request request) 
    {
    	if (request != null) 
	    {
    		request.resultData = null;
	    }
    }
    
    public void complete(int requestId, boolean done, byte resultCode, int resultArg, Object resultData)
    {
    	Request request;
        try
        {
	        // Acts on the first request with a matching id. With done false it only stores the
	        // result, and the worker's timeout report later passes that stored resultArg.
	        synchronized (this.requests)
	        {
	        	int i = this.requests.size();
		        for (int j = 0; j < i; j++) 
		        {
		        	request = this.requests.get(j);
		        	
		        	if (request.id != requestId) 
			        {
			          	continue;
			        }
		        	
		        	request.done = done;
		        	request.resultCode = resultCode;
		        	request.resultArg = resultArg;
		        	request.resultData = resultData;
		        	
		        	// With done true the listener hears the result first, then the handler is
		        	// removed, data and result are cleared as the request's flags say, and the
		        	// request leaves the list. Clearing after the callback lets the listener still
		        	// see data.
		        	if (done)
		        	{
		          		try 
		          		{
		          			if (ClientState.listener != null)
		          			{
		          				ClientState.listener.onEvent(request.type, request.data, request.resultCode, request.resultArg, request.resultData);
		          			}
		          			
		          			ResponseHandlers.removeHandler(request.id);
		          			
		          			if (request.clearDataOnFinish)
				            {
				            	clearData(request);
				            }
		          			
		          			if (request.clearCallbackOnFinish) 
				            {
				            	clearResultData(request);
				            }
		          			
		          			if (this.requests.size() > 0) 
		          			{
		          				this.requests.remove(j);
		          			}
		        		}
		        		catch(Exception e)
		        		{
		        			Logger.error(e.getLocalizedMessage(), new Object[0]);
		        		}
		        	}
		        	// The break also applies when done is false, so a later request with the same
		        	// id is never touched.
		        	break;
		        }
	        }
        }
        catch (Exception e) 
        {
        	Logger.error(e.getLocalizedMessage(), new Object[0]);
        }
	}
    
    public void notifyListener(short type, int resultCode, int resultArg, Object resultData)
    {
        if (ClientState.listener != null)
        {
            // Reports an event with no queued request behind it: data comes from a fresh Request
            // and so is null, and nothing is looked up or removed.
            Request request = new Request();
            ClientState.listener.onEvent(type, request.data, resultCode, resultArg, resultData);
        }
    }
    
    public Request findById(int id) 
    {
        synchronized (this.requests)
        {
        	int count = this.requests.size();
        	for (int i = 0; i < count; i++)
        	{
        		Request request = this.requests.get(i);
        		if (request.id == id)
        		{
        			// Returns the queued object itself, so changes to it are seen by the worker
        			// and complete().
        			return request;
        		}
        	}
        }
        return null;
	}
    
    @Override
    public void run()
    {
        Request request = null;
        
        // i is the round-robin cursor. Each pass inspects one request and sleeps 500 ms, so with 3
        // queued requests each is checked every 1.5 s and a 30000 ms timeout can fire up to about
        // 1.5 s late.
        int i = 0;
        
        while(!this.stopped)
        {
	        try
	        {
		        synchronized (this.lock)
		        {
		        	// Waits only after an earlier pass found the list empty; enqueue(),
		        	// resetSendTimes() or stop() wakes it.
		        	if (this.waiting)
		            {
		                try
		                {
		                    this.lock.wait();
		                }
		                catch (InterruptedException e)
		                {
		                    e.printStackTrace();
		                }
		            }
		        }
		        
		        // State 0 ends the worker even without stop(). Because reset() also sets state to
		        // 0, state must hold another value while requests are being timed out.
		        if (ClientState.state == 0)
		        {
		            this.stopped = true;
		        }
		        else
		        {
		        	int count;
		        	synchronized(this.requests)
		        	{
		        		count = this.requests.size();
		        		if (count == 0)
		        		{
		        			request = null;
		        			this.waiting = true;
		        		}
		        		else
		        		{
		        			// When the cursor has run past the end, e.g. i = 3 with 3 requests, or
		        			// the list has shrunk, it wraps to 0.
		        			if (i < count && i >= 0)
		        			{
		        				;
		        			}
		        			else
		        			{
		        				i = 0;	
		        			}
			        	
				        	// Only picking the request happens under the list lock; the timeout
				        	// check below runs without it, so other threads may change the list
				        	// meanwhile.
				        	request = this.requests.get(i);
				        }
		        	}
		        	
		        	if (request != null)
		        	{
		        		if (!request.done)
		        		{
		        			try
		        			{
		        				if (System.currentTimeMillis() - request.sentTime < request.timeout)
		        				{
		        					// Still within its window, so the next pass moves on to the
		        					// next request.
		        					i++;
		        				}
		        				else
		        				{
		        					//超时未完成，回调失败并移出队列
		        					if (ClientState.listener != null)
		        					{
		        						// All timeouts are reported with code 2. A type 1 request
		        						// with the login request's id gets argument 100, and any
		        						// other gets the resultArg stored by an earlier complete()
		        						// call, or 0 if none.
		        						if (request.type == 1)
		        						{
		        							if (request.id == ClientState.loginRequestId)
		        							{
		        								ClientState.listener.onEvent(request.type, request.data, 2, 100, null);
		        							}
		        							else
		        							{
		        								ClientState.listener.onEvent(request.type, request.data, 2, request.resultArg, null);
		        							}
		        						}
		        						else
		        						{
		        							ClientState.listener.onEvent(request.type, request.data, 2, request.resultArg, null);
		        						}	
		        					}
		        					
		        					ResponseHandlers.removeHandler(request.id);
		        					
		        					if (request.clearDataOnFinish)
		        					{
		        						clearData(request);
		        					}
		        					
		        					if (request.clearCallbackOnFinish)
		        					{
		        						clearResultData(request);
		        					}
		        					
		        					// i is not advanced after a removal, so the next pass checks
		        					// the request that slides into this slot.
		        					synchronized (this.requests)
		        					{
		        						if (this.requests.size() > 0)
		        						{
		        							// Removal is by the request itself, since another
		        							// thread may have changed the list since the earlier
		        							// lock section.
		        							this.requests.remove(request);
		        						}
		        					}
		        				}
		        			}
		        			catch(Exception e)
		        			{
		        				Logger.error(e.getLocalizedMessage(), new Object[0]);
		        			}
		        		}
		        	}
		            
		        	try
		        	{
		        		// This sleep sets how often requests are checked, and it also runs when
		        		// the list was just found empty, before the worker waits.
		        		Thread.sleep(500L);
		        	}
		        	catch(Exception ex)
		        	{
		        		ex.printStackTrace();
		        	}
		        }
	        }
	        catch (Exception e)
        	{
	        	e.printStackTrace();
        	}
        }
        
        // After the loop the queue is emptied without callbacks, and worker is nulled so the next
        // start() builds a new thread, since a Thread cannot be started twice.
        if (this.requests != null)
        {
        	this.requests.clear();
        }
        this.worker = null;
    }
}
