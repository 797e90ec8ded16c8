/*
 * Shows a two-item list dialog, maps the chosen row to a share type, and passes the video's
 * description and URL to LoginShare. A listener is registered for each share and unregistered on
 * any share result, so it does not outlive the attempt. Only a successful share calls the forward
 * API. The returned count is written onto the IVideo object, and a VideoEvent of type 2 is posted
 * so other screens can refresh. The context must be an Activity, because share() casts it.
 */
package jallelix.app.android.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.blackchopper.loginshare.impl.LoginShare;
import com.blackchopper.loginshare.interfaces.OnLoginshareListener;
import com.blackchopper.loginshare.model.Type;

import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.modle.impl.VideoModleImpl;

import org.greenrobot.eventbus.EventBus;

import xlj.lib.android.base.toastcompat.ToastManager;

/**
 * A dialog of share targets for a video. A share that succeeds is counted by the server, and the video's
 * new forward count is posted as VideoEvent type 2.
 */
public class ShareUI {
    /**
     * Must be an Activity, because share() casts it when building LoginShare.
     */
    private Context context;
    private IVideo video;

    public ShareUI(Context context, IVideo video) {
        this.context = context;
        this.video = video;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(new String[]{"微信好友", "朋友圈"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 maps to WECHAT and any other row to WECHAT_MOMENT, following the
                        // order of the two items.
                        share(which == 0 ? Type.WECHAT : Type.WECHAT_MOMENT);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(Type type) {
        final LoginShare loginShare = new LoginShare((Activity) context);
        // The login callbacks are left empty because this instance is used only to share.
        loginShare.register(new OnLoginshareListener() {
            @Override
            public void onLoginSuccess(Type type, String openId, String token) {
            }

            @Override
            public void onLoginCancel(Type type) {
            }

            @Override
            public void onLoginError(Type type, int errorCode) {
            }

            @Override
            public void onShareSuccess(Type type) {
                // Unregistered before the forward request, so the listener is dropped whatever
                // that request returns.
                loginShare.unRegister();
                forward();
            }

            @Override
            public void onShareCancel(Type type) {
                loginShare.unRegister();
            }

            @Override
            public void onShareError(Type type, int errorCode) {
                loginShare.unRegister();
            }
        });
        loginShare.share(type, video.getDescrip(), video.getVideoUrl());
    }

    private void forward() {
        new VideoModleImpl().forward(UserToken.getDefault().getToken(), video.getVid(), new DataCallBack<Integer>() {
            @Override
            public void onGetData(Integer forwardCounts) {
                super.onGetData(forwardCounts);
                // The video object is updated in place, so holders of the same IVideo see the new
                // count even before they handle the event.
                video.setForwardCounts(forwardCounts);
                // The user is null because type 2 carries only the video.
                EventBus.getDefault().post(new VideoEvent(2, null, video));
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                ToastManager.getInstance().showToast(msg);
            }
        });
    }
}
