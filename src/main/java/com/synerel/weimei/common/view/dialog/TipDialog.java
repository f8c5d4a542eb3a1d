/*
 * Confirm dialog styled as a bottom sheet. onCreate inflates the layout, sets the window width and
 * bottom gravity, and wires two buttons. Confirm dismisses and then calls the optional
 * OnConfirmClickListener; cancel only dismisses. The view fields are assigned only in onCreate, so
 * getTipsAreaHeight and setBlurImage need the dialog to have been created first, or they read null
 * fields.
 */
package com.synerel.weimei.common.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synerel.weimei.R;
import com.synerel.weimei.utils.Utils;
import com.synerel.weimei.utils.imageblur.ImageBlur;

public class TipDialog extends Dialog {

	/**
	 * Kept only for the display width lookup in onCreate.
	 */
	private Context mContext = null;
	private LinearLayout mTipsAreaLayout;

	private ImageView mBlurImageView = null;
	/**
	 * Stays null when the one-argument constructor is used, which the confirm click checks for.
	 */
	private OnConfirmClickListener mPositiveClickListener = null;
	
	public interface OnConfirmClickListener {
		public void onConfirmClick();
	}

	public TipDialog(Context context) {
		super(context, R.style.DialogButtomUp);
		mContext = context;
	}
	
	public TipDialog(Context context,OnConfirmClickListener listener) {
		super(context, R.style.DialogButtomUp);
		mContext = context;
		mPositiveClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_confirm_ios_style);

        Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = Utils.getDisplayWidth(mContext);
        dialogWindow.setGravity(Gravity.BOTTOM);
        

        mBlurImageView = (ImageView) this.findViewById(R.id.tips_blur_iv);
        mTipsAreaLayout = (LinearLayout) this.findViewById(R.id.dialog_area_ll);
        
        findViewById(R.id.tips_confirm_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissal comes before the callback, so the listener runs with the dialog
				// already closing.
				TipDialog.this.dismiss();
				if (mPositiveClickListener != null) {
					mPositiveClickListener.onConfirmClick();
				}
			}
		});
        
        findViewById(R.id.tips_cancel_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TipDialog.this.dismiss();
			}
		});
	}
	
	public int getTipsAreaHeight() {
		// Gives 0 until the area has been laid out, as View.getHeight does before layout.
		return mTipsAreaLayout.getHeight();
	}
	
	@SuppressLint("NewApi")
	public void setBlurImage(Bitmap bmp) {
		// 模糊后显示在对话框背景上
		ImageBlur.blurBitMap(bmp, 10);
		// The blur call's return value is unused; the same bmp object is what gets set on the
		// view.
		mBlurImageView.setImageBitmap(bmp);
	}
	
	@Override
	public void show() {
		super.show();	
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
}
