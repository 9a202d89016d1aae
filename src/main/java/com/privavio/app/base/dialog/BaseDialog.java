/*
 * Builds and shows the app's modal dialogs from static helpers: a blocking progress popup, a
 * download-progress dialog, a quantity editor bounded by stock, a permission prompt and a general
 * dialog with one to three buttons. Most of them share one static Dialog slot that createDialog
 * overwrites, and their button handlers dismiss it and set it to null when they close. The
 * download dialog keeps its views in static fields; the progress setters act only while those
 * fields are set, and diamissProgress or the cancel button clears them. Results come back through
 * the two listener interfaces, and some choices are also left in static fields.
 */
package com.privavio.app.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.base.utils.ExitUtil;
import com.privavio.app.base.utils.ScreenUtil;
import com.privavio.app.base.view.NumberProgressBar;
import com.privavio.app.utils.Utils;

import java.text.DecimalFormat;

public class BaseDialog {
	private static Dialog dialog;//通用dialog
	private static com.privavio.app.base.view.NumberProgressBar m_NumberProgressBar;//正在下载信息dialog
	private static onProDialogDismissListener m_Listener;//正在下载dialog的回调
	private static DecimalFormat m_Format;//保留两位小数
	private static TextView tv_size,tv_speed;//更新
	/**
	 * Stock limit saved by showEditTextDialog and read by the confirm button of an editable
	 * showDialog, so that check uses the stock of the last quantity editor opened, or 0 if none
	 * was.
	 */
	private static int m_kucun = 0;
	/**
	 * 通用对话框
	 * @param ctx
	 */
	private static void createDialog(Context ctx){
		// The previous dialog reference is replaced without being dismissed.
		dialog = new MyDialog(ctx, R.style.dialogdialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
	}
	/**
	 * Shows an indeterminate system progress popup and returns it so the caller can later close it
	 * with cancelDialog.
	 */
	public static ProgressDialog showDialog(Activity mActivity,String msg ) {
		  ProgressDialog progressDialog = null;
		  if (progressDialog == null || !progressDialog.isShowing()) {
			  progressDialog = ProgressDialog.show(mActivity, "提示", msg, true);
			  progressDialog.setOnKeyListener(new OnKeyListener() {

				  @Override
				  public boolean onKey(DialogInterface dialog, int keyCode,
						  KeyEvent event) {
					  boolean b;
					  // Returning true consumes the home key; every other key is passed on, so
					  // back still cancels the popup because it is cancelable.
					  switch (keyCode) {

						  case KeyEvent.KEYCODE_HOME:
							  b = true;
							  break;

						  default:
							  b = false;
					  }
					  return b;
				  }

			  });
			  progressDialog.setCancelable(true);
		  }
		  return progressDialog;
	}

	public static interface onProDialogDismissListener {
		void onDismiss(boolean b);
	}

	/**
	 * Does nothing for null or an already hidden dialog, so repeated calls are harmless.
	 */
	public static void cancelDialog(ProgressDialog pro){
		if (pro != null) {
			if (pro.isShowing()) {
				pro.cancel();
			}
		}
	}

	/**
	 * 系统下载正在更新对话框
	 * @param ctx
	 * @param listener
	 */
	public static void showProgressDialog(Context ctx,onProDialogDismissListener listener){
		m_Listener = listener;
		// "#.00" always prints two decimals but no leading zero, so 0.5 becomes ".50".
		m_Format = new DecimalFormat("#.00");
		createDialog(ctx);
		View view = LayoutInflater.from(ctx).inflate(R.layout.layout_progress_dialog, null);
		m_NumberProgressBar = (NumberProgressBar) view.findViewById(R.id.numberProgressbar);
		tv_size = (TextView) view.findViewById(R.id.tv_size);
		tv_speed = (TextView) view.findViewById(R.id.tv_speed);
		Button btn = (Button) view.findViewById(R.id.btn_quxiao);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes true to the listener argument, then clears every static view reference so
				// later progress updates do nothing.
				listener.onDismiss(true);//点击取消后结束下载进度弹框
				dialog.dismiss();
				dialog = null;
				m_NumberProgressBar = null;
				tv_size = null; tv_speed = null; m_Listener = null;
			}
		});
		int width = ScreenUtil.getInstant().getDisWidth(ctx);
		// Width is the screen width minus 60 pixels, e.g. 1080 gives 1020; height wraps the
		// content.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width-60, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, layoutParams);
		dialog.show();
	}

	public static void setProgressText(long progress,long max){
		// The bar reference stands for all the view fields, since they are set and cleared
		// together.
		if (m_NumberProgressBar != null) {
			tv_size.setText(format(progress)+" / "+format(max));
		}
	}

	public static void setSpeed(double speed){
		if (m_NumberProgressBar != null) {
			tv_speed.setText(format(speed) + "/ s");
		}
	}

	private static String format(double size){
		// Above 1,024,000 it divides by 1,024,000, so 2,048,000 gives "2.00M"; below 1000 the raw
		// double is printed, so 512 gives "512.0B"; otherwise it divides by 1000, so 1500 gives
		// "1.50KB". m_Format is only set by showProgressDialog.
		return size > 1000 * 1024 ? m_Format.format(size/1000/1024) + "M" : size < 1000 ? size + "B" : m_Format.format(size/1000) + "KB";
	}

	public static void setProgress(int progress){
		if (m_NumberProgressBar != null) {
			m_NumberProgressBar.setProgress(progress);
		}
	}

	public static void diamissProgress(boolean isSuccess){
		if (m_NumberProgressBar != null) {
			// Reports the outcome to the stored listener before dismissing and clearing the shared
			// fields.
			m_Listener.onDismiss(isSuccess);
			dialog.dismiss();
			dialog = null;
			m_NumberProgressBar = null;
			tv_size = null; tv_speed = null; m_Listener = null;
		}
	}

	/**
	 * 数量通用编辑框
	 * @param ctx
	 * @param currentNum 当前数量
	 * @param kucun 库存
	 * @param listener
	 */
	public static String showEditTextDialog(final Context ctx, int currentNum, int kucun, final OnDialogSelectListener listener){
		createDialog(ctx);
		// Kept static so the editable showDialog can compare entered amounts against it.
		m_kucun = kucun;
		View view = LayoutInflater.from(ctx).inflate(R.layout.layout_edit_dialog, null);
		TextView tv_jia = (TextView) view.findViewById(R.id.tv_jia);
		TextView tv_kucun = (TextView) view.findViewById(R.id.tv_kucun);
		tv_kucun.setText("库存剩余" + kucun);
		final EditText edt_number = (EditText) view.findViewById(R.id.edt_number);
		TextView tv_jian = (TextView) view.findViewById(R.id.tv_jian);
		Button btn1 = (Button) view.findViewById(R.id.btn_1);
		Button btn2 = (Button) view.findViewById(R.id.btn_2);
		// A zero count shows an empty field; the cursor goes to the end of the number, e.g. 12
		// puts it at position 2.
		edt_number.setText(currentNum == 0 ? "" : "" + currentNum);
		edt_number.setSelection(currentNum == 0 ? 0 : ("" + currentNum).length());
		// 加减按钮共用同一个监听器，保证数量一致
		ClickListener clickListener = new ClickListener(ctx, currentNum, kucun, edt_number, listener);
		tv_jia.setOnClickListener(clickListener);
		tv_jian.setOnClickListener(clickListener);
		btn1.setOnClickListener(clickListener);
		btn2.setOnClickListener(clickListener);
		// The text watcher keeps its own copy of the count; ClickListener rereads the field on
		// every press instead.
		edt_number.addTextChangedListener(new EditListener(ctx, currentNum, kucun, edt_number));
		int width = ScreenUtil.getInstant().getDisWidth(ctx);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width-60, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, layoutParams);
		dialog.show();
		// Posted so the keyboard call runs after show; a Handler built this way uses the calling
		// thread's looper, so this method must be called on a thread that has one.
		new Handler().post(new Runnable() {
			public void run() {
				Utils.togSoftkeybord(ctx,edt_number, false);
			};
		});
		// Returns input as it stands when the dialog opens; the quantity the user confirms is
		// delivered through the listener.
		return input;
	}

	 static EditText m_edtText;
	 /**
	  * Set by the three-button showDialog: 1 for the left button, 2 for the right, 0 for the
	  * middle.
	  */
	 static int bIsBtn;
	 /**
	  * Set by the two-button showDialog: true on the left button, false on the right.
	  */
	 static  boolean bIsConfirm;
	 /**
	  * Trimmed text from showDialog's left button, or the editor's confirmed quantity; the editor
	  * sets it to null on cancel or empty input.
	  */
	 private static String input;

	/**
	 * 权限申请提示对话框
	 */
	public static void showPermissionDialog(final Activity ctx,String msg,final String permission, final int requestCode, final OnDialogSelectListener listener){
		// While any shared dialog is showing, the prompt is not shown at all.
		if(dialog == null || !dialog.isShowing()){
			createDialog(ctx);
			View view = LayoutInflater.from(ctx).inflate(R.layout.layout_dialog, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText("系统提示");
			EditText tv_content = (EditText) view.findViewById(R.id.tv_content);
			// A disabled EditText serves as a read-only message area.
			tv_content.setEnabled(false);
			tv_content.setText(msg);
			Button btn1 = (Button) view.findViewById(R.id.btn_1);
			Button btn2 = (Button) view.findViewById(R.id.btn_2);
			Button midbtn = (Button) view.findViewById(R.id.btn_3);
			btn1.setText("退出");
			btn2.setText("去允许");
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			midbtn.setVisibility(View.GONE);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ExitUtil.getInstant().exitApp(ctx);
				}
			});
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] permissions = {permission};
					// The prompt is dismissed before the permission request, and the listener is
					// told with an empty string at once, before the asynchronous result arrives.
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
						dialog = null;
					}
					ActivityCompat.requestPermissions(ctx, permissions, requestCode);
					if (listener != null)listener.onSelect("");
				}
			});
			int width = ScreenUtil.getInstant().getDisWidth(ctx);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width-60, LayoutParams.WRAP_CONTENT);
			// Any exception from attaching or showing is swallowed, leaving the prompt unshown.
			try {
				dialog.setContentView(view, layoutParams);
				dialog.show();
			} catch (Exception e) {

			}
		}
	}
	public static void showDialog(final Context ctx, String title, String content, String leftBtnText, String rightBtnText, String midBtnText, final int num, final boolean isEdit, final OnDialogSelectListener listener){
		createDialog(ctx);
		View view = LayoutInflater.from(ctx).inflate(R.layout.layout_dialog, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final EditText tv_content = (EditText) view.findViewById(R.id.tv_content);
		if(isEdit){
			tv_content.setMinHeight(20);
			tv_content.setGravity(Gravity.TOP);
		}
		tv_content.setEnabled(isEdit);
		Button btn1 = (Button) view.findViewById(R.id.btn_1);
		Button btn2 = (Button) view.findViewById(R.id.btn_2);
		Button midbtn = (Button) view.findViewById(R.id.btn_3);
		btn1.setText(leftBtnText);
		btn2.setText(rightBtnText);
		midbtn.setText(midBtnText);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) btn1.getLayoutParams();
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) midbtn.getLayoutParams();
		// num picks the buttons: 1 shows only the left, 2 left and right, 3 all three; other
		// values keep the layout's defaults. The 1-pixel right margins leave a gap between visible
		// buttons.
		switch (num) {
			case 1:
				btn2.setVisibility(View.GONE);
				midbtn.setVisibility(View.GONE);
				break;
			case 2:
				btn2.setVisibility(View.VISIBLE);
				midbtn.setVisibility(View.GONE);
				lp1.rightMargin = 1;
				break;
			case 3:
				btn2.setVisibility(View.VISIBLE);
				midbtn.setVisibility(View.VISIBLE);
				lp1.rightMargin = 1;
				lp2.rightMargin = 1;
				break;
			default:
				break;
		}
		// Only null hides the title; an empty string still shows the row.
		if(title == null){
			tv_title.setVisibility(View.GONE);
		}else{
			tv_title.setText(title);
		}
		tv_content.setText(content);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input = tv_content.getText().toString().trim();
				if(isEdit && input.equals("")) {
					Toast.makeText(ctx,"请输入内容",Toast.LENGTH_SHORT).show();
				} else if(isEdit && Integer.parseInt(input) > m_kucun) {
					Toast.makeText(ctx,"数量超过库存！",Toast.LENGTH_SHORT).show();
				} else {
					dialog.dismiss();
					dialog = null;
					// Only num 2 notifies the listener, which is why showAlert may pass null with
					// num 1; num 3 records the choice in bIsBtn.
					if (num == 2)
					{
						bIsConfirm = true;
						listener.onSelect("true");
					}
					if (num == 3)
						bIsBtn = 1;
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				if (num == 2)
				{
					bIsConfirm = false;
					listener.onSelect("false");
				}
				if (num == 3)
					bIsBtn = 2;
			}
		});
		midbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				if (num == 3)
					bIsBtn = 0;
			}
		});
		int width = ScreenUtil.getInstant().getDisWidth(ctx);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width-60, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, layoutParams);
		dialog.show();
	}
	public interface OnDialogSelectListener {
		void onSelect(String string);
	}
	/**
	 * Handles all four buttons of the quantity editor, dispatching by view id.
	 */
	private static class ClickListener implements OnClickListener {

		private Context ctx;
		private int currentNum,kucun;
		private EditText edt_number;
		private OnDialogSelectListener listener;
		public ClickListener(Context ctx,int currentNum, int kucun, EditText edt_number,OnDialogSelectListener listener){
			this.ctx = ctx;
			this.currentNum = currentNum;
			this.kucun = kucun;
			this.edt_number = edt_number;
			this.listener = listener;
		}
		private int readNum() {
			String text = edt_number.getText().toString().trim();
			// An empty field counts as 0.
			return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_jian:
					currentNum = readNum();
					// Minus stops at 0 and plus stops at kucun, e.g. with kucun 5 and a field of
					// 5, plus leaves 5.
					if(currentNum>0) {
						currentNum--;
					}
					// setText triggers EditListener, which clears a "0", so minus from 1 ends with
					// an empty field.
					edt_number.setText(""+currentNum);
					break;
				case R.id.tv_jia:
					currentNum = readNum();
					if(currentNum<kucun) {
						currentNum++;
					}
					edt_number.setText(""+currentNum);
					break;
				case R.id.btn_1:
					// Cancel clears input and does not call the listener.
					input = null;
					try {
						Utils.togSoftkeybord(ctx, edt_number, true);
						dialog.dismiss();
						dialog = null;
					} catch (Exception e) {
					}
					break;
				case R.id.btn_2:
					input = edt_number.getText().toString().trim();
					// Empty input keeps the dialog open and shows a hint.
					if (TextUtils.isEmpty(input)){
						input = null;
						Toast.makeText(ctx, "请输入数量", Toast.LENGTH_SHORT).show();
					}else{
						try {
							Utils.togSoftkeybord(ctx, edt_number, true);
							dialog.dismiss();
							dialog = null;
							// The listener runs after the dialog closes; exceptions it throws are
							// swallowed with the rest of this block.
							listener.onSelect(input);
						} catch (Exception e) {
						}
					}
					break;
			}
		}
	}
	private static class EditListener implements TextWatcher {

		private Context ctx;
		private int currentNum,kucun;
		private EditText edt_number;

		public EditListener(Context ctx, int currentNum, int kucun, EditText edt_number) {
			this.ctx = ctx;
			this.currentNum = currentNum;
			this.kucun = kucun;
			this.edt_number = edt_number;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the field itself rather than s; both hold the new text here.
			Editable editable = edt_number.getText();
			if (editable != null && !TextUtils.isEmpty(editable.toString())) {
				if (editable.toString().equals("0")) {
					Toast.makeText(ctx, "非法请求", Toast.LENGTH_SHORT).show();
					// Setting "" re-enters this method, where the empty check stops further
					// changes.
					edt_number.setText("");
				} else {
					int text = Integer.parseInt(editable.toString().trim());
					if (text > kucun) {
						// Clamps to stock, e.g. kucun 20 and typing 25 shows "20"; the re-entered
						// call sees 20 within stock and stops. Text like "05" passes the "0" check
						// and parses as 5.
						edt_number.setText(String.valueOf(kucun));
						edt_number.setSelection(edt_number.getText().length());
						Toast.makeText(ctx, "输入数量超出库存", Toast.LENGTH_SHORT).show();
					} else {
						currentNum = text;
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	public static void showAlert(String message,Context context){
		// A single confirm button with no listener; the dialog just closes.
		showDialog(context,"系统提示",message,"确定","","",1,false,null);
	}
	public static void TBox(String message,Context context, OnDialogSelectListener listener){
		// Confirm and cancel buttons; the listener receives "true" or "false" and bIsConfirm
		// mirrors it.
		showDialog(context,"系统提示",message,"确定","取消","",2,false,listener);
	}
}
