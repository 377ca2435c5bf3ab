/*
 * Collects one line of text and publishes it as a comment on an article, a video or a live item,
 * or as an appeal with no target, depending on the type fixed by the factory method that built the
 * fragment. The factory stores the target and a type code in the arguments. onCreateView reads
 * them back into fields, and addComment dispatches on the type to one CommentLogic or LiveLogic
 * call. Each result is handled through runOnUiThread. On success the host activity is told to
 * update when it is the matching detail activity, and the fragment removes itself; on failure the
 * server's error text is shown.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.CommentLogic;
import com.quaronor.artdesign.http.apilogic.LiveLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.ArticleContent;
import com.quaronor.artdesign.http.model.response.CommentList;
import com.quaronor.artdesign.http.model.response.LiveConentList;
import com.quaronor.artdesign.http.model.response.VideoInfo;
import com.quaronor.artdesign.ui.activitys.ArticleDetailActivity;
import com.quaronor.artdesign.ui.activitys.LiveDetailActivity;
import com.quaronor.artdesign.ui.activitys.VideoDetailActivity;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评论
 */
@ContentView(R.layout.fragment_comment)
public class CommentFragment extends BaseFragment {

    /**
     * Argument keys. Each factory writes the type under KEY_TYPE plus at most one payload under
     * one of the other keys. onCreateView reads every key, so the absent ones come back null.
     */
    private static final String KEY_ARTICLE = "article";
    private static final String KEY_VIDEO = "video";
    private static final String KEY_LIVECONTENT = "liveContent";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_TYPE = "type";

    /**
     * Page name reported to MobclickAgent, started in onResume and ended in onPause, so the two
     * calls pair around the time the page is shown.
     */
    private static final String UM_TAG = "评论";

    /**
     * Type codes stored under KEY_TYPE. addComment switches on them, and onViewCreated sets 4
     * apart from the rest with its own hint and button label.
     */
    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_LIVE_CONTENT = 3;
    private static final int TYPE_LIVE_CONTENT_SHENSU = 4;

    /**
     * Targets filled from the arguments in onCreateView; which one a publish uses is decided by
     * type alone.
     */
    ArticleContent articleContent = null;
    CommentList.CommentData commentListData = null;

    VideoInfo videoInfo = null;

    LiveConentList.LiveContentBean liveContentBean = null;

    @ViewInject(R.id.tvContent)
    AppCompatEditText tvContent;

    @ViewInject(R.id.btnPublish)
    AppCompatTextView btnPublsh;

    /**
     * Defaults to TYPE_ARTICLE, both here and when the arguments lack KEY_TYPE.
     */
    int type = TYPE_ARTICLE;

