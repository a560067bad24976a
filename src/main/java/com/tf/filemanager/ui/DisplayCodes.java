package com.tf.filemanager.ui;

public class DisplayCodes {
	public static int CODE_A = 10;
	public static int CODE_B = 11;
	public static int CODE_C = 12;
	public static int CODE_D = 13;
        public static int CODE_E = 14;
        public static int CODE_F = 15;
        public static int CODE_G = 16;
        public static int CODE_H = 17;
        public static int CODE_I = 18;
        public static int CODE_J = 19;
        public static int CODE_K = 20;
        public static int CODE_L = 21;
        public static int CODE_M = 22;
        public static int CODE_N = 23;
        public static int CODE_O = 24;
        
}
