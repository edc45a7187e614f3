/*
 * Base xUtils callback for network requests whose result is a NetBaseInfo. A Context, if given, is
 * used for a loading dialog and toasts; the view and refresher are updated from the request
 * lifecycle. Failures are classified by exception type and by substrings of the exception message:
 * an HTTP error, an unresolved host or a 15000ms timeout. xUtils calls onFinished after success,
 * error or cancel, so cleanup placed there runs on every outcome. handleCode lets callers branch
 * on a server code, and posts a cart event for one case.
 */
package com.torlalix.zixun.sunysan.Axutil.net;

import android.content.Context;
import android.widget.Toast;

import com.torlalix.zixun.sunysan.Axutil.bean.NetBaseInfo;
import com.torlalix.zixun.sunysan.Axutil.callback.NetView;
import com.torlalix.zixun.sunysan.Axutil.utils.LoadManager;
import com.torlalix.zixun.sunysan.Axutil.view.LoadingDialog;
import com.torlalix.zixun.sunysan.event.CartEvent;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * 返回参数的类型,根都是NetBaseInfo
 * 里面有个回调接口NetView
 */
public class NetCallback<ResultType> implements Callback.CommonCallback<ResultType> {

    private Context context;
    private NetView view;
    private LoadManager refresher;
    private LoadingDialog dialog;

    /**
     * The dialog and context are set only for a non-null context, so toasts and the dialog dismiss
     * in onFinished are skipped when null is passed.
     */
    public NetCallback(Context context) {
        if (context != null) {
            this.dialog = new LoadingDialog(context, null);
            this.context=context;
        }
    }

    /**
     * Leaves context and dialog null; this callback then shows no toasts and has no dialog to
     * dismiss.
     */
    public NetCallback() {
    }


    /**
     * 网络请求成功
     */
    @Override
    public void onSuccess(ResultType result) {
        // The cast requires ResultType to be NetBaseInfo or a subtype; any other result type
        // throws ClassCastException here before the view is touched.
        NetBaseInfo response = (NetBaseInfo) result;
        if (view != null && !view.isFinishing()) {
            view.hideLoading();//切换当前状态,显示内容界面
        }
    }

    /**
     * 失败方法
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

        // HttpException covers server-side HTTP failures; other exceptions fall through to the
        // message checks below.
        if (ex instanceof HttpException) {   //网络错误
            if (view != null && !view.isFinishing()) {
                view.showError();
            }
        }

        // A host-resolution failure is recognised only when both substrings appear in the message;
        // a differently worded message shows no toast.
        if (ex != null && ex.getMessage() != null && ex.getMessage().contains("Unable to resolve host") && ex.getMessage().contains("No address associated with hostname")&& context != null) {
            Toast.makeText(context, "网络已断开", Toast.LENGTH_SHORT).show();
        }


        // Hiding the loading state depends on isLoading, not isFinishing. When both a context and
        // a view context exist, the disconnect toast can appear twice.
        if (view != null && view.isLoading()) {
            view.hideLoading();

            if (ex != null && ex.getMessage() != null && ex.getMessage().contains("Unable to resolve host") && ex.getMessage().contains("No address associated with hostname") && view.getContext() != null) {
                Toast.makeText(view.getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
            }
        }

        // A timeout is detected by the text "15000ms" in the message, so it only matches a
        // 15-second timeout; another timeout value would not trigger this branch.
        if (ex != null && ex.getMessage() != null && ex.getMessage().contains("15000ms")) {
            if (view != null && !view.isFinishing()) {
                view.showTimeout();
            }

            if (context != null) {
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
            }
            if (view != null && view.getContext() != null) {
                Toast.makeText(view.getContext(), "网络连接超时", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // Runs after every outcome, so the dialog is closed even when onSuccess or onError threw
        // nothing visible.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Resets the refresher flags, which lets a following load start again.
        if (refresher != null) {
            refresher.setDismissable(false);
            refresher.setStarted(false);
        }
    }

    /**
     * 网络请求code有关系判断
     * 类型为0且code为"5000"时发送事件,类型为1时返回true
     *
     * @param type 类型
     * @param code 返回的code
     */
    public boolean handleCode(int type, String code) {
        // Example traces: handleCode(0, "5000") posts a CartEvent and returns false; handleCode(0,
        // "200") does nothing and returns false; handleCode(1, anything) returns true; any other
        // type returns false. With type 0 the code must be non-null, or equals throws
        // NullPointerException.
        boolean success = false;
        if (type == 0) {
            if (code.equals("5000")) {
                HermesEventBus.getDefault().post(new CartEvent());
            }
        } else if (type == 1) {
            success = true;
        }
        return success;
    }
}
