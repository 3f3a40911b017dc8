/*
 * Holds fixed lookup and sample data as public static members. Two grade and subject sets are kept
 * side by side: a 12-grade set, and a 14-grade MX set that splits the last two senior years into
 * two tracks each. Grade and subject pickers get name lists from initGrade, initCourse and their
 * MX twins, and turn names back into positions with the find methods. The MX getters then map
 * those positions to two-digit codes, which are the keys of gradeMap and courseMap. initDemoData
 * and initSQData build new lists of sample videos and questions on each call.
 */
package com.qualatec.goodparent;

import com.qualatec.po.StudyQuestionBean;
import com.qualatec.po.VideoBean;
import com.qualatec.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, so callers use it without creating an instance.
 */
public class DemoData {

	/**
	 * Twelve grade names in order: six primary, three junior and three senior. A position in this
	 * array is the grade index used by initCourse, findGrade and findCourse, so it must stay
	 * aligned row for row with courseData.
	 */
	public static String[] gradeData = {"小学一年级","小学二年级","小学三年级","小学四年级","小学五年级","小学六年级",
										"初中一年级","初中二年级","初中三年级",
										"高中一年级","高中二年级","高中三年级"};
	
	/**
	 * Fourteen grade names for the MX tables. The first ten match gradeData, and each of the last
	 * two senior years is then split into two tracks. Positions here must match the rows of
	 * courseDataMX and the code arrays in getGradeCodeMX and getCourseCodeMX.
	 */
	public static String[] gradeDataMX = {"小学一年级","小学二年级","小学三年级","小学四年级","小学五年级","小学六年级",
										  "初中一年级","初中二年级","初中三年级",
										  "高中一年级","高二文综","高二理综","高三文综","高三理综"};
	
	/**
	 * One row of subject names for each gradeData entry. The last three rows list 文综 and 理综 as
	 * subjects of their own, whereas courseDataMX splits the grades instead.
	 */
	public static String[][] courseData = {{"语文","数学"},
										   {"语文","数学"},
				  						   {"语文","数学","英语"},
				  						   {"语文","数学","英语"},
				  						   {"语文","数学","英语"},
				  						   {"语文","数学","英语"},
				  						   {"语文","数学","英语","政治","历史","地理","物理","化学","生物"},
				  						   {"语文","数学","英语","政治","历史","地理","物理","化学","生物"},
				  						   {"语文","数学","英语","政治","历史","地理","物理","化学","生物"},
				  						   {"语文","数学","英语","政治","历史","地理","物理","化学","生物","文综","理综"},
				  						   {"语文","数学","英语","政治","历史","地理","物理","化学","生物","文综","理综"},
				  						   {"语文","数学","英语","政治","历史","地理","物理","化学","生物","文综","理综"}};

	/**
	 * Subject rows for gradeDataMX. Each row's order must match the code row at the same position
	 * in getCourseCodeMX, because the two are linked only by index.
	 */
	public static String[][] courseDataMX = {{"语文","数学"},          //小学一年级
											 {"语文","数学"},          //小学二年级
											 {"语文","数学","英语"},      //小学三年级
											 {"语文","数学","英语"},      //小学四年级
											 {"语文","数学","英语"},      //小学五年级
											 {"语文","数学","英语"},      //小学六年级
											 {"语文","数学","英语","政治","历史","地理","物理","化学","生物"},         //初中一年级
											 {"语文","数学","英语","政治","历史","地理","物理","化学","生物"},         //初中二年级
											 {"语文","数学","英语","政治","历史","地理","物理","化学","生物"},         //初中三年级
											 {"语文","数学","英语","政治","历史","地理","物理","化学","生物"},         //高中一年级
											 {"语文","数学","英语","政治","历史","地理"},                              //高中二年级文综
											 {"语文","数学","英语","物理","化学","生物"},                              //高中二年级理综
											 {"语文","数学","英语","政治","历史","地理"},                                   //高中三年级文综
											 {"语文","数学","英语","物理","化学","生物"}};
	
	/*
	 * 年级、科目编码与名称的对应表
	 * */
	 public static Map<String, String> gradeMap = initGradeMap();
	 /**
	  * This map and gradeMap above are filled once during class initialisation by the builder
	  * methods below. Their keys are the two-digit codes returned by getGradeCodeMX and
	  * getCourseCodeMX.
	  */
	 public static Map<String, String> courseMap = initCourseMap();
	
