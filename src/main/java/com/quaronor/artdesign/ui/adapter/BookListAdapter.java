/*
 * Backs a RecyclerView of BookListData with a single item layout. All three mutators go through
 * appendArticleList, which adds only entries whose id is not already in the list, always at the
 * end. None of them call a notify method, so the caller refreshes the view after changing data.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.BookList;
import com.quaronor.artdesign.ui.viewholder.BookItemViewHolder;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<BookItemViewHolder> {

    //数据
    private List<BookList.BookListData> datas = new ArrayList<>();

    private LayoutInflater layoutInflater = null;
    private HashSet<String> articleIds = new HashSet<>();

    @Override
    @NonNull
    public BookItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (this.layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return new BookItemViewHolder(layoutInflater.inflate(R.layout.item_book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookItemViewHolder holder, int position) {
        holder.update(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * After the clear, no ids are present, so every entry in newDatas is copied, including ids
     * that repeat within it.
     */
    public void resetData(@NonNull List<BookList.BookListData> newDatas) {
        datas.clear();
        if (newDatas != null) {
            appendArticleList(newDatas);
        }
    }

    /**
     * 添加最新文章
     *
     * @param newDatas 最新的文章，包括顶部文章和普通文章
     */
    public void inserArticleListDatas(@NonNull List<BookList.BookListData> newDatas) {
        // Adds at the end, exactly like appendArticleList, not at the front.
        appendArticleList(newDatas);
    }

    /**
     * 把文章账到列表后面
     *
     * @param newDatas
     */
    public void appendArticleList(@NonNull List<BookList.BookListData> newDatas) {
        // Gathers existing ids, then appends each new entry whose id is not among them: ids [1,2]
        // plus [2,3] gives [1,2,3]. An id repeated inside newDatas is added each time, because
        // oldIds holds only earlier entries.
        if (newDatas != null && newDatas.size() > 0) {
            HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<BookList.BookListData>() {
                @Override
                public void accept(BookList.BookListData bookListData) throws Exception {
                    oldIds.add(bookListData.id);
                }
            });
            Flowable.fromIterable(newDatas).subscribe(new Consumer<BookList.BookListData>() {
                @Override
                public void accept(BookList.BookListData bookListData) throws Exception {
                    if (!oldIds.contains(bookListData.id)) {
                        datas.add(bookListData);
                    }
                }
            });
        }
    }
}
