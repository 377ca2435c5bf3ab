/*
 * Shows a RecyclerView of fans, each row with an avatar, name, intro and follow button. The inner
 * holder is filled by xUtils view injection and keeps the fan it is bound to. A tap on the button
 * asks FollowLogic for the opposite of that fan's current follow state and, on success, posts the
 * flip and a full refresh through a Handler. addAll appends only fans whose uid is not already
 * listed.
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
import com.quaronor.artdesign.http.model.response.FansList;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.UIUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyFansAdapter extends RecyclerView.Adapter<MyFansAdapter.MyFanViewHolder> {
    private List<FansList.FansListData> datas = new ArrayList<>();
    private LayoutInflater layoutInflater;


    @NonNull
    @Override
    public MyFanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (null == layoutInflater)
            layoutInflater = LayoutInflater.from(parent.getContext());
        return new MyFanViewHolder(layoutInflater.inflate(R.layout.item_my_fans, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyFanViewHolder holder, int position) {
        holder.update(datas.get(position));
    }

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the adapter; the follow callback uses it to change the data and refresh on that thread.
     */
    private final Handler handler = new Handler();

    @ContentView(R.layout.item_my_fans)
    class MyFanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @ViewInject(R.id.ivImg)
        AppCompatImageView ivImg;

        @ViewInject(R.id.tvName)
        AppCompatTextView tvName;

        @ViewInject(R.id.tvIntro)
        AppCompatTextView tvIntro;

        @ViewInject(R.id.btnFollow)
        AppCompatButton btnFollow;

        /**
         * The row bound most recently; onClick reads it at the moment of the tap.
         */
        FansList.FansListData fanData = null;

        public MyFanViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from itemView, and btnFollow must be injected before
            // the next line sets its listener.
            x.view().inject(this, itemView);
            btnFollow.setOnClickListener(this);
        }

        void update(FansList.FansListData data) {
            this.fanData = data;
            // Without udata only the avatar is reset to the default image, and the name and intro
            // text are left as they are.
            if (this.fanData.udata != null) {
                GlideApp.loadUserAvantar(itemView.getContext(), ivImg, this.fanData.udata.headimg);
                // A null or empty name or intro falls back to a fixed placeholder string.
                if (TextUtils.isEmpty(fanData.udata.username))
                    tvName.setText("佚名");
                else
                    tvName.setText(fanData.udata.username);

                if (TextUtils.isEmpty(fanData.udata.intro))
                    tvIntro.setText("这家伙很懒什么都没写");
                else
                    tvIntro.setText(fanData.udata.intro);
            } else {
                Glide.with(itemView.getContext()).load(R.mipmap.img_user_avantar).into(ivImg);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps that UIUtils.isFastClick reports as too quick are dropped.
            if (UIUtils.isFastClick()) return;
            // The fan is kept from the tap, since the holder may be bound to another row before
            // the answer comes.
            final FansList.FansListData fan = fanData;
            if (null != fan)
                FollowLogic.follow(fan.uid, !fan.isFollow(), new ObjectResultCallback<Void>(Void.class) {
                    @Override
                    public void onObjectSuccess(Result<Void> result) {
                        if (result.isSuccess())
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fan.setFollow(!fan.isFollow());
                                    // Refreshes every row, since the holder that was tapped may
                                    // now show a different fan.
                                    notifyDataSetChanged();
                                }
                            });
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        return null == datas ? 0 : datas.size();
    }

    /**
     * Appends fans whose uid is not already shown and notifies only if something was added.
     * Repeats within lists are all kept, since oldUids is built before the loop. ArrayList.contains
     * makes the cost grow with existing times new items.
     */
    public void addAll(@NonNull List<FansList.FansListData> lists) {
        if (null != lists && lists.size() > 0) {
            final ArrayList<String> oldUids = new ArrayList<>();
            Flowable.fromIterable(datas).map(new Function<FansList.FansListData, String>() {
                @Override
                public String apply(FansList.FansListData data) throws Exception {
                    return data.uid;
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String data) throws Exception {
                    oldUids.add(data);
                }
            });
            final ArrayList<FansList.FansListData> newDatas = new ArrayList<>();
            Flowable.fromIterable(lists).subscribe(new Consumer<FansList.FansListData>() {
                @Override
                public void accept(FansList.FansListData data) throws Exception {
                    if (!oldUids.contains(data.uid))
                        newDatas.add(data);
                }
            });

            if (newDatas.size() > 0) {
                datas.addAll(newDatas);
                notifyDataSetChanged();
            }
        }
    }

    public void update(@NonNull String uid) {
        if (!TextUtils.isEmpty(uid)) {

        }
    }
}
