package com.cyverex.android.adapter.randroidadapterlib;

public final class R {
	private R() {}

	public static final class style
	{
		public static final int RayAppBaseTheme = 0x7f0c0002;

		private style() {}
	}
	public static final class drawable
	{
		public static final int ic_launcher = 0x7f06007a;

		private drawable() {}
	}
	
	public static final class string
	{
		public static final int app_name = 0x7f0b001a;

		private string() {}
	}
}
