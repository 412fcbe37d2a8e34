/*
 * Maps each of 105 emoticons among three keys: its Chinese name, its Android drawable resource id,
 * and a PNG file name. All state lives in public static fields filled by static initializer
 * blocks. The JVM runs these once, in textual order, when the class is first initialized, so every
 * table is complete before outside code can read it. iconList keeps the ids in a fixed order,
 * iconTable and iconIDTable translate between name and id in both directions, and
 * iconFileNameTable gives the file name for a name. One number ties them together: name "龇牙" gives
 * id R.drawable.e001, file "e001.png" and index 1 in iconList.
 */
package com.tordalia.client.util;

import com.apai.xfinder4personal.R;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 表情图标表：表情名称、drawable 资源 id 与图片文件名之间的对应关系。
 */
public class IconName {
	/**
	 * Ordered list of drawable ids, e000 at index 0 through e104 at index 104, 105 entries in all.
	 * An index selects an icon here independently of the hash tables, whose iteration order does
	 * not follow insertion order. The field is public, non-final and mutable; Vector synchronizes
	 * its methods, but any change a caller makes is seen by every other reader.
	 */
	public static Vector<Integer> iconList = new Vector<Integer>();
	static{
		// The order of this array becomes the order of iconList. Adding an icon means appending
		// its id here and adding matching entries to all three tables below; otherwise an index,
		// name or id lookup will miss it.
		final int[] id={
			R.drawable.e000,
			R.drawable.e001,
			R.drawable.e002,
			R.drawable.e003,
			R.drawable.e004,
			R.drawable.e005,
			R.drawable.e006,
			R.drawable.e007,
			R.drawable.e008,
			R.drawable.e009,
			R.drawable.e010,
			R.drawable.e011,
			R.drawable.e012,
			R.drawable.e013,
			R.drawable.e014,
			R.drawable.e015,
			R.drawable.e016,
			R.drawable.e017,
			R.drawable.e018,
			R.drawable.e019,
			R.drawable.e020,
			R.drawable.e021,
			R.drawable.e022,
			R.drawable.e023,
			R.drawable.e024,
			R.drawable.e025,
			R.drawable.e026,
			R.drawable.e027,
			R.drawable.e028,
			R.drawable.e029,
			R.drawable.e030,
			R.drawable.e031,
			R.drawable.e032,
			R.drawable.e033,
			R.drawable.e034,
			R.drawable.e035,
			R.drawable.e036,
			R.drawable.e037,
			R.drawable.e038,
			R.drawable.e039,
			R.drawable.e040,
			R.drawable.e041,
			R.drawable.e042,
			R.drawable.e043,
			R.drawable.e044,
			R.drawable.e045,
			R.drawable.e046,
			R.drawable.e047,
			R.drawable.e048,
			R.drawable.e049,
			R.drawable.e050,
			R.drawable.e051,
			R.drawable.e052,
			R.drawable.e053,
			R.drawable.e054,
			R.drawable.e055,
			R.drawable.e056,
			R.drawable.e057,
			R.drawable.e058,
			R.drawable.e059,
			R.drawable.e060,
			R.drawable.e061,
			R.drawable.e062,
			R.drawable.e063,
			R.drawable.e064,
			R.drawable.e065,
			R.drawable.e066,
			R.drawable.e067,
			R.drawable.e068,
			R.drawable.e069,
			R.drawable.e070,
			R.drawable.e071,
			R.drawable.e072,
			R.drawable.e073,
			R.drawable.e074,
			R.drawable.e075,
			R.drawable.e076,
			R.drawable.e077,
			R.drawable.e078,
			R.drawable.e079,
			R.drawable.e080,
			R.drawable.e081,
			R.drawable.e082,
			R.drawable.e083,
			R.drawable.e084,
			R.drawable.e085,
			R.drawable.e086,
			R.drawable.e087,
			R.drawable.e088,
			R.drawable.e089,
			R.drawable.e090,
			R.drawable.e091,
			R.drawable.e092,
			R.drawable.e093,
			R.drawable.e094,
			R.drawable.e095,
			R.drawable.e096,
			R.drawable.e097,
			R.drawable.e098,
			R.drawable.e099,
			R.drawable.e100,
			R.drawable.e101,
			R.drawable.e102,
			R.drawable.e103,
			R.drawable.e104
		};
		// The Vector is created empty just above and this block runs once per class
		// initialization, so after the loop the list holds exactly the array's ids in array order.
		iconList.clear();
		for (int i : id) {
			// Each int is autoboxed to Integer when it is added.
			iconList.add(i);
		}
	}

