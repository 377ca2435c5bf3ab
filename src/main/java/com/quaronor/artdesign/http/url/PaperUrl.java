/*
 * Returns paper-submission endpoints from two prefixes computed once at class initialization:
 * "Paper/" for author info, email, content, paper data, cancelling and listing, and "PaperOrder/"
 * for ordering and payment. Each method just appends its action to a prefix; the constant-free
 * enum only hosts these static methods.
 */
package com.quaronor.artdesign.http.url;

public enum PaperUrl {
    ;
    /* PaperController */
    static final  String ControllerPath = Url.getBasePath() + "Paper/";
    public static String getAuthorInfo(){
        return  ControllerPath + "getAuthorInfo";
    }
    public static String setAuthorInfo(){
        return  ControllerPath + "setAuthorInfo";
    }
    public static String sendEmailByMould(){
        return  ControllerPath + "sendEmailByMould";
    }
    public static String savePaperContent(){
        return  ControllerPath + "savePaperContent";
    }
    public static String getPaperData(){
        return  ControllerPath + "getPaperData";
    }
    public static String cancelPaper(){
        return  ControllerPath + "cancelPaper";
    }
    public static String getPaperList(){
        return  ControllerPath + "getPaperList";
    }
    /* PaperOrderController */
    static final String ControllerOrderPath = Url.getBasePath() + "PaperOrder/";
    public static String createOrder(){return  ControllerOrderPath + "createOrder";}
    public static String applyAliPay(){return  ControllerOrderPath + "applyAliPay";}
    public static String applyWechatPay(){return  ControllerOrderPath + "applyWechatPay";}
}
