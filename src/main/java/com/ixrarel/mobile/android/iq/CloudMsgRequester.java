/*
 * Runs one background worker that takes queued WorkReport items in order, sends an HTTP GET for
 * each, and streams the XML reply through a SAX parser into an ItemsHandler. init creates the
 * shared instance, whose constructor starts the worker thread; enqueue adds work under the
 * byte-array lock and wakes it; stop sets the exit flag and drops the instance. For each item,
 * fetchMessages builds the URL from the report's fields, adds fixed headers and an optional
 * cookie, saves a returned cookie back into the report, and the worker passes the status code to
 * the callback as event 342.
 */
package com.ixrarel.mobile.android.iq;

import android.text.TextUtils;

import bean.HeadBean;
import bean.SendDataBean;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import http.client.HttpConnectionFactory;
import com.ixrarel.mobile.android.listener.EventListener;
import com.ixrarel.mobile.android.model2.WorkReport;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.xml.Connector;
import com.ixrarel.mobile.android.xml.XmlSaxHandler;
import com.ixrarel.mobile.android.xml.XmlUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class CloudMsgRequester
{
    /**
     * Shared instance, set by init and cleared by stop; getInstance gives null before init and
     * after stop.
     */
    static CloudMsgRequester instance;
    private HttpURLConnection connection = null;
    /**
     * Created on demand in fetchMessages and set back to null after a successful parse, so the
     * next successful response gets a fresh handler.
     */
    private XmlSaxHandler responseHandler = null;
    /**
     * Filled by init later if the instance was first built with a null listener.
     */
    private MucMessageHelper listener = null;
    /**
     * Passed to the connection factory on every request; only this class can set it and it stays
     * false here.
     */
    private boolean secure = false;
    private EventListener callback = null;

    /**
     * FIFO queue guarded by lock: enqueue appends and the worker takes index 0.
     */
    private ArrayList<WorkReport> pendingRequests = new ArrayList<WorkReport>();

    /**
     * Single monitor for the queue, the stop flag and the worker's wait and notify.
     */
    private byte[] lock = new byte[1];

    /** 单件的工作线程退出的标志；若不需要运行线程，设置此标志退出线程； */
    private boolean stopped = false;

    private boolean paused = false;

    /**
     * Starts the worker at once, so work queued right after init is picked up without further
     * calls.
     */
    private CloudMsgRequester(MucMessageHelper listener, EventListener callback)
    {
        super();
        this.listener = listener;
        this.callback = callback;
        new Thread(new WorkerLoop()).start();
    }

    /**
     * A later call returns the existing instance and ignores its callback; its listener is used
     * only if the stored one is null. Example: init(a, cb1) then init(b, cb2) keeps a and cb1.
     */
    public static CloudMsgRequester init(MucMessageHelper listener, EventListener callback)
    {
        if (instance == null)
        {
            instance = new CloudMsgRequester(listener, callback);
        }
        if (instance.listener == null)
        {
            instance.listener = listener;
        }
        return instance;
    }

    public static CloudMsgRequester getInstance()
    {
        return instance;
    }

    /**
     * The list is added to under the lock and then the worker is woken; the worker checks the
     * count under the same lock before it waits, so it sees the item.
     */
    public void enqueue(WorkReport work)
    {
        synchronized (lock)
        {
            pendingRequests.add(work);
            lock.notify();
        }
    }

    /**
     * The lock is reentrant, so the worker can call this while it already holds the lock.
     */
    public int getPendingCount()
    {
        synchronized (lock)
        {
            return pendingRequests.size();
        }
    }

    /**
     * Sets the exit flag, wakes a worker blocked in wait, and drops the instance.
     */
    public void stop()
    {
        synchronized (lock)
        {
            stopped = true;
            lock.notifyAll();
        }
        // A later init then builds a new instance and a new worker thread, while the old worker
        // leaves at its next loop check.
        instance = null;
    }

    class WorkerLoop implements Runnable
    {
        public void run()
        {
            while (!stopped)
            {
                try
                {
                    int count;
                    synchronized (lock)
                    {
                        // Reading the count and waiting under one lock means an enqueue cannot
                        // slip in between and be missed.
                        count = getPendingCount();
                        if ((count == 0 || paused) && !stopped)
                        {
                            lock.wait();
                        }
                    }

                    // count is the value read before waiting, so a pass that waited does nothing
                    // and the next pass reads the queue again.
                    if (count == 0 || paused)
                    {
                    }
                    else
                    {
                        WorkReport work;
                        synchronized (lock)
                        {
                            // If the list is empty here, the IndexOutOfBoundsException is caught
                            // below and the loop goes round again.
                            work = pendingRequests.get(0);
                            pendingRequests.remove(work);
                        }
                        // The fetch runs outside the lock, so enqueue is not blocked during
                        // network I/O.
                        int result = fetchMessages(work);
                        Logger.log("requestCloudMsg responseCode :" + result);
                        callback.onEvent((short) 342, null, 0, result, work);
                    }
                }
                catch (InterruptedException exception)
                {
                }
                catch (IndexOutOfBoundsException exception)
                {
                }
            }
        }
    }

    /**
     * Inside the try, any exception before the body is read gives -1; a non-200 status is returned
     * without reading the body, and 200 is returned even when parsing fails.
     */
    public int fetchMessages(WorkReport work)
    {
        String sUrl = buildUrl(work);
        // The query part carries the token, so only the address before it is logged.
        Logger.log("requestCloudMsg Url:" + sUrl.split("\\?")[0]);
        // Row 0 holds header names and row 1 their values at the same index, so both rows must
        // stay the same length.
        final String[][] HEADS = {{"Accept", "Accept-Language", "Content-Type", "Connection", "User-Agent", "Pragma", "Accept-Encoding"},
                {"*/*", "zh-cn", "text/xml;charset=utf-8", "keep-alive", "ExampleAndroidCloudMsg", "no-cache", "gzip"}};

        SendDataBean sdb = new SendDataBean();
        sdb.url = sUrl;
        sdb.headList = new ArrayList<HeadBean>();
        for (int i = 0; i < HEADS[0].length; i++)
        {
            HeadBean headBean = new HeadBean();
            headBean.key = HEADS[0][i];
            headBean.value = HEADS[1][i];
            sdb.headList.add(headBean);
        }

        // The cookie goes only on URLs built from the base address, and only once an earlier
        // response has stored it in remark.
        if (TextUtils.isEmpty(work.startDate) && !TextUtils.isEmpty(work.remark))
        {
            HeadBean headBean = new HeadBean();
            headBean.key = "Cookie";
            headBean.value = work.remark;
            sdb.headList.add(headBean);
        }

        try
        {
            connection = HttpConnectionFactory.getInstance().openConnection("GET", true, false, sdb, secure);
            // Connect and read each time out after 60000 ms, that is 60 seconds.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.connect();
            String str = connection.getHeaderField("set-cookie");
            if (str != null)
            {
                if (TextUtils.isEmpty(work.remark))
                {
                    // Keeps only the part before the first semicolon, so "SID=abc; Path=/" stores
                    // "SID=abc", and an existing cookie is never replaced.
                    work.remark = str.split(";")[0];
                }
            }
            int result = connection.getResponseCode();
            if (result != 200) return result;

            InputStream inputStream = connection.getInputStream();

            try
            {
                if (responseHandler == null) responseHandler = new XmlSaxHandler();
                Connector context = new Connector();
                XmlUtils.init(context, true);
                // Each response is parsed against a fresh Connector, and work is registered with
                // ItemsHandler so parsed items can reach it.
                responseHandler.setContext(context);

                XmlUtils.setListener(context, 1, (byte) 2, new ItemsHandler(), work);

                SAXParserFactory factory = SAXParserFactory.newInstance();
                // Keep external entities out of the response parse where the parser allows it.
                try
                {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch (Exception ignored)
                {
                }
                SAXParser parser = factory.newSAXParser();
                parser.parse(StringUtils.decodeStream(inputStream), responseHandler);
                // The parse tree is cleared and the handler dropped only after a successful parse.
                XmlUtils.clearTree(context);
                responseHandler = null;

                inputStream.close();
                return result;
            }
            catch (Exception ex)
            {
                // A parse failure closes the stream and still returns the status code already
                // read.
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    /**
     * Without startDate the URL is the base address, reportId and a token taken from endDate;
     * otherwise startDate is used whole. Example: base B, reportId 7, endDate T, reporter u1,
     * count 20 gives "B7?token=T&from=u1&length=20".
     */
    private String buildUrl(WorkReport work)
    {

        StringBuffer buffer = new StringBuffer();
        if (TextUtils.isEmpty(work.startDate))
        {
            buffer.append(UrlConfigManager.getInstance().getUrlConfig().getServerInfo().getCloudMsgBaseUrl()).append(work.reportId).append("?token=").append(work.endDate);
        }
        else
        {
            buffer.append(work.startDate);
        }

        if (!TextUtils.isEmpty(work.reporter))
        {
            buffer.append("&from=").append(work.reporter);
        }

        if (!TextUtils.isEmpty(work.title))
        {
            buffer.append("&to=").append(work.title);
        }

        // Only -1 leaves out the length; 0 is sent as length=0.
        if (work.count != -1)
        {
            buffer.append("&length=").append(work.count);
        }
        return buffer.toString();
    }
}