	/**
	 * Name-to-id lookup. Hashtable rejects null keys, so get(null) throws NullPointerException. An
	 * unknown name returns null rather than an id, and unboxing that null to int would also throw
	 * NullPointerException. Keys are matched as whole strings, character for character.
	 */
	public static Hashtable<String, Integer> iconTable = new Hashtable<String, Integer>();
	static {
		// A name that begins another name is still a separate key, because lookup compares the
		// whole string. For example, "吓" gives e044 while "吓到了" gives e090, and "心" gives e029
		// while "心碎" gives e073.
		iconTable.put("嘘", R.drawable.e000);
		iconTable.put("龇牙", R.drawable.e001);
		iconTable.put("调皮", R.drawable.e002);
		iconTable.put("冷汗", R.drawable.e003);
		iconTable.put("偷笑", R.drawable.e004);
		iconTable.put("再见", R.drawable.e005);
		iconTable.put("敲打", R.drawable.e006);
		iconTable.put("流汗", R.drawable.e007);
		iconTable.put("猪头", R.drawable.e008);
		iconTable.put("玫瑰", R.drawable.e009);
		iconTable.put("大哭", R.drawable.e010);
		iconTable.put("流泪", R.drawable.e011);
		iconTable.put("闭嘴", R.drawable.e012);
		iconTable.put("酷", R.drawable.e013);
		iconTable.put("抓狂", R.drawable.e014);
		iconTable.put("委屈", R.drawable.e015);
		iconTable.put("便便", R.drawable.e016);
		iconTable.put("炸弹", R.drawable.e017);
		iconTable.put("菜刀", R.drawable.e018);
		iconTable.put("可爱", R.drawable.e019);
		iconTable.put("色", R.drawable.e020);
		iconTable.put("害羞", R.drawable.e021);
		iconTable.put("得意", R.drawable.e022);
		iconTable.put("吐", R.drawable.e023);
		iconTable.put("微笑", R.drawable.e024);
		iconTable.put("发火", R.drawable.e025);
		iconTable.put("尴尬", R.drawable.e026);
		iconTable.put("惊恐", R.drawable.e027);
		iconTable.put("斜视", R.drawable.e028);
		iconTable.put("心", R.drawable.e029);
		iconTable.put("示爱", R.drawable.e030);
		iconTable.put("白眼", R.drawable.e031);
		iconTable.put("傲慢", R.drawable.e032);
		iconTable.put("难过", R.drawable.e033);
		iconTable.put("惊讶", R.drawable.e034);
		iconTable.put("疑问", R.drawable.e035);
		iconTable.put("睡觉", R.drawable.e036);
		iconTable.put("亲亲", R.drawable.e037);
		iconTable.put("憨笑", R.drawable.e038);
		iconTable.put("爱情", R.drawable.e039);
		iconTable.put("衰", R.drawable.e040);
		iconTable.put("撇嘴", R.drawable.e041);
		iconTable.put("阴险", R.drawable.e042);
		iconTable.put("奋斗", R.drawable.e043);
		iconTable.put("吓", R.drawable.e044);
		iconTable.put("右哼哼", R.drawable.e045);
		iconTable.put("拥抱", R.drawable.e046);
		iconTable.put("坏笑", R.drawable.e047);
		iconTable.put("飞吻", R.drawable.e048);
		iconTable.put("鄙视", R.drawable.e049);
		iconTable.put("晕", R.drawable.e050);
		iconTable.put("大兵", R.drawable.e051);
		iconTable.put("可怜", R.drawable.e052);
		iconTable.put("强", R.drawable.e053);
		iconTable.put("弱", R.drawable.e054);
		iconTable.put("握手", R.drawable.e055);
		iconTable.put("胜利", R.drawable.e056);
		iconTable.put("抱拳", R.drawable.e057);
		iconTable.put("凋谢", R.drawable.e058);
		iconTable.put("饭", R.drawable.e059);
		iconTable.put("蛋糕", R.drawable.e060);
		iconTable.put("西瓜", R.drawable.e061);
		iconTable.put("啤酒", R.drawable.e062);
		iconTable.put("瓢虫", R.drawable.e063);
		iconTable.put("勾引", R.drawable.e064);
		// This is one of the two ASCII keys, and matching is case-sensitive: "OK" returns
		// R.drawable.e065, but "ok" returns null.
		iconTable.put("OK", R.drawable.e065);
		iconTable.put("爱你", R.drawable.e066);
		iconTable.put("咖啡", R.drawable.e067);
		iconTable.put("月亮", R.drawable.e068);
		iconTable.put("刀", R.drawable.e069);
		iconTable.put("发抖", R.drawable.e070);
		iconTable.put("差劲", R.drawable.e071);
		iconTable.put("拳头", R.drawable.e072);
		iconTable.put("心碎", R.drawable.e073);
		iconTable.put("太阳", R.drawable.e074);
		iconTable.put("礼物", R.drawable.e075);
		iconTable.put("足球", R.drawable.e076);
		iconTable.put("骷髅", R.drawable.e077);
		iconTable.put("挥手", R.drawable.e078);
		iconTable.put("闪电", R.drawable.e079);
		iconTable.put("饥饿", R.drawable.e080);
		iconTable.put("困", R.drawable.e081);
		iconTable.put("咒骂", R.drawable.e082);
		iconTable.put("折磨", R.drawable.e083);
		iconTable.put("挖鼻屎", R.drawable.e084);
		iconTable.put("鼓掌", R.drawable.e085);
		iconTable.put("糗大了", R.drawable.e086);
		iconTable.put("左哼哼", R.drawable.e087);
		iconTable.put("打哈欠", R.drawable.e088);
		iconTable.put("快哭了", R.drawable.e089);
		iconTable.put("吓到了", R.drawable.e090);
		iconTable.put("篮球", R.drawable.e091);
		iconTable.put("乒乓球", R.drawable.e092);
		// As with "OK", only the upper-case spelling "NO" maps to e093.
		iconTable.put("NO", R.drawable.e093);
		iconTable.put("跳跳", R.drawable.e094);
		iconTable.put("怄火", R.drawable.e095);
		iconTable.put("转圈", R.drawable.e096);
		iconTable.put("立正", R.drawable.e097);
		iconTable.put("回头", R.drawable.e098);
		iconTable.put("跳跃", R.drawable.e099);
		iconTable.put("激动", R.drawable.e100);
		iconTable.put("街舞", R.drawable.e101);
		iconTable.put("献吻", R.drawable.e102);
		iconTable.put("左太极", R.drawable.e103);
		// This is the last entry. Hashtable.put silently replaces the value for a key already
		// present, so each name must appear exactly once for all 105 ids to stay reachable by
		// name.
		iconTable.put("右太极", R.drawable.e104);
	}

