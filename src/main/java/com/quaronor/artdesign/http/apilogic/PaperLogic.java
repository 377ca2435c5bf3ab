/*
 * Holds the calls for paper submission: author profile, template email, saving and loading a
 * paper's content, cancelling, listing, and ordering and paying. Each method builds a parameter
 * map and sends it with XUtils.Post or XUtils.UpLoadFile through an anonymous ObjectResultCallback
 * that logs and forwards to the caller's listener. Most error handlers turn a failure into
 * onObjectSuccess with an empty Result. createOrder and applyAliPay pass null instead, and
 * getPaperList calls both onError and onObjectSuccess. Only getAuthorInfo updates shared state, by
 * storing the author info in UserContext after a successful reply.
 */
package com.quaronor.artdesign.http.apilogic;

import com.pay.wxpay.model.WeixinData;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.PaperType;
import com.quaronor.artdesign.http.model.response.PaperAuthorInfo;
import com.quaronor.artdesign.http.model.response.PaperInfo;
import com.quaronor.artdesign.http.model.response.PaperList;
import com.quaronor.artdesign.http.url.PaperUrl;
import com.quaronor.artdesign.utils.PhpTypeUtils;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * An enum with no constants, used only as a holder for static methods, so it can never be
 * instantiated.
 */
public enum PaperLogic {
    ;

    /**
     * Refreshes the author info in UserContext without notifying anyone, because the listener
     * overload skips a null listener.
     */
    public static void getAuthorInfo() {
        getAuthorInfo(null);
    }

    public static void getAuthorInfo(final ObjectResultCallback<PaperAuthorInfo> listener) {
        LogUtil.i("开始获取投稿作者信息");
        HashMap<String, Object> map = new HashMap<>();
        XUtils.Post(PaperUrl.getAuthorInfo(), map, new ObjectResultCallback<PaperAuthorInfo>(PaperAuthorInfo.class) {
            @Override
            public void onObjectSuccess(Result<PaperAuthorInfo> result) {
                LogUtil.i(String.format("获取投稿作者信息%1$s", result.isSuccess() ? "成功" : "失败"));
                // The listener runs before UserContext is updated. A listener that reads
                // UserContext inside this callback still sees the previous author info.
                if (listener != null) listener.onObjectSuccess(result);
                if (result.isSuccess()) UserContext.setPaperAuthorInfo(result.data);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取投稿作者信息失败"), ex);
                // Only the success call is used here, and UserContext is left unchanged on
                // failure.
                if (listener != null) listener.onObjectSuccess(new Result<PaperAuthorInfo>());
            }
        });
    }

    /**
     * The listener is required here, unlike in getAuthorInfo, because it is called without a null
     * check on both paths.
     */
    public static void setAuthorInfo(String phone, String code, String address, String email, String company, String jobTitle, final ObjectResultCallback<PaperInfo> listener) {
        LogUtil.i("开始设置投稿作者信息");
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("email", email);
        map.put("address", address);
        map.put("company", company);
        map.put("job_title", jobTitle);
        XUtils.Post(PaperUrl.setAuthorInfo(), map, new ObjectResultCallback<PaperInfo>(PaperInfo.class) {
            @Override
            public void onObjectSuccess(Result<PaperInfo> result) {
                LogUtil.i(String.format("设置投稿作者信息%1$s", result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("设置投稿作者信息失败"), ex);
                listener.onObjectSuccess(new Result<PaperInfo>());
            }
        });
    }

    public static void sendEmailByMould(String paper_id, final ObjectResultCallback<Void> listener) {
        LogUtil.i("开始发送模板下载邮件");
        Map<String, Object> map = new HashMap<>();
        map.put("paper_id", paper_id);
        XUtils.Post(PaperUrl.sendEmailByMould(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("发送模板下载邮件%1$s", result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("发送模板下载邮件失败"), ex);
                listener.onObjectSuccess(new Result<Void>());
            }
        });
    }

