/*
 * Shows a three-button dialog that calls back into the Context that created it, if that Context
 * implements IDialogOnclickInterface. Each callback receives the position last given to
 * setPosition. The callback target is chosen once, in the constructor, from the Context's type.
 */
package com.braneza.bbe.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.braneza.bbe.R;

/**
 * 聊天消息长按弹出的对话框，三个按钮（复制、转发、删除）分别回调创建它的Activity所实现的
 * IDialogOnclickInterface 的 left/middle/rightOnclick，参数是长按的消息位置（setPosition）。
 */
public class MyDialog extends Dialog implements View.OnClickListener {

	public interface IDialogOnclickInterface {
		void leftOnclick(int position);

		void middleOnclick(int position);

		void rightOnclick(int position);
	}

	private IDialogOnclickInterface dialogOnclickInterface;
	/**
	 * Stays 0 until setPosition is called.
	 */
	private int position;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		// If the Context does not implement the interface, the callback stays null and every
		// button just dismisses the dialog.
		if (context instanceof IDialogOnclickInterface) {
			dialogOnclickInterface = (IDialogOnclickInterface) context;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dialog);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.btnDialogLeft).setOnClickListener(this);
		findViewById(R.id.btnDialogMiddle).setOnClickListener(this);
		findViewById(R.id.btnDialogRight).setOnClickListener(this);
	}

	/** 设置长按的消息位置，随后 show() */
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (dialogOnclickInterface == null) {
			dismiss();
			return;
		}
		// After a callback the dialog stays open, so closing it is left to the callback.
		switch (v.getId()) {
		case R.id.btnDialogLeft:
			dialogOnclickInterface.leftOnclick(position);
			break;
		case R.id.btnDialogMiddle:
			dialogOnclickInterface.middleOnclick(position);
			break;
		case R.id.btnDialogRight:
			dialogOnclickInterface.rightOnclick(position);
			break;
		default:
			break;
		}
	}
}
