/*
 * Holds one red-packet message as a type code plus text; what the text means depends on the code,
 * and RedPacketOpenDialog.setText takes the same code to size it.
 */
package jallelix.app.android.redpacket;

/**
 * A red-packet socket message: msgType 0 a packet was released, 1 the amount grabbed, -1 why none was.
 */
public class RedPacket {
    private int msgType;
    private String content;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
