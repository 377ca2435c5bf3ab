/*
 * Carries one page of article search results, as ArticleList rows, together with ListBaseMsg's
 * hasMoreData flag.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.ArticleList;

import java.util.List;

public class MyArticleSearchListMsg extends ListBaseMsg{

    public List<ArticleList.ArticleListData> datas;

    public MyArticleSearchListMsg(int code, String msg, boolean hasMoreData, List<ArticleList.ArticleListData> datas) {
        super(code, msg, hasMoreData);
        this.datas = datas;
    }

    /**
     * Error default: the inherited code and message, hasMoreData false and datas null, which ends
     * paging on failure.
     */
    public MyArticleSearchListMsg(){
        this(ERR_CODE,ERR_MSG,false, null);
    }
  
}
