/*
 * Hosts a pull-to-refresh comment list for one article. onCreateView inflates the layout, wires
 * the list to the adapter and to this listener, and reads the article from the arguments. Refresh
 * and load-more both end in loadData with a page number. isRefreshData records that a first
 * refresh has been requested.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ArticleContent;
import com.quaronor.artdesign.ui.adapter.CommentAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评论列表
 */
@ContentView(R.layout.fragment_con_list_content)
public class CommentListFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private static final String KEY_ARTICLE = "article";
    private static final String KEY_COMMENT = "comment";

    private static final String UM_TAG = "评论";

    @ViewInject(R.id.plCom)
    PullLoadMoreRecyclerView plCom;

    private CommentAdapter commentAdapter = new CommentAdapter();

    private ArticleContent articleContent;

    private boolean isRefreshData;

    private int pageIndex;

    public static CommentListFragment newInstance(ArticleContent articleContent) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ARTICLE, articleContent);
        fragment.setArguments(bundle);
        return fragment;
    }


    public CommentListFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_con_list_content, container, false);
        this.plCom = view.findViewById(R.id.plCom);

        // The list is kept out of nested scrolling and given a fixed size, then a linear layout,
        // this listener and the adapter.
        plCom.getRecyclerView().setNestedScrollingEnabled(false);
        plCom.getRecyclerView().setHasFixedSize(true);
        plCom.setLinearLayout();
        plCom.setOnPullLoadMoreListener(this);
        plCom.setAdapter(commentAdapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            articleContent = bundle.getParcelable(KEY_ARTICLE);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void requestData() {
        // Refreshes when no refresh has run yet, or when one has run but the adapter holds no
        // rows; otherwise the shown rows are kept.
        if (isRefreshData && (commentAdapter == null || commentAdapter.getItemCount() != 0))
            return;
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isRefreshData is never cleared in this class, so only the first resume while visible
        // triggers a refresh.
        if (getUserVisibleHint() && !isRefreshData) {
            onRefresh();
        }

    }

    @Override
    public void onRefresh() {
        isRefreshData = true;
        pageIndex = 1;
        // Post-increment: page 1 is requested and pageIndex is left at 2, so the next onLoadMore
        // asks for page 2.
        loadData(pageIndex++);
    }

    @Override
    public void onLoadMore() {
        plCom.setIsLoadMore(true);
        // Marks the list as loading more and requests pageIndex as it stands, without advancing
        // it.
        loadData(pageIndex);
    }

    // Loading comments is not implemented; nothing is requested.
    private void loadData(final int pageIndex) {
    }
}
