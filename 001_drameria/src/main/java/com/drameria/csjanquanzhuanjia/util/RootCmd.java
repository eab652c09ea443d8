/*
 * Runs shell commands through su and builds the HTML for a page of root instructions. execRootCmd
 * and execRootCmdSilent each start a new su process, write one command followed by exit to its
 * standard input, and wait for it to end. Only the silent variant returns the exit status, and
 * haveRoot turns that status into a yes-or-no answer. getRootWay matches a phone model against two
 * static model lists and returns list items naming suitable tools. getRootWayHtml builds a
 * complete page around a fragment passed in by the caller, with its images sized from the current
 * screen; nothing in this class calls getRootWay from getRootWayHtml, and no state is kept between
 * calls apart from the two lists.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.io.DataOutputStream;

/**
 * Holds only static members: the two model lists and the helper methods. It is used without an
 * instance, so every call starts from the same data.
 */
public class RootCmd {

	/**
	 * Model fragments checked by the first loop in getRootWay. Each entry is lowercased and
	 * stripped of spaces at comparison time, so the case written here does not matter. The list is
	 * searched in order and the loop stops at the first hit, so entries that appear more than
	 * once, such as "I9100" or "U8500", change nothing. The field is static and not final, so code
	 * in the same package could replace it, and getRootWay would use the new array on its next
	 * call.
	 */
	static String[] qqArray = { "N7000", "I9100", "I777", "I9300", "I9305", "N7100", "N7105", "N8000", "N8010",
			"B5510", "B7510", "B9062", "E120k", "GalaxyK", "GalaxyNexus", "SHV-E120S", "GalaxyU", "GT_I9100",
			"GT_I9220", "GT_I9300", "GT-B5330", "GT-B9062", "GT-B9120", "GT-I8150", "GT-I8160", "GT-I8250", "GT-I8530",
			"GT-I9003", "GT-I9050", "GT-I9070", "GT-I9100", "GT-I9100G", "GT-I9210", "GT-i9220", "GT-I929", "GT-I9300",
			"GT-I9305", "GT-I9308", "GT-N7000", "GT-N7100", "GT-N8000", "GT-P1000N", "GT-P3100", "GT-P3108", "GT-P3110",
			"GT-P3113", "GT-P5100", "GT-P5110", "GT-P6201", "GT-S5300", "GT-S5300B", "GT-S5570I", "GT-S5690",
			"GT-S5698", "GT-S5830", "GT-S5830i", "GT-S5830M", "GT-S6102", "GT-S6102E", "GT-S6108", "GT-S6352",
			"GT-S6358", "GT-S6500", "GT-S6500D", "GT-S6802", "GT-S6802B", "GT-S7500", "GT-S7508", "GT-S7562",
			"GT-S7562i", "I339", "I500", "I509", "i5503", "i5508", "I559", "I569", "I5700", "I579", "I5800", "i5801",
			"I589", "I619", "I6500U", "I699", "I717", "I809", "I8150", "I8160", "i8250", "I8530", "I889", "i897",
			"I9000", "I9001", "i9003", "I9008", "I9008L", "I9018", "I9050", "I9070", "I9088", "I909", "I9100",
			"I9100G", "I9103", "I9108", "I919", "I9220", "I9220", "I9228", "I9250", "I929", "I9300", "I997", "M100S",
			"M110S", "M250S", "P1000", "P1010", "P6200", "P6800", "P7300", "P7310", "P7500", "P7510", "S5300", "S5360",
			"S5368", "S5570", "S5578", "S5660", "s5670", "S5690", "S5820", "s5830", "S5830I", "S5838", "S6102",
			"S6108", "S6352", "S6358", "S6500d", "S7500", "S7508", "SGH-I317", "SGH-I577", "SGH-I727", "SGH-I747",
			"SGH-I777", "SGH-I927", "SC-02B", "SC-02C", "SCH-I339", "SCH-i509", "SCH-I519", "SCH-I619", "SCH-I659",
			"SCH-I699", "SCH-I779", "SCH-i889", "SCH-I919U", "SCH-I939", "SCH-P739", "SCH-W999", "SGH-I747M",
			"SGH-T769", "SGH-T989", "SGH-T999", "SHV-E110S", "SHV-E120L", "SHV-E160K", "SHV-E160L", "SHV-E160S",
			"SHV-E210L", "SHV-E210S", "SHV-E250K", "SHW-M180K", "SHW-M180L", "SHW-M180S", "SHW-M190S", "SHW-M300S",
			"SHW-M250K", "SHW-M340K", "SHW-M340S", "T679", "T939", "T959", "T989", "w899", "W999", "YP-G1", "YP-G70",
			"A320e", "A510c", "A510e", "Amaze4G", "G9", "Bee", "G16", "DesireC", "G12", "G7", "G10", "G1", "EVO3DX515m",
			"G17", "EVO4G", "EVO4G+", "EVOShift4G", "Flyer", "G21+", "HeroS", "G3", "Hero200", "S720e", "Incredible",
			"S710e", "G11", "Inspire4G", "G6", "G2", "MyTouch4G", "4GSlide", "OneS", "OneV", "OneXL", "4G(G19",
			"x710e", "Rezound", "G20", "G22", "S510b", "S610d", "S610d", "S710d", "S720e", "15", "G18", "SensationXL",
			"withBeatsAudio", "X315e", "Z715e", "g14", "T320e", "T320e", "T328d", "T328d", "T328t", "T328w", "T528d",
			"T528t", "T528w", "T9199", "G4", "Thunderbolt", "T-MobileG2", "G13", "G8", "X515d", "X515e", "X710s",
			"X720d", "Z560e", "Z560e", "Z710e", "Z710t", "A310e", "Z510d", "C8500", "C8500S", "C8600", "C8650",
			"C8650+", "C8655", "C8800", "C8810", "C8812", "C8850", "C8860E", "HiQQ", "MediaPad", "S7", "S8520",
			"S8600", "T8100", "T8300", "T8500", "T8600", "T8828", "U8100", "U8110", "U8150", "U8160", "U8500", "U8500",
			"U8500", "U8510", "U8520", "U8650", "U8661", "U8800", "U8800", "U8800+", "U8812D", "U8818", "U8850",
			"U9000", "A1260", "A1680", "Droid2Global", "MB508", "MB520", "MB526", "MB611", "MB632", "MB810", "MB855",
			"MB860", "MB865", "ME501", "ME511", "ME525", "ME525+", "ME632", "ME722", "ME811", "ME860", "ME863", "ME865",
			"ME865", "MilestoneX", "MileStone", "MT620", "MT680", "MT810", "MT810lx", "MT870", "MT887", "MT917",
			"MZ604", "MZ606", "XT300", "XT301", "XT303", "XT316", "XT317", "XT319", "XT320", "XT389", "XT390", "XT502",
			"XT530", "XT531", "XT532", "XT535", "XT536", "XT550", "XT553", "XT557", "XT560", "XT610", "XT615", "XT621",
			"XT681", "XT685", "XT701", "XT702", "XT702", "XT711", "XT720", "XT760", "XT800", "XT800+", "XT800w",
			"XT806", "XT882", "XT883", "XT885", "XT889", "XT910", "XT928", "K860", "A1_07", "A278t", "A288t", "A298t",
			"A300", "A30t", "A326", "A36", "A360", "A366t", "A370", "A500", "A520", "A560e", "A580", "A60", "A60+",
			"A65", "A660", "A668T", "A66T", "A68E", "A690", "A698t", "A700e", "A710e", "A750", "A780", "A790e",
			"IdeaTabA2107A-H", "IdeaTabA2109A", "K2", "K800", "K860", "A2105", "lepad_001b", "lepad_001n", "P70",
			"P700i", "S1-37AH0", "S2", "S2-38AH0", "S560", "S680", "S686", "S720", "S760", "S850e", "S880", "S880i",
			"S899t", "PadA1", "PadS2005A", "3GC101", "M828", "N600", "N600+", "N606", "N700", "N760", "N780", "N788",
			"N789", "N790", "N855", "N855D", "N860", "N880", "N880E", "N880S", "N881E", "N960", "R750", "R750+", "T9",
			"T98", "U788", "U788+", "U790", "U795", "U802", "U805", "U806", "U812", "U830", "U880", "U880e", "U880E",
			"U880s", "U885", "U930", "U960", "U960s", "U960s2", "U960s3", "U970", "U985", "V55", "V6700", "V760",
			"V768", "V788b", "V788D", "V8110", "V852", "V852", "V880", "V881", "V881", "V889D", "V889D", "V889F",
			"V889M", "V9", "V960", "V961", "V970", "X500", "X850", "X876", "X920", "Z990", "C550", "C660", "E400",
			"E510", "E612", "E720", "E720b", "E730", "E739", "F100L", "GT540", "GW620", "KU5400", "L-02D", "LG-C555",
			"LG-C660R", "LU3000", "LU5400", "LU6200", "LU6800", "P350", "P355", "P500", "P503", "P505", "P506", "P690",
			"P693", "P698", "P705", "P725", "P880", "P920", "P925", "P925g", "P930", "P930", "P936", "P936", "P940",
			"P940h", "P970", "P970h", "P990", "P990h", "P993", "P999", "SU540", "SU640", "SU660", "SU760", "SU870",
			"SU880", "V900", "A860", "A890", "A909", "A916", "A919", "A966", "A968", "A980", "A986", "A988", "A990",
			"A996", "A998", "C990", "C990+", "C995", "D662", "E708", "E906", "S600", "S710", "S800", "S900", "U980",
			"W939", "W969", "W989", "7260", "5860+", "7230", "5832", "5860", "5210", "7005", "W706+", "5110", "8150",
			"5010", "8026", "5880", "8013", "8022", "E239", "5855", "9930", "5820", "8180", "8810", "W706", "9900",
			"8870", "7019", "W708", "D530", "D539", "5899", "D530", "N950", "D5800", "8809", "E239", "W721", "N930",
			"8811", "w770", "9930", "9930", "W711", "W713", "W713", "7260", "N930", "E230", "A8i", "E15i", "E16i",
			"LT15i", "LT18a", "LT18i", "LT22i", "LT26i", "LT26w", "LT28h", "LT28i", "LT29i", "MK16i", "MT11i", "MT15i",
			"MT27i", "SK17i", "ST15i", "ST18i", "ST21i", "ST25i", "ST27i", "TabletP", "TabletS", "U20i", "WT18i",
			"WT19i", "X10Mini", "X10a", "X10i", "XperiaAcro", "z1i", "003SH", "330t", "IS03", "SH-01D", "SH-12C",
			"SH320T", "SH7218t", "SH7228U", "SH8118U", "SH8128U", "SH8158U", "SH8168U", "SH8188U", "SH8268U",
			"SH8288U", "Q4350", "IconiaTabA500", "E320", "S120", "IconiaTabA500", "Liquid", "A100", "E310", "D1",
			"N700Plus", "NOVO8Advanced", "OT-995", "OT-919", "OT-979", "OT-906", "OT-927", "OT-908M", "OT-990M",
			"OT-906", "OT919", "A14", "KindleFire", "N700", "N79", "N806", "N807", "N808", "N808", "N820", "N820",
			"N821", "N89", "N90", "V70", "627", "616", "828", "A100", "101", "T20", "TF101", "909+", "939+", "M909A",
			"M909A+", "M909+", "M910+", "M939+", "M959P", "V900", "V900P", "V920", "V920P", "V929B", "V930", "V960",
			"S1", "vivoS1", "vivoE1", "vivoV1", "vivoY1", "vivoV2", "A10", "I720", "W188", "X950", "H5018", "Z-me",
			"V8", "V7", "W3", "V7", "Z1", "A91", "A90", "U9GT", "U8", "U10GT", "StreakProD43", "Mini5", "Venue",
			"Streak10Pro", "Mini3V", "DE8101", "D2", "D200T", "D210T", "D3", "D5", "D7", "D700", "D710", "D720",
			"D770", "D9", "D900", "D910", "A8188", "A6388", "W50L", "W50L", "A35", "W70", "A6", "A8", "D500", "D510",
			"T800", "T850", "T900", "T910", "C500", "C600", "C900", "GN100", "GN103", "GN105", "GN106", "GN109",
			"GN160T", "GN170", "GN180", "GN205", "GN210", "GN305", "GN320", "GN360", "GN380", "GN700W", "GN777",
			"GN800", "GN868", "GN868H", "TD500", "NexusOne", "NexusS", "W99", "W90", "M2", "M1", "T618", "E708B", "M3",
			"I617", "N6T", "N720E", "N80W", "N86W", "N87T", "PAD511", "W910", "H701", "S803", "N800", "N200", "U8",
			"U860", "U950", "EG900", "E910", "E920", "E860", "T860", "T92", "T96", "E89", "E86", "A5", "U2", "U7", "U8",
			"U5", "U6", "U3", "H11", "H6", "H8", "568", "808", "810", "828", "858", "866", "898", "908", "E9003", "i5",
			"G1", "G2", "JC-A107", "P300", "P200", "E5670", "E860", "E900", "V926", "W800", "W810", "A106", "A109",
			"A201C", "A209", "A301C", "A660", "A888", "G9C", "i50", "i55", "ki60", "KS306", "N60", "N62", "N66", "S306",
			"T310", "T550", "A81", "A81PLUS", "A81T", "A88", "A88T", "A9", "A9PLUS", "E619", "E688", "E800", "T580",
			"T660", "U2", "U6", "W606", "W619", "W650", "W680", "W688", "W700", "W710", "W760", "W806", "W806",
			"W806+", "W808", "I500", "U820S", "U880", "U910", "X9", "Z180", "Z100", "M9", "MX", "EA6910", "EA6600",
			"N505", "T800", "m902", "N2", "NewpadT9", "NewpadP9", "C900", "VX570R", "N2T", "R801", "R803", "R805",
			"R807", "R817", "T703", "U701", "X903", "A16", "OKA13", "IM-A760S", "IM-A725L", "IM-A710K", "IM-A770k",
			"IM-A780L", "A820L", "IM-T100K", "IM-A730S", "IM-A740S", "IM-A800S", "IM-A810s", "PI5000", "T539", "W626",
			"W632", "W732", "W820", "W920", "W930", "MOMO5", "i688", "F1", "F10", "F2", "F6", "F7", "W9", "X3", "X6",
			"I90", "SH8298U", "CG09", "GT830", "H18", "P818", "PE90", "T760", "A1", "V11", "V12", "V7", "V9", "W1",
			"W2", "W3", "T90", "i628", "ViewPad7", "V6", "V8", "VS4000", "VS4000M", "VS8000", "Vi80", "Vi820", "Vx910",
			"VX93", "Vx95", "T8100", "W5300", "W550", "W6100", "W7200", "W7200A", "N609", "N611", "N612", "N616",
			"N620", "D599", "D566", "N12", "N5Pro2", "N70", "N90", "T72", "E88", "W702", "W800", "W88", "ZP100",
			"ZP200", "ZP300", "ZP500", "ZP500S", "ZP900", "ZP900S", "I30", "I808", "A900", "C01", "A8J", "S3", "A700",
			"A902", "T166B", "N9", "P666", "P880S" };
	/**
	 * Model fragments checked by the second loop in getRootWay, separately from the first list, so
	 * a model found in both lists gets two list items. The same substring rule applies: an entry
	 * matches wherever its lowercased, space-free text occurs inside the model, so "G1" also
	 * matches a model containing "g16". Only spaces are removed, so an entry that contains a slash
	 * or a full-width bracket matches only a model containing that same character.
	 */
	static String[] _360Array = { "I9300", "I9300T", "I9308", "N7100", "N7102", "N7105", "N7108", "SCH-N719",
			"N8000", "I9100", "I9220", "N7000）", "NexusS", "GT-S5820", "S5830", "S5830i", "S5838", "I9000", "I9088",
			"I900", "I9003", "GT-I9100G", "GT-I9108", "S5660", "S5670", "I8150", "GT-I9008L", "S5570", "S5578",
			"SCH-i509", "SCH-i559", "SCH-i569", "SCH-i579", "SCH-i809", "SCH-i909", "SCH-W899", "SHW-M100S",
			"M110S", "M190S", "SHW-M250L", "SHW-M250S", "SHV-E120S", "SHV-E120L", "I5508", "P1000", "P1010", "YP-G70",
			"LT15i", "LT15a", "MT11i", "MT15i", "MT15a", "LT18i", "WT19i", "SK17i", "X10i", "Z1i", "E10i", "E15i",
			"E16i", "ME525", "MB525", "ME525+", "MB525+", "MB526", "MT620", "ME722", "ME811", "MB860", "ME860",
			"ME863", "MB855", "XT702", "XT316", "XT319", "XT531", "XT800", "XT800+", "XT883", "XT910", "G2", "G3",
			"G6", "G7", "G8", "G10", "DesireHD", "G11", "G12", "A510e", "Wildfire", "HTCA510c", "Wildfire", "G14",
			"Z710e", "G15", "G16", "G17", "X515d", "G18", "Z715e", "G20", "S510b", "HTCT328t", "HTCA6390", "HTCA9188",
			"HTCS610d", "HTCZ510d", "Vigor", "P920", "P970", "P350", "P355", "P500", "P690", "P999", "C550", "C660",
			"E510", "C8812", "T8620", "T8830", "U8500", "C8500", "C8500S", "C8600", "C8550", "S8520", "C8650", "C8650+",
			"T8100", "T8300", "T8600", "U8800+", "U930", "U970", "N880E", "T9", "U802", "U806", "U812", "U880",
			"Blade", "V889D", "N600+", "N700", "N606", "U830", "N880S", "V788D", "V960", "S850e", "S880", "S899t",
			"K860", "A580", "A698t", "P700", "A390e", "A500", "A520", "A60", "A65", "A366t", "A66t", "A668t", "A68e",
			"P70", "S2", "S760", "A1", "PadA1", "D530", "D539", "W706", "W706+", "W708", "W713", "N930", "N950",
			"D5800", "5855", "5899", "5820", "8013", "8150", "8180", "8020", "8022", "8810", "9100", "X903", "X905",
			"V1", "V2", "S3", "E1", "Y1", "OT891", "A890", "A919", "A916", "A990", "A996", "C990", "C995", "E899",
			"N6E", "N710E", "N720E", "N620E", "N87T", "N88W", "W801", "N806", "N79", "N89", "N806", "N79", "N89",
			"TG88", "T92", "U8", "E860", "E920", "EG906", "P85", "P85HD", "P76TI", "P76e", "A10", "Z-me", "V7/V7mini",
			"W3", "W6", "S818", "W22", "E700", "E800", "W619", "W700", "DellStreak", "V04B", "W626", "W632", "SH8268U",
			"SH320T", "H6", "H9", "A700", "A800", "A808", "A50", "A70", "5100S", "BRORW60", "T700", "T720", "T800",
			"E920", "EF68", "TD500", "H701", "T16", "P818", "iMO888", "W50L", "W58", "W66A", "V6", "N4", "G1", "G18",
			"W108", "D700", "D720", "F1", "TD818", "3M", "A66", "HONGWEIG518", "Q3", "Vx910", "U2", "U3", "U6", "U55",
			"D3000", "GL9605", "N300", "N800", "OKA13", "W90", "A6", "G998", "X1", "Q7", "N12", "N50", "N70", "N90",
			"AUXM959P", "910+", "i628", "HKCK3528Cross", "MTW20", "EasytelA22W", "N23", "EKENT01A", "C918", "A700",
			"A30", "SC998", "I5", "N609", "N611", "P1000", "A9", "IHD858", "GOBA350Z", "A5", "Z901", "A106",
			"iFiveX", "P880S", "I9300", "S8510", "HTTV599", "T90", "P98", "MOMO11", "S18", "QXL350", "V8Note", "T618",
			"W8et13-gb", "W999", "S6000", "W9300A", "PC936", "TE800S", "TSCA3", "SoT1301", "T7303", "i808", "MC919LL",
			"I04", "Birda", "9220", "G02MCSS", };

