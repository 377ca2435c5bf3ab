package com.quaronor.artdesign.http.callback;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quaronor.artdesign.http.GsonUtils;
import com.quaronor.artdesign.http.Result;

import org.xutils.common.util.LogUtil;

public abstract class ObjectResultCallback<Data> extends ResultCallback<Data> {
    public ObjectResultCallback(Class<Data> clazz) {
        super(clazz);
    }

    /**
     * The raw body is logged and posted to EventBus first. If data does not fit mClazz, a second
     * parse keeps only errorCode and errorDesc. If that parse also fails, onObjectSuccess is never
     * called. onObjectSuccess runs once, outside the parse: what it throws goes to xUtils, which
     * passes it to onError.
     */
    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        Result<Data> parsed;
        try {
            parsed = GsonUtils.fromJsonObject(result, mClazz);
        } catch (Exception e) {
            LogUtil.w("data数据类型错误，预期类型" + mClazz, e);
            try {
                Result response = gson.fromJson(result, new TypeToken<Result<Object>>() {
                }.getType());
                Result errorResult = new Result();
                errorResult.errorCode = response.errorCode;
                errorResult.errorDesc = response.errorDesc;
                parsed = errorResult;
            } catch (JsonSyntaxException e2) {
                LogUtil.d("data数据类型错误，预期类型" + mClazz, e);
                return;
            }
        }
        onObjectSuccess(parsed);
    }

    public abstract void onObjectSuccess(Result<Data> result);
}