	/**
	 * Reverse of iconTable: maps a drawable id back to its name. Each id has a name of its own, so
	 * looking up an id's name and then that name's id returns the same id.
	 */
	public static Hashtable<Integer, String> iconIDTable = new Hashtable<Integer, String>();

	static {
		// Keys are the int resource ids autoboxed to Integer, so a lookup with an int argument
		// works through autoboxing. An id not listed here, such as one from another drawable,
		// returns null. Any change to a pair in iconTable needs the same change here.
		iconIDTable.put(R.drawable.e000, "嘘");
		iconIDTable.put(R.drawable.e001, "龇牙");
		iconIDTable.put(R.drawable.e002, "调皮");
		iconIDTable.put(R.drawable.e003, "冷汗");
		iconIDTable.put(R.drawable.e004, "偷笑");
		iconIDTable.put(R.drawable.e005, "再见");
		iconIDTable.put(R.drawable.e006, "敲打");
		iconIDTable.put(R.drawable.e007, "流汗");
		iconIDTable.put(R.drawable.e008, "猪头");
		iconIDTable.put(R.drawable.e009, "玫瑰");
		iconIDTable.put(R.drawable.e010, "大哭");
		iconIDTable.put(R.drawable.e011, "流泪");
		iconIDTable.put(R.drawable.e012, "闭嘴");
		iconIDTable.put(R.drawable.e013, "酷");
		iconIDTable.put(R.drawable.e014, "抓狂");
		iconIDTable.put(R.drawable.e015, "委屈");
		iconIDTable.put(R.drawable.e016, "便便");
		iconIDTable.put(R.drawable.e017, "炸弹");
		iconIDTable.put(R.drawable.e018, "菜刀");
		iconIDTable.put(R.drawable.e019, "可爱");
		iconIDTable.put(R.drawable.e020, "色");
		iconIDTable.put(R.drawable.e021, "害羞");
		iconIDTable.put(R.drawable.e022, "得意");
		iconIDTable.put(R.drawable.e023, "吐");
		iconIDTable.put(R.drawable.e024, "微笑");
		iconIDTable.put(R.drawable.e025, "发火");
		iconIDTable.put(R.drawable.e026, "尴尬");
		iconIDTable.put(R.drawable.e027, "惊恐");
		iconIDTable.put(R.drawable.e028, "斜视");
		iconIDTable.put(R.drawable.e029, "心");
		iconIDTable.put(R.drawable.e030, "示爱");
		iconIDTable.put(R.drawable.e031, "白眼");
		iconIDTable.put(R.drawable.e032, "傲慢");
		iconIDTable.put(R.drawable.e033, "难过");
		iconIDTable.put(R.drawable.e034, "惊讶");
		iconIDTable.put(R.drawable.e035, "疑问");
		iconIDTable.put(R.drawable.e036, "睡觉");
		iconIDTable.put(R.drawable.e037, "亲亲");
		iconIDTable.put(R.drawable.e038, "憨笑");
		iconIDTable.put(R.drawable.e039, "爱情");
		iconIDTable.put(R.drawable.e040, "衰");
		iconIDTable.put(R.drawable.e041, "撇嘴");
		iconIDTable.put(R.drawable.e042, "阴险");
		iconIDTable.put(R.drawable.e043, "奋斗");
		iconIDTable.put(R.drawable.e044, "吓");
		iconIDTable.put(R.drawable.e045, "右哼哼");
		iconIDTable.put(R.drawable.e046, "拥抱");
		iconIDTable.put(R.drawable.e047, "坏笑");
		iconIDTable.put(R.drawable.e048, "飞吻");
		iconIDTable.put(R.drawable.e049, "鄙视");
		iconIDTable.put(R.drawable.e050, "晕");
		iconIDTable.put(R.drawable.e051, "大兵");
		iconIDTable.put(R.drawable.e052, "可怜");
		iconIDTable.put(R.drawable.e053, "强");
		iconIDTable.put(R.drawable.e054, "弱");
		iconIDTable.put(R.drawable.e055, "握手");
		iconIDTable.put(R.drawable.e056, "胜利");
		iconIDTable.put(R.drawable.e057, "抱拳");
		iconIDTable.put(R.drawable.e058, "凋谢");
		iconIDTable.put(R.drawable.e059, "饭");
		iconIDTable.put(R.drawable.e060, "蛋糕");
		iconIDTable.put(R.drawable.e061, "西瓜");
		iconIDTable.put(R.drawable.e062, "啤酒");
		iconIDTable.put(R.drawable.e063, "瓢虫");
		iconIDTable.put(R.drawable.e064, "勾引");
		iconIDTable.put(R.drawable.e065, "OK");
		iconIDTable.put(R.drawable.e066, "爱你");
		iconIDTable.put(R.drawable.e067, "咖啡");
		iconIDTable.put(R.drawable.e068, "月亮");
		iconIDTable.put(R.drawable.e069, "刀");
		iconIDTable.put(R.drawable.e070, "发抖");
		iconIDTable.put(R.drawable.e071, "差劲");
		iconIDTable.put(R.drawable.e072, "拳头");
		iconIDTable.put(R.drawable.e073, "心碎");
		iconIDTable.put(R.drawable.e074, "太阳");
		iconIDTable.put(R.drawable.e075, "礼物");
		iconIDTable.put(R.drawable.e076, "足球");
		iconIDTable.put(R.drawable.e077, "骷髅");
		iconIDTable.put(R.drawable.e078, "挥手");
		iconIDTable.put(R.drawable.e079, "闪电");
		iconIDTable.put(R.drawable.e080, "饥饿");
		iconIDTable.put(R.drawable.e081, "困");
		iconIDTable.put(R.drawable.e082, "咒骂");
		iconIDTable.put(R.drawable.e083, "折磨");
		iconIDTable.put(R.drawable.e084, "挖鼻屎");
		iconIDTable.put(R.drawable.e085, "鼓掌");
		iconIDTable.put(R.drawable.e086, "糗大了");
		iconIDTable.put(R.drawable.e087, "左哼哼");
		iconIDTable.put(R.drawable.e088, "打哈欠");
		iconIDTable.put(R.drawable.e089, "快哭了");
		iconIDTable.put(R.drawable.e090, "吓到了");
		iconIDTable.put(R.drawable.e091, "篮球");
		iconIDTable.put(R.drawable.e092, "乒乓球");
		iconIDTable.put(R.drawable.e093, "NO");
		iconIDTable.put(R.drawable.e094, "跳跳");
		iconIDTable.put(R.drawable.e095, "怄火");
		iconIDTable.put(R.drawable.e096, "转圈");
		iconIDTable.put(R.drawable.e097, "立正");
		iconIDTable.put(R.drawable.e098, "回头");
		iconIDTable.put(R.drawable.e099, "跳跃");
		iconIDTable.put(R.drawable.e100, "激动");
		iconIDTable.put(R.drawable.e101, "街舞");
		iconIDTable.put(R.drawable.e102, "献吻");
		iconIDTable.put(R.drawable.e103, "左太极");
		// The last id, e104, maps to "右太极", which matches the last of the 105 entries in iconList
		// at index 104.
		iconIDTable.put(R.drawable.e104, "右太极");
	}