	/**
	 * 以root身份执行命令
	 * 
	 * @param command
	 *            执行的命令字符串
	 * @return 固定返回 "result : "
	 * */
	public static String execRootCmd(String command) {
		// Nothing from the process output or exit status is ever added to this value. Callers that
		// need to know whether the command succeeded get an exit status only from
		// execRootCmdSilent.
		String result = "result : ";
		Process p;
		try {
			// Runtime.exec(String) splits its text on whitespace, so the trailing space leaves the
			// single token su. If no su binary can be started, exec throws an IOException, the
			// catch below prints it, and the prefix is still returned.
			p = Runtime.getRuntime().exec("su ");
			// The su shell reads its commands from the process's standard input, so writing to
			// this stream is how the command reaches it.
			DataOutputStream dos = new DataOutputStream(p.getOutputStream());
			// The newline ends the command line, so the shell runs it as soon as it reads it. A
			// string holding several lines or semicolon-separated commands is run as several
			// commands by the same root shell.
			dos.writeBytes(command + "\n");
			// Flushing pushes the buffered bytes into the pipe now. The stream is never closed in
			// this method, so without the flush the command could sit in the buffer.
			dos.flush();
			// Because the input stream stays open, the shell would otherwise keep waiting for more
			// commands, and waitFor below would never return. This exit line is what ends the su
			// process.
			dos.writeBytes("exit\n");
			dos.flush();
			// Blocks the calling thread until the su process ends, which includes any time the su
			// binary spends asking the user for permission. A call made on the UI thread holds
			// that thread for the whole wait.
			p.waitFor();
			// The process has already exited once waitFor returns, so destroy cannot cut the
			// command short here.
			p.destroy();
		} catch (Exception e) {
			// Catches an IOException from exec or from the writes, and an InterruptedException
			// from waitFor. In every case the method still returns normally with the fixed prefix.
			e.printStackTrace();
		}
		return result;
	}

