package com.seltenix.frame;

public final class R{
	
	public static final class string {

		public static final int gameexitapp_dialog_button1=0x7f0700a6;
		public static final int gameexitapp_dialog_button2=0x7f0700a7;
		public static final int gameexitapp_dialog_title=0x7f0700a8;
	}
}
