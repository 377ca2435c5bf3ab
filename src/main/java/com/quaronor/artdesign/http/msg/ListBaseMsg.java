/*
 * Abstract base that adds a hasMoreData paging flag to BaseMsg for the list messages.
 */
package com.quaronor.artdesign.http.msg;

public abstract class ListBaseMsg extends BaseMsg{

    public ListBaseMsg(int code, String msg, boolean hasMoreData){
        super(code, msg);
        this.hasMoreData = hasMoreData;
    }
    
    public boolean hasMoreData;

    /**
     * Defaults to the inherited error code and message, with no more data to fetch.
     */
    public ListBaseMsg(){
        this(ERR_CODE,ERR_MSG,false);
    }

}
