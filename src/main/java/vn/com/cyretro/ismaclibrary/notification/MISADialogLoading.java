/*
 * A ProgressDialog that sets its fixed loading message when built, so callers only create, show
 * and dismiss it.
 */
package vn.com.cyretro.ismaclibrary.notification;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Hộp thoại chờ khi tải nội dung thông báo; dismiss() có thể gọi từ thread nền
 */
public class MISADialogLoading extends ProgressDialog {

	public MISADialogLoading(Context context) {
		super(context);
		setMessage("Đang tải dữ liệu...");
	}
}