	public static int execRootCmdSilent(String command) {
		// Starts at -1, a value outside the 0 to 255 range of shell exit statuses. A caller can
		// therefore tell a thrown exception apart from any status the process reports.
		int result = -1;
		try {
			// Each call starts a separate su process, so no shell state such as the working
			// directory or variables carries over from one call to the next.
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream dos = new DataOutputStream(process.getOutputStream());
			// A null command becomes the text "null" here rather than throwing, so the shell is
			// sent the word null as its command line. writeBytes keeps only the low eight bits of
			// each char, so only ASCII characters in the command reach the shell intact.
			dos.writeBytes(command + "\n");
			// Sends the command now, since the stream stays open until the process ends.
			dos.flush();
			// exit is given no status, so the shell leaves with the status of the command before
			// it. exitValue below therefore reports how the command itself ended; for example,
			// echo test gives 0 once root is granted.
			dos.writeBytes("exit\n");
			dos.flush();
			// Waits for the su process to finish, including any permission prompt it shows. The
			// calling thread is blocked until then.
			process.waitFor();
			// Read only after waitFor has returned. Calling exitValue on a process that is still
			// running throws IllegalThreadStateException.
			result = process.exitValue();
			// The process has already ended, so destroy does not change the status read above.
			process.destroy();
		} catch (Exception e) {
			// When anything above throws, the assignment to result is skipped, so the method
			// returns -1.
			e.printStackTrace();
		}
		// Returns 0 for success or another shell status on a normal run, and -1 only when an
		// exception was caught.
		return result;
	}

