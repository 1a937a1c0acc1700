/*
 * Delivers numeric events to one ProgressListener on a background thread of its own. The
 * constructor creates a bounded queue and starts a DispatchThread at once. enqueue packs the
 * arguments into a PendingEvent and offers it to the queue. The thread takes events in FIFO order
 * and calls the listener. dispatchNow skips the queue and calls the listener on the caller's
 * thread.
 */
package com.ixrarel.mobile.android.event;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class EventDispatcher {
    
    protected ProgressListener listener;

    /** The callers that post by this name (post(event, tag), dispatch(...)) mean the app's EventBus. */
    public static EventBus getInstance() {
        return EventBus.getInstance();
    }

    /**
     * Returns the same singleton as getInstance.
     */
    public static EventBus getDefault() {
        return EventBus.getInstance();
    }
    
    private static class PendingEvent{
        public short type;
        public int arg1;
        public int arg2;
        public Object obj;
        public Object extra;
    }
    
    private static class DispatchThread extends Thread{
        
        private volatile boolean stopped;
        private EventDispatcher dispatcher;
        
        DispatchThread(EventDispatcher parent){
            dispatcher = parent;
        }
        
        @Override
        public void run() {
            
            while(true&&!stopped){
                
                try {
                    
                    PendingEvent e = dispatcher.queue.take();
                    // The listener is read again for every event, and the event is skipped while
                    // it is null.
                    ProgressListener l = dispatcher.listener;
                    
                    if(l!=null && e!=null){
                        // A failing listener is printed, and the loop goes on with the next event.
                        try{
                            l.onEvent(
                                    e.type, 
                                    e.obj, 
                                    e.arg1, 
                                    e.arg2, 
                                    e.extra);
                        }catch(Throwable t){
                            t.printStackTrace();
                        }
                    }
                    
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private final BlockingQueue<PendingEvent> queue;
    private DispatchThread dispatchThread;
    
    public EventDispatcher(ProgressListener l){
        this.listener =l;
        
        // Capacity 30: when 30 events are already waiting, offer in enqueue returns false and the
        // event is dropped, so the caller is not blocked.
        queue = new LinkedBlockingQueue<PendingEvent>(30);
        
        dispatchThread = new DispatchThread(this);
        dispatchThread.start();
    }
    
    public void enqueue(short type, Object obj, int arg1, int arg2, Object extra){
        
        PendingEvent e = new PendingEvent();
        e.type = type;
        e.arg1 = arg1;
        e.arg2 = arg2;
        e.extra = extra;
        e.obj = obj;
        
        queue.offer(e);
    }
    
    /**
     * Dispatch the event instantly
     */
    public void dispatchNow(short type, Object obj, int arg1, int arg2, Object extra){
        
        if(listener!=null){
            // Exceptions from the listener reach the caller here, unlike those thrown on the
            // dispatch thread.
            listener.onEvent(type, obj, arg1, arg2, extra);
        }
    }
}