	/**
	 * Name-to-file-name lookup. The file name is the drawable's resource name plus ".png", so for
	 * a given name the number here equals the number in iconTable. For example, "微笑" gives
	 * "e024.png", iconTable gives R.drawable.e024, and that id sits at index 24 in iconList.
	 * Unknown names return null, as in iconTable.
	 */
	public static Hashtable<String, String> iconFileNameTable = new Hashtable<String, String>();

	static {
		// Keys are the same 105 names as in iconTable, so a name found in one table is found in
		// the other. The value is only a string, and nothing in this class checks that a file of
		// that name exists.
		iconFileNameTable.put("嘘", "e000.png");// 嘘
		iconFileNameTable.put("龇牙", "e001.png");// 龇牙
		iconFileNameTable.put("调皮", "e002.png");// 调皮
		iconFileNameTable.put("冷汗", "e003.png");// 冷汗
		iconFileNameTable.put("偷笑", "e004.png");// 偷笑
		iconFileNameTable.put("再见", "e005.png");// 再见
		iconFileNameTable.put("敲打", "e006.png");// 敲打
		iconFileNameTable.put("流汗", "e007.png");// 流汗
		iconFileNameTable.put("猪头", "e008.png");// 猪头
		iconFileNameTable.put("玫瑰", "e009.png");// 玫瑰
		iconFileNameTable.put("大哭", "e010.png");// 大哭
		iconFileNameTable.put("流泪", "e011.png");// 流泪
		iconFileNameTable.put("闭嘴", "e012.png");// 闭嘴
		iconFileNameTable.put("酷", "e013.png");// 酷
		iconFileNameTable.put("抓狂", "e014.png");// 抓狂
		iconFileNameTable.put("委屈", "e015.png");// 委屈
		iconFileNameTable.put("便便", "e016.png");// 便便
		iconFileNameTable.put("炸弹", "e017.png");// 炸弹
		iconFileNameTable.put("菜刀", "e018.png");// 菜刀
		iconFileNameTable.put("可爱", "e019.png");// 可爱
		iconFileNameTable.put("色", "e020.png");// 色
		iconFileNameTable.put("害羞", "e021.png");// 害羞
		iconFileNameTable.put("得意", "e022.png");// 得意
		iconFileNameTable.put("吐", "e023.png");// 吐
		iconFileNameTable.put("微笑", "e024.png");// 微笑
		iconFileNameTable.put("发火", "e025.png");// 发火
		iconFileNameTable.put("尴尬", "e026.png");// 尴尬
		iconFileNameTable.put("惊恐", "e027.png");// 惊恐
		iconFileNameTable.put("斜视", "e028.png");// 斜视
		iconFileNameTable.put("心", "e029.png");// 心
		iconFileNameTable.put("示爱", "e030.png");// 示爱
		iconFileNameTable.put("白眼", "e031.png");// 白眼
		iconFileNameTable.put("傲慢", "e032.png");// 傲慢
		iconFileNameTable.put("难过", "e033.png");// 难过
		iconFileNameTable.put("惊讶", "e034.png");// 惊讶
		iconFileNameTable.put("疑问", "e035.png");// 疑问
		iconFileNameTable.put("睡觉", "e036.png");// 睡觉
		iconFileNameTable.put("亲亲", "e037.png");// 亲亲
		iconFileNameTable.put("憨笑", "e038.png");// 憨笑
		iconFileNameTable.put("爱情", "e039.png");// 爱情
		iconFileNameTable.put("衰", "e040.png");// 衰
		iconFileNameTable.put("撇嘴", "e041.png");// 撇嘴
		iconFileNameTable.put("阴险", "e042.png");// 阴险
		iconFileNameTable.put("奋斗", "e043.png");// 奋斗
		iconFileNameTable.put("吓", "e044.png");// 吓
		iconFileNameTable.put("右哼哼", "e045.png");// 右哼哼
		iconFileNameTable.put("拥抱", "e046.png");// 拥抱
		iconFileNameTable.put("坏笑", "e047.png");// 坏笑
		iconFileNameTable.put("飞吻", "e048.png");// 飞吻
		iconFileNameTable.put("鄙视", "e049.png");// 鄙视
		iconFileNameTable.put("晕", "e050.png");// 晕
		iconFileNameTable.put("大兵", "e051.png");// 大兵
		iconFileNameTable.put("可怜", "e052.png");// 可怜
		iconFileNameTable.put("强", "e053.png");// 强
		iconFileNameTable.put("弱", "e054.png");// 弱
		iconFileNameTable.put("握手", "e055.png");// 握手
		iconFileNameTable.put("胜利", "e056.png");// 胜利
		iconFileNameTable.put("抱拳", "e057.png");// 抱拳
		iconFileNameTable.put("凋谢", "e058.png");// 凋谢
		iconFileNameTable.put("饭", "e059.png");// 饭
		iconFileNameTable.put("蛋糕", "e060.png");// 蛋糕
		iconFileNameTable.put("西瓜", "e061.png");// 西瓜
		iconFileNameTable.put("啤酒", "e062.png");// 啤酒
		iconFileNameTable.put("瓢虫", "e063.png");// 瓢虫
		iconFileNameTable.put("勾引", "e064.png");// 勾引
		iconFileNameTable.put("OK", "e065.png");// OK
		iconFileNameTable.put("爱你", "e066.png");// 爱你
		iconFileNameTable.put("咖啡", "e067.png");// 咖啡
		iconFileNameTable.put("月亮", "e068.png");// 月亮
		iconFileNameTable.put("刀", "e069.png");// 刀
		iconFileNameTable.put("发抖", "e070.png");// 发抖
		iconFileNameTable.put("差劲", "e071.png");// 差劲
		iconFileNameTable.put("拳头", "e072.png");// 拳头
		iconFileNameTable.put("心碎", "e073.png");// 心碎
		iconFileNameTable.put("太阳", "e074.png");// 太阳
		iconFileNameTable.put("礼物", "e075.png");// 礼物
		iconFileNameTable.put("足球", "e076.png");// 足球
		iconFileNameTable.put("骷髅", "e077.png");// 骷髅
		iconFileNameTable.put("挥手", "e078.png");// 挥手
		iconFileNameTable.put("闪电", "e079.png");// 闪电
		iconFileNameTable.put("饥饿", "e080.png");// 饥饿
		iconFileNameTable.put("困", "e081.png");// 困
		iconFileNameTable.put("咒骂", "e082.png");// 咒骂
		iconFileNameTable.put("折磨", "e083.png");// 折磨
		iconFileNameTable.put("挖鼻屎", "e084.png");// 挖鼻屎
		iconFileNameTable.put("鼓掌", "e085.png");// 鼓掌
		iconFileNameTable.put("糗大了", "e086.png");// 糗大了
		iconFileNameTable.put("左哼哼", "e087.png");// 左哼哼
		iconFileNameTable.put("打哈欠", "e088.png");// 打哈欠
		iconFileNameTable.put("快哭了", "e089.png");// 快哭了
		iconFileNameTable.put("吓到了", "e090.png");// 吓到了
		iconFileNameTable.put("篮球", "e091.png");// 篮球
		iconFileNameTable.put("乒乓球", "e092.png");// 乒乓球
		iconFileNameTable.put("NO", "e093.png");// NO
		iconFileNameTable.put("跳跳", "e094.png");// 跳跳
		iconFileNameTable.put("怄火", "e095.png");// 怄火
		iconFileNameTable.put("转圈", "e096.png");// 转圈
		iconFileNameTable.put("立正", "e097.png");// 立正
		iconFileNameTable.put("回头", "e098.png");// 回头
		iconFileNameTable.put("跳跃", "e099.png");// 跳跃
		iconFileNameTable.put("激动", "e100.png");// 激动
		iconFileNameTable.put("街舞", "e101.png");// 街舞
		iconFileNameTable.put("献吻", "e102.png");// 献吻
		iconFileNameTable.put("左太极", "e103.png");// 左太极
		// This is the final entry. After it, each of the four collections holds 105 entries, all
		// keyed on the same numbering from e000 to e104.
		iconFileNameTable.put("右太极", "e104.png");// 右太极
	}
}
