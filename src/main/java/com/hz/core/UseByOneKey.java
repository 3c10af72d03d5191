/*
 * Asks for a count in a form and returns it when it is from 1 to 99, or 0 otherwise.
 */
package com.hz.core;

import com.hz.main.GameForm;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

public class UseByOneKey {
	
	/** 创建使用数目的输入界面*/
	public static int creatInputNumUI(){
		int num=0;
		// Returns 0 while another form is open or the input is cancelled.
		if(GameForm.currentForm!=null) return num;
		Message input = GameForm.waitForGameForm(GameForm.createUseByOneKayForm());
		if( input==null )  return num;
		String text = input.getString();
		try {
			num = Integer.parseInt(text);
		} catch (Exception e) {
			UIHandler.alertMessage("Nhập số 1-99");
			return 0;
		}
		if( num>99 || num<=0 ) {
			UIHandler.alertMessage("Nhập số 1-99");
			return 0;
		}
		return num;
	}
}
