/*
 * Holds the context and the "userInfo" preferences next to the base model setup, and issues no
 * requests of its own.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.braneza.BeeFramework.model.BaseModel;

public class MessageModel extends BaseModel
{
	private SharedPreferences shared;
	private Context context;
	public MessageModel(Context context)
	{
		super(context);
		this.context = context;
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

}
