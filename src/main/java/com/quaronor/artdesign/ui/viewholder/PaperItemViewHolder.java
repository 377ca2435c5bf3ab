/*
 * Renders one submitted paper and decides which action panels show from two enums: the appeal
 * status and the examine stage. update first hides every optional panel through resetExtendView.
 * It then fills the common text and re-shows only the panels for the current status pair, together
 * with up to three review advices read from getAdvist. The private span helpers build the colored
 * status, advice header and fee strings. Clicks bound through xUtils @Event go to the
 * PaperItemClickedListner passed to the constructor, carrying the PaperInfo from the last update.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.request.AppealStatus;
import com.quaronor.artdesign.http.model.request.ExamineStatus;
import com.quaronor.artdesign.http.model.response.PaperInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_paper)
public class PaperItemViewHolder extends RecyclerView.ViewHolder {
    public PaperItemViewHolder(View itemView, PaperItemClickedListner pListner) {
        super(itemView);
        listner = pListner;
        // This injection also wires the @Event-annotated onClick below, not only the @ViewInject
        // fields.
        x.view().inject(this,itemView);
    }
    private PaperItemClickedListner listner;
    /**
     * Each callback receives the PaperInfo from the last update; which of them can fire depends on
     * the buttons update makes visible.
     */
    public interface PaperItemClickedListner{
        void edit(PaperInfo data);
        void pay(PaperInfo data);
        void cancel(PaperInfo data);
        void modify(PaperInfo data);
    }

    /**
     * Reassigned on every update, so a recycled holder reports the row it currently shows when
     * clicked.
     */
    private PaperInfo paperInfo;

    public void update(PaperInfo paperInfo){
        this.paperInfo = paperInfo;
        // This reset has to come first: holders are recycled, and without it panels shown for an
        // earlier row's status would stay visible on this one.
        resetExtendView();
        PaperInfo data = paperInfo;
        tvTime.setText(data.addTimeDesc);
        tvTitle.setText(data.title);
        tvAuthorName.setText(data.author);

        AppealStatus appealStatus = data.getAppealStatus();
        ExamineStatus examineStatus = data.getExamineStatus();

        // Advices are read by index 0 to 2. When one is null, its time and content show a fixed
        // "unknown" text instead. More advices are shown at later stages; under WaiteModify,
        // FirstExamine shows one, SecondExamine two and FinalExamine three.
        PaperInfo.Advise adv1 = paperInfo.getAdvist(0);
        PaperInfo.Advise adv2 = paperInfo.getAdvist(1);
        PaperInfo.Advise adv3 = paperInfo.getAdvist(2);
        switch (appealStatus){
            // Under WaiteAppeal, Deprecated shows the first-commit panel without the cancel
            // button, while FirstExamine shows the same panel with cancel and the appeal panel.
            case WaiteAppeal://待申诉
                switch (examineStatus){
                    case Deprecated://弃用
                        tvPaperStatus.setText(getPayStatusText("","弃用"));
                        llFirstCommit.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.GONE);
                        break;
                    case FirstExamine://初审
                        tvPaperStatus.setText(getPayStatusText("初审","待审核"));
                        llAppealModify.setVisibility(View.VISIBLE);
                        llFirstCommit.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);
                        break;
                    case SecondExamine://二审
                        tvPaperStatus.setText(getPayStatusText("二审","待审核"));
                        llAppealModify.setVisibility(View.VISIBLE);
                        llModify.setVisibility(View.VISIBLE);
                        llAdvise1.setVisibility(View.VISIBLE);
                        if(adv1 != null){
                            // The newest advice shown in a block uses getAppeal2, with a colored
                            // label; older ones above it use getAppeal, all in grey.
                            tvAppealTime1.setText(getAppeal2(adv1.addTimeDesc));
                            tvAppealContent1.setText(adv1.content);
                        }else{
                            tvAppealTime1.setText(getAppeal2("未知"));
                            tvAppealContent1.setText("未知");
                        }
                        break;
                    case FinalExamine://终审
                        // At FinalExamine two advices are shown: advice 1 in plain grey via
                        // getAppeal and advice 2 with the colored label via getAppeal2.
                        tvPaperStatus.setText(getPayStatusText("终审","待审核"));
                        llAppealModify.setVisibility(View.VISIBLE);
                        llModify.setVisibility(View.VISIBLE);
                        llAdvise1.setVisibility(View.VISIBLE);
                        if(adv1 != null){
                            tvAppealTime1.setText(getAppeal(adv1.addTimeDesc));
                            tvAppealContent1.setText(adv1.content);
                        }else{
                            tvAppealTime1.setText(getAppeal("未知"));
                            tvAppealContent1.setText("未知");
                        }
                        llAdvise2.setVisibility(View.VISIBLE);
                        if(adv2 != null){
                            tvAppealTime2.setText(getAppeal2(adv2.addTimeDesc));
                            tvAppealContent2.setText(adv2.content);
                        }else{
                            tvAppealTime2.setText(getAppeal2("未知"));
                            tvAppealContent2.setText("未知");
                        }
                        break;

                }
                break;
            case WaiteModify://待修改
                switch (examineStatus){
                    // A deprecated paper awaiting modification only gets its status text; every
                    // optional panel stays hidden after the reset.
                    case Deprecated://弃用
                        tvPaperStatus.setText(getPayStatusText("","弃用"));
                        break;
                    case FirstExamine://初审
                        tvPaperStatus.setText(getPayStatusText("初审","待修改"));
                        llAppealModify.setVisibility(View.VISIBLE);
                        llModify.setVisibility(View.VISIBLE);
                        llAdvise1.setVisibility(View.VISIBLE);
                        if(adv1 != null){
                            tvAppealTime1.setText(getAppeal2(adv1.addTimeDesc));
                            tvAppealContent1.setText(adv1.content);
                        }else{
                            tvAppealTime1.setText(getAppeal2("未知"));
                            tvAppealContent1.setText("未知");
                        }
                        break;
                    case SecondExamine://二审
                        tvPaperStatus.setText(getPayStatusText("二审","待修改"));
                        llAppealModify.setVisibility(View.VISIBLE);
                        llModify.setVisibility(View.VISIBLE);
                        llAdvise1.setVisibility(View.VISIBLE);
                        if(adv1 != null){
                            tvAppealTime1.setText(getAppeal(adv1.addTimeDesc));
                            tvAppealContent1.setText(adv1.content);
                        }else{
                            tvAppealTime1.setText(getAppeal("未知"));
                            tvAppealContent1.setText("未知");
                        }
                        llAdvise2.setVisibility(View.VISIBLE);
                        if(adv2 != null){
                            tvAppealTime2.setText(getAppeal2(adv2.addTimeDesc));
                            tvAppealContent2.setText(adv2.content);
                        }else{
                            tvAppealTime2.setText(getAppeal2("未知"));
                            tvAppealContent2.setText("未知");
                        }
                        break;
                    // The full three-advice case: advices 1 and 2 are drawn in grey, and advice 3,
                    // the last one, uses the colored label.
                    case FinalExamine://终审
                        tvPaperStatus.setText(getPayStatusText("终审","待修改"));
                        llAppealModify.setVisibility(View.VISIBLE);
                        llModify.setVisibility(View.VISIBLE);
                        llAdvise1.setVisibility(View.VISIBLE);
                        if(adv1 != null){
                            tvAppealTime1.setText(getAppeal(adv1.addTimeDesc));
                            tvAppealContent1.setText(adv1.content);
                        }else{
                            tvAppealTime1.setText(getAppeal("未知"));
                            tvAppealContent1.setText("未知");
                        }
                        llAdvise2.setVisibility(View.VISIBLE);
                        if(adv2 != null){
                            tvAppealTime2.setText(getAppeal(adv2.addTimeDesc));
                            tvAppealContent2.setText(adv2.content);
                        }else{
                            tvAppealTime2.setText(getAppeal("未知"));
                            tvAppealContent2.setText("未知");
                        }
                        llAdvise3.setVisibility(View.VISIBLE);
                        if(adv3 != null){
                            tvAppealTime3.setText(getAppeal2(adv3.addTimeDesc));
                            tvAppealContent3.setText(adv3.content);
                        }else{
                            tvAppealTime3.setText(getAppeal2("未知"));
                            tvAppealContent3.setText("未知");
                        }
                        break;
                }
                break;
            // The pay state shows the fee panel and pay button. The fee comes from price, and the
            // tip text reuses the first advice's content, with a fixed fallback when that advice
            // is missing.
            case WaitePay://待支付
                llPay.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
                tvPaperStatus.setText(getPayStatusText("","待支付"));
                tvMoney.setText(getPayMoney(paperInfo.price));
                if(adv1 != null){
                    tvPayTips.setText(adv1.content);
                }else{
                    tvPayTips.setText("暂无");
                }
                break;
            // The published states only set the status text and show no extra panels.
            case WaitePublish://待发表
                tvPaperStatus.setText(getPayStatusText("","待发表"));
                break;
            case Publish://已发表
                tvPaperStatus.setText(getPayStatusText("","已发表"));
                break;
        }
    }
    /**
     * Hides every panel or button that update may show; a new conditional panel added to update
     * needs a matching line here, or it will leak across recycled rows.
     */
    private void resetExtendView(){
        llAppealModify.setVisibility(View.GONE);
        llFirstCommit.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        llModify.setVisibility(View.GONE);
        llAdvise1.setVisibility(View.GONE);
        llAdvise2.setVisibility(View.GONE);
        llAdvise3.setVisibility(View.GONE);
        llPay.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);
    }
    /**
     * The whole string, label and time, gets the #999999 color.
     */
    private Spanned getAppeal(String time){
        String content = String.format("审核意见　%1$s",time);
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }
    /**
     * The first four characters, the label, get #df3532, and the time at the end gets #999999. The
     * time's span is measured back from the end: for "未知", the content is 7 characters long (4
     * label, 1 full-width space, 2 time), so the time span is 5 to 7. time must be non-null, since
     * its length positions that span.
     */
    private Spanned getAppeal2(String time){
        String content = String.format("审核意见　%1$s",time);
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#df3532")), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), content.length() - time.length(), content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }
    /**
     * The span covers the amount plus the trailing 元. For money "200" the content "稿费：200元" is 7
     * characters long, and the span runs from 7 - 3 - 1 = 3 to 7.
     */
    private Spanned getPayMoney(String money){
        String content = String.format("稿费：%1$s元",money);
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#df3532")), content.length() - money.length() - 1, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }
    /**
     * Stage and status are joined by two full-width spaces. The status at the end gets #df3532,
     * and a non-empty stage at the start gets #999999. For stage "初审" and status "待审核" the length
     * is 7: the status span is 4 to 7 and the stage span is 0 to 2. With an empty stage only the
     * status is colored.
     */
    private Spanned getPayStatusText(String stage,String status){
        String content = String.format("%1$s　　%2$s",stage,status);
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#df3532")), content.length() - status.length(), content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if(!TextUtils.isEmpty(stage)) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, stage.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return style;
    }

    /**
     * btnEdit always opens editing. Title and author taps open editing only in some states, and
     * the pay, cancel and modify buttons map one-to-one to their callbacks.
     */
    @Event({R.id.tvTitle,R.id.tvAuthorName,R.id.btnCancel,R.id.btnPay,R.id.btnEdit,R.id.btnModify})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.btnEdit:
                listner.edit(paperInfo);
                break;
            case R.id.tvTitle:
            case R.id.tvAuthorName:
                 // A title or author tap calls edit only under WaiteAppeal or WaiteModify with
                 // stage FirstExamine, SecondExamine or FinalExamine. Deprecated and every other
                 // appeal status ignore the tap.
                 AppealStatus appealStatus = paperInfo.getAppealStatus();
                ExamineStatus examineStatus = paperInfo.getExamineStatus();
                switch (appealStatus){
                            case WaiteAppeal://待申诉
                                switch (examineStatus){
                                    case FirstExamine://初审
                                    case SecondExamine://二审
                                    case FinalExamine://终审
                                        listner.edit(paperInfo);
                                        break;
                        }
                        break;
                    case WaiteModify://待修改
                                switch (examineStatus){
                                    case FirstExamine://初审
                                    case SecondExamine://二审
                                    case FinalExamine://终审
                                        listner.edit(paperInfo);
                                        break;
                        }
                        break;
                }
                break;
            case R.id.btnPay:
                listner.pay(paperInfo);
                break;
            case R.id.btnCancel:
                listner.cancel(paperInfo);
                break;
            case R.id.btnModify:
                listner.modify(paperInfo);
                break;
        }
    }

    @ViewInject(R.id.tvTime)
    AppCompatTextView tvTime;

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;

    @ViewInject(R.id.tvAuthorName)
    AppCompatTextView tvAuthorName;

    @ViewInject(R.id.tvPaperStatus)
    AppCompatTextView tvPaperStatus;

    /**
     * This panel and the other LinearLayouts and buttons below are toggled between GONE and
     * VISIBLE by resetExtendView and update.
     */
    @ViewInject(R.id.llAppealModify)
    LinearLayout llAppealModify;

    @ViewInject(R.id.llFirstCommit)
    LinearLayout llFirstCommit;

    @ViewInject(R.id.btnCancel)
    AppCompatButton btnCancel;

    @ViewInject(R.id.llModify)
    LinearLayout llModify;

    @ViewInject(R.id.llAdvise1)
    LinearLayout llAdvise1;

    @ViewInject(R.id.tvAppealTime1)
    AppCompatTextView tvAppealTime1;

    @ViewInject(R.id.tvAppealContent1)
    AppCompatTextView tvAppealContent1;

    @ViewInject(R.id.llAdvise2)
    LinearLayout llAdvise2;

    @ViewInject(R.id.tvAppealTime2)
    AppCompatTextView tvAppealTime2;

    @ViewInject(R.id.tvAppealContent2)
    AppCompatTextView tvAppealContent2;

    @ViewInject(R.id.llAdvise3)
    LinearLayout llAdvise3;

    @ViewInject(R.id.tvAppealTime3)
    AppCompatTextView tvAppealTime3;

    @ViewInject(R.id.tvAppealContent3)
    AppCompatTextView tvAppealContent3;

    @ViewInject(R.id.llPay)
    LinearLayout llPay;

    @ViewInject(R.id.tvMoney)
    AppCompatTextView tvMoney;

    @ViewInject(R.id.tvPayTips)
    AppCompatTextView tvPayTips;

    @ViewInject(R.id.btnPay)
    AppCompatButton btnPay;

    /**
     * btnModify and btnEdit are only wired for clicks; neither update nor resetExtendView changes
     * their visibility.
     */
    @ViewInject(R.id.btnModify)
    AppCompatButton btnModify;

    @ViewInject(R.id.btnEdit)
    AppCompatButton btnEdit;

}
