/*
 * Turns each navigation request into a screen start. Arguments go into the intent as extras under
 * fixed string keys, and the target screen must read them back with the same keys. Many entry
 * points first check app.userInfo. When it is null, they open the login screen for a result and,
 * in the OK callback, call themselves again with the same arguments so every check reruns. Several
 * also gate on doctor status: un_audit users get a verification prompt and auditing users get a
 * pending result screen. Screens that return data are started through ActivityResultHelper with
 * the caller's callback, and the class keeps no fields.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.PayOrder;
import com.ixvivel.gangchang.bean.academic.AcademicClass;
import com.ixvivel.gangchang.bean.home.CoreIndex;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationBean;
import com.ixvivel.gangchang.bean.home.consultation.ReserveTimeSelect;
import com.ixvivel.gangchang.bean.home.lesson.Lesson;
import com.ixvivel.gangchang.bean.replytemplate.ReplyTemplateBean;
import com.ixvivel.gangchang.bean.workbench.GeneCodeBean;
import com.ixvivel.gangchang.bean.workbench.groupnotice.GroupReceiverChild;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;
import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.DocumentPreviewActivity;
import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.academic.AcademicDetailsActivity;
import com.ixvivel.gangchang.ui.account.AccountSecurityActivity;
import com.ixvivel.gangchang.ui.account.InterestsApplyActivity;
import com.ixvivel.gangchang.ui.account.LoginActivity;
import com.ixvivel.gangchang.ui.bbs.BBSActivity;
import com.ixvivel.gangchang.ui.bbs.BBSCommentDetailActivity;
import com.ixvivel.gangchang.ui.bbs.BBSDetailActivity;
import com.ixvivel.gangchang.ui.bbs.BBSVideoPlayerActivity;
import com.ixvivel.gangchang.ui.bbs.PublishCommentActivity;
import com.ixvivel.gangchang.ui.bbs.PublishCoreTechnologyActivity;
import com.ixvivel.gangchang.ui.bbs.PublishPostsActivity;
import com.ixvivel.gangchang.ui.bbs.PublishPostsSuccessActivity;
import com.ixvivel.gangchang.ui.common.AssnPayActivity;
import com.ixvivel.gangchang.ui.common.AssnPaySuccessActivity;
import com.ixvivel.gangchang.ui.common.ReturnResultActivity;
import com.ixvivel.gangchang.ui.dialog.CustomerServiceDialogActivity;
import com.ixvivel.gangchang.ui.dialog.DialogActivity;
import com.ixvivel.gangchang.ui.home.AnnouncementActivity;
import com.ixvivel.gangchang.ui.home.CaseDetailsActivity;
import com.ixvivel.gangchang.ui.home.SurgicalGuidanceActivity;
import com.ixvivel.gangchang.ui.home.consultation.ConsultationListActivity;
import com.ixvivel.gangchang.ui.home.consultation.ConsultationPayActivity;
import com.ixvivel.gangchang.ui.home.consultation.ConsultationPaySuccessActivity;
import com.ixvivel.gangchang.ui.home.consultation.ReserveConsultationActivity;
import com.ixvivel.gangchang.ui.home.consultation.SubmitCaseActivity;
import com.ixvivel.gangchang.ui.home.core.CoreIndexActivity;
import com.ixvivel.gangchang.ui.home.core.CoreTabActivity;
import com.ixvivel.gangchang.ui.home.doctor.DoctorDetailActivity;
import com.ixvivel.gangchang.ui.home.doctor.DoctorThinkTankActivity;
import com.ixvivel.gangchang.ui.home.doctor.DoctorThinkTankFeedbackActivity;
import com.ixvivel.gangchang.ui.home.evaluation.SkillEvaluationActivity;
import com.ixvivel.gangchang.ui.home.evaluation.TalentEvaluationActivity;
import com.ixvivel.gangchang.ui.home.evaluation.TalentSkillEvaluationDetailActivity;
import com.ixvivel.gangchang.ui.home.evaluation.TechnologyEvaluationActivity;
import com.ixvivel.gangchang.ui.home.evaluation.TechnologyEvaluationDetailActivity;
import com.ixvivel.gangchang.ui.home.innovate.InnovateTechnologyActivity;
import com.ixvivel.gangchang.ui.home.innovate.InnovateTechnologyIndexActivity;
import com.ixvivel.gangchang.ui.home.innovate.InnovateTechnologySubListActivity;
import com.ixvivel.gangchang.ui.home.lesson.IIYiLessonActivity;
import com.ixvivel.gangchang.ui.home.lesson.LessonDetailActivity;
import com.ixvivel.gangchang.ui.home.lesson.LessonDetailAllActivity;
import com.ixvivel.gangchang.ui.home.lesson.LessonIndexActivity;
import com.ixvivel.gangchang.ui.home.lesson.LessonPayActivity;
import com.ixvivel.gangchang.ui.home.lesson.LessonPaySuccessActivity;
import com.ixvivel.gangchang.ui.home.live.LiveDetailsActivity;
import com.ixvivel.gangchang.ui.home.live.LiveExpertListActivity;
import com.ixvivel.gangchang.ui.live.PatientsLiveActivity;
import com.ixvivel.gangchang.ui.message.ChatHistoryActivity;
import com.ixvivel.gangchang.ui.message.ChatMsgMeasureModelActivity;
import com.ixvivel.gangchang.ui.message.ChatRecordActivity;
import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.gangchang.ui.message.MessageActivity;
import com.ixvivel.gangchang.ui.message.SystemMessageActivity;
import com.ixvivel.gangchang.ui.message.VerticalVideoPlayActivity;
import com.ixvivel.gangchang.ui.personal.MyCollectActivity;
import com.ixvivel.gangchang.ui.personal.MyCourseActivity;
import com.ixvivel.gangchang.ui.personal.MyLiveActivity;
import com.ixvivel.gangchang.ui.personal.MyLiveApplyActivity;
import com.ixvivel.gangchang.ui.personal.MyOrderActivity;
import com.ixvivel.gangchang.ui.personal.MyOrderDetailActivity;
import com.ixvivel.gangchang.ui.personal.MyPostsActivity;
import com.ixvivel.gangchang.ui.personal.PrivacySettingActivity;
import com.ixvivel.gangchang.ui.personal.SettingActivity;
import com.ixvivel.gangchang.ui.personal.UseHelpActivity;
import com.ixvivel.gangchang.ui.personal.WoundRulerActivity;
import com.ixvivel.gangchang.ui.recommend.doctor.RecommendDoctorActivity;
import com.ixvivel.gangchang.ui.replytemplate.ReplyTemplateActivity;
import com.ixvivel.gangchang.ui.replytemplate.ReplyTemplateEditActivity;
import com.ixvivel.gangchang.ui.shop.ShopListActivity;
import com.ixvivel.gangchang.ui.workbench.certificate.CertificateActivity;
import com.ixvivel.gangchang.ui.workbench.gene.GeneBindSuccessActivity;
import com.ixvivel.gangchang.ui.workbench.gene.GeneCodeErrorActivity;
import com.ixvivel.gangchang.ui.workbench.gene.GeneCodeScannedActivity;
import com.ixvivel.gangchang.ui.workbench.gene.GarnoRixListActivity;
import com.ixvivel.gangchang.ui.workbench.gene.GeneInputActivity;
import com.ixvivel.gangchang.ui.workbench.groupnotice.GroupNoticeAddActivity;
import com.ixvivel.gangchang.ui.workbench.groupnotice.GroupNoticeAllPatientActivity;
import com.ixvivel.gangchang.ui.workbench.groupnotice.GroupNoticeRecordsActivity;
import com.ixvivel.gangchang.ui.workbench.groupnotice.GroupReceiverActivity;
import com.ixvivel.gangchang.ui.workbench.history.ChatHistoryWithTypeActivity;
import com.ixvivel.gangchang.ui.workbench.history.PatientCaseActivity;
import com.ixvivel.gangchang.ui.workbench.history.SmartWardRoundActivity;
import com.ixvivel.gangchang.ui.workbench.manager.AddSurgeryInfoActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PainDealWithActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PainDealWithTemplateActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PatientActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PatientDiagnoseActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PatientGroupActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PatientOnlineSearchActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PatientRecordActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PatientSearchActivity;
import com.ixvivel.gangchang.ui.workbench.manager.group.AddObserveGroupActivity;
import com.ixvivel.gangchang.ui.workbench.manager.group.ObserveGroupActivity;
import com.ixvivel.gangchang.ui.workbench.evvitia.EvvitiaAddListActivity;
import com.ixvivel.gangchang.ui.workbench.evvitia.EvvitiaGuideActivity;
import com.ixvivel.gangchang.ui.workbench.evvitia.PublishEvvitiaGuideActivity;
import com.ixvivel.gangchang.ui.workbench.science.PatientsScienceActivity;
import com.ixvivel.gangchang.ui.workbench.science.RecommendScienceListActivity;
import com.ixvivel.gangchang.ui.workbench.science.RelatedScienceActivity;
import com.ixvivel.gangchang.ui.workbench.science.ScienceArticleDetailActivity;
import com.ixvivel.gangchang.ui.workbench.science.ScienceEducationListActivity;
import com.ixvivel.gangchang.ui.workbench.science.ScienceListActivity;
import com.ixvivel.gangchang.ui.workbench.science.SciencePublishBaseActivity;
import com.ixvivel.gangchang.ui.workbench.science.SciencePublishSuccessActivity;
import com.ixvivel.gangchang.ui.workbench.science.SciencePublishTWActivity;
import com.ixvivel.gangchang.ui.workbench.science.SciencePublishVideoActivity;
import com.ixvivel.gangchang.ui.workbench.science.ScienceVideoPreviewActivity;
import com.ixvivel.gangchang.ui.workbench.service.ServiceActivity;
import com.ixvivel.gangchang.ui.workbench.service.ServiceDetailsActivity;
import com.ixvivel.gangchang.ui.workbench.service.ServiceRevenueActivity;
import com.ixvivel.gangchang.ui.workbench.servicesetting.ServiceSettingTwzxActivity;
import com.ixvivel.gangchang.ui.workbench.servicesetting.ServiceSettingTxzxActivity;
import com.ixvivel.gangchang.ui.workbench.servicesetting.ServiceSettingZycfActivity;
import com.ixvivel.gangchang.ui.workbench.servicesetting.ServiceSettingsActivity;
import com.ixvivel.gangchang.ui.workbench.verified.VerifiedDoctorInfoActivity;
import com.ixvivel.gangchang.ui.workbench.withdraw.WithdrawActivity;
import com.ixvivel.gangchang.ui.workbench.withdraw.WithdrawBankInfoActivity;
import com.ixvivel.gangchang.ui.workbench.withdraw.WithdrawIndexActivity;
import com.ixvivel.gangchang.ui.workbench.withdraw.WithdrawRecordActivity;
import com.ixvivel.libs.tools.activityresult.JIntent;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;

import activityresult.ActivityResultHelper;
import activityresult.ResultCallbackAdapter;

import app.model2.ReplyItem;
import app.model.AuditStatus;
import app.model.UserProfile;
import app.util.ToastUtils;
import app.bean2.VideoInfo;

import permission.PermissionRequester;

/**
 * 这是一个导航集类
 */

