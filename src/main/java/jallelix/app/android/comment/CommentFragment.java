/*
 * Shows one video's comments in a bottom sheet and lets the user post one. setVideo must be called
 * before the sheet is shown, because loading starts in onCreateView and reads the video's id, and
 * setOnCommentListener before a comment is sent. loadComments shares pageNumber and hasMore with
 * the scroll listener: a reply for page 1 replaces the list, later pages append. Sending a comment
 * resets paging to page 1 and reloads.
 */
package jallelix.app.android.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import jallelix.app.android.R;
import jallelix.app.android.common.BaseAdapter;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.Comment;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.modle.impl.VideoModleImpl;
import jallelix.app.android.modle.mi.VideoModle;

import xlj.lib.android.base.toastcompat.ToastManager;
import xlj.lib.android.base.utils.ScreenUtils;

/**
 * A sheet over the feed: the video's comments, newest first and a page at a time, above an input that
 * posts a new one.
 */
public class CommentFragment extends DialogFragment {
    private IVideo video;
    private OnCommentListener onCommentListener;
    private VideoModle videoModle = new VideoModleImpl();
    private BaseAdapter<Comment> commentAdapter;
    private RecyclerView recyclerView;
    private EditText inputET;
    /**
     * Page size sent to the server, also used to work out whether more pages exist.
     */
    private int pageSize = 10;
    /**
     * Next page to fetch, starting at 1; it advances only when a reply arrives and goes back to 1
     * after a comment is sent.
     */
    private int pageNumber = 1;
    /**
     * Starts false, so no scroll can load anything before the first page has arrived.
     */
    private boolean hasMore;

    public void setVideo(IVideo video) {
        this.video = video;
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        recyclerView = view.findViewById(R.id.comment_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        commentAdapter = new BaseAdapter<Comment>() {
            @Override
            @NonNull
            public BaseHolder<Comment> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CommentHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_comment, parent, false));
            }
        };
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for once the list is scrolled to its end.
                if (dy > 0 && hasMore && !recyclerView.canScrollVertically(1)) {
                    // Cleared before asking, so the scroll events that keep arriving at the end
                    // send only one request; a failed request leaves it false, and paging stops
                    // until the next reload.
                    hasMore = false;
                    loadComments();
                }
            }
        });
        inputET = view.findViewById(R.id.comment_input);
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        loadComments();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet spans the width and takes two-thirds of the screen height, pinned to the
        // bottom: on a 1920 px screen, 1920 * 2 / 3 = 1280 px.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getContext()) * 2 / 3);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    private void loadComments() {
        // The page is captured so each reply is handled for the page it asked for, even if a sent
        // comment has reset pageNumber meanwhile.
        final int page = pageNumber;
        videoModle.commentList(UserToken.getDefault().getToken(), video.getVid(), page, pageSize, new DataCallBack<Pagebean<Comment>>() {
            @Override
            public void onGetData(Pagebean<Comment> data) {
                super.onGetData(data);
                if (page == 1) {
                    commentAdapter.setData(data.getList());
                    // When page 1 replaces the list, the view also returns to its top.
                    recyclerView.scrollToPosition(0);
                } else {
                    commentAdapter.addData(data.getList());
                }
                commentAdapter.notifyDataSetChanged();
                // With 10 per page and a total of 25, page 2 gives 20 < 25, so more exist; page 3
                // gives 30, which is not less, so paging stops.
                hasMore = page * pageSize < data.getTotal();
                // The next page follows the page that was answered, not whatever the field holds
                // now.
                pageNumber = page + 1;
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                ToastManager.getInstance().showToast(msg);
            }
        });
    }

    /**
     * A sent comment raises the video's comment count and reloads the first page, which starts with it.
     */
    private void sendComment() {
        String content = inputET.getText().toString();
        // Empty input is rejected here with a toast, and no request is sent.
        if (TextUtils.isEmpty(content)) {
            ToastManager.getInstance().showToast("请输入评论内容");
            return;
        }
        videoModle.addComment(UserToken.getDefault().getToken(), video.getVid(), content, new DataCallBack<Comment>() {
            @Override
            public void onGetData(Comment comment) {
                super.onGetData(comment);
                inputET.setText("");
                // The count is raised on the shared video object rather than re-read from the
                // server; the listener then lets the host show the new value.
                video.setCommentCount(video.getCommentCount() + 1);
                onCommentListener.onCommentCount();
                pageNumber = 1;
                loadComments();
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                ToastManager.getInstance().showToast(msg);
            }
        });
    }

    private static class CommentHolder extends BaseHolder<Comment> {
        private TextView userTV;
        private TextView contentTV;

        CommentHolder(View itemView) {
            super(itemView);
            userTV = itemView.findViewById(R.id.comment_user);
            contentTV = itemView.findViewById(R.id.comment_content);
        }

        @Override
        public void setData(Comment comment) {
            super.setData(comment);
            // The name shown is the comment user's nickname with an @ before it.
            userTV.setText("@" + comment.getUser().getUserName());
            contentTV.setText(comment.getContent());
        }
    }

    /**
     * Called after a comment is posted and the video's count has been raised.
     */
    public interface OnCommentListener {
        void onCommentCount();
    }
}