	/*
	 * 视频模块数据
	 * */
	public static ArrayList<VideoBean> initDemoData() {
		// A new list of new beans is built on every call, so callers can reorder or trim their
		// copy without affecting later calls.
		ArrayList<VideoBean> dataList = new ArrayList<VideoBean>();
		// Every constructor call follows one pattern: a title, four empty strings, a school name,
		// a teacher label, four more empty strings, an integer, a jpg thumbnail address and an mp4
		// video address.
		VideoBean video1 = new VideoBean("桂林山水", "", "", "", "北大附小", "教师甲", "", "", "", "", 2037, "http://media.example/esr/resource/201112190035.jpg", "http://media.example/bdfzfive/primary4/01/201112190035.five.mp4");
		VideoBean video2 = new VideoBean("自然之道", "", "", "", "北大附小", "教师甲", "", "", "", "", 2003, "http://media.example/screenshot/1344480299935.jpg", "http://media.example/bdfzfive/primary4/01/201112190039.five.mp4");
		VideoBean video3 = new VideoBean("蝙蝠和雷达", "", "", "", "北大附小", "教师甲", "", "", "", "", 2000, "http://media.example/screenshot/1344312348757.jpg", "http://media.example/bdfzfive/primary4/01/201112190040.five.mp4");
		VideoBean video4 = new VideoBean("触摸春天", "", "", "", "北大附小", "教师甲", "", "", "", "", 2003, "http://media.example/esr/resource/201112190043.jpg", "http://media.example/bdfzfive/primary4/01/201112190043.five.mp4");
		VideoBean video5 = new VideoBean("两个铁球同时着地", "", "", "", "北大附小", "教师乙", "", "", "", "", 2007, "http://media.example/screenshot/1344478008129.jpg", "http://media.example/bdfzfive/primary4/01/201112190047.five.mp4");
		VideoBean video6 = new VideoBean("猫", "", "", "", "北大附小", "教师丙", "", "", "", "", 2015, "http://media.example/screenshot/1350992920849.jpg", "http://media.example/bdfzfive/primary4/01/201112190015.five.mp4");
		VideoBean video7 = new VideoBean("秦兵马俑", "", "", "", "北大附小", "教师丙", "", "", "", "", 2011, "http://media.example/esr/resource/201112190019.jpg", "http://media.example/bdfzfive/primary4/01/201112190019.five.mp4");
		VideoBean video8 = new VideoBean("巨人的花园", "", "", "", "北大附小", "教师丙", "", "", "", "", 2062, "http://media.example/screenshot/1346482549861.jpg", "http://media.example/bdfzfive/primary4/01/201112190009.five.mp4");
		VideoBean video9 = new VideoBean("幸福是什么", "", "", "", "北大附小", "教师丙", "", "", "", "", 2035, "http://media.example/screenshot/1347537094809.jpg", "http://media.example/bdfzfive/primary4/01/201112190010.five.mp4");
		VideoBean video10 = new VideoBean("去年的树", "", "", "", "北大附小", "教师丙", "", "", "", "", 2008, "http://media.example/screenshot/1350994033712.jpg", "http://media.example/bdfzfive/primary4/01/201112190011.five.mp4");
		VideoBean video11 = new VideoBean("积的不变规律", "", "", "", "北大附小", "教师丁", "", "", "", "", 1998, "http://media.example/screenshot/1344258502592.jpg", "http://media.example/bdfzfive/primary4/02/201112190112.five.mp4");
		VideoBean video12 = new VideoBean("弃九验算法", "", "", "", "北大附小", "教师丁", "", "", "", "", 2001, "http://media.example/screenshot/1347882775186.jpg", "http://media.example/bdfzfive/primary4/02/201112190113.five.mp4");
		VideoBean video13 = new VideoBean("画垂线", "", "", "", "北大附小", "教师丁", "", "", "", "", 1998, "http://media.example/screenshot/1344494701578.jpg", "http://media.example/bdfzfive/primary4/02/201112190115.five.mp4");
		VideoBean video14 = new VideoBean("商是一位数的笔算除法", "", "", "", "北大附小", "教师丁", "", "", "", "", 1998, "http://media.example/esr/resource/201112190119.jpg", "http://media.example/bdfzfive/primary4/02/201112190119.five.mp4");
		VideoBean video15 = new VideoBean("解决问题", "", "", "", "北大附小", "教师丁", "", "", "", "", 1998, "http://media.example/esr/resource/201112190120.jpg", "http://media.example/bdfzfive/primary4/02/201112190120.five.mp4");
		VideoBean video16 = new VideoBean("口算除法", "", "", "", "北大附小", "教师丁", "", "", "", "", 1998, "http://media.example/screenshot/1344417089830.jpg", "http://media.example/bdfzfive/primary4/02/201112190123.five.mp4");
		VideoBean video17 = new VideoBean("数字与编码", "", "", "", "北大附小", "教师戊", "", "", "", "", 1998, "http://media.example/screenshot/1347885472432.jpg", "http://media.example/bdfzfive/primary5/02/201112190175.five.mp4");
		VideoBean video18 = new VideoBean("三角形的分类", "", "", "", "北大附小", "教师丁", "", "", "", "", 2003, "http://media.example/screenshot/1344221490953.jpg", "http://media.example/bdfzfive/primary4/02/201112190144.five.mp4");
		VideoBean video19 = new VideoBean("探寻规律01", "", "", "", "北大附小", "教师丁", "", "", "", "", 2009, "http://media.example/screenshot/1344218119632.jpg", "http://media.example/bdfzfive/primary4/02/201112190148.five.mp4");
		VideoBean video20 = new VideoBean("角的认识", "", "", "", "北大附小", "教师丁", "", "", "", "", 1998, "http://media.example/esr/resource/201112190106.jpg", "http://media.example/bdfzfive/primary4/02/201112190106.five.mp4");
		VideoBean video21 = new VideoBean("Unit1-02", "", "", "", "北大附小", "教师己", "", "", "", "", 2037, "http://media.example/esr/resource/201112190238.jpg", "http://media.example/bdfzfive/primary4/03/201112190238.five.mp4");
		VideoBean video22 = new VideoBean("Unit2-01", "", "", "", "北大附小", "教师己", "", "", "", "", 2008, "http://media.example/esr/resource/201112190239.jpg", "http://media.example/bdfzfive/primary4/03/201112190239.five.mp4");
		VideoBean video23 = new VideoBean("Unit4", "", "", "", "北大附小", "教师己", "", "", "", "", 2019, "http://media.example/screenshot/1342442276472.jpg", "http://media.example/bdfzfive/primary4/03/201112190242.five.mp4");
		VideoBean video24 = new VideoBean("Unit6", "", "", "", "北大附小", "教师己", "", "", "", "", 2061, "http://media.example/esr/resource/201112190244.jpg", "http://media.example/bdfzfive/primary4/03/201112190244.five.mp4");
		VideoBean video25 = new VideoBean("Unit1-01", "", "", "", "北大附小", "教师己", "", "", "", "", 2022, "http://media.example/esr/resource/201112190237.jpg", "http://media.example/bdfzfive/primary4/03/201112190237.five.mp4");
		VideoBean video26 = new VideoBean("unit5-all", "", "", "", "北大附小", "教师庚", "", "", "", "", 2006, "http://media.example/screenshot/1343274632096.jpg", "http://media.example/bdfzfive/primary4/03/201112190235.five.mp4");
		VideoBean video27 = new VideoBean("unit6-all", "", "", "", "北大附小", "教师庚", "", "", "", "", 2009, "http://media.example/screenshot/1343281166729.jpg", "http://media.example/bdfzfive/primary4/03/201112190236.five.mp4");
		VideoBean video28 = new VideoBean("unit1-all", "", "", "", "北大附小", "教师庚", "", "", "", "", 2180, "http://media.example/screenshot/1342418077406.jpg", "http://media.example/bdfzfive/primary4/03/201112190231.five.mp4");
		VideoBean video29 = new VideoBean("unit2-all", "", "", "", "北大附小", "教师庚", "", "", "", "", 2029, "http://media.example/screenshot/1342500191577.jpg", "http://media.example/bdfzfive/primary4/03/201112190232.five.mp4");
		VideoBean video30 = new VideoBean("unit3-all", "", "", "", "北大附小", "教师庚", "", "", "", "", 2030, "http://media.example/screenshot/1342490078506.jpg", "http://media.example/bdfzfive/primary4/03/201112190233.five.mp4");
		VideoBean video31 = new VideoBean("桥", "", "", "", "北大附小", "教师辛", "", "", "", "", 2003, "http://media.example/screenshot/1343271993126.jpg", "http://media.example/bdfzfive/primary5/01/201112190070.five.mp4");
		VideoBean video32 = new VideoBean("将相和", "", "", "", "北大附小", "教师辛", "", "", "", "", 2011, "http://media.example/screenshot/1346483186677.jpg", "http://media.example/bdfzfive/primary5/01/201112190071.five.mp4");
		VideoBean video33 = new VideoBean("草船借箭", "", "", "", "北大附小", "教师辛", "", "", "", "", 2008, "http://media.example/esr/resource/201112190072.jpg", "http://media.example/bdfzfive/primary5/01/201112190072.five.mp4");
		VideoBean video34 = new VideoBean("新型玻璃", "", "", "", "北大附小", "教师壬", "", "", "", "", 2001, "http://media.example/screenshot/1342754264067.jpg", "http://media.example/bdfzfive/primary5/01/201112190056.five.mp4");
		VideoBean video35 = new VideoBean("地震中的父与子", "", "", "", "北大附小", "教师癸", "", "", "", "", 2003, "http://media.example/screenshot/1342843049152.jpg", "http://media.example/bdfzfive/primary5/01/201112190058.five.mp4");
		VideoBean video36 = new VideoBean("圆明园的毁灭", "", "", "", "北大附小", "教师癸", "", "", "", "", 2105, "http://media.example/screenshot/1342840431278.jpg", "http://media.example/bdfzfive/primary5/01/201112190059.five.mp4");
		VideoBean video37 = new VideoBean("狼牙山五壮士", "", "", "", "北大附小", "教师癸", "", "", "", "", 2011, "http://media.example/screenshot/1347630453119.jpg", "http://media.example/bdfzfive/primary5/01/201112190060.five.mp4");
		VideoBean video38 = new VideoBean("开国大典", "", "", "", "北大附小", "教师癸", "", "", "", "", 2017, "http://media.example/screenshot/1346483828154.jpg", "http://media.example/bdfzfive/primary5/01/201112190062.five.mp4");
		VideoBean video39 = new VideoBean("窃读记", "", "", "", "北大附小", "教师壬", "", "", "", "", 2018, "http://media.example/screenshot/1342871931986.jpg", "http://media.example/bdfzfive/primary5/01/201112190051.five.mp4");
		VideoBean video40 = new VideoBean("走遍天下书为侣", "", "", "", "北大附小", "教师壬", "", "", "", "", 2003, "http://media.example/screenshot/1342844011529.jpg", "http://media.example/bdfzfive/primary5/01/201112190052.five.mp4");
		VideoBean video41 = new VideoBean("分数的意义", "", "", "", "北大附小", "教师子", "", "", "", "", 2051, "http://media.example/esr/resource/201112190188.jpg", "http://media.example/bdfzfive/primary5/02/201112190188.five.mp4");
		VideoBean video42 = new VideoBean("小数除法(总复习)", "", "", "", "北大附小", "教师戊", "", "", "", "", 1998, "http://media.example/screenshot/1344391010453.jpg", "http://media.example/bdfzfive/primary5/02/201112190155.five.mp4");
		VideoBean video43 = new VideoBean("图形的面积(总复习)", "", "", "", "北大附小", "教师戊", "", "", "", "", 1998, "http://media.example/esr/resource/201112190172.jpg", "http://media.example/bdfzfive/primary5/02/201112190172.five.mp4");
		VideoBean video44 = new VideoBean("可能性的大小", "", "", "", "北大附小", "教师戊", "", "", "", "", 1999, "http://media.example/esr/resource/201112190173.jpg", "http://media.example/bdfzfive/primary5/02/201112190173.five.mp4");
		VideoBean video45 = new VideoBean("中位数", "", "", "", "北大附小", "教师戊", "", "", "", "", 2000, "http://media.example/screenshot/1342581183291.jpg", "http://media.example/bdfzfive/primary5/02/201112190174.five.mp4");
		VideoBean video46 = new VideoBean("轴对称图形", "", "", "", "北大附小", "教师子", "", "", "", "", 2011, "http://media.example/esr/resource/201112190176.jpg", "http://media.example/bdfzfive/primary5/02/201112190176.five.mp4");
		VideoBean video47 = new VideoBean("图形的旋转欣赏与设计01", "", "", "", "北大附小", "教师子", "", "", "", "", 2007, "http://media.example/esr/resource/201112190177.jpg", "http://media.example/bdfzfive/primary5/02/201112190177.five.mp4");
		VideoBean video48 = new VideoBean("质数与合数", "", "", "", "北大附小", "教师子", "", "", "", "", 2023, "http://media.example/esr/resource/201112190181.jpg", "http://media.example/bdfzfive/primary5/02/201112190181.five.mp4");
		VideoBean video49 = new VideoBean("最大公因数01", "", "", "", "北大附小", "教师子", "", "", "", "", 2003, "http://media.example/esr/resource/201112190182.jpg", "http://media.example/bdfzfive/primary5/02/201112190182.five.mp4");
		VideoBean video50 = new VideoBean("长方体和正方体的表面积", "", "", "", "北大附小", "教师子", "", "", "", "", 2003, "http://media.example/esr/resource/201112190184.jpg", "http://media.example/bdfzfive/primary5/02/201112190184.five.mp4");
		VideoBean video51 = new VideoBean("老人与海鸥", "", "", "", "北大附小", "教师丑", "", "", "", "", 2001, "http://media.example/screenshot/1343723749059.jpg", "http://media.example/bdfzfive/primary6/01/201112190084.five.mp4");
		VideoBean video52 = new VideoBean("文言文两则", "", "", "", "北大附小", "教师寅", "", "", "", "", 2026, "http://media.example/screenshot/1343523516428.jpg", "http://media.example/bdfzfive/primary6/01/201112190088.five.mp4");
		VideoBean video53 = new VideoBean("十六年前的回忆", "", "", "", "北大附小", "教师卯", "", "", "", "", 2002, "http://media.example/screenshot/1343270715637.jpg", "http://media.example/bdfzfive/primary6/01/201112190092.five.mp4");
		VideoBean video54 = new VideoBean("为人民服务", "", "", "", "北大附小", "教师卯", "", "", "", "", 1999, "http://media.example/screenshot/1344040688643.jpg", "http://media.example/bdfzfive/primary6/01/201112190093.five.mp4");
		VideoBean video55 = new VideoBean("卖火柴的小女孩02", "", "", "", "北大附小", "教师辰", "", "", "", "", 2004, "http://media.example/screenshot/1343272740354.jpg", "http://media.example/bdfzfive/primary6/01/201112190095.five.mp4");
		VideoBean video56 = new VideoBean("跨越百年的美丽", "", "", "", "北大附小", "教师巳", "", "", "", "", 1999, "http://media.example/screenshot/1351601313053.jpg", "http://media.example/bdfzfive/primary6/01/201112190097.five.mp4");
		VideoBean video57 = new VideoBean("草虫的村落", "", "", "", "北大附小", "教师寅", "", "", "", "", 1999, "http://media.example/screenshot/1343718177184.jpg", "http://media.example/bdfzfive/primary6/01/201112190077.five.mp4");
		VideoBean video58 = new VideoBean("这片土地是神圣的", "", "", "", "北大附小", "教师辰", "", "", "", "", 1998, "http://media.example/screenshot/1344061971894.jpg", "http://media.example/bdfzfive/primary6/01/201112190081.five.mp4");
		VideoBean video59 = new VideoBean("山中访友", "", "", "", "北大附小", "教师寅", "", "", "", "", 2002, "http://media.example/screenshot/1343723749059.jpg", "http://media.example/bdfzfive/primary6/01/201112190076.five.mp4");
		VideoBean video60 = new VideoBean("穷人", "", "", "", "北大附小", "教师卯", "", "", "", "", 2004, "http://media.example/screenshot/1350997223173.jpg", "http://media.example/bdfzfive/primary6/01/201112190079.five.mp4");
		VideoBean video61 = new VideoBean("分数乘法解决问题", "", "", "", "北大附小", "教师午", "", "", "", "", 1998, "http://media.example/esr/resource/201112190207.jpg", "http://media.example/bdfzfive/primary6/02/201112190207.five.mp4");
		VideoBean video62 = new VideoBean("分数乘法应用题", "", "", "", "北大附小", "教师午", "", "", "", "", 1998, "http://media.example/esr/resource/201112190208.jpg", "http://media.example/bdfzfive/primary6/02/201112190208.five.mp4");
		VideoBean video63 = new VideoBean("分数除法02", "", "", "", "北大附小", "教师午", "", "", "", "", 1998, "http://media.example/esr/resource/201112190209.jpg", "http://media.example/bdfzfive/primary6/02/201112190209.five.mp4");
		VideoBean video64 = new VideoBean("比的认识", "", "", "", "北大附小", "教师午", "", "", "", "", 1998, "http://media.example/esr/resource/201112190210.jpg", "http://media.example/bdfzfive/primary6/02/201112190210.five.mp4");
		VideoBean video65 = new VideoBean("倒数的认识", "", "", "", "北大附小", "教师午", "", "", "", "", 1998, "http://media.example/esr/resource/201112190211.jpg", "http://media.example/bdfzfive/primary6/02/201112190211.five.mp4");
		VideoBean video66 = new VideoBean("比的应用", "", "", "", "北大附小", "教师午", "", "", "", "", 1998, "http://media.example/esr/resource/201112190212.jpg", "http://media.example/bdfzfive/primary6/02/201112190212.five.mp4");
		VideoBean video67 = new VideoBean("负数", "", "", "", "北大附小", "教师未", "", "", "", "", 2003, "http://media.example/esr/resource/201112190218.jpg", "http://media.example/bdfzfive/primary6/02/201112190218.five.mp4");
		VideoBean video68 = new VideoBean("圆锥的体积", "", "", "", "北大附小", "教师未", "", "", "", "", 2000, "http://media.example/esr/resource/201112190222.jpg", "http://media.example/bdfzfive/primary6/02/201112190222.five.mp4");
		VideoBean video69 = new VideoBean("反比例的应用01", "", "", "", "北大附小", "教师未", "", "", "", "", 2000, "http://media.example/esr/resource/201112190226.jpg", "http://media.example/bdfzfive/primary6/02/201112190226.five.mp4");
		VideoBean video70 = new VideoBean("抽屉原理", "", "", "", "北大附小", "教师未", "", "", "", "", 2003, "http://media.example/esr/resource/201112190230.jpg", "http://media.example/bdfzfive/primary6/02/201112190230.five.mp4");
		VideoBean video71 = new VideoBean("Unit1-01_0", "", "", "", "北大附小", "教师申", "", "", "", "", 2010, "http://media.example/esr/resource/201112190257.jpg", "http://media.example/bdfzfive/primary6/03/201112190257.five.mp4");
		VideoBean video72 = new VideoBean("Unit1-02_0", "", "", "", "北大附小", "教师申", "", "", "", "", 2001, "http://media.example/esr/resource/201112190258.jpg", "http://media.example/bdfzfive/primary6/03/201112190258.five.mp4");
		VideoBean video73 = new VideoBean("Unit1-03", "", "", "", "北大附小", "教师申", "", "", "", "", 2000, "http://media.example/esr/resource/201112190259.jpg", "http://media.example/bdfzfive/primary6/03/201112190259.five.mp4");
		VideoBean video74 = new VideoBean("Unit2-01_0", "", "", "", "北大附小", "教师申", "", "", "", "", 2003, "http://media.example/esr/resource/201112190260.jpg", "http://media.example/bdfzfive/primary6/03/201112190260.five.mp4");
		VideoBean video75 = new VideoBean("Unit3-01", "", "", "", "北大附小", "教师申", "", "", "", "", 1999, "http://media.example/esr/resource/201112190263.jpg", "http://media.example/bdfzfive/primary6/03/201112190263.five.mp4");
		VideoBean video76 = new VideoBean("Unit3-02", "", "", "", "北大附小", "教师申", "", "", "", "", 1998, "http://media.example/esr/resource/201112190264.jpg", "http://media.example/bdfzfive/primary6/03/201112190264.five.mp4");
		VideoBean video77 = new VideoBean("Unit4-all01", "", "", "", "北大附小", "教师申", "", "", "", "", 1998, "http://media.example/esr/resource/201112190266.jpg", "http://media.example/bdfzfive/primary6/03/201112190266.five.mp4");
		VideoBean video78 = new VideoBean("Unit4-all02", "", "", "", "北大附小", "教师申", "", "", "", "", 1998, "http://media.example/esr/resource/201112190267.jpg", "http://media.example/bdfzfive/primary6/03/201112190267.five.mp4");
		VideoBean video79 = new VideoBean("Unit5-reading", "", "", "", "北大附小", "教师申", "", "", "", "", 2000, "http://media.example/esr/resource/201112190268.jpg", "http://media.example/bdfzfive/primary6/03/201112190268.five.mp4");
		VideoBean video80 = new VideoBean("Unit5-vocabulary", "", "", "", "北大附小", "教师申", "", "", "", "", 2000, "http://media.example/screenshot/1343262265382.jpg", "http://media.example/bdfzfive/primary6/03/201112190269.five.mp4");
		
		// Beans are appended in numeric order, so list index i holds video(i+1), and the finished
		// list has 80 entries.
		dataList.add(video1);
		dataList.add(video2);
		dataList.add(video3);
		dataList.add(video4);
		dataList.add(video5);
		dataList.add(video6);
		dataList.add(video7);
		dataList.add(video8);
		dataList.add(video9);
		dataList.add(video10);
		dataList.add(video11);
		dataList.add(video12);
		dataList.add(video13);
		dataList.add(video14);
		dataList.add(video15);
		dataList.add(video16);
		dataList.add(video17);
		dataList.add(video18);
		dataList.add(video19);
		dataList.add(video20);
		dataList.add(video21);
		dataList.add(video22);
		dataList.add(video23);
		dataList.add(video24);
		dataList.add(video25);
		dataList.add(video26);
		dataList.add(video27);
		dataList.add(video28);
		dataList.add(video29);
		dataList.add(video30);
		dataList.add(video31);
		dataList.add(video32);
		dataList.add(video33);
		dataList.add(video34);
		dataList.add(video35);
		dataList.add(video36);
		dataList.add(video37);
		dataList.add(video38);
		dataList.add(video39);
		dataList.add(video40);
		dataList.add(video41);
		dataList.add(video42);
		dataList.add(video43);
		dataList.add(video44);
		dataList.add(video45);
		dataList.add(video46);
		dataList.add(video47);
		dataList.add(video48);
		dataList.add(video49);
		dataList.add(video50);
		dataList.add(video51);
		dataList.add(video52);
		dataList.add(video53);
		dataList.add(video54);
		dataList.add(video55);
		dataList.add(video56);
		dataList.add(video57);
		dataList.add(video58);
		dataList.add(video59);
		dataList.add(video60);
		dataList.add(video61);
		dataList.add(video62);
		dataList.add(video63);
		dataList.add(video64);
		dataList.add(video65);
		dataList.add(video66);
		dataList.add(video67);
		dataList.add(video68);
		dataList.add(video69);
		dataList.add(video70);
		dataList.add(video71);
		dataList.add(video72);
		dataList.add(video73);
		dataList.add(video74);
		dataList.add(video75);
		dataList.add(video76);
		dataList.add(video77);
		dataList.add(video78);
		dataList.add(video79);
		dataList.add(video80);

		return dataList;
	}
	
