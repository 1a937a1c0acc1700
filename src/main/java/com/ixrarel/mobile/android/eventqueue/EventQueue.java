/*
 * Runs one background thread that hands queued events, oldest first, to each registered listener.
 * enqueue appends an event under the lock array and notifies. The Dispatcher loop reads the list
 * size and waits on the same lock while it is empty. Otherwise it passes the head event to a copy
 * of the listener list, then removes it and pauses for 50 ms. dispose sets the volatile flag that
 * ends the loop and wakes a waiting dispatcher.
 */
package com.ixrarel.mobile.android.eventqueue;

import com.ixrarel.mobile.android.util.log.Logger;

import java.util.ArrayList;

public class EventQueue
{
  private ArrayList<EventListener> listeners = null;
  private ArrayList<Event> events = null;
  /**
   * Shared monitor for the event list and for wait and notify between enqueue, clear, dispose and
   * the dispatcher.
   */
  private byte[] lock = new byte[1];
  /**
   * Volatile so the dispatcher thread sees the write from dispose at its next loop check.
   */
  private volatile boolean disposed = false;
  
  public EventQueue() {
    this.events = new ArrayList();
    this.listeners = new ArrayList();
    // The dispatcher thread starts at once and loops until dispose sets the flag.
    new Thread(new Dispatcher()).start();
  }
  
  public ArrayList<EventListener> getListeners() {
    return this.listeners;
  }
  
  public void addListener(EventListener listener) {
    if ((this.listeners != null) && 
      (listener != null))
      this.listeners.add(listener);
  }
  
  public void enqueue(short kind, Object payload, int arg1, int arg2, Object extra)
  {
    if (this.events != null)
    {
      EventQueue.Event e = new EventQueue.Event();
      e.kind = kind;
      e.payload = payload;
      e.arg1 = arg1;
      e.arg2 = arg2;
      e.extra = extra;
      
      synchronized (this.lock)
      {
        if (this.events != null) this.events.add(e);
      }
    }
    
    synchronized (this.lock)
    {
      // Wakes a dispatcher blocked in wait so it picks up the new event.
      this.lock.notify();
    }
  }
  
  public void dispose()
  {
    this.disposed = true;
    synchronized (this.lock)
    {
      // Notifies first so a dispatcher blocked in wait wakes and rechecks the disposed flag.
      this.lock.notify();
      if (this.events != null)
      {
        this.events.clear();
        this.events = null;
      }
    }
    if (this.listeners != null)
    {
      this.listeners.clear();
    }
  }
  
  public void clear()
  {
    synchronized (this.lock)
    {
      this.events.clear();
      this.lock.notify();
    }
  }
  
  static class Event
  {
    public short kind;
    public Object payload;
    public int arg1;
    public int arg2;
    public Object extra;
    
    Event() {}
  }
  
  class Dispatcher
    implements Runnable
  {
    Dispatcher() {}
    
    @Override
    public void run()
    {
      while (!EventQueue.this.disposed) {
        try
        {
          int count;
          synchronized (EventQueue.this.lock)
          {
            count = EventQueue.this.events.size();
          }
          if (count == 0)
          {
            synchronized (EventQueue.this.lock)
            {
              // an event enqueued since the count was read has notified already: no wait for it
              if (EventQueue.this.events.size() == 0) EventQueue.this.lock.wait();
            }
          }
          if (count != 0)
          {
            // hand the oldest event to every listener, then drop it
            if (EventQueue.this.listeners != null)
            {
              // over a copy: a listener may add one while it is handed the event (the file transfer's, made at the first file)
              for (EventListener listener : new ArrayList<EventListener>(EventQueue.this.listeners))
              {
                try
                {
                  EventQueue.Event e;
                  synchronized (EventQueue.this.lock)
                  {
                    e = EventQueue.this.events.get(0);
                  }
                  listener.dispatch(e.kind, e.payload, e.arg1, e.arg2, e.extra);
                }
                catch (Exception ex)
                {
                  // A listener that throws is logged and skipped; the remaining listeners still
                  // get the same event.
                  ex.printStackTrace();
                }
                
              }
              
            }
            
            synchronized (EventQueue.this.lock)
            {
              EventQueue.this.events.remove(0);
            }
            
            // A 50 ms pause after every event caps delivery at about 20 events per second.
            Thread.sleep(50L);
          }
        }
        catch (Exception e)
        {
          Logger.printError(e);
        }
      }
    }
  }
}
