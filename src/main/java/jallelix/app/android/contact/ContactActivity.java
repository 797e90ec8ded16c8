/*
 * Lists the signed-in user's contacts in one RecyclerView that mixes section headers and users,
 * with a filter box above it. ContactPresenter loads the list and answers through
 * freshContactList, and every change of the filter text goes to presenter.filter. Tapping a user
 * row opens that user's page.
 */
package jallelix.app.android.contact;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import jallelix.app.android.R;
import jallelix.app.android.comment.IViewType;
import jallelix.app.android.common.BaseAdapter;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.modle.bean.User;
import jallelix.app.android.user.UserDetailActivity;

import java.util.List;

import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.utils.GlideUtils;

/**
 * The signed-in user's friends and follows.
 */
public class ContactActivity extends BaseActivity implements IContactView {
    private ContactPresenter presenter;
    private EmptyLayoutHelper emptyLayoutHelper;
    /**
     * Holds IHeader rows and User rows in the order given; any row that is not a header is bound
     * as a User, so no other row type may be passed.
     */
    private BaseAdapter<IViewType> adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initView() {
        presenter = new ContactPresenter(this);
        emptyLayoutHelper = new EmptyLayoutHelper(findViewById(R.id.empty_layout));
        // The texts are set once here; later, show and hide only toggle visibility.
        emptyLayoutHelper.init("加载失败", "请检查网络后再试");
        ((EditText) findViewById(R.id.et_filter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called on every edit, deletions included, with the whole current text; an
                // emptied box passes an empty string.
                presenter.filter(s.toString());
            }
        });
        RecyclerView rv_contact = findViewById(R.id.rv_contact);
        rv_contact.setLayoutManager(new LinearLayoutManager(this));
        rv_contact.setAdapter(adapter = new BaseAdapter<IViewType>() {
            @Override
            public int getItemViewType(int position) {
                // 0 marks a header row and 1 any other row; onCreateViewHolder picks its layouts
                // by the same two values.
                return getData().get(position) instanceof IHeader ? 0 : 1;
            }

            @NonNull
            @Override
            public BaseHolder<IViewType> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(ContactActivity.this);
                if (viewType == 0) {
                    // The header layout's root is itself the TextView, so setData writes the title
                    // straight onto itemView.
                    return new BaseHolder<IViewType>(inflater.inflate(R.layout.item_contact_header, parent, false)) {
                        @Override
                        public void setData(IViewType data) {
                            super.setData(data);
                            ((TextView) itemView).setText(((IHeader) data).getHeadStr());
                        }
                    };
                }
                // Final so the click listener can read the holder; the listener is attached once
                // and reads getData at click time, so a recycled row opens the user it shows now.
                final BaseHolder<IViewType> holder = new BaseHolder<IViewType>(inflater.inflate(R.layout.item_contact_user, parent, false)) {
                    @Override
                    public void setData(IViewType data) {
                        super.setData(data);
                        User user = (User) data;
                        GlideUtils.loadCircleImage(ContactActivity.this, user.getImage(), itemView.findViewById(R.id.iv_avatar), R.drawable.icon_user_head);
                        ((TextView) itemView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
                    }
                };
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailActivity.toDetail(ContactActivity.this, ((User) holder.getData()).getUserId());
                    }
                });
                return holder;
            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        // Needs the presenter that initView created.
        presenter.getContactList();
    }

    /**
     * A null list (the load failed) shows the empty layout.
     */
    @Override
    public void freshContactList(List<IViewType> list) {
        // setData treats null as empty, so a failed load also clears the rows before the empty
        // layout appears.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        if (list == null) {
            emptyLayoutHelper.show();
        } else {
            // An empty but non-null list hides the empty layout and leaves a blank list.
            emptyLayoutHelper.hide();
        }
    }
}