	/*
	 * 可视社会模块数据
	 * */
	public static ArrayList<StudyQuestionBean> initSQData() {

		// Builds 25 sample questions in two batches with consecutive ids 1 to 25. Like
		// initDemoData, it returns a new list on each call.
		ArrayList<StudyQuestionBean> dataList = new ArrayList<StudyQuestionBean>();

		// First batch: ids 1 to 10, all for 初中二年级 数学, using the longer question text.
		for (int i = 0; i < 10; i++) {
			StudyQuestionBean s1 = new StudyQuestionBean();
			s1.setId(i + 1);
			s1.setGrade("初中二年级");
			s1.setCourse("数学");
			// Every question in this batch gets its ask time from the same fixed string passed to
			// TimeUtil.formatDatetime. The second batch uses a different string.
			s1.setAskTime(TimeUtil.formatDatetime("2013-04-25 09:00:00"));
			// The suffix is the loop index, not the id, so the question ending in 0 has id 1.
			s1.setQuestion("这道数学题目怎么解答这道数学题目怎么解答这道数学题目怎么解答这道数学题目怎么解答？   " + i);
			s1.setHasPhoto(false);
			
			// Every third question, counting from index 0, is left unanswered. Here that is i = 0,
			// 3, 6 and 9, so 4 of the 10 have answerFlag false.
			if(i%3==0){
				s1.setAnswerFlag(false);
			}else{
				s1.setAnswerFlag(true);
			}
			dataList.add(s1);
		}
		
		// The second batch continues the index from 10, so ids run from 11 to 25 without overlap.
		// All 15 questions are 小学三年级 数学.
		for (int i = 10; i < 25; i++) {
			StudyQuestionBean s1 = new StudyQuestionBean();
			s1.setId(i + 1);
			s1.setGrade("小学三年级");
			s1.setCourse("数学");
			s1.setAskTime(TimeUtil.formatDatetime("2013-04-24 09:00:00"));
			s1.setQuestion("这道数学题目怎么解答？   " + i);
			s1.setHasPhoto(false);
			
			// The test uses the shared index, not a per-batch counter. The unanswered questions
			// are therefore i = 12, 15, 18, 21 and 24: five of fifteen here, and nine of 25
			// overall.
			if(i%3==0){
				s1.setAnswerFlag(false);
			}else{
				s1.setAnswerFlag(true);
			}
			dataList.add(s1);
		}

		return dataList;
	}

