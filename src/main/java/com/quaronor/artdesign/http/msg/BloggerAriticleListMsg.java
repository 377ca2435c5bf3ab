/*
 * Paged result of a blogger's article list, holding status, a more-pages flag and the items; the
 * default instance has -1, false and a null list.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.ArticleList;

import java.util.List;

public class BloggerAriticleListMsg extends ListBaseMsg {
    public BloggerAriticleListMsg(int statues, String msg, boolean hasMoreData, List<ArticleList.ArticleListData> datas) {
        super(statues, msg, hasMoreData);
        this.datas = datas;
    }

    public List<ArticleList.ArticleListData> datas;

    public BloggerAriticleListMsg() {
        this(ERR_CODE, ERR_MSG, false, null);
    }

}