	/**
	 * Builds an HTML fragment of <li> items, one per list that the phone model matches, or a
	 * notice paragraph and two <li> items for other tools when none match. The <li> items fit the
	 * <ol> that getRootWayHtml wraps around its stringHtml argument.
	 */
	public static String getRootWay(String phoneModel) {
		// A new buffer is built on each call. It receives at most one item from each list and
		// then, only when neither list matched, the fallback paragraph and items.
		StringBuffer stringBuffer = new StringBuffer();
		// Normalizes the model once. replaceAll takes a regular expression, here a single literal
		// space, so only spaces are removed and tabs stay. Example: "GT-I9300" becomes "gt-i9300".
		// A null model throws NullPointerException here.
		phoneModel = phoneModel.toLowerCase().replaceAll(" ", "");
		// Walks the first list in order and tests each entry as a substring of the normalized
		// model.
		for (String model : qqArray) {
			// Each entry is normalized the same way before the test. Tracing "gt-i9300": "n7000",
			// "i9100" and "i777" are not found inside it, but "i9300" is, so the first item is
			// appended and the loop ends.
			if (phoneModel.contains(model.toLowerCase().replaceAll(" ", ""))) {
				stringBuffer
						.append("<li>使用“腾讯手机管家”可以ROOT。地址：<a href=\"http://sj.qq.com/oneroot\">sj.qq.com/oneroot</a></li>");
				// Stops at the first match, so this list adds at most one item however many of its
				// entries occur in the model.
				break;
			}
		}
		// Runs whatever the first loop found, so the two checks do not depend on each other.
		// "gt-i9300" also contains this list's first entry, "i9300", so it gets the second item as
		// well.
		for (String model : _360Array) {
			if (phoneModel.contains(model.toLowerCase().replaceAll(" ", ""))) {
				stringBuffer
						.append("<li>使用“360一键Root”可以ROOT。地址：<a href=\"http://shouji.360.cn/root\">shouji.360.cn/root</a></li>");
				// Like the first loop, this list contributes at most one item.
				break;
			}
		}
		
		// The notice paragraph and the two tools it announces are added only when neither list
		// matched, so a non-empty result is either list items or this paragraph and its items.
		boolean noMatch = stringBuffer.length() == 0;
		if (noMatch) {
			stringBuffer.append("<p>由于您的机型比较特殊，暂时还没有完美的Root方案，不过您可以尝试如下方案。</p>");
		}
		// noMatch was computed before the paragraph was appended, so this second check still sees
		// it as true. Re-reading the buffer length here would find the paragraph and skip the two
		// fallback items.
		if (noMatch) {
			stringBuffer
					.append("<li>使用“SuperOneClick”可以尝试ROOT。地址：<a href=\"http://www.superoneclick.net/\">superoneclick.net</a></li>");
			stringBuffer
					.append("<li>使用“卓大师ROOT工具”可以尝试ROOT。地址：<a href=\"http://www.mgyun.com\">mgyun.com</a></li>");
		}
		// Never returns an empty string, because either a list matched or the fallback text was
		// added. An empty model contains none of the non-empty entries, so it always gets the
		// fallback.
		return stringBuffer.toString();
	}