public class Navigator {
    /**
     * Prompt handler for toServiceSettingDetails. The clicked view's id decides the outcome: only
     * the OK button continues to toVerifiedDoctorInfo, and any other view does nothing here.
     */
    private static void onServiceSettingDialogOk(JkyApp app, Activity activity, View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {//立即认证
            Navigator.toVerifiedDoctorInfo(app, activity);
        }
    }

    /**
     * Prompt handler for toSciencePublish. Like the others, it continues only for the OK button,
     * and it goes through toVerifiedDoctorInfo, which repeats the login check before opening the
     * verification form.
     */
    private static void onSciencePublishDialogOk(JkyApp app, Activity activity, View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {//立即认证
            Navigator.toVerifiedDoctorInfo(app, activity);
        }
    }

    /**
     * Same rule as above, for the prompt shown by toGarnoRix.
     */
    private static void onGarnoRixDialogOk(JkyApp app, Activity activity, View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {//立即认证
            Navigator.toVerifiedDoctorInfo(app, activity);
        }
    }

    /**
     * Prompt handler for toScienceList. That gate's prompt text differs from the others, but the
     * click logic is the same OK-only check.
     */
    private static void onScienceListDialogOk(JkyApp app, Activity activity, View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {//立即认证
            Navigator.toVerifiedDoctorInfo(app, activity);
        }
    }

    /**
     * Prompt handler for toServiceSettings. It is kept apart from onServiceSettingDialogOk, which
     * serves toServiceSettingDetails, although both bodies match.
     */
    private static void onServiceSettingsDialogOk(JkyApp app, Activity activity, View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {//立即认证
            Navigator.toVerifiedDoctorInfo(app, activity);
        }
    }

    /**
     * Prompt handler for toPatientList. The lambda hands it the same app and activity that the
     * gate was called with.
     */
    private static void onPatientListDialogOk(JkyApp app, Activity activity, View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {//立即认证
            Navigator.toVerifiedDoctorInfo(app, activity);
        }
    }

    /**
     * Delegates with position 0, so this form gets the same login gate as the four-argument form.
     */
    public static void toService(JkyApp app, Activity activity, String fromType) {
        toService(app, activity, 0, fromType);
    }

