/*
 * Shows a list of followed users; each row has an avatar, a name, an intro and a button that sends
 * FollowLogic.follow for that row's uid. addAll merges rows in and drops entries whose toUid is
 * already shown. remove takes rows out, and the button's success callback calls it through the
 * Handler, so the list changes on the Handler's thread. The inner holder keeps the row it was last
 * bound to, so a tap knows which uid to send.
 */
package com.quaronor.artdesign.ui.adapter;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.FollowLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.FollowsList;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.UIUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyFollowsAdapter extends RecyclerView.Adapter<MyFollowsAdapter.MyFollowViewHolder> {
    /**
     * Rows in display order. toUid acts as the row key for both merging and removal.
     */
    private List<FollowsList.FollowsListData> datas = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * adapter. The follow callback uses it to apply removals there.
     */
    private Handler handler = new Handler();

    @NonNull
    @Override
    public MyFollowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is made once from the first parent's context and reused for every later
        // holder.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return new MyFollowViewHolder(layoutInflater.inflate(R.layout.item_my_follows, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyFollowViewHolder holder, int position) {
        holder.update(datas.get(position));
    }

    /**
     * Appends only rows whose toUid is not yet in the list, and redraws the whole list only when
     * at least one was added. Example: shown uids [a, b] and incoming [b, c] give [a, b, c]. The
     * check is against the uids present before the call, so two incoming rows that share a new uid
     * are both added.
     */
    public void addAll(@NonNull List<FollowsList.FollowsListData> list) {
        if (list != null && list.size() > 0) {
            final List<String> oldUids = new ArrayList<>();
            // fromIterable with subscribe and no scheduler runs on the calling thread, so oldUids
            // is complete before the next step reads it.
            Flowable.fromIterable(datas)
                    .subscribe(new Consumer<FollowsList.FollowsListData>() {
                        @Override
                        public void accept(FollowsList.FollowsListData data) throws Exception {
                            oldUids.add(data.toUid);
                        }
                    });

            final List<FollowsList.FollowsListData> newDatas = new ArrayList<>();
            Flowable.fromIterable(list)
                    .subscribe(new Consumer<FollowsList.FollowsListData>() {
                        @Override
                        public void accept(FollowsList.FollowsListData data) throws Exception {
                            if (!oldUids.contains(data.toUid)) {
                                newDatas.add(data);
                            }
                        }
                    });

            if (newDatas.size() > 0) {
                datas.addAll(newDatas);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Drops every row whose toUid matches, not just the first. An empty or null uid leaves the
     * list untouched.
     */
    public void remove(@NonNull final String toUid) {
        if (!TextUtils.isEmpty(toUid)) {
            final List<FollowsList.FollowsListData> removeLists = new ArrayList<>();
            Flowable.fromIterable(datas)
                    .subscribe(new Consumer<FollowsList.FollowsListData>() {
                        @Override
                        public void accept(FollowsList.FollowsListData data) throws Exception {
                            if (data.toUid.equals(toUid)) {
                                removeLists.add(data);
                            }
                        }
                    });

            if (removeLists.size() > 0) {
                datas.removeAll(removeLists);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @ContentView(R.layout.item_my_follows)
    class MyFollowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @ViewInject(R.id.ivImg)
        AppCompatImageView ivImg;

        @ViewInject(R.id.tvName)
        AppCompatTextView tvName;

        @ViewInject(R.id.tvIntro)
        AppCompatTextView tvIntro;

        @ViewInject(R.id.btnFollow)
        AppCompatButton btnFollow;

        FollowsList.FollowsListData data;

        public MyFollowViewHolder(View view) {
            super(view);
            x.view().inject(this, view);
            btnFollow.setOnClickListener(this);
        }

        /**
         * Stores the row so onClick can read its uid later. When udata is present, an empty name
         * or intro falls back to fixed placeholder text. When it is null, only the avatar is set,
         * to the bundled default image.
         */
        void update(FollowsList.FollowsListData data) {
            this.data = data;
            FollowsList.FollowsListData.Udata udata = this.data.udata;
            if (udata != null) {
                GlideApp.loadUserAvantar(itemView.getContext(), ivImg, udata.headimg);

                if (TextUtils.isEmpty(udata.username)) {
                    tvName.setText("佚名");
                } else {
                    tvName.setText(udata.username);
                }

                if (TextUtils.isEmpty(udata.intro)) {
                    tvIntro.setText("这家伙很懒什么都没写");
                } else {
                    tvIntro.setText(udata.intro);
                }
            } else {
                Glide.with(itemView.getContext()).load(R.mipmap.img_user_avantar).into(ivImg);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps that UIUtils.isFastClick reports as too quick are dropped, so one press does
            // not send two requests.
            if (UIUtils.isFastClick()) {
                return;
            }

            if (data != null) {
                // The id is kept from the tap, since the holder may be bound to another row
                // before the answer comes.
                final String toUid = data.toUid;
                FollowLogic.follow(toUid, false, new ObjectResultCallback<Void>(Void.class) {
                    @Override
                    public void onObjectSuccess(Result<Void> result) {
                        // The server answer is moved onto the Handler's thread before the list is
                        // changed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only a successful result removes the row; a failed one leaves
                                // the list as it was.
                                if (result.isSuccess()) {
                                    MyFollowsAdapter.this.remove(toUid);
                                    MyFollowsAdapter.this.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