    /**
     * paperType must not be null because its value is read directly. The file and image fields are
     * all sent as given, and XUtils.UpLoadFile is used instead of Post.
     */
    public static void savePaperContent(String paperId, PaperType paperType, String title, String author, String fileName, String file, String fileImgName, String fileImg, ArrayList<AlbumFile> paperImages, final ObjectResultCallback<Void> listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("paper_id", paperId);
        map.put("paper_type", paperType.getValue());
        map.put("title", title);
        map.put("author", author);
        map.put("file", file);
        map.put("file_name", fileName);
        map.put("file_img", fileImg);
        map.put("file_img_name", fileImgName);
        // The paper_images[] key is added only when there is at least one image, so an empty or
        // null list sends no image parameter at all.
        if (paperImages != null && paperImages.size() > 0)
            map.put("paper_images[]", paperImages);

        XUtils.UpLoadFile(PaperUrl.savePaperContent(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The base onError runs before the listener gets an empty Result, so whatever the
                // base class does on error still happens.
                super.onError(ex, isOnCallback);
                listener.onObjectSuccess(new Result<Void>());
            }
        });
    }

    public static void getPaperData(String paperId, final ObjectResultCallback<PaperInfo> listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("paper_id", paperId);
        // This is a read, but it goes through UpLoadFile like the other content calls rather than
        // through Post.
        XUtils.UpLoadFile(PaperUrl.getPaperData(), map, new ObjectResultCallback<PaperInfo>(PaperInfo.class) {
            @Override
            public void onObjectSuccess(Result<PaperInfo> result) {
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                listener.onObjectSuccess(new Result<PaperInfo>());
            }
        });
    }

    /**
     * Converts the numeric id to its decimal string, so 42 is sent as "42", the same as calling
     * the String overload directly.
     */
    public static void cancelPaper(int paperId, final ObjectResultCallback<Void> callback) {
        cancelPaper(String.valueOf(paperId), callback);
    }

    public static void cancelPaper(String paperId, final ObjectResultCallback<Void> listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("paper_id", paperId);
        XUtils.UpLoadFile(PaperUrl.cancelPaper(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                listener.onObjectSuccess(new Result<Void>());
            }
        });
    }

    public static void getPaperList(final int page,int status, final ObjectResultCallback<PaperList> listner) {
        LogUtil.i("开始获取投稿列表");
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("status", status);
        XUtils.Post(PaperUrl.getPaperList(), map, new ObjectResultCallback<PaperList>(PaperList.class) {
            @Override
            public void onObjectSuccess(Result<PaperList> result) {
                LogUtil.i(String.format("获取投稿列表%1$s", result.isSuccess() ? "成功" : "失败"));
                // The page number is stamped on the data so the caller can merge this page into
                // its list. The null check covers a reply that has no data.
                if (result.data != null) result.data.page = page;
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取投稿列表失败", ex);
                // The listener gets onError first and then onObjectSuccess with an empty PaperList
                // for the same page. Code that reacts to both calls will handle one failure twice.
                listner.onError(ex, isOnCallback);
                Result<PaperList> result = new Result<>();
                PaperList data = new PaperList();
                data.page = page;
                result.data = data;
                listner.onObjectSuccess(result);
            }
        });
    }

    public static void createOrder(String paperId, boolean isInvoice, String invoiceTitle, String invoiceNo, final ObjectResultCallback<String> listner) {
        LogUtil.i("开始创建用户订单");
        HashMap<String, Object> map = new HashMap<>();
        map.put("paper_id", paperId);
        // PhpTypeUtils.castBoolean2Int turns the flag into the integer form the server expects.
        // Invoice title and number are sent only when isInvoice is true, so passing them with
        // false has no effect.
        map.put("is_invoice", PhpTypeUtils.castBoolean2Int(isInvoice));
        if (isInvoice) {
            map.put("invoice_title", invoiceTitle);
            map.put("invoice_no", invoiceNo);
        }
        XUtils.Post(PaperUrl.createOrder(), map, new ObjectResultCallback<String>(String.class) {

            @Override
            public void onObjectSuccess(Result<String> result) {
                LogUtil.i(String.format("创建用户订单%1$s", result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("创建用户订单失败", ex);
                // A failure passes null rather than an empty Result, so the listener must check
                // for null before reading the result.
                listner.onObjectSuccess(null);
            }
        });
    }

    public static void applyWechatPay(String orderId, final ObjectResultCallback<WeixinData> listner) {
        LogUtil.i(String.format("开始获取订单%1$s微信支付信息", orderId));
        HashMap<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        XUtils.Post(PaperUrl.applyWechatPay(), map, new ObjectResultCallback<WeixinData>(WeixinData.class) {
            @Override
            public void onObjectSuccess(Result<WeixinData> result) {
                LogUtil.i(String.format("获取订单%1$s微信支付信息%2$s", orderId, result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取订单%1$s微信支付信息失败", orderId), ex);
                // On failure the listener gets an empty Result rather than null, unlike
                // applyAliPay.
                listner.onObjectSuccess(new Result<WeixinData>());
            }
        });
    }

    public static void applyAliPay(String orderId, final ObjectResultCallback<String> listner) {
        LogUtil.i(String.format("开始获取订单%1$s支付宝支付信息", orderId));
        HashMap<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        // The payment information comes back as a plain String in result.data.
        XUtils.Post(PaperUrl.applyAliPay(), map, new ObjectResultCallback<String>(String.class) {
            @Override
            public void onObjectSuccess(Result<String> result) {
                LogUtil.i(String.format("获取订单%1$s支付宝支付信息%2$s", orderId, result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取订单%1$s支付宝支付信息失败", orderId), ex);
                // As in createOrder, a failure reaches the listener as a null result.
                listner.onObjectSuccess(null);
            }
        });
    }
}