    public static CommentFragment newInstance(ArticleContent articleContent) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ARTICLE, articleContent);
        bundle.putInt(KEY_TYPE, TYPE_ARTICLE);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }


    /**
     * A reply. comment/publish takes no parent comment, so the reply is a comment on the same
     * article or video as the comment it answers; onCreateView fills the target from it.
     */
    public static CommentFragment newInstance(CommentList.CommentData commentListData) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_COMMENT, commentListData);
        // The answered comment's own type picks the target kind: "video" gives TYPE_VIDEO, and
        // anything else gives TYPE_ARTICLE. That includes null, since equals is called on the
        // literal.
        bundle.putInt(KEY_TYPE, "video".equals(commentListData.type) ? TYPE_VIDEO : TYPE_ARTICLE);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    public static CommentFragment newInstance(VideoInfo videoInfo) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_VIDEO, videoInfo);
        bundle.putInt(KEY_TYPE, TYPE_VIDEO);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }


    public static CommentFragment newInstance(LiveConentList.LiveContentBean liveContentBean) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_LIVECONTENT, liveContentBean);
        bundle.putInt(KEY_TYPE, TYPE_LIVE_CONTENT);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    /**
     * Builds the appeal form: only the type is stored and no target, so addAppeal is sent the
     * typed text alone.
     */
    public static CommentFragment shensuBanLiveContent() {
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_LIVE_CONTENT_SHENSU);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }


    public CommentFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i("隐藏评论页面");
        MobclickAgent.onPageEnd(UM_TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("展示评论页面");
        // Raises the keyboard on the input each time the fragment resumes, so the user can type
        // straight away.
        KeyboardUtils.showSoftInput(tvContent);
        MobclickAgent.onPageStart(UM_TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            articleContent = bundle.getParcelable(KEY_ARTICLE);
            commentListData = bundle.getParcelable(KEY_COMMENT);
            videoInfo = bundle.getParcelable(KEY_VIDEO);
            liveContentBean = bundle.getParcelable(KEY_LIVECONTENT);
            type = bundle.getInt(KEY_TYPE, TYPE_ARTICLE);
        }
        // A reply carries only the answered comment, so fresh target objects are built holding its
        // articleId, and the same id goes into vid for a video reply. Both objects are built; the
        // type set in newInstance decides which one addComment uses.
        if (commentListData != null) {
            articleContent = new ArticleContent();
            articleContent.articleId = commentListData.articleId;
            videoInfo = new VideoInfo();
            videoInfo.vid = commentListData.articleId;
        }
        // Injection binds tvContent and btnPublsh, so the editor listener can only be attached
        // after this call.
        View view = x.view().inject(this, inflater, container);
        tvContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // The keyboard's Done action publishes just like the button; returning true
                    // marks it consumed, and every other action falls through to default handling.
                    case EditorInfo.IME_ACTION_DONE:
                        addComment();
                        return true;
                    default:
                        return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hint doubles as the empty-input message, because addComment toasts the hint when
        // nothing was typed, so each mode gets fitting wording.
        if (type != TYPE_LIVE_CONTENT_SHENSU) {
            tvContent.setHint("请输入评论内容");
            btnPublsh.setText("评论");
        } else {
            tvContent.setHint("请输入申诉理由");
            btnPublsh.setText("申诉");
        }
    }


    @Event(value = {R.id.llEmpty, R.id.btnPublish})
    private void onClick(View v) {
        // Taps that UIUtils.isFastClick reports as fast are ignored, for both publishing and
        // closing.
        if (UIUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.btnPublish:
                KeyboardUtils.hideSoftInput(tvContent);
                addComment();
                break;
            // Tapping llEmpty hides the keyboard and removes the fragment without sending
            // anything.
            case R.id.llEmpty:
                KeyboardUtils.hideSoftInput(tvContent);
                getFragmentManager().beginTransaction().remove(this).commit();
                break;
        }
    }

    private void addComment() {
        // Only zero-length text is refused; text of spaces alone still counts as content and is
        // sent.
        String content = tvContent.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            KeyboardUtils.hideSoftInput(getBaseActivity());
            // Each branch sends asynchronously. The fragment stays open until a success callback
            // removes it, so a failure leaves the typed text in place for another try.
            switch (type) {
                case TYPE_ARTICLE:
                    commentArticle(content);
                    break;
                case TYPE_VIDEO:
                    commentVideo(content);
                    break;
                case TYPE_LIVE_CONTENT:
                    commentLive(content);
                    break;
                case TYPE_LIVE_CONTENT_SHENSU:
                    // On success the appeal form closes; on failure the server's errorDesc is
                    // shown and the form stays open.
                    LiveLogic.addAppeal(content, new ObjectResultCallback<Void>(Void.class) {
                        @Override
                        public void onObjectSuccess(final Result<Void> data) {
                            // Toasts and removal are posted through runOnUiThread before they
                            // touch the UI.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (data.isSuccess()) {
                                        showToast("申诉提交成功");
                                        removeThisFragment();
                                    } else {
                                        showToast(data.errorDesc);
                                    }
                                }
                            });
                        }
                    });

                    break;

            }
        } else {
            // Empty input shows the current hint as a toast, so the message matches the mode
            // chosen in onViewCreated.
            showToast(tvContent.getHint().toString());
        }
    }

    private void commentLive(final String content) {
        // Posts to the live item given to the factory, which is kept in liveContentBean.
        LiveLogic.liveComment(liveContentBean, content, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(final Result<Void> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isSuccess()) {
                            showToast("评论成功");
                            // The new comment is also added to the local bean under the current
                            // user's name. When the host is a LiveDetailActivity, that same bean
                            // is passed to its updateLiveContent.
                            liveContentBean.addComment(UserContext.getUsername(), content);
                            if (getBaseActivity() instanceof LiveDetailActivity) {
                                ((LiveDetailActivity) getBaseActivity()).updateLiveContent(liveContentBean);
                            }
                            removeThisFragment();
                        } else {
                            // Error code 10043 is handled apart from other failures: no toast is
                            // shown, the host's onBanComment is called when it is a
                            // LiveDetailActivity, and the form closes. Any other code shows
                            // errorDesc and keeps the form open.
                            if (data.errorCode == 10043) {
                                if (getBaseActivity() instanceof LiveDetailActivity) {
                                    ((LiveDetailActivity) getBaseActivity()).onBanComment();
                                }
                                removeThisFragment();
                            } else {
                                showToast(data.errorDesc);
                            }
                        }
                    }
                });
            }
        });
    }

    private void commentVideo(final String content) {
        // A reply of type video also lands here, with vid copied from the answered comment's
        // articleId. Success asks a VideoDetailActivity host to refreshComment.
        CommentLogic.commentVideo(videoInfo, content, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(final Result<Void> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isSuccess()) {
                            showToast("评论成功");
                            // getActivity returns null once the fragment is detached, so a late
                            // reply skips the host refresh.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                if (activity instanceof VideoDetailActivity) {
                                    ((VideoDetailActivity) activity).refreshComment();
                                }
                            }
                            removeThisFragment();
                        } else {
                            showToast(data.errorDesc);
                        }
                    }
                });
            }
        });
    }

    private void commentArticle(final String content) {
        // Same flow as commentVideo, but success refreshes an ArticleDetailActivity host.
        CommentLogic.commentArticle(articleContent, content, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(final Result<Void> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isSuccess()) {
                            showToast("评论成功");
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                if (activity instanceof ArticleDetailActivity) {
                                    ((ArticleDetailActivity) activity).refreshComment();
                                }
                            }
                            removeThisFragment();
                        } else {
                            showToast(data.errorDesc);
                        }
                    }
                });
            }
        });


    }

    /**
     * Shared exit after success. getFragmentManager returns null once the fragment is detached, so
     * a late reply removes nothing instead of failing.
     */
    private void removeThisFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(this).commit();
        }
    }


}
