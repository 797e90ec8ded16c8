package jallelix.app.android.redpacket;

import android.app.Activity;
import android.app.Dialog;

public class RedPacketDialog extends Dialog {
    public RedPacketDialog(Activity activity) {
        super(activity);
    }

    public void showProgress() {
    }
}
