package jallelix.app.android.comment;

import android.support.v4.app.DialogFragment;

import jallelix.app.android.modle.bean.IVideo;

public class CommentFragment extends DialogFragment {
    private IVideo video;
    private OnCommentListener onCommentListener;

    public void setVideo(IVideo video) {
        this.video = video;
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    public interface OnCommentListener {
        void onCommentCount();
    }
}
