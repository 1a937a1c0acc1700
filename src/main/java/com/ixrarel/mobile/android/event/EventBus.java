/*
 * Process-wide event hub, reached through the lazily created singleton from getInstance. Numeric
 * events go to one of two EventDispatcher queues. The static global queue is made by init and used
 * by dispatch, post and dispatchImmediate. A per-instance local queue is made by initLocal and
 * used by dispatchLocal. Tagged object events go instead to an EBEventBus set through setEventBus.
 * Each path does nothing until its target is set, so init, initLocal or setEventBus must run
 * before the matching calls, or those events are dropped without notice.
 */
package com.ixrarel.mobile.android.event;

import control.EBEventBus;

import java.util.concurrent.atomic.AtomicReference;

public class EventBus{
    
    private static final AtomicReference<EventBus> instance =
            new AtomicReference<EventBus>();
    
    /**
     * Static, so one init call serves every caller; each later init replaces it with a new
     * dispatcher.
     */
    private static EventDispatcher globalDispatcher = null;
    
    EventDispatcher dispatcher = null;
    
    // /////////////////////////////////////////////////////////////////////////
    // Privates.
    // /////////////////////////////////////////////////////////////////////////
    
    private EventBus (){}
    
    EBEventBus ebBus=null;
    public void setEventBus(EBEventBus eventBus)
    {
        ebBus=eventBus;
    }
    
    public static void init(
            ProgressListener listener){
        
        globalDispatcher = new EventDispatcher(listener);
    }
    
    public void initLocal(
            ProgressListener listener){
        
        dispatcher = new EventDispatcher(listener);
    }
    
    public static EventBus getInstance(){
        
        EventBus bus;


        // Compare-and-set loop: when two threads race, only one candidate is stored, and the loser
        // reads and returns the winner's bus on the next pass.
        do{
            bus = instance.get();
            if (bus != null){
                return bus;
            }
            bus = new EventBus();
        }while(!instance.compareAndSet(null, bus));
        
        return bus;
    }
    
    public void post(Object event,String tag)
    {
        // Until setEventBus has been called, tagged posts are dropped here.
        if(ebBus!=null)
        {
            ebBus.post(event,tag);
        }
    }
    
    /**
     * The name under which most callers post: the same as dispatch.
     */
    public void post(
            short event,
            Object source,
            int arg1,
            int arg2,
            Object extra){

        dispatch(event, source, arg1, arg2, extra);
    }

    /**
     * Post an event, return immediately
     */
    public void dispatch(
            short event, 
            Object source, 
            int arg1, 
            int arg2, 
            Object extra){
        
        // Queued for the dispatcher's background thread; the event is ignored if init was never
        // called.
        if(globalDispatcher!=null){
            globalDispatcher.enqueue(event, source, arg1, arg2, extra);
        }
    }
    
    public static void dispatchStatic(
            short event, 
            Object source, 
            int arg1, 
            int arg2, 
            Object extra){
        
        EventBus.getInstance().dispatch(event, source, arg1, arg2, extra);
    }
    
    public void dispatchLocal(
            short event, 
            Object source, 
            int arg1, 
            int arg2, 
            Object extra){
        
        if(dispatcher!=null){
            dispatcher.enqueue(event, source, arg1, arg2, extra);
        }
    }
    
    /**
     * Delivers the event on the calling thread, bypassing the queue.
     */
    public void dispatchImmediate(
            short event, 
            Object source, 
            int arg1, 
            int arg2, 
            Object extra){
        
        if(globalDispatcher!=null){
            globalDispatcher.dispatchNow(event, source, arg1, arg2, extra);
        }
    }
}
