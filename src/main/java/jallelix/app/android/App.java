/*
 * Runs once when the process starts, before any screen, and hands the Application context to the
 * session store, the toast manager and the download library, which all need it first. It then
 * builds one OkHttpClient and installs it in OkGo, so every OkGo request in the app passes through
 * the interceptor below.
 */
package jallelix.app.android;

import android.app.Application;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.lzy.okgo.OkGo;

import jallelix.app.android.login.UserToken;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import xlj.lib.android.base.toastcompat.ToastManager;

/**
 * Sets up the session, the toasts, the downloads and the HTTP client. When the system property api.server is set (for
 * example http://127.0.0.1:8686), the API host's requests go to that server.
 */
public class App extends Application {
    public static final String API_HOST = "www.shortvideo-api.example";

    @Override
    public void onCreate() {
        super.onCreate();
        UserToken.getDefault().setContext(this);
        ToastManager.getInstance().init(this);
        // okdownload takes its context from its provider, which a host may not have created.
        OkDownloadProvider.context = this;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The property is read on every request, so it can be set or cleared at run time;
                // while it is null nothing is rewritten.
                String server = System.getProperty("api.server");
                if (server != null && API_HOST.equals(request.url().host())) {
                    HttpUrl target = HttpUrl.get(server);
                    // Only scheme, host and port are replaced; path, query, method, headers and
                    // body are kept, and requests to other hosts pass unchanged.
                    request = request.newBuilder().url(request.url().newBuilder().scheme(target.scheme())
                            .host(target.host()).port(target.port()).build()).build();
                }
                return chain.proceed(request);
            }
        }).build();
        OkGo.getInstance().setOkHttpClient(client);
    }
}