	/**
	 * 获得可视社会年级数据
	 * @return
	 */
	public static ArrayList<String> initGrade(){
		// Copies gradeData into a new list, so changes made to the list leave the shared array
		// untouched.
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0; i<gradeData.length; i++){
			list.add(gradeData[i]);
		}
		return list;
	}
	
	/**
	 * 获得可视社会科目数据，根据年级
	 * @param grade 年级
	 * @return
	 */
	public static ArrayList<String> initCourse(int grade){
		ArrayList<String> list = new ArrayList<String>();
		// 12 is courseData.length. Any index outside 0 to 11, including the -1 that findGrade
		// returns for an unknown name, falls back to the first grade's subjects; for example,
		// initCourse(-1) gives 语文 and 数学.
		if(grade>-1 && grade<12){
			for(int i=0; i<courseData[grade].length; i++){
				list.add(courseData[grade][i]);
			}
		}else{
			for(int i=0; i<courseData[0].length; i++){
				list.add(courseData[0][i]);
			}
		}
		return list;
	}
	
	/**
	 * 获得名校年级数据
	 * @return
	 */
	public static ArrayList<String> initGradeMX(){
		// Same copying as initGrade, but over the 14 MX grade names.
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0; i<gradeDataMX.length; i++){
			list.add(gradeDataMX[i]);
		}
		return list;
	}
	
	/**
	 * 获得名校科目数据，根据年级
	 * @param grade 年级
	 * @return
	 */
	public static ArrayList<String> initCourseMX(int grade){
		ArrayList<String> list = new ArrayList<String>();
		// 14 matches courseDataMX.length. Out-of-range indexes fall back to row 0, so
		// initCourseMX(20) returns 语文 and 数学, just like initCourseMX(0).
		if(grade>-1 && grade<14){
			for(int i=0; i<courseDataMX[grade].length; i++){
				list.add(courseDataMX[grade][i]);
			}
		}else{
			for(int i=0; i<courseDataMX[0].length; i++){
				list.add(courseDataMX[0][i]);
			}
		}
		return list;
	}
	
	/**
	 * 根据年级获得下标，便于定位
	 * @param grade 年级
	 * @return
	 */
	public static int findGrade(String grade){
		// A linear scan that returns the first matching position, or -1 when no entry equals
		// grade. A null grade also yields -1, because equals is called on the array element. For
		// example, 初中二年级 returns 7.
		int result = -1;
		for(int i=0; i<gradeData.length; i++){
			if(gradeData[i].equals(grade)){
				result = i;
				// The table has no duplicate names, so the break only ends the scan early.
				break;
			}
		}
		return result;
	}
	
	/**
	 * 根据科目获得下标，便于定位
	 * @param grade 年级
	 * @param course 科目
	 * @return
	 */
	public static int findCourse(int grade, String course){
		// grade is used as an index without a range check, so it must already be 0 to 11. Passing
		// findGrade's -1 straight in throws ArrayIndexOutOfBoundsException before the scan starts.
		int result = -1;
		if(courseData[grade]!=null && courseData[grade].length>0){
			for(int i=0; i<courseData[grade].length; i++){
				// Example: findCourse(2, 英语) returns 2, while a subject missing from that grade,
				// such as 政治 in grade 2, returns -1.
				if(courseData[grade][i].equals(course)){
					result = i;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * 根据年级获得下标，便于定位
	 * @param grade 年级
	 * @return
	 */
	public static int findGradeMX(String grade){
		// Same scan as findGrade, but over gradeDataMX. 高二文综 returns 10 here but -1 from
		// findGrade, while 高中二年级 is found only by findGrade, which returns 10.
		int result = -1;
		for(int i=0; i<gradeDataMX.length; i++){
			if(gradeDataMX[i].equals(grade)){
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 根据科目获得下标，便于定位
	 * @param grade 年级
	 * @param course 科目
	 * @return
	 */
	public static int findCourseMX(int grade, String course){
		// grade must be 0 to 13 and is not checked, for the same reason as in findCourse. The
		// returned position is the course argument that getCourseCodeMX expects; for example,
		// findCourseMX(11, 物理) returns 3.
		int result = -1;
		if(courseDataMX[grade]!=null && courseDataMX[grade].length>0){
			for(int i=0; i<courseDataMX[grade].length; i++){
				if(courseDataMX[grade][i].equals(course)){
					result = i;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * 根据下标获得名校的年级ID
	 * @param grade 年级下标
	 * @return
	 */
	public static String getGradeCodeMX(int grade){
		// The codes line up by position with gradeDataMX and are keys of gradeMap; they jump from
		// 10 to 13. For example, index 10 (高二文综) gives 13, which gradeMap maps back to 高二文综.
		String[] code = {"01","02","03","04","05","06",
						 "07","08","09",
						 "10","13","14","15","16"};
		// Any index outside 0 to 13, including -1 from findGradeMX, yields 01, the first grade's
		// code.
		if(grade>=0 && grade<=code.length-1){
			return code[grade];
		}else{
			return code[0];
		}
	}
	
	/**
	 * 根据下标获得名校的科目ID
	 * @param grade 年级下标
	 * @param course 科目下标
	 * @return
	 */
	public static String getCourseCodeMX(int grade, int course){
		// Rows and columns mirror courseDataMX, and the values are courseMap keys, but not in
		// courseMap order: 政治 is 07 and 地理 is 04. For example, getCourseCodeMX(6, 5) matches 地理 at
		// courseDataMX[6][5] and returns 04.
		String[][] code = {{"01","02"},                            //小学一年级
						   {"01","02"},                            //小学二年级
		                   {"01","02","03"},                       //小学三年级
		                   {"01","02","03"},                       //小学四年级
		                   {"01","02","03"},                       //小学五年级
			               {"01","02","03"},                       //小学六年级
			               {"01","02","03","07","05","04","09","08","06"},  //初中一年级
			               {"01","02","03","07","05","04","09","08","06"},  //初中二年级
			               {"01","02","03","07","05","04","09","08","06"},  //初中三年级
			               {"01","02","03","07","05","04","09","08","06"},  //高中一年级
				           {"01","02","03","07" ,"05","04"},       //高二文综
				           {"01","02","03","09","08","06"},        //高二理综
				           {"01","02","03","07","05","04"},        //高三文综
				           {"01","02","03","09","08","06"}};       //高三理综
		// grade itself is not range-checked, so it must be 0 to 13; only the course index gets a
		// fallback.
		if(code[grade]!=null && code[grade].length>0){
			// An out-of-range course, such as 6 for a six-subject senior track, returns that row's
			// first code, 01.
			if(course>=0 && course<=code[grade].length-1){
				return code[grade][course];
			}else{
				return code[grade][0];
			}
		}else{
			return code[0][0];
		}
	}
	
	/**
	 * Returns a new map on each call; the static gradeMap field keeps the one built at class load.
	 * Its 14 entries match the codes in getGradeCodeMX one for one, so every code that method
	 * returns has a name here.
	 */
	public static Map<String,String> initGradeMap(){
		Map<String,String> gradeMap = new HashMap<String,String>();
		gradeMap.put("01", "小学一年级");
		gradeMap.put("02", "小学二年级");
		gradeMap.put("03", "小学三年级");
		gradeMap.put("04", "小学四年级");
		gradeMap.put("05", "小学五年级");
		gradeMap.put("06", "小学六年级");
		gradeMap.put("07", "初中一年级");
		gradeMap.put("08", "初中二年级");
		gradeMap.put("09", "初中三年级");
		gradeMap.put("10", "高中一年级");
		gradeMap.put("13", "高二文综");
		gradeMap.put("14", "高二理综");
		gradeMap.put("15", "高三文综");
		gradeMap.put("16", "高三理综");
		return gradeMap;		
	}
	/**
	 * Nine code-to-name entries that cover every value appearing in getCourseCodeMX. 文综 and 理综,
	 * which appear in courseData, have no code here.
	 */
	public static Map<String,String> initCourseMap(){
		Map<String,String> courseMap = new HashMap<String,String>();
		courseMap.put("01", "语文");
		courseMap.put("02", "数学");
		courseMap.put("03", "英语");
		courseMap.put("04", "地理");
		courseMap.put("05", "历史");
		courseMap.put("06", "生物");
		courseMap.put("07", "政治");
		courseMap.put("08", "化学");
		courseMap.put("09", "物理");
		return courseMap;
	}
}
