/*
 * Keeps a saved queue of outgoing tracking messages and sends them one at a time from timer
 * threads. Init must run before Run. Run loads the queue from a private file and starts two
 * timers: one builds a Pgr message every 30 seconds, and the other ticks every second, queues that
 * message, and starts a KontagentServiceCommand for the head of the queue when no send is in
 * flight. invoke receives each command's completion, and Stop cancels the command and both timers,
 * then writes the queue back. The timer tasks, Run, Stop, invoke and AddMessageToQueue all lock
 * the daemon object.
 */
package com.torvenia.emr.Kontagent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenia.emr.core.command.ErrorCodes;
import com.torvenia.emr.core.command.ICommand;
import com.torvenia.emr.tangible.Action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class KontagentDeamon implements Action<ICommand> {
    private Timer timerUpdate;
    private TimerTaskUpdate timerTaskUpdate;

    private Timer pgrTimer;
    private boolean _isActive;
    /**
     * Milliseconds left before sending resumes; each tick lowers it by 1000 and sets it back to 0
     * once it runs out.
     */
    private float _waitConnectionTime;
    private KontagentTracker tracker;
    private ArrayList<MessageVO> Messages = new ArrayList<MessageVO>();
    /**
     * Non-null while a send is in flight, and the update tick starts no other send until invoke
     * sets it back to null.
     */
    private KontagentServiceCommand serviceCmd;
    private KontagentDeamonTimerTask pgrTimerTask;
    /**
     * SaveMessages does nothing until LoadMessages has set this, so stopping before Run cannot
     * overwrite the saved file with an empty queue.
     */
    private boolean _messagesWasLoaded;
    private String _savePath;
    /**
     * Lets the inner timer task register the daemon, not the task itself, as the command's
     * completion handler.
     */
    private KontagentDeamon _instance;
    /**
     * The newest Pgr message waiting to be queued; a newer one replaces it if the update tick has
     * not queued it yet.
     */
    private MessageVO currPgrMessage;
    private Context _context;
    static Activity _actInstance = null;

    public KontagentDeamon() {
        _isActive = false;
    }

    public final void Init(KontagentTracker tracker, Context context) {
        this.tracker = tracker;
        _context = context;

        _isActive = false;

        Log.d("EMR", "_isActive is false [Init]");

        _messagesWasLoaded = false;
        // tracker must already be set here, since the file name comes from its API key.
        _savePath = Config.GetSaveFilePath(this.getApiKey());
        _instance = this;
    } // Init

    private String getApiKey() {
        return tracker.getApiKey();
    }

    private String getUserId() {
        return tracker.getUserId();
    }

    private boolean getUseTestServer() {
        return tracker.getUseTestServer();
    }

    public final synchronized void Run() {
        try {
            LoadMessages();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        pgrTimerTask = new KontagentDeamonTimerTask();
        pgrTimer = new Timer();
        pgrTimer.schedule(pgrTimerTask,
                Config.PAGE_REQUEST_TIMEOUT,
                Config.PAGE_REQUEST_TIMEOUT);
        Log.d("EMR", "pgrTimerTask started");
        timerTaskUpdate = new TimerTaskUpdate();
        timerUpdate = new Timer();
        timerUpdate.schedule(timerTaskUpdate, Config.DEAMON_TIME_UPDATE, Config.DEAMON_TIME_UPDATE);
        Log.d("EMR", "timerTaskUpdate started");
        _waitConnectionTime = 0;
        _isActive = true;
        Log.d("EMR", "_isActive is true");
    } // Run

    public final synchronized void Stop() {
        _isActive = false;
        Log.d("EMR", "_isActive is false [Stop]");

        if (serviceCmd != null) {
            serviceCmd.Terminate();
        }

        if (pgrTimer != null) {
            pgrTimer.cancel();
            pgrTimer = null;
        }

        if (timerUpdate != null) {
            timerUpdate.cancel();
            timerUpdate = null;
        }

        try {
            SaveMessages();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    } // Stop

    protected void finalize() throws Throwable {
        super.finalize();

        Stop();
        Messages.clear();
        currPgrMessage = null;
        tracker = null;
        _instance = null;
    }

    private class TimerTaskUpdate extends TimerTask {
        public void run() {
            synchronized (KontagentDeamon.this) {
                if (_isActive == false) {
                    return;
                }

                // Example: after a lost connection the wait is 5000; the ticks bring it to 4000,
                // 3000, 2000, 1000 and 0, so sending resumes on the fifth tick.
                _waitConnectionTime -= Config.DEAMON_TIME_UPDATE;

                if (_waitConnectionTime > 0) {
                    return;
                }

                _waitConnectionTime = 0;

                if (currPgrMessage != null) {
                    try {
                        AddMessageToQueue(currPgrMessage);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    currPgrMessage = null;
                } // if

                // Always sends the head of the queue; a failed send that is not a lost connection
                // leaves the message there to be retried on the next tick.
                if ((Messages.size() > 0) && (serviceCmd == null)) {
                    Log.d("EMR", "TimerTaskUpdate 21");
                    serviceCmd = new KontagentServiceCommand(Messages.get(0));
                    serviceCmd.AddCompleteHandler(_instance);
                    serviceCmd.Execute();
                } // if
            } // synchronized

        } // run
    } // TimerTaskUpdate

    private class KontagentDeamonTimerTask extends TimerTask {
        public void run() {
            if (_isActive == false) {
                return;
            }

            Log.d("EMR", "KontagentDeamonTimerTask");

            synchronized (KontagentDeamon.this) {
                currPgrMessage = new Pgr().getMsg();
            } // synchronized

        } // run
    } // KontagentDeamonTimerTask

    public final synchronized void AddMessageToQueue(MessageVO message) throws CloneNotSupportedException {
        message.AddUserInfo(getUserId());
        Log.d("EMR", "AddMessageToQueue getUseTestServer=" + getUseTestServer());
        ArrayList<String> api_urls = getUseTestServer() ? Config.TEST_URLS : Config.API_URLS;

        for (String url : api_urls) {
            MessageVO msg = message.Clone();
            msg.Url = Config.BASE_HTTP;
            msg.Url += url;
            msg.Url += getApiKey();
            msg.Url += "/";
            Log.d("EMR", "AddMessageToQueue cloneMsg.Url='" + msg.Url + "'");

            // A queue holding 1000 or more messages loses its oldest entry before each add.
            if (Messages.size() >= Config.MAX_MESSAGE_QUEUE_SIZE) {
                Messages.remove(0);
            }
            Messages.add(msg);
        } // foreach
    } // AddMessageToQueue

    /**
     * Success removes the first queued element equal to the sent message, and a NO_CONNECTION
     * error sets a 5000 ms back-off. Clearing serviceCmd afterward lets the next tick send again.
     */
    public synchronized void invoke(ICommand c) {

        if (serviceCmd.getSuccess()) {
            Messages.remove(serviceCmd.getMsg());
        } // if
        else {

            if (serviceCmd.getErrorCode() == ErrorCodes.NO_CONNECTION) {
                _waitConnectionTime = Config.WAIT_CONNECTION_TIME * 1000;
            } // if

        } // else

        serviceCmd = null;
    } // invoke


    private void LoadMessages() throws FileNotFoundException {
        _messagesWasLoaded = true;
        String content = "";

        try {
            File file = _context.getFileStreamPath(_savePath);

            if (file != null && file.exists())
            {
                InputStreamReader fis = new InputStreamReader(new FileInputStream(file), "UTF-8");

                StringBuilder sb = new StringBuilder();

                while (true) {
                    int ch = fis.read();
                    if (ch == -1) {
                        break;
                    }
                    sb.append((char) ch);

                }
                fis.close();
                content = sb.toString();
            } // if
            else {
                Log.w("EMR", "LoadMessages : File not found");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } // catch

        Type type = new TypeToken<ArrayList<MessageVO>>() { }.getType();

        Log.d("EMR", _savePath + " read [" + content.length() + "] content='" + content + "'");

        try {
            Gson gson = new Gson();
            // A missing or empty file gives null here, which the check below turns into a fresh
            // list; a parse error keeps the previous list.
            Messages = gson.fromJson(content, type);
        } // try
        catch (Exception e) {
            e.printStackTrace();
        } // catch

        if (Messages == null || Messages.size() <= 0) {
            Messages = new ArrayList<MessageVO>();
            return;
        } // if

        long currTimeStamp = GetUnixTimestamp();

        // Drop messages older than the allowed age
        for (int i = 0; i < Messages.size(); ++i) {
            long timeStamp = Messages.get(i).TimeStamp;

            // Ages are in seconds: with the 86400 limit, a message 90000 seconds old is dropped
            // and one 80000 seconds old stays.
            if (Config.MAX_MESSAGE_DELTA_TIMESTAMP < (currTimeStamp - timeStamp)) {
                Messages.remove(i);
                // Steps back so the element that moved into slot i is checked too.
                --i;
            } // if
        } // for
    } // LoadMessages

    private void SaveMessages() throws FileNotFoundException {
        if (_messagesWasLoaded == false) {
            return;
        } // if

        Gson gson = new Gson();
        String saveString = gson.toJson(Messages);

        // MODE_PRIVATE replaces any earlier contents of the file.
        FileOutputStream fos = _context.openFileOutput(_savePath, Context.MODE_PRIVATE);

        try {
            Log.d("EMR", _savePath + " write [" + saveString.length() + "] content='" + saveString + "'");
            fos.write(saveString.getBytes());
            fos.close();
        } // try
        catch (IOException e) {
            e.printStackTrace();
        } // catch

    } // SaveMessages

    /**
     * Seconds since the Unix epoch, the unit used for message ages.
     */
    public static long GetUnixTimestamp() {
        long unixTime = System.currentTimeMillis() / 1000L;

        return unixTime;
    } // GetUnixTimestamp
} // class KontagentDeamon
