/*
 * Shows the result of a grab: setText puts the amount or the reason into one text view, and
 * setDismissDetail hides or shows a separate detail view.
 */
package jallelix.app.android.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import jallelix.app.android.R;

/**
 * The outcome of a grab: the amount, or the reason none was grabbed.
 */
public class RedPacketOpenDialog extends Dialog {
    private TextView tv_amount;
    private View tv_detail;

    public RedPacketOpenDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_red_packet_open);
        tv_amount = findViewById(R.id.tv_amount);
        tv_detail = findViewById(R.id.tv_detail);
    }

    /**
     * An amount (msgType 1) shows large, a reason (msgType -1) smaller.
     */
    public void setText(String text, int msgType) {
        tv_amount.setText(text);
        // Any msgType other than 1, not only -1, gets the 18 size.
        tv_amount.setTextSize(msgType == 1 ? 36 : 18);
    }

    public void setDismissDetail(boolean dismissDetail) {
        // true hides tv_detail with GONE, so it takes no space; false shows it.
        tv_detail.setVisibility(dismissDetail ? View.GONE : View.VISIBLE);
    }
}
