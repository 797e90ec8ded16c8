/*
 * Shows a dialog for a released red packet whose open button starts RedPacketService with the grab
 * message type. The tap only sends the intent; the dialog neither switches to its spinner nor
 * closes by itself, so calling showProgress and dismissing it is left to the code that owns the
 * dialog.
 */
package jallelix.app.android.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import jallelix.app.android.R;

/**
 * Tells of a released red packet; its open button asks RedPacketService to grab a share.
 */
public class RedPacketDialog extends Dialog {
    private View tv_open;
    private View pb_open;

    public RedPacketDialog(final Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_red_packet);
        tv_open = findViewById(R.id.tv_open);
        pb_open = findViewById(R.id.pb_open);
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built from the activity, not the dialog; each tap sends a new
                // start request, and the button stays clickable until showProgress hides it.
                Intent intent = new Intent(activity, RedPacketService.class);
                intent.putExtra("msgType", RedPacketService.MSGTYPE_CATCH_PACKET);
                activity.startService(intent);
            }
        });
    }

    /**
     * Shows a spinner in place of the open button while the grab is on its way.
     */
    public void showProgress() {
        tv_open.setVisibility(View.GONE);
        pb_open.setVisibility(View.VISIBLE);
    }
}