	public static String getRootWay(String phoneModel, String no) {
		StringBuffer stringBuffer = new StringBuffer();

		return stringBuffer.toString();
	}

	/**
	 * Builds a complete XHTML page as one string, ready for display in a WebView. The page has
	 * three numbered sections and four illustrated steps. phoneModel is written into two headings,
	 * and stringHtml is placed unchanged inside the first ordered list. The image sizes come from
	 * the given Activity's screen width, so the same arguments can give different pages on
	 * different devices.
	 */
	public static String getRootWayHtml(Activity c, String phoneModel,
			String stringHtml) {
		// Reads the display metrics through the application context. c must be non-null, or this
		// line throws NullPointerException.
		DisplayMetrics dm = c.getApplicationContext().getResources().getDisplayMetrics();
		// The division happens in float and the cast truncates before 15 is subtracted. Example:
		// widthPixels 720 at density 2.0 gives 360, leaving 345; widthPixels 1080 at density 2.625
		// gives 411.43, truncated to 411, leaving 396.
		int phoneWidth = (int) (dm.widthPixels / dm.density) - 15;// 屏幕宽(dp)减15，用作图片宽度
		int phoneHeight = (int) (dm.heightPixels / dm.density);// 屏幕高(dp)

		// Every line appended below is padded with spaces and ends in a CR LF pair. HTML collapses
		// that whitespace, so the padding does not change how the page renders.
		StringBuffer stringBuffer = new StringBuffer();
		// Declares the document as XHTML 1.0 Transitional, which matches the XHTML namespace given
		// on the html element below.
		stringBuffer.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">                                                                                                            \r\n");
		stringBuffer.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">                                                                                                                                                                                            \r\n");
		stringBuffer.append("<head>                                                                                                                                                                                                                                   \r\n");
		// Declares UTF-8 as the page's character set, since the page contains Chinese text.
		stringBuffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />                                                                                                                                                                \r\n");
		stringBuffer.append("<title>root步骤</title>                                                                                                                                                                                                                  \r\n");
		stringBuffer.append("<style>                                                                                                                                                                                                                                  \r\n");
		// Clears padding and margin on every element, so all spacing comes from the classes and
		// inline styles that follow.
		stringBuffer.append("* {                                                                                                                                                                                                                                      \r\n");
		stringBuffer.append("	padding: 0px;                                                                                                                                                                                                                           \r\n");
		stringBuffer.append("	margin: 0px;                                                                                                                                                                                                                            \r\n");
		stringBuffer.append("}                                                                                                                                                                                                                                        \r\n");
		stringBuffer.append("                                                                                                                                                                                                                                         \r\n");
		// about_soft gives every section and step heading a grey background with a thin grey
		// border.
		stringBuffer.append(".about_soft {                                                                                                                                                                                                                            \r\n");
		stringBuffer.append("	background: #F2F2F2;                                                                                                                                                                                                                    \r\n");
		stringBuffer.append("	padding: 5px;                                                                                                                                                                                                                           \r\n");
		stringBuffer.append("	border: solid 1px #ccc;                                                                                                                                                                                                                 \r\n");
		stringBuffer.append("}                                                                                                                                                                                                                                        \r\n");
		stringBuffer.append("                                                                                                                                                                                                                                         \r\n");
		// normal_text styles the closing notice paragraph with an indented first line and 18px
		// text.
		stringBuffer.append(".normal_text {                                                                                                                                                                                                                           \r\n");
		stringBuffer.append("	text-indent: 2em;                                                                                                                                                                                                                       \r\n");
		stringBuffer.append("	line-height: 25px;                                                                                                                                                                                                                      \r\n");
		stringBuffer.append("	font-size: 18px;                                                                                                                                                                                                                        \r\n");
		stringBuffer.append("	padding: 10px;                                                                                                                                                                                                                          \r\n");
		stringBuffer.append("}                                                                                                                                                                                                                                        \r\n");
		stringBuffer.append("                                                                                                                                                                                                                                         \r\n");
		stringBuffer.append(".link_text {                                                                                                                                                                                                                             \r\n");
		stringBuffer.append("	line-height: 25px;                                                                                                                                                                                                                      \r\n");
		stringBuffer.append("	font-size: 18px;                                                                                                                                                                                                                        \r\n");
		stringBuffer.append("	padding: 3px;                                                                                                                                                                                                                           \r\n");
		stringBuffer.append("}                                                                                                                                                                                                                                        \r\n");
		stringBuffer.append("                                                                                                                                                                                                                                         \r\n");
		stringBuffer.append(".link_text a {                                                                                                                                                                                                                           \r\n");
		stringBuffer.append("	font-size: 15px;                                                                                                                                                                                                                        \r\n");
		stringBuffer.append("}                                                                                                                                                                                                                                        \r\n");
		stringBuffer.append("                                                                                                                                                                                                                                         \r\n");
		// Decimal markers drawn inside the box number the items of both ordered lists, including
		// the items passed in through stringHtml.
		stringBuffer.append("ol,li {                                                                                                                                                                                                                                  \r\n");
		stringBuffer.append("	text-indent: 2em;                                                                                                                                                                                                                       \r\n");
		stringBuffer.append("	list-style: decimal inside;                                                                                                                                                                                                             \r\n");
		stringBuffer.append("	font-size: 18px;                                                                                                                                                                                                                        \r\n");
		stringBuffer.append("	line-height: 25px;                                                                                                                                                                                                                      \r\n");
		stringBuffer.append("}                                                                                                                                                                                                                                        \r\n");
		stringBuffer.append("</style>                                                                                                                                                                                                                                 \r\n");
		stringBuffer.append("</head>                                                                                                                                                                                                                                  \r\n");
		stringBuffer.append("<body>                                                                                                                                                                                                                                   \r\n");
		// phoneModel is inserted exactly as given, not in the lowercased, space-free form that
		// getRootWay works with, so the heading shows the model as the caller passed it.
		stringBuffer.append("	<h3 class=\"about_soft\">一、适合" + phoneModel
				+ "的Root方案(PC端)</h3>                                                                                                                                                                                   \r\n");
		stringBuffer.append("	<p style=\"text-indent: 2em; padding-top: 10px;\">                                                                                                                                                                                      \r\n");
		stringBuffer.append("		如果你有数据线，有电脑，那么您可以使用如下的方案。                                                                                                                           \r\n");
		stringBuffer.append("	</p>                                                                                                                                                                                                                                    \r\n");
		// The red colour applies to every item in this list, including those that come from
		// stringHtml.
		stringBuffer.append("	<ol style=\"color: red;\">                                                                                                                                                                                                              \r\n");
		// stringHtml is appended unchanged. An empty string leaves an empty list, and a null
		// argument makes StringBuffer append the text null.
		stringBuffer.append(stringHtml);
		stringBuffer.append("	</ol>                                                                                                                                                                                                                                   \r\n");

		stringBuffer.append("	<h3 class=\"about_soft\">二、适合" + phoneModel
				+ "的Root方案(手机端)</h3>                                                                                                                                                                                   \r\n");
		stringBuffer.append("	<p style=\"text-indent: 2em; padding-top: 10px;\">                                                                                                                                                                                      \r\n");
		stringBuffer.append("		如果您没有数据线或者在电脑上操作不方便，您还可以尝试在手机端进行Root，不保证以下方案成功，建议先备份手机资料。                                                                                                                           \r\n");
		stringBuffer.append("	</p>                                                                                                                                                                                                                                    \r\n");
		// This second list is fixed and does not depend on the phone model.
		stringBuffer.append("	<ol style=\"color: red;\">                                                                                                                                                                                                              \r\n");
		stringBuffer.append("		<li>kingroot，<a href=\"http://kingroot.net\">官网下载</a>，<a href=\"market://details?id=com.kingroot.RushRoot\">市场下载</a></li>                                                                                                                                                                                                     \r\n");
		stringBuffer.append("		<li>z4root，<a href=\"http://www.z4root.cc\">官网下载</a>，<a href=\"market://details?id=com.z4mod.z4root\">市场下载</a></li>                                                                                                                                                                                                     \r\n");
		stringBuffer.append("		<li>GingerBreak，<a href=\"market://details?id=eu.chainfire.gingerbreak\">市场下载</a></li>                                                                                                                                                                                                     \r\n");
		stringBuffer.append("		<li>UniversalAndroot，<a href=\"http://www.universalandroot.net\">官网下载</a>，<a href=\"market://details?id=com.corner23.android.universalandroot\">市场下载</a></li>                                                                                                                                                                                                              \r\n");
		stringBuffer.append("	</ol>                                                                                                                                                                                                                                   \r\n");

		// The inline border: none overrides the border from the about_soft class for this heading
		// only.
		stringBuffer.append("	<h3 class=\"about_soft\" style=\"border: none;\">三、具体操作步骤</h3>                                                                                                                                                                  \r\n");
		stringBuffer.append("	<p style=\"text-indent: 2em; padding-top: 10px;\">                                                                                                                                                                                      \r\n");
		stringBuffer.append("		如果您手机操作不方便，您还可以到<a href=\"http://www.helpsite.example\">http://www.helpsite.example</a>查找解决方法。                                                                                                                           \r\n");
		stringBuffer.append("	</p>                                                                                                                                                                                                                                    \r\n");

		stringBuffer.append("	<h3 class=\"about_soft\">①下载一键Root工具独立包，用USB数据线连接手机，点击“一键ROOT”。</h3>                                                                                                                                         \r\n");
		// Centers the image on its line, and the zero indent keeps the image from being pushed to
		// the side.
		stringBuffer.append("	<p style=\"text-align: center; text-indent: 0em; padding-top: 10px;\">                                                                                                                                                                  \r\n");
		// All four images share phoneWidth as their width and have no height attribute, so each
		// one scales to the same width and keeps its own aspect ratio.
		stringBuffer.append("		<img src=\"file:///android_asset/n-rootimg1.jpg\" width=\""
				+ phoneWidth
				+ "px\" />                                                                                                                                                                                        \r\n");
		stringBuffer.append("	</p>                                                                                                                                                                                                                                    \r\n");

		// This heading's text runs on to the closing tag on the next line.
		stringBuffer.append("	<h3 class=\"about_soft\">②工具会自动识别您的手机并准备Root，备份完成后再点击“开始ROOT”。若已备份，请直接点击“跳过”开始Root。                                                                                                       \r\n");
		stringBuffer.append("	</h3>                                                                                                                                                                                                                                   \r\n");
		stringBuffer.append("	<p style=\"text-align: center; text-indent: 0em; padding-top: 10px;\">                                                                                                                                                                  \r\n");
		// Same width as the first image, so the steps line up.
		stringBuffer.append("		<img src=\"file:///android_asset/n-rootimg2.jpg\" width=\""
				+ phoneWidth
				+ "px\" />                                                                                                                                                                                        \r\n");
		stringBuffer.append("	</p>                                                                                                                                                                                                                                    \r\n");
		stringBuffer.append("                                                                                                                                                                                                                                         \r\n");
		stringBuffer.append("	<h3 class=\"about_soft\">③静静等待3~5分钟，这个过程千万不要断开手机连接。</h3>                                                                                                                                                         \r\n");
		stringBuffer.append("	<p style=\"text-align: center; text-indent: 0em; padding-top: 10px;\">                                                                                                                                                                  \r\n");
		// Third step image, sized like the others.
		stringBuffer.append("		<img src=\"file:///android_asset/n-rootimg3.jpg\" width=\""
				+ phoneWidth
				+ "px\" />                                                                                                                                                                                        \r\n");
		stringBuffer.append("	</p>                                                                                                                                                                                                                                    \r\n");
		stringBuffer.append("                                                                                                                                                                                                                                         \r\n");
		stringBuffer.append("	<h3 class=\"about_soft\">④Root完成之后，就可以全面掌控自己的手机了！</h3>                                                                                                                                                              \r\n");
		stringBuffer.append("	<p style=\"text-align: center; text-indent: 0em; padding-top: 10px;\">                                                                                                                                                                  \r\n");
		// Fourth step image, sized like the others.
		stringBuffer.append("		<img src=\"file:///android_asset/n-rootimg4.jpg\" width=\""
				+ phoneWidth
				+ "px\" />                                                                                                                                                                                        \r\n");
		stringBuffer.append("	</p>                                                                                                                                                                                                                                    \r\n");
		// The inline red colour overrides the default text colour for this heading only.
		stringBuffer.append("	<h3 class=\"about_soft\" style=\"color: #ff0000;\">用户注意事项</h3>                                                                                                                                                                    \r\n");
		stringBuffer.append("	<p class=\"normal_text\">                                                                                                                                                                                                               \r\n");
		stringBuffer.append("		由于终端商是基于安卓系统开发出自己的系统版本，这导致多个安卓系统版本不是完全的兼容，对于这个这个问题，我们在大多数主流的手机上已经进行了测试，但也难免会导致有些机型的不兼容，所以，请用户先在您的手机上测试一下，看能否成功。        \r\n");
		stringBuffer.append("	</p>                                                                                                                                                                                                                                    \r\n");
		stringBuffer.append("</body>                                                                                                                                                                                                                                  \r\n");
		stringBuffer.append("</html>                                                                                                                                                                                                                                  \r\n");
		// A final padded blank line follows the closing html tag; it has no effect on rendering.
		stringBuffer.append("                                                                                                                                                                                                                                         \r\n");

		// Nothing is cached, so the screen metrics are read again and the page is rebuilt on every
		// call.
		return stringBuffer.toString();
	}

	/**
	 * Reports whether the app can get root at this moment by running a harmless echo through su.
	 * Each call starts a new su process, so it can show the su permission prompt again and
	 * reflects the grant state at the time of the call.
	 */
	public static boolean haveRoot() {
		// Only a zero status counts as having root: a denied su exits non-zero, and a thrown
		// exception inside execRootCmdSilent gives -1. The call also blocks until the su process
		// exits.
		if (execRootCmdSilent("echo test") == 0) {
			return true;
		} else {
			return false;
		}

	}
}
