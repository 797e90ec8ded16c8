/*
 * Keeps one OkHttp WebSocket to the red-packet server, driven by start intents whose "msgType"
 * extra picks connect, grab or disconnect. The socket lives in the static redSocket, which the
 * listener also sets and clears from OkHttp's threads. Each text message is handed to the main
 * thread: type 0 shows RedPacketDialog, a grab intent sends the grab request and switches that
 * dialog to progress, and replies 1 or -1 show RedPacketOpenDialog and dismiss it.
 */
package jallelix.app.android.redpacket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import xlj.lib.android.base.component.ActivityStack;
import xlj.lib.android.base.utils.TaskPool;

public class RedPacketService extends Service {
    public static final int MSGTYPE_START = 1;
    public static final int MSGTYPE_CATCH_PACKET = 2;
    public static final int MSGTYPE_STOP = 3;
    /**
     * Null means no connection is open or opening; set when connecting and again on open, cleared
     * by stop, destroy and by close or failure of the current socket.
     */
    public static WebSocket redSocket;
    /**
     * The grab dialog shown for an incoming packet; the message handler dismisses it once a result
     * arrives.
     */
    RedPacketDialog redPacketDialog;
    /**
     * Address of the current connection, compared with each start intent to decide whether to
     * reconnect.
     */
    private String url;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system gives a null intent when restarting a sticky service; nothing is done then.
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }
        // An intent without the extra counts as a start.
        int msgType = intent.getIntExtra("msgType", MSGTYPE_START);
        if (msgType == MSGTYPE_START) {
            final String url = intent.getStringExtra("url");
            // reconnect when the address changed or no socket is open or opening
            if ((url != null && !url.equals(this.url)) || redSocket == null) {
                this.url = url;
                // Building the request throws on a malformed address; catching it keeps the
                // service alive with no socket.
                try {
                    startWebSocket();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("RedPacketService", e.getMessage());
                }
            }
        } else if (msgType == MSGTYPE_CATCH_PACKET) {
            sendCatchPacket();
        } else if (msgType == MSGTYPE_STOP) {
            if (redSocket != null) {
                redSocket.cancel();
                redSocket = null;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 发送抢红包的请求
     */
    private void sendCatchPacket() {
        if (redSocket != null) {
            // Sends {"msgType":1,"serviceType":"rp"}; OkHttp's send returns false once the socket
            // is closing or closed, and only a queued send switches the dialog to progress.
            Map data = new HashMap();
            data.put("msgType", 1);
            data.put("serviceType", "rp");

            boolean send = redSocket.send(JSON.toJSONString(data));
            if (send && (redPacketDialog != null && redPacketDialog.isShowing())) {
                redPacketDialog.showProgress();
            }
        }
    }

    private void startWebSocket() {
        // Cancels the old connection so only one socket stays live.
        if (redSocket != null) {
            redSocket.cancel();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();
        RedPacketSocketListener listener = new RedPacketSocketListener();
        redSocket = client.newWebSocket(request, listener);
        // Work already queued, including this connect, still runs; shutting down lets the client's
        // threads end afterwards instead of idling.
        client.dispatcher().executorService().shutdown();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (redSocket != null) {
            redSocket.cancel();
            redSocket = null;
        }
    }

    private void showRedPacketDialog() {
        // A dialog needs an activity window; with none on top the packet is ignored.
        if (ActivityStack.topActivity() == null) {
            return;
        }
        if (redPacketDialog != null && redPacketDialog.isShowing()) {
            redPacketDialog.dismiss();
        }
        redPacketDialog = new RedPacketDialog(ActivityStack.topActivity());
        redPacketDialog.show();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final class RedPacketSocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            redSocket = webSocket;
            Log.i("RedPacketService", "onOpen");
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            Log.i("RedPacketService", "onMessage");
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            super.onMessage(webSocket, text);
            // Listener callbacks run on OkHttp's thread, and dialogs must be built on the main
            // thread.
            TaskPool.myPool().postTaskOnMain(new Runnable() {
                @Override
                public void run() {

                    Log.i("RedPacketService", "消息：" + text);

                    try {
                        // A parse error or missing activity is caught below and only printed, so
                        // that message changes nothing.
                        RedPacket redPacket = JSON.parseObject(text, RedPacket.class);
                        if (redPacket.getMsgType() == 0) {
                            showRedPacketDialog();
                        } else if (redPacket.getMsgType() == 1) {
                            RedPacketOpenDialog openDialog = new RedPacketOpenDialog(ActivityStack.topActivity());
                            // A content of "5" is shown as "5元".
                            openDialog.setText(redPacket.getContent() + "元", redPacket.getMsgType());
                            openDialog.show();
                            redPacketDialog.dismiss();
                        } else if (redPacket.getMsgType() == -1) {
                            RedPacketOpenDialog openDialog = new RedPacketOpenDialog(ActivityStack.topActivity());
                            openDialog.setText(redPacket.getContent(), redPacket.getMsgType());
                            openDialog.setDismissDetail(true);
                            openDialog.show();
                            redPacketDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            Log.i("RedPacketService", "onClosed");
            // The identity check keeps a late close of a replaced socket from clearing the newer
            // one.
            if (redSocket == webSocket) {
                redSocket = null;
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            Log.i("RedPacketService", "onClosing");
            // answers the server's close, so that onClosed follows
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            Log.i("RedPacketService", "onFailure");
            // A failure whose throwable has no message reconnects at once to the stored address;
            // any other failure of the current socket clears it, so the next start intent
            // reconnects.
            if (t != null && t.getMessage() == null) {
                startWebSocket();
            } else if (redSocket == webSocket) {
                redSocket = null;
            }
        }
    }
}
