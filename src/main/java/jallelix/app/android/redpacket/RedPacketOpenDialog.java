package jallelix.app.android.redpacket;

import android.app.Activity;
import android.app.Dialog;

public class RedPacketOpenDialog extends Dialog {
    public RedPacketOpenDialog(Activity activity) {
        super(activity);
    }

    public void setText(String text, int msgType) {
    }

    public void setDimissDetail(boolean dimissDetail) {
    }
}
