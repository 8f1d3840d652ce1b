package fendebex.framework.enumtype;

/**
 * Channel SDK identifiers, with kSDKType_None as the default. Reordering or inserting constants
 * changes ordinals and renaming changes names. Anything stored or passed by either would shift.
 * The trailing comma after the last constant is legal Java.
 */
public enum EnumSDKType {
	// 默认
	kSDKType_None, 
	// 91
	kSDKType_91, 
	// UC
	kSDKType_UC, 
	// 360
	kSDKType_Qihoo360, 
	// DownJoy
	kSDKType_DownJoy, 
	// 小米
	kSDKType_XiaoMi,
	// 多酷
	kSDKType_DuoKu,
	// 老虎
	kSDKType_Tiger,
	// 触控
	kSDKType_ChuKong,
	// oppo
	kSDKType_Nearme,
	// 豌豆荚
	kSDKType_WDJ,
	// 安智
	kSDKType_AnZhi,
	// 应用汇
	kSDKType_Yingyonghui,
	// 华为
	kSDKType_Huawei,
	// PPS
	kSDKType_Pps,
	// itools
	kSDKType_Itools,
	// PPTV
	kSDKType_Pptv,
	// 纵横
	kSDKType_Zongheng,
	// 机锋
	kSDKType_Gfan,
	kSDKType_Iwplay,
	// iwan
	kSDKType_Iwan,
	kSDKType_A439,
	// YY
	kSDKType_Yy,
	kSDKType_Zy,
	// 37wan
	kSDKType_37wan,
	// 金立
	kSDKType_Amigo,
	// 酷派
	kSDKType_Coolpad,
	// ewan
	kSDKType_Ewan,
	// vivo
	kSDKType_Vivo,
	// lnvo
	kSDKType_Lnvo,
	// MSDK
	kSDKType_MSDK,
	// ldad
	kSDKType_Ldad,
	// mzwa
	kSDKType_Mzwa,
	// kugo
	kSDKType_Kugo,
	// 49you
	kSDKType_49you,
	// 3kwa
	kSDKType_3kwa,
	kSDKType_sogo,
	// youk
	kSDKType_youk,
	// xxgp
	kSDKType_Xxgp,
	// xyan
	kSDKType_xyan,
	// douyu
	kSDKType_douyu,
	kSDKType_dhan,
	// linyou
	kSDKType_linyou,
	// sina
	kSDKType_sina,
	// toutiao
	kSDKType_toutiao,
	kSDKType_Qihoo3602,
	// MEIZU
	kSDKType_Meizu,
	// KaoPu
	kSDKType_Kaopu,
	// 猎豹
	kSDKType_liebao,
	kSDKType_ldaz,
	kSDKType_ldadko,
	kSDKType_gm99,
	kSDKType_yycq,
	kSDKType_mobage,
	kSDKType_anqv,
	/**
	 * Starts with an uppercase K, and valueOf lookups must use that exact spelling.
	 */
	KSDKType_jubp,
	// onesdk
	kSDKType_OneSDK,
	// 乐视
	kSDKType_LeshiChangeWei,
	// 三星
	kSDKType_Samsung,
	// bili
	kSDKType_bili,
	// 唱吧
	kSDKType_changba,
	kSDKType_papa,
	kSDKType_dkm,	
	// AcFun
	kSDKType_acfun,	
	kSDKType_baoliang,	
	// gamedreamer_tw
	kSDKType_gamedreamer_tw,
	// Pengyouwan
	kSDKType_Pengyouwan,
}