    public static void toService(JkyApp app, Activity activity, int position, String fromType) {
        // Not logged in: login opens for a result and, on OK, this method reruns with the same
        // position and fromType. If app.userInfo is still null at that point, the login screen
        // opens again.
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    super.onResultOK(resultCode, resultData);
                    Navigator.toService(app, activity, position, fromType);
                }
            });
        } else {
            JIntent.with(activity).extra("fromType", fromType).extra("position", position).startActivity(ServiceActivity.class);
        }
    }

    /**
     * Starts the online patient search with no bean, which puts a null "data" extra into the
     * intent.
     */
    public static void toMsgListSearch(@NonNull Activity activity) {
        toMsgListSearch(activity, null);
    }

    /**
     * Sends the bean under "data" but no "from_type" extra. Use the three-argument form when the
     * search screen must know where it was opened from.
     */
    public static void toMsgListSearch(@NonNull Activity activity, ScienceBean bean) {
        Intent intent = new Intent(activity, PatientOnlineSearchActivity.class);
        intent.putExtra("data", bean);
        activity.startActivity(intent);
    }

    /**
     * Same as the two-argument form plus a "from_type" extra. toSmartWardSearch calls it with a
     * null bean and "smart_ward".
     */
    public static void toMsgListSearch(@NonNull Activity activity, ScienceBean bean, String fromType) {
        Intent intent = new Intent(activity, PatientOnlineSearchActivity.class);
        intent.putExtra("data", bean);
        intent.putExtra("from_type", fromType);
        activity.startActivity(intent);
    }

    public static void toCoreIndex(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(CoreIndexActivity.class);
    }

    /**
     * Hands the whole index list to the tab screen as a parcelable list under "list", with the
     * chosen position under "position".
     */
    public static void toCoreTab(@NonNull Activity activity, ArrayList<CoreIndex> items, int position) {
        JIntent.with(activity).extraParcelableList("list", items).extra("position", position).startActivity(CoreTabActivity.class);
    }

    /**
     * No login check. id is sent under "id" and docId under "docId".
     */
    public static void toDoctorDetail(@NonNull Activity activity, String id, String docId) {
        JIntent.with(activity).extra("id", id).extra("docId", docId).startActivity(DoctorDetailActivity.class);
    }

    /**
     * Plain start with no extras and no login check, unlike the gated entry points further down.
     */
    public static void toDoctorThinkTank(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(DoctorThinkTankActivity.class);
    }

    public static void toDoctorThinkTankFeedback(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(DoctorThinkTankFeedbackActivity.class);
    }

    /**
     * The target is the expert live list screen, and no extras are passed.
     */
    public static void toLiveStreamList(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(LiveExpertListActivity.class);
    }

    /**
     * Login-gated. Only the OK callback is overridden, so the detail screen opens only after login
     * reports OK, with the captured id and type reused unchanged.
     */
    public static void toLiveDetails(JkyApp app, Activity activity, String id, String type) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toLiveDetails(app, activity, id, type);
                }
            });
        } else {
            JIntent.with(activity).extra("id", id).extra("type", type).startActivity(LiveDetailsActivity.class);
        }
    }

    /**
     * No login check. The bean, case id and remote flag are forwarded under "consultationBean",
     * "caseId" and "isRemote", the same keys that toSubmitCase and the pay methods use.
     */
    public static void toReserveConsultation(@NonNull Activity activity, ConsultationBean bean
            , String caseId, boolean isRemote) {
        JIntent.with(activity).extra("consultationBean", bean).extra("caseId", caseId).extra("isRemote", isRemote).startActivity(ReserveConsultationActivity.class);
    }

    /**
     * Two gates in order: login first, then a check of the user's expert status.
     */
    public static void toSubmitCase(JkyApp app, Activity activity, String CaseId,
                                    ConsultationBean consultationBean, boolean isRemote) {
        UserProfile userProfile = app.userInfo;
        if (userProfile == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toSubmitCase(app, activity, CaseId, consultationBean, isRemote);
                }
            });
        } else {
            // A user whose is_expert value equals audit_pass is refused with a short toast, and no
            // screen opens. Any other value may go on to submit a case.
            if (userProfile.getIs_expert() == AuditStatus.audit_pass.getValue()) {
                ToastUtils.showToastShort(activity, "您已认证大专家，不可购买服务");
            } else {
                JIntent.with(activity).extra("caseId", CaseId).extra("isRemote", isRemote).extra("consultationBean", consultationBean).startActivity(SubmitCaseActivity.class);
            }
        }
    }

    public static void toConsultationList(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(ConsultationListActivity.class);
    }

    /**
     * Carries the full consultation context plus the payment order, which travels under "payBean"
     * rather than under its parameter name.
     */
    public static void toConsultationPay(@NonNull Activity activity, String caseId,
                                         PayOrder payOrder,
                                         ReserveTimeSelect reserveTimeSelect,
                                         ConsultationBean consultationBean,
                                         boolean isRemote) {
        JIntent.with(activity).extra("caseId", caseId).extra("reserveTimeSelect", reserveTimeSelect).extra("consultationBean", consultationBean).extra("payBean", payOrder).extra("isRemote", isRemote).startActivity(ConsultationPayActivity.class);
    }

    /**
     * Same extras as toConsultationPay except the payment order.
     */
    public static void toConsultationPaySuccess(@NonNull Activity activity, String caseId, ReserveTimeSelect reserveTimeSelect, ConsultationBean consultationBean, boolean isRemote) {
        JIntent.with(activity).extra("caseId", caseId).extra("reserveTimeSelect", reserveTimeSelect).extra("consultationBean", consultationBean).extra("isRemote", isRemote).startActivity(ConsultationPaySuccessActivity.class);
    }

    /**
     * Opens the shared result screen in TYPE_WITHDRAW mode, with both amounts passed as doubles
     * under "money" and "realMoney".
     */
    public static void toWithDrawResult(@NonNull Activity activity, double money, double realMoney) {
        JIntent.with(activity).extra("fromType", ReturnResultActivity.FromType.TYPE_WITHDRAW).extra("money", money).extra("realMoney", realMoney).startActivity(ReturnResultActivity.class);
    }

    /**
     * Generic result screen chosen by fromType. The doctor-status gates below pass
     * TYPE_VERIFIED_DOCTOR here while verification is pending.
     */
    public static void toCommonReturnResult(@NonNull Activity activity, ReturnResultActivity.FromType fromType) {
        JIntent.with(activity).extra("fromType", fromType).startActivity(ReturnResultActivity.class);
    }

    /**
     * Adds an "isReturnHome" flag. The two-argument form sends no such extra.
     */
    public static void toCommonReturnResult(@NonNull Activity activity, ReturnResultActivity.FromType fromType, boolean isReturnHome) {
        JIntent.with(activity).extra("fromType", fromType).extra("isReturnHome", isReturnHome).startActivity(ReturnResultActivity.class);
    }

    /**
     * Login-gated. This retry callback calls super.onResultOK before re-entering, as several gates
     * here do, while others skip the super call.
     */
    public static void toAccountSecurity(JkyApp app, @NonNull Activity activity) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    super.onResultOK(resultCode, resultData);
                    Navigator.toAccountSecurity(app, activity);
                }
            });
        } else {
            JIntent.with(activity).startActivity(AccountSecurityActivity.class);
        }
    }

    /**
     * Login-gated entry to withdrawals. The withdraw, bank-info and record screens below have no
     * login check of their own.
     */
    public static void toWithdrawIndex(JkyApp app, Activity activity) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    super.onResultOK(resultCode, resultData);
                    Navigator.toWithdrawIndex(app, activity);
                }
            });
        } else {
            JIntent.with(activity).startActivity(WithdrawIndexActivity.class);
        }
    }

    public static void toWithdraw(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(WithdrawActivity.class);
    }

    /**
     * The target is the bank-info screen. No extras are passed.
     */
    public static void toWithdrawSetting(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(WithdrawBankInfoActivity.class);
    }

    public static void toWithdrawRecord(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(WithdrawRecordActivity.class);
    }

    public static void toSysMsg(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(SystemMessageActivity.class);
    }

    public static void toPrivacySetting(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(PrivacySettingActivity.class);
    }

    public static void toMsgCenter(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(MessageActivity.class);
    }

    public static void toSetting(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(SettingActivity.class);
    }

    /**
     * Passes the ruler address under "ruler_url" without checking it for null or emptiness.
     */
    public static void toWoundRuler(@NonNull Activity activity, String ruler_url) {
        JIntent.with(activity).extra("ruler_url", ruler_url).startActivity(WoundRulerActivity.class);
    }

    public static void toUseHelp(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(UseHelpActivity.class);
    }

    public static void toCustomerService(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(CustomerServiceDialogActivity.class);
    }

    public static void toShopList(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(ShopListActivity.class);
    }

    /**
     * Reuses the shop list screen with type "recommend" and waits for its result. Whatever the
     * screen returns goes to the callback. toShopList opens the same screen with no type extra.
     */
    public static void toShopRecommend(@NonNull Activity activity, @NonNull ResultCallbackAdapter resultCallbackAdapter) {
        ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("type", "recommend").setClass(ShopListActivity.class), resultCallbackAdapter);
    }

    /**
     * Keys differ from parameter names: orderId is sent under "time" and orderNo under "type",
     * next to "price" and "title". The pay screen reads those keys, so renaming either side breaks
     * the hand-off.
     */
    public static void toAssnPay(@NonNull Activity activity, double price, long orderId, String title, String orderNo) {
        JIntent.with(activity).extra("price", price).extra("time", orderId).extra("title", title).extra("type", orderNo).startActivity(AssnPayActivity.class);
    }

    public static void toAssnPaySuccess(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(AssnPaySuccessActivity.class);
    }

    /**
     * No login check. id, type and from are forwarded unchanged.
     */
    public static void toAcademicDetails(@NonNull Activity activity, String id, String type, String from) {
        JIntent.with(activity).extra("id", id).extra("type", type).extra("from", from).startActivity(AcademicDetailsActivity.class);
    }

    /**
     * Login-gated. caseId and serviceType are captured by the anonymous callback, so the same
     * values reach the case screen after login.
     */
    public static void toCaseInfo(JkyApp app, @NonNull Activity activity, String caseId, String serviceType) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toCaseInfo(app, activity, caseId, serviceType);
                }
            });
        } else {
            JIntent.with(activity).extra("caseId", caseId).extra("serviceType", serviceType).startActivity(CaseDetailsActivity.class);
        }
    }

    public static void toLessonIndex(@NonNull Activity activity, String title) {
        JIntent.with(activity).extra("title", title).startActivity(LessonIndexActivity.class);
    }

    /**
     * Forwards fromType and id with no login check, unlike toMyCourse.
     */
    public static void toLessonDetails(@NonNull Activity activity, String fromType, String id) {
        JIntent.with(activity).extra("fromType", fromType).extra("id", id).startActivity(LessonDetailActivity.class);
    }

    public static void toLessonDetailAll(@NonNull Activity activity, Lesson lessons) {
        JIntent.with(activity).extra("lesson", lessons).startActivity(LessonDetailAllActivity.class);
    }

    /**
     * The amount arrives as a String under "price" beside the lesson and order id. Nothing is
     * parsed or validated here.
     */
    public static void toLessonPay(@NonNull Activity activity, Lesson lesson, String orderId, String price) {
        JIntent.with(activity).extra("lesson", lesson).extra("orderId", orderId).extra("price", price).startActivity(LessonPayActivity.class);
    }

    public static void toLessonPaySuccess(@NonNull Activity activity, Lesson lesson) {
        JIntent.with(activity).extra("lesson", lesson).startActivity(LessonPaySuccessActivity.class);
    }

    /**
     * Opens login without waiting for a result, so nothing reruns afterwards. The gates use the
     * overload below.
     */
    public static void toLogin(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(LoginActivity.class);
    }

    /**
     * Starts login through ActivityResultHelper. The given callback is where each gate re-enters
     * itself after login.
     */
    public static void toLogin(@NonNull Activity activity, ResultCallbackAdapter resultCallbackAdapter) {
        ActivityResultHelper.with(activity).startForResult(LoginActivity.class, resultCallbackAdapter);
    }

    /**
     * The address goes under "link", not "url". title may be null, as toFirstLogin passes.
     */
    public static void toAppWeb(@NonNull Activity activity, String url, String title) {
        JIntent.with(activity).extra("link", url).extra("title", title).startActivity(AppWebActivity.class);
    }

    /**
     * Builds a plain Intent instead of using JIntent. Its keys are "url" and "title", unlike
     * toAppWeb's "link".
     */
    public static void toDocumentPreview(@NonNull Activity activity, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setClass(activity, DocumentPreviewActivity.class);
        activity.startActivity(intent);
    }

    public static void toMain(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(MainActivity.class);
    }

    /**
     * Login-gated. Note that the parameter order here is activity first, app second, unlike most
     * gated methods.
     */
    public static void toMyOrder(Activity activity, JkyApp app) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toMyOrder(activity, app);
                }
            });
        } else {
            JIntent.with(activity).startActivity(MyOrderActivity.class);
        }
    }

    /**
     * orderId travels under "oid" and serviceType under "service_type". No login check.
     */
    public static void toMyOrderDetail(@NonNull Activity activity, String orderId, String serviceType, String from) {
        JIntent.with(activity).extra("oid", orderId).extra("service_type", serviceType).extra("from", from).startActivity(MyOrderDetailActivity.class);
    }

    /**
     * Login-gated like toMyOrder. The retry callback does not call super.onResultOK before
     * re-entering.
     */
    public static void toMyCollect(@NonNull Activity activity, JkyApp app) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toMyCollect(activity, app);
                }
            });
        } else {
            JIntent.with(activity).startActivity(MyCollectActivity.class);
        }
    }

    public static void toSurgicalGuidance(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(SurgicalGuidanceActivity.class);
    }

    public static void toInnovateTechnologyIndex(@NonNull Activity activity, String id) {
        JIntent.with(activity).extra("id", id).startActivity(InnovateTechnologyIndexActivity.class);
    }

    /**
     * Forwards id, type and title unchanged to the sub-list screen.
     */
    public static void toInnovateTechnologyList(Activity activity, String id, String type, String title) {
        JIntent.with(activity).extra("id", id).extra("type", type).extra("title", title).startActivity(InnovateTechnologySubListActivity.class);
    }

    /**
     * Login-gated. It calls toLogin without the class prefix, which resolves to the same
     * two-argument method.
     */
    public static void toMyCourse(Activity activity, JkyApp app) {
        if (app.userInfo == null) {
            toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toMyCourse(activity, app);
                }
            });
        } else {
            JIntent.with(activity).startActivity(MyCourseActivity.class);
        }
    }

    public static void toEvvitiaGuide(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(EvvitiaGuideActivity.class);
    }

    /**
     * Keys differ from parameter names: title goes under "name" and typeId under "link", with
     * channel under "channel".
     */
    public static void toEvvitiaAddList(@NonNull Activity activity, String channel, String title, String typeId) {
        JIntent.with(activity).extra("channel", channel).extra("name", title).extra("link", typeId).startActivity(EvvitiaAddListActivity.class);
    }

    /**
     * Login gate, then the doctor-status gate shared by toServiceSettingDetails,
     * toServiceSettings, toGarnoRix, toScienceList, toSciencePublish and
     * CameraPermissionFlow. un_audit shows the verification prompt. auditing shows the pending
     * result screen. Any other status opens the target.
     */
    public static void toPatientList(JkyApp app, Activity activity, boolean checked) {
        // The profile is read once into a local for the null and un_audit checks, while the
        // auditing check reads app.userInfo again.
        UserProfile userProfile = app.userInfo;
        if (userProfile == null) {
            // After login the whole method reruns, so the doctor-status checks run against
            // whatever app.userInfo holds at that point.
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    super.onResultOK(resultCode, resultData);
                    Navigator.toPatientList(app, activity, checked);
                }
            });
        } else {
            // un_audit: the verification prompt is shown, and only its OK button leads to
            // toVerifiedDoctorInfo.
            if (userProfile.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                DialogActivity.showDialog(new DialogActivity.Builder(activity)
                        .setMsg("为了保证您的权益，此功能需要医生认证")
                        .setOk("立即认证")
                        .setCancel("暂不认证"), (view) -> onPatientListDialogOk(app, activity, view));
            } else if (app.userInfo.getIs_doctor_status() == AuditStatus.auditing.getValue()) {
                // auditing: the pending-verification result screen is shown instead of the patient
                // list.
                toCommonReturnResult(activity, ReturnResultActivity.FromType.TYPE_VERIFIED_DOCTOR);
            } else {
                // Any other status opens the list, with checked passed through unchanged.
                JIntent.with(activity).extra("checked", checked).startActivity(PatientActivity.class);
            }
        }
    }

    /**
     * Opens the template list for a result. Whatever the screen returns is delivered to
     * resultCallback, not to this method.
     */
    public static void toReplyTemplate(@NonNull Activity activity, ActivityResultHelper.ResultCallback resultCallback) {
        ActivityResultHelper.with(activity).startForResult(ReplyTemplateActivity.class, resultCallback);
    }

    /**
     * Passes the template to edit under "reply_template" and delivers the edit screen's result to
     * resultCallback.
     */
    public static void toReplyTemplateEdit(@NonNull Activity activity, ReplyTemplateBean replyTemplate, ActivityResultHelper.ResultCallback resultCallback) {
        ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("reply_template", replyTemplate).setClass(ReplyTemplateEditActivity.class), resultCallback);
    }

    /**
     * patient_id goes under "doc_id" and id under "ache_id". The receiving screen reads those
     * keys.
     */
    public static void toPainDealWith(@NonNull Activity activity, String patient_id, String id) {
        JIntent.with(activity).extra("doc_id", patient_id).extra("ache_id", id).startActivity(PainDealWithActivity.class);
    }

    /**
     * Template picker for the pain screen, started for a result.
     */
    public static void toPainDealWithTemplate(@NonNull Activity activity, ActivityResultHelper.ResultCallback resultCallback) {
        ActivityResultHelper.with(activity).startForResult(PainDealWithTemplateActivity.class, resultCallback);
    }

    public static void toMyLiveApply(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(MyLiveApplyActivity.class);
    }

    public static void toMyLive(@NonNull Activity activity, String title) {
        JIntent.with(activity).extra("title", title).startActivity(MyLiveActivity.class);
    }

    public static void toSkillEvaluation(Activity activity, String title) {
        JIntent.with(activity).extra("title", title).startActivity(SkillEvaluationActivity.class);
    }

    public static void toTalentEvaluation(Activity activity) {
        JIntent.with(activity).startActivity(TalentEvaluationActivity.class);
    }

    public static void toTechnologyEvaluation(Activity activity) {
        JIntent.with(activity).startActivity(TechnologyEvaluationActivity.class);
    }

    /**
     * Login-gated. Both identifiers are kept for the retry.
     */
    public static void toServiceDetails(JkyApp app, Activity activity, String serviceId, String serviceType) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    super.onResultOK(resultCode, resultData);
                    Navigator.toServiceDetails(app, activity, serviceId, serviceType);
                }
            });
        } else {
            JIntent.with(activity).extra("serviceId", serviceId).extra("serviceType", serviceType).startActivity(ServiceDetailsActivity.class);
        }
    }

    /**
     * Login gate, then doctor-status gate, then a choice of settings screen by service_type. The
     * caller's callback is carried into the retry and attached only to the chosen settings screen,
     * not to login.
     */
    public static void toServiceSettingDetails(Activity activity, JkyApp app, String service_name, String service_type, ResultCallbackAdapter resultCallbackAdapter) {
        UserProfile userProfile = app.userInfo;
        if (userProfile == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toServiceSettingDetails(activity, app, service_name, service_type, resultCallbackAdapter);
                }
            });
        } else {
            if (userProfile.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                DialogActivity.showDialog(new DialogActivity.Builder(activity)
                        .setMsg("为了保证您的权益，此功能需要医生认证")
                        .setOk("立即认证")
                        .setCancel("暂不认证"), (view) -> onServiceSettingDialogOk(app, activity, view));
            } else if (app.userInfo.getIs_doctor_status() == AuditStatus.auditing.getValue()) {
                toCommonReturnResult(activity, ReturnResultActivity.FromType.TYPE_VERIFIED_DOCTOR);
            } else {
                // TextUtils.equals accepts null, so a null service_type matches none of the three
                // types and falls through to the error toast.
                if (TextUtils.equals("twzx", service_type)) {//图文
                    ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("service_name", service_name).extra("service_type", service_type).setClass(ServiceSettingTwzxActivity.class), resultCallbackAdapter);
                } else if (TextUtils.equals("txzx", service_type)) {//音视频
                    ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("service_name", service_name).extra("service_type", service_type).setClass(ServiceSettingTxzxActivity.class), resultCallbackAdapter);
                } else if (TextUtils.equals("zycf", service_type)) {//专业处方
                    ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("service_name", service_name).extra("service_type", service_type).setClass(ServiceSettingZycfActivity.class), resultCallbackAdapter);
                } else {
                    // Unknown types open nothing and only show a short toast. The caller's
                    // callback is never registered in this case.
                    ToastUtils.showToastShort(activity, "操作异常");
                }
            }
        }
    }

    /**
     * Same login and doctor-status gates as toServiceSettingDetails. It then opens the settings
     * overview with no extras.
     */
    public static void toServiceSettings(@NonNull Activity activity, JkyApp app) {
        UserProfile userProfile = app.userInfo;
        if (userProfile == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toServiceSettings(activity, app);
                }
            });
        } else {
            if (userProfile.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                DialogActivity.showDialog(new DialogActivity.Builder(activity)
                        .setMsg("为了保证您的权益，此功能需要医生认证")
                        .setOk("立即认证")
                        .setCancel("暂不认证"), (view) -> onServiceSettingsDialogOk(app, activity, view));
            } else if (app.userInfo.getIs_doctor_status() == AuditStatus.auditing.getValue()) {
                toCommonReturnResult(activity, ReturnResultActivity.FromType.TYPE_VERIFIED_DOCTOR);
            } else {
                JIntent.with(activity).startActivity(ServiceSettingsActivity.class);
            }
        }
    }

    /**
     * The target is the service revenue screen. title and position travel as extras.
     */
    public static void toColorectalServiceIncome(@NonNull Activity activity, String title, int position) {
        JIntent.with(activity).extra("title", title).extra("position", position).startActivity(ServiceRevenueActivity.class);
    }

    /**
     * id is sent under "surgeryId", beside "position".
     */
    public static void toSmartWardRound(@NonNull Activity activity, String id, int position) {
        JIntent.with(activity).extra("surgeryId", id).extra("position", position).startActivity(SmartWardRoundActivity.class);
    }

    /**
     * Login-gated. The retry callback makes no super call.
     */
    public static void toMyPosts(@NonNull Activity activity, JkyApp app) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toMyPosts(activity, app);
                }
            });
        } else {
            JIntent.with(activity).startActivity(MyPostsActivity.class);
        }
    }

    /**
     * The cast requires a FragmentActivity: any other Activity throws ClassCastException before
     * the permission request starts. The login and doctor-status checks run only after permission
     * is granted, in CameraPermissionFlow.onGranted.
     */
    public static void toCamera(JkyApp app, @NonNull Activity activity, boolean scan) {
        PermissionRequester.video((FragmentActivity) activity, new CameraPermissionFlow(app, activity, scan));
    }

    /**
     * Same login and doctor-status gates as toPatientList. Only the prompt wording and the target
     * screen differ.
     */
    public static void toGarnoRix(JkyApp app, @NonNull Activity activity) {
        UserProfile userProfile = app.userInfo;
        if (userProfile == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    super.onResultOK(resultCode, resultData);
                    Navigator.toGarnoRix(app, activity);
                }
            });
        } else {
            if (userProfile.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                DialogActivity.showDialog(new DialogActivity.Builder(activity)
                        .setMsg("为了保证您的权益，此服务需要医生认证")
                        .setOk("立即认证")
                        .setCancel("暂不认证"), (view) -> onGarnoRixDialogOk(app, activity, view));
            } else if (app.userInfo.getIs_doctor_status() == AuditStatus.auditing.getValue()) {
                toCommonReturnResult(activity, ReturnResultActivity.FromType.TYPE_VERIFIED_DOCTOR);
            } else {
                JIntent.with(activity).startActivity(GarnoRixListActivity.class);
            }
        }
    }

    /** The main screen below comes to the front on its 在线诊室 tab (MainActivity.onNewIntent). */
    public static void toOnlineClinic(@NonNull Activity activity) {
        JIntent intent = JIntent.with(activity).extra("position", 1);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, and
        // SINGLE_TOP delivers this intent to that instance instead of recreating it. Without both
        // flags, a second main screen could be stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.startActivity(MainActivity.class);
    }

    public static void toSmartWardSearch(@NonNull Activity activity) {
        // Reuses the patient search screen, told apart only by the "smart_ward" from_type extra
        // and a null bean.
        toMsgListSearch(activity, null, "smart_ward");
    }

    public static void toPatientSearch(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(PatientSearchActivity.class);
    }

    /**
     * docId is sent under "doc_id", beside "id".
     */
    public static void toPatientRecord(@NonNull Activity activity, String id, String docId) {
        JIntent.with(activity).extra("id", id).extra("doc_id", docId).startActivity(PatientRecordActivity.class);
    }

    /**
     * Same keys as toPatientRecord: "id" and "doc_id".
     */
    public static void toAddSurgeryInfo(@NonNull Activity activity, String id, String docId) {
        JIntent.with(activity).extra("id", id).extra("doc_id", docId).startActivity(AddSurgeryInfoActivity.class);
    }

    public static void toPublishEvvitiaGuide(@NonNull Activity activity, String id, String channel) {
        JIntent.with(activity).extra("id", id).extra("channel", channel).startActivity(PublishEvvitiaGuideActivity.class);
    }

    /**
     * Login and doctor-status gates run before the science list opens. The prompt text here names
     * the science service specifically.
     */
    public static void toScienceList(JkyApp app, @NonNull Activity activity) {
        UserProfile userProfile = app.userInfo;
        if (userProfile == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    super.onResultOK(resultCode, resultData);
                    Navigator.toScienceList(app, activity);
                }
            });
        } else {
            if (userProfile.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                DialogActivity.showDialog(new DialogActivity.Builder(activity)
                        .setMsg("为了保证您的权益，科普科教服务需要医生认证")
                        .setOk("立即认证")
                        .setCancel("暂不认证"), (view) -> onScienceListDialogOk(app, activity, view));
            } else if (app.userInfo.getIs_doctor_status() == AuditStatus.auditing.getValue()) {
                toCommonReturnResult(activity, ReturnResultActivity.FromType.TYPE_VERIFIED_DOCTOR);
            } else {
                JIntent.with(activity).startActivity(ScienceListActivity.class);
            }
        }
    }

    /**
     * Gated publish entry. Type 0 opens SciencePublishTWActivity and type 1 opens
     * SciencePublishVideoActivity, and videoPath goes to both under "mediaPath".
     */
    public static void toSciencePublish(JkyApp app, @NonNull Activity activity, int type, String videoPath) {
        UserProfile userProfile = app.userInfo;
        if (userProfile == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toSciencePublish(app, activity, type, videoPath);
                }
            });
        } else {
            if (userProfile.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                DialogActivity.showDialog(new DialogActivity.Builder(activity)
                        .setMsg("为了保证您的权益，此功能需要医生认证")
                        .setOk("立即认证")
                        .setCancel("暂不认证"), (view) -> onSciencePublishDialogOk(app, activity, view));
            } else if (app.userInfo.getIs_doctor_status() == AuditStatus.auditing.getValue()) {
                toCommonReturnResult(activity, ReturnResultActivity.FromType.TYPE_VERIFIED_DOCTOR);
            } else {
                // Any type other than 0 or 1 passes both gates and then opens nothing, with no
                // message.
                if (type == 0) {
                    JIntent.with(activity).extra("mediaPath", videoPath).startActivity(SciencePublishTWActivity.class);
                } else if (type == 1) {
                    JIntent.with(activity).extra("mediaPath", videoPath).startActivity(SciencePublishVideoActivity.class);
                }
            }
        }
    }

    public static void toSciencePublishSuccess(@NonNull Activity activity,String actionType) {
        // Finishes the publish screen held in SciencePublishBaseActivity.currentInstance, if there
        // is one and it is not already finishing, so it does not stay behind the success screen.
        if (SciencePublishBaseActivity.currentInstance != null && !SciencePublishBaseActivity.currentInstance.isFinishing()) {
            SciencePublishBaseActivity.currentInstance.finish();
        }
        // needAudit is true only when actionType equals "public". For example, "draft" or null
        // gives false.
        JIntent.with(activity).extra("needAudit", TextUtils.equals(actionType, "public")).startActivity(SciencePublishSuccessActivity.class);
    }

    /**
     * shotPath goes under "cover" and justDisplay under "justPreview".
     */
    public static void toScienceVideoPreview(@NonNull Activity activity, String videoPath, String shotPath, boolean justDisplay) {
        JIntent.with(activity).extra("videoPath", videoPath).extra("justPreview", justDisplay).extra("cover", shotPath).startActivity(ScienceVideoPreviewActivity.class);
    }

    /**
     * layer goes under "id" and thumb under "image". The other values keep their names as keys.
     */
    public static void toLessonIIYi(@NonNull Activity activity, String link, String title, String layer, String thumb, String wechat_service, String from) {
        JIntent.with(activity).extra("link", link).extra("title", title).extra("id", layer).extra("image", thumb).extra("wechat_service", wechat_service).extra("from", from).startActivity(IIYiLessonActivity.class);
    }

    /**
     * title goes under "titleName".
     */
    public static void toScienceEducation(@NonNull Activity activity, String title) {
        JIntent.with(activity).extra("titleName", title).startActivity(ScienceEducationListActivity.class);
    }

    /**
     * actionType goes under "status".
     */
    public static void toScienceArticleDetail(@NonNull Activity activity, String id, String actionType) {
        JIntent.with(activity).extra("id", id).extra("status", actionType).startActivity(ScienceArticleDetailActivity.class);
    }

    /**
     * Common target of the six prompt handlers here and of CameraPermissionFlow's handler. It
     * still checks login itself, so it can be called directly.
     */
    public static void toVerifiedDoctorInfo(JkyApp app, Activity activity) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    super.onResultOK(resultCode, resultData);
                    Navigator.toVerifiedDoctorInfo(app, activity);
                }
            });
        } else {
            JIntent.with(activity).startActivity(VerifiedDoctorInfoActivity.class);
        }
    }

    public static void toInterests(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(InterestsApplyActivity.class);
    }

    /**
     * After the login gate, it opens a fixed web page through toAppWeb with a null title.
     */
    public static void toFirstLogin(JkyApp app, @NonNull Activity activity) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    super.onResultOK(resultCode, resultData);
                    Navigator.toFirstLogin(app, activity);
                }
            });
        } else {
            Navigator.toAppWeb(activity, "https://app.example/h5/company/index.html#/pages/company/welcome_page", null);
        }
    }

    /**
     * Defaults: pointTime 0, and null title, content and images.
     */
    public static void toMsgChat(@NonNull Activity activity, String account, SessionTypeEnum type) {
        toMsgChat(activity, account, type, 0, null, null, null);
    }

    /**
     * The id argument is sent as "pointTime". title, content and images default to null.
     */
    public static void toMsgChat(@NonNull Activity activity, String account, SessionTypeEnum type, long id) {
        toMsgChat(activity, account, type, id, null, null, null);
    }

    /**
     * Both shorter overloads end here, so key changes need to be made only once.
     */
    public static void toMsgChat(@NonNull Activity activity, String account, SessionTypeEnum type, long id, String title, String content, ArrayList<String> images) {
        JIntent.with(activity).extra("account", account).extra("type", type).extra("pointTime", id).extra("title", title).extra("content", content).extra("images", images).startActivity(ImChatActivity.class);
    }

    /**
     * id goes under "account" and user_account under "name". The target is
     * ChatHistoryWithTypeActivity, not ChatRecordActivity.
     */
    public static void toMsgChatRecord(@NonNull Activity activity, String id, String user_account, SessionTypeEnum type,
                                       String serviceId, String serviceType, String patientId, boolean isCase) {
        JIntent.with(activity).extra("account", id).extra("name", user_account).extra("type", type).extra("serviceId", serviceId).extra("serviceType", serviceType).extra("patientId", patientId).extra("isCase", isCase).startActivity(ChatHistoryWithTypeActivity.class);
    }

    /**
     * userId is sent under "docId" and doc_id under "surgeryId". Keep these pairings when changing
     * either side.
     */
    public static void toPatientCase(@NonNull Activity activity, String account, String name, SessionTypeEnum type,
                                     String serviceId, String serviceType, String patientId, String userId, String doc_id) {
        JIntent.with(activity).extra("account", account).extra("name", name).extra("type", type).extra("serviceId", serviceId)
                .extra("serviceType", serviceType)
                .extra("patientId", patientId)
                .extra("docId", userId)
                .extra("surgeryId", doc_id)
                .startActivity(PatientCaseActivity.class);
    }

    /**
     * pointTime defaults to 0.
     */
    public static void toMsgChatHistory(@NonNull Activity activity, String id, SessionTypeEnum type) {
        toMsgChatHistory(activity, id, type, 0);
    }

    public static void toMsgChatHistory(@NonNull Activity activity, String id, SessionTypeEnum type, long pointTime) {
        JIntent.with(activity).extra("account", id).extra("type", type).extra("pointTime", pointTime).startActivity(ChatHistoryActivity.class);
    }

    /**
     * name goes under "id" and type under "title".
     */
    public static void toMsgRecord(@NonNull Activity activity, String id, String name, String type) {
        JIntent.with(activity).extra("account", id).extra("id", name).extra("title", type).startActivity(ChatRecordActivity.class);
    }

    /**
     * Measure-model picker, started for a result, with title under "title".
     */
    public static void toChatMsgMeasureModel(@NonNull Activity activity, String title, ActivityResultHelper.ResultCallback resultCallback) {
        ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("title", title).setClass(ChatMsgMeasureModelActivity.class), resultCallback);
    }

    public static void toCertificate(@NonNull Activity activity, String types, String title, String patientId) {
        JIntent.with(activity).extra("types", types).extra("title", title).extra("patientId", patientId).startActivity(CertificateActivity.class);
    }

    /**
     * tileName goes under "titleName". The screen's result is delivered to the callback.
     */
    public static void toRecommendDoctor(@NonNull Activity activity, String tileName, @NonNull ResultCallbackAdapter resultCallbackAdapter) {
        ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("titleName", tileName).setClass(RecommendDoctorActivity.class), resultCallbackAdapter);
    }

    public static void toPatientsLive(@NonNull Activity activity, String titleName) {
        JIntent.with(activity).extra("titleName", titleName).startActivity(PatientsLiveActivity.class);
    }

    public static void toPatientsScience(@NonNull Activity activity, String titleName, int position) {
        JIntent.with(activity).extra("titleName", titleName).extra("position", position).startActivity(PatientsScienceActivity.class);
    }

    /**
     * actionType goes under "actionText", and the list is started for a result.
     */
    public static void toRecommendScience(@NonNull Activity activity, String titleName, String actionType, @NonNull ResultCallbackAdapter resultCallbackAdapter) {
        ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("titleName", titleName).extra("actionText", actionType).setClass(RecommendScienceListActivity.class), resultCallbackAdapter);
    }

    /**
     * id goes under "goodId".
     */
    public static void toRelatedScience(@NonNull Activity activity, String titleName, String id) {
        JIntent.with(activity).extra("titleName", titleName).extra("goodId", id).startActivity(RelatedScienceActivity.class);
    }

    public static void toTalentSkillEvaluationDetail(@NonNull Activity activity, String id, int type) {
        JIntent.with(activity).extra("id", id).extra("type", type).startActivity(TalentSkillEvaluationDetailActivity.class);
    }

    public static void toTechnologyDetail(@NonNull Activity activity, String id) {
        JIntent.with(activity).extra("id", id).startActivity(TechnologyEvaluationDetailActivity.class);
    }

    /**
     * Plain Intent started for a result through ActivityResultHelper, with no extras.
     */
    public static void toAnnouncement(@NonNull Activity activity, ResultCallbackAdapter resultCallbackAdapter) {
        Intent intent = new Intent(activity, AnnouncementActivity.class);
        ActivityResultHelper.with(activity).startForResult(intent, resultCallbackAdapter);
    }

    /**
     * One of two ways into the same add screen, this one with a science bean under "science".
     */
    public static void toGroupNoticeAdd(@NonNull Activity activity, ScienceBean scienceBean) {
        JIntent.with(activity).extra("science", scienceBean).startActivity(GroupNoticeAddActivity.class);
    }

    /**
     * The other way in: receiver ids, names and count under "ids", "names" and "number".
     */
    public static void toGroupNoticeAdd(@NonNull Activity activity, String ids, String number, String names) {
        JIntent.with(activity).extra("ids", ids).extra("names", names).extra("number", number).startActivity(GroupNoticeAddActivity.class);
    }

    public static void toGroupNoticeSelectPointPatients(@NonNull Activity activity, ActivityResultHelper.ResultCallback resultCallback) {
        ActivityResultHelper.with(activity).startForResult(GroupNoticeAllPatientActivity.class, resultCallback);
    }

    /**
     * position goes under "actionType", the class list under "type" and the single selection under
     * "singleSelect". The result goes to the callback.
     */
    public static void toGroupReceiver(@NonNull Activity activity, int position, ArrayList<AcademicClass> items, GroupReceiverChild groupReceiverChild,
                                       @NonNull
                                               ResultCallbackAdapter resultCallbackAdapter) {
        ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("actionType", position).extra("type", items).extra("singleSelect", groupReceiverChild).setClass(GroupReceiverActivity.class), resultCallbackAdapter);
    }

    public static void toGroupNoticeRecords(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(GroupNoticeRecordsActivity.class);
    }

    /**
     * Sends the position under "pos". The no-argument form below sends none.
     */
    public static void toBBS(@NonNull Activity activity, int position) {
        JIntent.with(activity).extra("pos", position).startActivity(BBSActivity.class);
    }

    public static void toBBS(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(BBSActivity.class);
    }

    public static void toInnovateTechnology(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(InnovateTechnologyActivity.class);
    }

    /**
     * Login-gated. id and isCase, sent as "is_case", survive the login retry.
     */
    public static void toPublishPosts(@NonNull Activity activity, JkyApp app, String id, boolean isCase) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toPublishPosts(activity, app, id, isCase);
                }
            });
        } else {
            JIntent.with(activity).extra("id", id).extra("is_case", isCase).startActivity(PublishPostsActivity.class);
        }
    }

    /**
     * Login-gated. type is sent under "id".
     */
    public static void toPublishCoreTechnologyPosts(@NonNull Activity activity, JkyApp app, String type) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toPublishCoreTechnologyPosts(activity, app, type);
                }
            });
        } else {
            JIntent.with(activity).extra("id", type).startActivity(PublishCoreTechnologyActivity.class);
        }
    }

    /**
     * content goes under "hot_content", and the success screen is started for a result.
     */
    public static void toPublishPostsSuccess(@NonNull Activity activity, String content, ResultCallbackAdapter resultCallbackAdapter) {
        ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("hot_content", content).setClass(PublishPostsSuccessActivity.class), resultCallbackAdapter);
    }

    /**
     * jumpComment is sent as "isJumpComment".
     */
    public static void toBBSDetail(@NonNull Activity activity, String id, boolean jumpComment) {
        JIntent.with(activity).extra("id", id).extra("isJumpComment", jumpComment).startActivity(BBSDetailActivity.class);
    }

    /**
     * The list goes under "video" and the start index under "index".
     */
    public static void toVerticalVideoPlay(@NonNull Activity activity, ArrayList<VideoInfo> videoList, int startPosition) {
        JIntent.with(activity).extra("video", videoList).extra("index", startPosition).startActivity(VerticalVideoPlayActivity.class);
    }

    public static void toBBSVideoPlayer(@NonNull Activity activity, String url, String coverPath, String id) {
        JIntent.with(activity).extra("video_url", url).extra("video_id", id).extra("cover_url", coverPath).startActivity(BBSVideoPlayerActivity.class);
        // Called right after the start so the custom enter and exit animations replace the default
        // transition for this launch.
        activity.overridePendingTransition(R.anim.anim_bbs_video_enter, R.anim.anim_bbs_video_exit);
    }

    /**
     * Login-gated. postId goes under "pid" and receive_id under "cid".
     */
    public static void toPublishComment(@NonNull Activity activity, JkyApp app, String postId, String receive_id) {
        if (app.userInfo == null) {
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent resultData) {
                    Navigator.toPublishComment(activity, app, postId, receive_id);
                }
            });
        } else {
            JIntent.with(activity).extra("pid", postId).extra("cid", receive_id).startActivity(PublishCommentActivity.class);
        }

    }

    /**
     * The comment object goes under "comment", beside the post id under "pid".
     */
    public static void toBBSCommentDetail(@NonNull Activity activity, String postId, ReplyItem comment) {
        JIntent.with(activity).extra("pid", postId).extra("comment", comment).startActivity(BBSCommentDetailActivity.class);
    }

    /**
     * userId goes under "p_uid", and the screen is started for a result.
     */
    public static void toObserveGroup(@NonNull Activity activity, String userId, @NonNull ResultCallbackAdapter resultCallbackAdapter) {
        ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("p_uid", userId).setClass(ObserveGroupActivity.class), resultCallbackAdapter);
    }

    public static void toAddObserveGroup(@NonNull Activity activity, ResultCallbackAdapter resultCallbackAdapter) {
        ActivityResultHelper.with(activity).startForResult(AddObserveGroupActivity.class, resultCallbackAdapter);
    }

    /**
     * Same "p_uid" key as toObserveGroup, plus patientId under "p_pid".
     */
    public static void toPatientGroupInfo(@NonNull Activity activity, String userId, String patientId) {
        JIntent.with(activity).extra("p_uid", userId).extra("p_pid", patientId).startActivity(PatientGroupActivity.class);
    }

    public static void toPatientDiagnose(@NonNull Activity activity, String patientId, String docId,
                                         String id, boolean show, ActivityResultHelper.ResultCallback resultCallback) {
        ActivityResultHelper.with(activity).startForResult(JIntent.with(activity).extra("patient_id", patientId).extra("doc_id", docId).extra("id", id).extra("is_only_show", show).setClass(PatientDiagnoseActivity.class), resultCallback);
        // A slide-up enter animation with a no-op exit, applied right after the for-result start.
        activity.overridePendingTransition(R.anim.anim_down_up, R.anim.anim_no);
    }

    /**
     * Three ways into gene input: a raw code under "code", a parsed bean under "codeBean", or no
     * extra at all.
     */
    public static void toGeneInput(@NonNull Activity activity, String code) {
        JIntent.with(activity).extra("code", code).startActivity(GeneInputActivity.class);
    }

    public static void toGeneInput(@NonNull Activity activity, GeneCodeBean geneCodeBean) {
        JIntent.with(activity).extra("codeBean", geneCodeBean).startActivity(GeneInputActivity.class);
    }

    public static void toGeneInput(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(GeneInputActivity.class);
    }

    public static void toGeneCodeError(@NonNull Activity activity) {
        JIntent.with(activity).startActivity(GeneCodeErrorActivity.class);
    }

    /**
     * Uses the same "codeBean" key as toGeneInput.
     */
    public static void toGeneCodeScanned(@NonNull Activity activity, GeneCodeBean geneCodeBean) {
        JIntent.with(activity).extra("codeBean", geneCodeBean).startActivity(GeneCodeScannedActivity.class);
    }

    /**
     * Ungated overload that picks the editor by the bean's type, "article" or "video". Any other
     * type, including null, opens nothing, and a null bean throws when getType is called.
     */
    public static void toSciencePublish(@NonNull Activity activity, ScienceBean scienceBean) {
        JIntent justJIntent = JIntent.with(activity).extra("scienceBean", scienceBean);
        if (TextUtils.equals("article", scienceBean.getType())) {
            justJIntent.startActivity(SciencePublishTWActivity.class);
        } else if (TextUtils.equals("video", scienceBean.getType())) {
            justJIntent.startActivity(SciencePublishVideoActivity.class);
        }
    }

    /**
     * code, phone and name are forwarded unchanged.
     */
    public static void toGeneBindSuccess(@NonNull Activity activity, String code, String phone, String name) {
        JIntent.with(activity).extra("code", code).extra("phone", phone).extra("name", name).startActivity(GeneBindSuccessActivity.class);
    }
}
