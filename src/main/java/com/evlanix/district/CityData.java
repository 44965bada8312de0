/*
 * Keeps a fixed table of cities and regions, each a CityItem built from a number, a Chinese name
 * and a romanized name, and answers lookups against it. The id-keyed map is built lazily: each id
 * or list lookup first tests the field for null and calls initIdToName, which fills a new HashMap
 * in one pass. The table therefore costs nothing until first use and is then reused. Name lookup
 * scans the values of that same map with a substring test instead of using a second index. Both
 * maps are protected fields and the init methods are protected, so subclasses share the maps and
 * can override how they are filled.
 */
package com.evlanix.district;

import android.annotation.SuppressLint;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The only state is the two lazily built maps. They are instance fields, not static, so each new
 * instance builds its own copy of the table on its first lookup.
 */
public class CityData {

	/**
	 * Maps each number to its item. It is null until the first lookup that needs it, then filled
	 * by initIdToName and reused by every later call. The lookup methods use null as their only
	 * sign that the table is not built yet, so setting the field back to null forces a full
	 * rebuild on the next call.
	 */
	protected Map<Integer, CityItem> mIdToCityItem = null;
	/**
	 * Maps a name to its item. Only getIdByName reads it, and initNameToId builds it on that
	 * method's first call. getCityByName does not use this map; it scans the values of the id map
	 * instead.
	 */
	protected Map<String, CityItem> mNameToCityItem = null;

	/**
	 * 获取城市名称
	 * 
	 * @param id
	 *            城市Id
	 * @return 城市名称
	 */
	public String getNameById(int id) {
		// On the first call this null test sends control to the builder. On every later call it is
		// the only extra cost.
		if (null == mIdToCityItem) {
			// When initIdToName returns, the field holds the full table, so the get below never
			// runs against a null map.
			initIdToName();
		}
		// An id with no entry makes get return null, and calling getName on that null throws
		// NullPointerException rather than returning null. Use getCityById when the id may be
		// unknown. Example: 110000 gives 北京市, while 110100 has no entry and throws here.
		return mIdToCityItem.get(id).getName();
	}

	/**
	 * 获取城市资料
	 * 
	 * @param id
	 *            城市Id
	 * @return CityItem
	 */
	public CityItem getCityById(int id) {
		// This is the same lazy build as in getNameById, so whichever lookup runs first creates
		// the table and the others reuse it.
		if (mIdToCityItem == null) {
			initIdToName();
		}
		// For an id not in the table this returns null and does not throw. For example, 110100
		// yields null because only 110000 is stored near that number. Callers must check for null
		// before using the result.
		return mIdToCityItem.get(id);
	}

	/**
	 * 获取城市编号
	 * 
	 * @param name
	 *            城市名称
	 * @return 城市编号
	 */
	public int getIdByName(String name) {
		// The name map is built on first use with the same check-then-build step that the id map
		// uses.
		if (null == mNameToCityItem) {
			initNameToId();
		}
		// A name missing from the map makes get return null, so the getId call throws
		// NullPointerException. No sentinel id is returned for unknown names.
		return mNameToCityItem.get(name).getId();
	}

	/**
	 * 获取城市资料的集合
	 * 
	 * @return 城市资料的集合
	 */
	public Collection<CityItem> getCities() {
		// This builds the table if needed, so even the very first call returns the full set of
		// entries rather than null.
		if (null == mIdToCityItem) {
			initIdToName();
		}
		// values() returns a view backed by the HashMap, not a copy. Its iteration order follows
		// the hash layout rather than the order of the put calls in initIdToName. Removing an
		// element through this view removes that entry from the table for every later lookup on
		// this instance.
		return mIdToCityItem.values();
	}

	/**
	 * 通过城市名获取城市资料
	 * 
	 * @param name
	 *            城市名称
	 * @return 城市资料，未找到时为null
	 */
	public CityItem getCityByName(String name) {
		// This stays null when no stored name matches, and that null is the not-found result the
		// method returns.
		CityItem item = null;
		// Because this goes through getCities, it also builds the id table on first use, so name
		// lookup needs no separate setup call.
		Collection<CityItem> items = getCities();
		for (CityItem t : items) {
			// The substring test runs one way only: the stored name must contain the argument.
			// '北京' and '北京市' both find 北京市, but '北京市区' finds nothing because the stored name is
			// shorter. A null argument makes String.contains throw NullPointerException.
			if (t.getName().contains(name)) {
				// The first hit wins and the break ends the scan. Iteration follows HashMap order,
				// so a short query that matches several names returns whichever match the map
				// yields first, not the one that was put first. For example, '海' matches 上海市, 乌海市,
				// 海口市, 珠海市, 北海市 and more.
				item = t;
				break;
			}
		}
		return item;
	}

	/**
	 * 所有城市Id对城市名称的映射
	 */
	@SuppressLint("UseSparseArrays")
	protected void initIdToName() {
		// This assigns a fresh map on every call. Calling it again discards the old table, and
		// items handed out earlier are no longer the instances stored in the map. Each put below
		// uses the same number as the map key and as the item's first constructor argument, which
		// keeps the key and the item's number in step. The @SuppressLint annotation above only
		// silences Android lint's advice to use SparseArray for Integer keys; it has no effect at
		// runtime.
		mIdToCityItem = new HashMap<Integer, CityItem>();
		// All keys in this method are distinct, so no put overwrites another. If a number were
		// repeated later in the list, HashMap.put would keep only the last item and the earlier
		// one would vanish without any error.
		mIdToCityItem.put(110000, new CityItem(110000, "北京市", "Beijing"));
		mIdToCityItem.put(120000, new CityItem(120000, "天津市", "Tianjin"));
		mIdToCityItem.put(310000, new CityItem(310000, "上海市", "Shanghai"));
		mIdToCityItem.put(500000, new CityItem(500000, "重庆市", "Chongqing"));
		mIdToCityItem.put(130100, new CityItem(130100, "石家庄市", "Shijiazhuang"));
		mIdToCityItem.put(130200, new CityItem(130200, "唐山市", "Tangshan"));
		mIdToCityItem.put(130300, new CityItem(130300, "秦皇岛市", "Qinhuangdao"));
		mIdToCityItem.put(130400, new CityItem(130400, "邯郸市", "Handan"));
		mIdToCityItem.put(130500, new CityItem(130500, "邢台市", "Xingtai"));
		mIdToCityItem.put(130600, new CityItem(130600, "保定市", "Baoding"));
		mIdToCityItem.put(130700, new CityItem(130700, "张家口市", "Zhangjiakou"));
		mIdToCityItem.put(130800, new CityItem(130800, "承德市", "Chengde"));
		mIdToCityItem.put(130900, new CityItem(130900, "沧州市", "Cangzhou"));
		mIdToCityItem.put(131000, new CityItem(131000, "廊坊市", "Langfang"));
		mIdToCityItem.put(131100, new CityItem(131100, "衡水市", "Hengshui"));
		mIdToCityItem.put(140100, new CityItem(140100, "太原市", "Taiyuan"));
		mIdToCityItem.put(140200, new CityItem(140200, "大同市", "Datong"));
		mIdToCityItem.put(140300, new CityItem(140300, "阳泉市", "Yangquan"));
		mIdToCityItem.put(140400, new CityItem(140400, "长治市", "Changzhi"));
		mIdToCityItem.put(140500, new CityItem(140500, "晋城市", "Jincheng"));
		mIdToCityItem.put(140600, new CityItem(140600, "朔州市", "Shuozhou"));
		mIdToCityItem.put(140700, new CityItem(140700, "晋中市", "Jinzhong"));
		mIdToCityItem.put(140800, new CityItem(140800, "运城市", "Yuncheng"));
		mIdToCityItem.put(140900, new CityItem(140900, "忻州市", "Xinzhou"));
		mIdToCityItem.put(141000, new CityItem(141000, "临汾市", "Linfen"));
		mIdToCityItem.put(141100, new CityItem(141100, "吕梁市", "Lvliang"));
		mIdToCityItem.put(150100, new CityItem(150100, "呼和浩特市", "Huhehaote"));
		mIdToCityItem.put(150200, new CityItem(150200, "包头市", "Baotou"));
		mIdToCityItem.put(150300, new CityItem(150300, "乌海市", "Wuhai"));
		mIdToCityItem.put(150400, new CityItem(150400, "赤峰市", "Chifeng"));
		mIdToCityItem.put(150500, new CityItem(150500, "通辽市", "Tongliao"));
		mIdToCityItem.put(150600, new CityItem(150600, "鄂尔多斯市", "Eerduosi"));
		mIdToCityItem.put(150700, new CityItem(150700, "呼伦贝尔市", "Hulunbeier"));
		mIdToCityItem.put(150800, new CityItem(150800, "巴彦淖尔市", "Bayannaoer"));
		mIdToCityItem.put(150900, new CityItem(150900, "乌兰察布市", "Wulanchabu"));
		// Names here end in 盟 rather than 市, so a query ending in 市 will not match them. Queries
		// that are substrings can also match more than one entry. For example, '兴安' matches both
		// this item and 大兴安岭地区, and getCityByName returns whichever the map yields first.
		mIdToCityItem.put(152200, new CityItem(152200, "兴安盟", "Xinganmeng"));
		mIdToCityItem.put(152500, new CityItem(152500, "锡林郭勒盟", "Xilinguolemeng"));
		mIdToCityItem.put(152900, new CityItem(152900, "阿拉善盟", "Alashanmeng"));
		mIdToCityItem.put(210100, new CityItem(210100, "沈阳市", "Shenyang"));
		mIdToCityItem.put(210200, new CityItem(210200, "大连市", "Dalian"));
		mIdToCityItem.put(210300, new CityItem(210300, "鞍山市", "Anshan"));
		mIdToCityItem.put(210400, new CityItem(210400, "抚顺市", "Fushun"));
		mIdToCityItem.put(210500, new CityItem(210500, "本溪市", "Benxi"));
		mIdToCityItem.put(210600, new CityItem(210600, "丹东市", "Dandong"));
		mIdToCityItem.put(210700, new CityItem(210700, "锦州市", "Jinzhou"));
		mIdToCityItem.put(210800, new CityItem(210800, "营口市", "Yingkou"));
		mIdToCityItem.put(210900, new CityItem(210900, "阜新市", "Fuxin"));
		mIdToCityItem.put(211000, new CityItem(211000, "辽阳市", "Liaoyang"));
		mIdToCityItem.put(211100, new CityItem(211100, "盘锦市", "Panjin"));
		mIdToCityItem.put(211200, new CityItem(211200, "铁岭市", "Tieling"));
		mIdToCityItem.put(211300, new CityItem(211300, "朝阳市", "Chaoyang"));
		mIdToCityItem.put(211400, new CityItem(211400, "葫芦岛市", "Huludao"));
		mIdToCityItem.put(220100, new CityItem(220100, "长春市", "Changchun"));
		mIdToCityItem.put(220200, new CityItem(220200, "吉林市", "Jilin"));
		mIdToCityItem.put(220300, new CityItem(220300, "四平市", "Siping"));
		mIdToCityItem.put(220400, new CityItem(220400, "辽源市", "Liaoyuan"));
		mIdToCityItem.put(220500, new CityItem(220500, "通化市", "Tonghua"));
		mIdToCityItem.put(220600, new CityItem(220600, "白山市", "Baishan"));
		mIdToCityItem.put(220700, new CityItem(220700, "松原市", "Songyuan"));
		mIdToCityItem.put(220800, new CityItem(220800, "白城市", "Baicheng"));
		mIdToCityItem.put(222400, new CityItem(222400, "延边州", "Yanbian"));
		mIdToCityItem.put(230100, new CityItem(230100, "哈尔滨市", "Haerbin"));
		mIdToCityItem.put(230200, new CityItem(230200, "齐齐哈尔市", "Qiqihaer"));
		mIdToCityItem.put(230300, new CityItem(230300, "鸡西市", "Jixi"));
		mIdToCityItem.put(230400, new CityItem(230400, "鹤岗市", "Hegang"));
		mIdToCityItem.put(230500, new CityItem(230500, "双鸭山市", "Shuangyashan"));
		mIdToCityItem.put(230600, new CityItem(230600, "大庆市", "Daqing"));
		// The trailing 1 in the third argument keeps this romanized name distinct from the 360900
		// entry, which uses the plain spelling. Taizhou1, Suzhou1, Fuzhou1 and Yulin1 below follow
		// the same rule, each standing apart from another entry that has the plain spelling.
		mIdToCityItem.put(230700, new CityItem(230700, "伊春市", "Yichun1"));
		mIdToCityItem.put(230800, new CityItem(230800, "佳木斯市", "Jiamusi"));
		mIdToCityItem.put(230900, new CityItem(230900, "七台河市", "Qitaihe"));
		mIdToCityItem.put(231000, new CityItem(231000, "牡丹江市", "Mudanjiang"));
		mIdToCityItem.put(231100, new CityItem(231100, "黑河市", "Heihe"));
		mIdToCityItem.put(231200, new CityItem(231200, "绥化市", "Suihua"));
		mIdToCityItem.put(232700, new CityItem(232700, "大兴安岭地区", "Daxinganling"));
		mIdToCityItem.put(320100, new CityItem(320100, "南京市", "Nanjing"));
		mIdToCityItem.put(320200, new CityItem(320200, "无锡市", "Wuxi"));
		mIdToCityItem.put(320300, new CityItem(320300, "徐州市", "Xuzhou"));
		mIdToCityItem.put(320400, new CityItem(320400, "常州市", "Changzhou"));
		mIdToCityItem.put(320500, new CityItem(320500, "苏州市", "Suzhou"));
		mIdToCityItem.put(320600, new CityItem(320600, "南通市", "Nantong"));
		mIdToCityItem.put(320700, new CityItem(320700, "连云港市", "Lianyungang"));
		mIdToCityItem.put(320800, new CityItem(320800, "淮安市", "Huaian"));
		mIdToCityItem.put(320900, new CityItem(320900, "盐城市", "Yancheng"));
		mIdToCityItem.put(321000, new CityItem(321000, "扬州市", "Yangzhou"));
		mIdToCityItem.put(321100, new CityItem(321100, "镇江市", "Zhenjiang"));
		mIdToCityItem.put(321200, new CityItem(321200, "泰州市", "Taizhou"));
		mIdToCityItem.put(321300, new CityItem(321300, "宿迁市", "Suqian"));
		mIdToCityItem.put(330100, new CityItem(330100, "杭州市", "Hangzhou"));
		mIdToCityItem.put(330200, new CityItem(330200, "宁波市", "Ningbo"));
		mIdToCityItem.put(330300, new CityItem(330300, "温州市", "Wenzhou"));
		mIdToCityItem.put(330400, new CityItem(330400, "嘉兴市", "Jiaxing"));
		mIdToCityItem.put(330500, new CityItem(330500, "湖州市", "Huzhou"));
		mIdToCityItem.put(330600, new CityItem(330600, "绍兴市", "Shaoxing"));
		mIdToCityItem.put(330700, new CityItem(330700, "金华市", "Jinhua"));
		mIdToCityItem.put(330800, new CityItem(330800, "衢州市", "Quzhou"));
		mIdToCityItem.put(330900, new CityItem(330900, "舟山市", "Zhoushan"));
		mIdToCityItem.put(331000, new CityItem(331000, "台州市", "Taizhou1"));
		mIdToCityItem.put(331100, new CityItem(331100, "丽水市", "Lishui"));
		mIdToCityItem.put(340100, new CityItem(340100, "合肥市", "Hefei"));
		mIdToCityItem.put(340200, new CityItem(340200, "芜湖市", "Wuhu"));
		mIdToCityItem.put(340300, new CityItem(340300, "蚌埠市", "Bengbu"));
		mIdToCityItem.put(340400, new CityItem(340400, "淮南市", "Huainan"));
		mIdToCityItem.put(340500, new CityItem(340500, "马鞍山市", "Maanshan"));
		mIdToCityItem.put(340600, new CityItem(340600, "淮北市", "Huaibei"));
		mIdToCityItem.put(340700, new CityItem(340700, "铜陵市", "Tongling"));
		mIdToCityItem.put(340800, new CityItem(340800, "安庆市", "Anqing"));
		mIdToCityItem.put(341000, new CityItem(341000, "黄山市", "Huangshan"));
		mIdToCityItem.put(341100, new CityItem(341100, "滁州市", "Chuzhou"));
		mIdToCityItem.put(341200, new CityItem(341200, "阜阳市", "Fuyang"));
		mIdToCityItem.put(341300, new CityItem(341300, "宿州市", "Suzhou1"));
		mIdToCityItem.put(341500, new CityItem(341500, "六安市", "Liuan"));
		mIdToCityItem.put(341600, new CityItem(341600, "亳州市", "Bozhou"));
		mIdToCityItem.put(341700, new CityItem(341700, "池州市", "Chizhou"));
		mIdToCityItem.put(341800, new CityItem(341800, "宣城市", "Xuancheng"));
		mIdToCityItem.put(350100, new CityItem(350100, "福州市", "Fuzhou"));
		mIdToCityItem.put(350200, new CityItem(350200, "厦门市", "Xiamen"));
		mIdToCityItem.put(350300, new CityItem(350300, "莆田市", "Putian"));
		mIdToCityItem.put(350400, new CityItem(350400, "三明市", "Sanming"));
		mIdToCityItem.put(350500, new CityItem(350500, "泉州市", "Quanzhou"));
		mIdToCityItem.put(350600, new CityItem(350600, "漳州市", "Zhangzhou"));
		mIdToCityItem.put(350700, new CityItem(350700, "南平市", "Nanping"));
		mIdToCityItem.put(350800, new CityItem(350800, "龙岩市", "Longyan"));
		mIdToCityItem.put(350900, new CityItem(350900, "宁德市", "Ningde"));
		mIdToCityItem.put(360100, new CityItem(360100, "南昌市", "Nanchang"));
		mIdToCityItem.put(360200, new CityItem(360200, "景德镇市", "Jingdezhen"));
		mIdToCityItem.put(360300, new CityItem(360300, "萍乡市", "Pingxiang"));
		mIdToCityItem.put(360400, new CityItem(360400, "九江市", "Jiujiang"));
		mIdToCityItem.put(360500, new CityItem(360500, "新余市", "Xinyu"));
		mIdToCityItem.put(360600, new CityItem(360600, "鹰潭市", "Yingtan"));
		mIdToCityItem.put(360700, new CityItem(360700, "赣州市", "Ganzhou"));
		mIdToCityItem.put(360800, new CityItem(360800, "吉安市", "Jian"));
		mIdToCityItem.put(360900, new CityItem(360900, "宜春市", "Yichun"));
		mIdToCityItem.put(361000, new CityItem(361000, "抚州市", "Fuzhou1"));
		mIdToCityItem.put(361100, new CityItem(361100, "上饶市", "Shangrao"));
		mIdToCityItem.put(370100, new CityItem(370100, "济南市", "Jinan"));
		mIdToCityItem.put(370200, new CityItem(370200, "青岛市", "Qingdao"));
		mIdToCityItem.put(370300, new CityItem(370300, "淄博市", "Zibo"));
		mIdToCityItem.put(370400, new CityItem(370400, "枣庄市", "Zaozhuang"));
		mIdToCityItem.put(370500, new CityItem(370500, "东营市", "Dongying"));
		mIdToCityItem.put(370600, new CityItem(370600, "烟台市", "Yantai"));
		mIdToCityItem.put(370700, new CityItem(370700, "潍坊市", "Weifang"));
		mIdToCityItem.put(370800, new CityItem(370800, "济宁市", "Jining"));
		mIdToCityItem.put(370900, new CityItem(370900, "泰安市", "Taian"));
		mIdToCityItem.put(371000, new CityItem(371000, "威海市", "Weihai"));
		mIdToCityItem.put(371100, new CityItem(371100, "日照市", "Rizhao"));
		mIdToCityItem.put(371200, new CityItem(371200, "莱芜市", "Laiwu"));
		mIdToCityItem.put(371300, new CityItem(371300, "临沂市", "Linyi"));
		mIdToCityItem.put(371400, new CityItem(371400, "德州市", "Dezhou"));
		mIdToCityItem.put(371500, new CityItem(371500, "聊城市", "Liaocheng"));
		mIdToCityItem.put(371600, new CityItem(371600, "滨州市", "Binzhou"));
		mIdToCityItem.put(371700, new CityItem(371700, "菏泽市", "Heze"));
		mIdToCityItem.put(410100, new CityItem(410100, "郑州市", "Zhengzhou"));
		mIdToCityItem.put(410200, new CityItem(410200, "开封市", "Kaifeng"));
		mIdToCityItem.put(410300, new CityItem(410300, "洛阳市", "Luoyang"));
		mIdToCityItem.put(410400, new CityItem(410400, "平顶山市", "Pingdingshan"));
		mIdToCityItem.put(410500, new CityItem(410500, "安阳市", "Anyang"));
		mIdToCityItem.put(410600, new CityItem(410600, "鹤壁市", "Hebi"));
		mIdToCityItem.put(410700, new CityItem(410700, "新乡市", "Xinxiang"));
		mIdToCityItem.put(410800, new CityItem(410800, "焦作市", "Jiaozuo"));
		mIdToCityItem.put(410900, new CityItem(410900, "濮阳市", "Puyang"));
		mIdToCityItem.put(411000, new CityItem(411000, "许昌市", "Xuchang"));
		mIdToCityItem.put(411100, new CityItem(411100, "漯河市", "Luohe"));
		mIdToCityItem.put(411200, new CityItem(411200, "三门峡市", "Sanmenxia"));
		mIdToCityItem.put(411300, new CityItem(411300, "南阳市", "Nanyang"));
		mIdToCityItem.put(411400, new CityItem(411400, "商丘市", "Shangqiu"));
		mIdToCityItem.put(411500, new CityItem(411500, "信阳市", "Xinyang"));
		mIdToCityItem.put(411600, new CityItem(411600, "周口市", "Zhoukou"));
		mIdToCityItem.put(411700, new CityItem(411700, "驻马店市", "Zhumadian"));
		mIdToCityItem.put(420100, new CityItem(420100, "武汉市", "Wuhan"));
		mIdToCityItem.put(420200, new CityItem(420200, "黄石市", "Huangshi"));
		mIdToCityItem.put(420300, new CityItem(420300, "十堰市", "Shiyan"));
		mIdToCityItem.put(420500, new CityItem(420500, "宜昌市", "Yichang"));
		mIdToCityItem.put(420600, new CityItem(420600, "襄阳市", "Xiangyang"));
		mIdToCityItem.put(420700, new CityItem(420700, "鄂州市", "Ezhou"));
		mIdToCityItem.put(420800, new CityItem(420800, "荆门市", "Jingmen"));
		mIdToCityItem.put(420900, new CityItem(420900, "孝感市", "Xiaogan"));
		mIdToCityItem.put(421000, new CityItem(421000, "荆州市", "Jingzhou"));
		mIdToCityItem.put(421100, new CityItem(421100, "黄冈市", "Huanggang"));
		mIdToCityItem.put(421200, new CityItem(421200, "咸宁市", "Xianning"));
		mIdToCityItem.put(421300, new CityItem(421300, "随州市", "Suizhou"));
		mIdToCityItem.put(422800, new CityItem(422800, "恩施州", "Enshi"));
		mIdToCityItem.put(430100, new CityItem(430100, "长沙市", "Changsha"));
		mIdToCityItem.put(430200, new CityItem(430200, "株洲市", "Zhuzhou"));
		mIdToCityItem.put(430300, new CityItem(430300, "湘潭市", "Xiangtan"));
		mIdToCityItem.put(430400, new CityItem(430400, "衡阳市", "Hengyang"));
		mIdToCityItem.put(430500, new CityItem(430500, "邵阳市", "Shaoyang"));
		mIdToCityItem.put(430600, new CityItem(430600, "岳阳市", "Yueyang"));
		mIdToCityItem.put(430700, new CityItem(430700, "常德市", "Changde"));
		mIdToCityItem.put(430800, new CityItem(430800, "张家界市", "Zhangjiajie"));
		mIdToCityItem.put(430900, new CityItem(430900, "益阳市", "Yiyang"));
		mIdToCityItem.put(431000, new CityItem(431000, "郴州市", "Chenzhou"));
		mIdToCityItem.put(431100, new CityItem(431100, "永州市", "Yongzhou"));
		mIdToCityItem.put(431200, new CityItem(431200, "怀化市", "Huaihua"));
		mIdToCityItem.put(431300, new CityItem(431300, "娄底市", "Loudi"));
		mIdToCityItem.put(433100, new CityItem(433100, "湘西州", "Xiangxi"));
		mIdToCityItem.put(440100, new CityItem(440100, "广州市", "Guangzhou"));
		mIdToCityItem.put(440200, new CityItem(440200, "韶关市", "Shaoguan"));
		mIdToCityItem.put(440300, new CityItem(440300, "深圳市", "Shenzhen"));
		mIdToCityItem.put(440400, new CityItem(440400, "珠海市", "Zhuhai"));
		mIdToCityItem.put(440500, new CityItem(440500, "汕头市", "Shantou"));
		mIdToCityItem.put(440600, new CityItem(440600, "佛山市", "Foshan"));
		mIdToCityItem.put(440700, new CityItem(440700, "江门市", "Jiangmen"));
		mIdToCityItem.put(440800, new CityItem(440800, "湛江市", "Zhanjiang"));
		mIdToCityItem.put(440900, new CityItem(440900, "茂名市", "Maoming"));
		mIdToCityItem.put(441200, new CityItem(441200, "肇庆市", "Zhaoqing"));
		mIdToCityItem.put(441300, new CityItem(441300, "惠州市", "Huizhou"));
		mIdToCityItem.put(441400, new CityItem(441400, "梅州市", "Meizhou"));
		mIdToCityItem.put(441500, new CityItem(441500, "汕尾市", "Shanwei"));
		mIdToCityItem.put(441600, new CityItem(441600, "河源市", "Heyuan"));
		mIdToCityItem.put(441700, new CityItem(441700, "阳江市", "Yangjiang"));
		mIdToCityItem.put(441800, new CityItem(441800, "清远市", "Qingyuan"));
		mIdToCityItem.put(441900, new CityItem(441900, "东莞市", "Dongguan"));
		mIdToCityItem.put(442000, new CityItem(442000, "中山市", "Zhongshan"));
		mIdToCityItem.put(445100, new CityItem(445100, "潮州市", "Chaozhou"));
		mIdToCityItem.put(445200, new CityItem(445200, "揭阳市", "Jieyang"));
		mIdToCityItem.put(445300, new CityItem(445300, "云浮市", "Yunfu"));
		mIdToCityItem.put(450100, new CityItem(450100, "南宁市", "Nanning"));
		mIdToCityItem.put(450200, new CityItem(450200, "柳州市", "Liuzhou"));
		mIdToCityItem.put(450300, new CityItem(450300, "桂林市", "Guilin"));
		mIdToCityItem.put(450400, new CityItem(450400, "梧州市", "Wuzhou"));
		mIdToCityItem.put(450500, new CityItem(450500, "北海市", "Beihai"));
		mIdToCityItem.put(450600, new CityItem(450600, "防城港市", "Fangchenggang"));
		mIdToCityItem.put(450700, new CityItem(450700, "钦州市", "Qinzhou"));
		mIdToCityItem.put(450800, new CityItem(450800, "贵港市", "Guigang"));
		mIdToCityItem.put(450900, new CityItem(450900, "玉林市", "Yulin"));
		mIdToCityItem.put(451000, new CityItem(451000, "百色市", "Baise"));
		mIdToCityItem.put(451100, new CityItem(451100, "贺州市", "Hezhou"));
		mIdToCityItem.put(451200, new CityItem(451200, "河池市", "Hechi"));
		mIdToCityItem.put(451300, new CityItem(451300, "来宾市", "Laibin"));
		mIdToCityItem.put(451400, new CityItem(451400, "崇左市", "Chongzuo"));
		mIdToCityItem.put(460100, new CityItem(460100, "海口市", "Haikou"));
		mIdToCityItem.put(460200, new CityItem(460200, "三亚市", "Sanya"));
		mIdToCityItem.put(460300, new CityItem(460300, "三沙市", "Sansha"));
		mIdToCityItem.put(510100, new CityItem(510100, "成都市", "Chengdu"));
		mIdToCityItem.put(510300, new CityItem(510300, "自贡市", "Zigong"));
		mIdToCityItem.put(510400, new CityItem(510400, "攀枝花市", "Panzhihua"));
		mIdToCityItem.put(510500, new CityItem(510500, "泸州市", "Luzhou"));
		mIdToCityItem.put(510600, new CityItem(510600, "德阳市", "Deyang"));
		mIdToCityItem.put(510700, new CityItem(510700, "绵阳市", "Mianyang"));
		mIdToCityItem.put(510800, new CityItem(510800, "广元市", "Guangyuan"));
		mIdToCityItem.put(510900, new CityItem(510900, "遂宁市", "Suining"));
		mIdToCityItem.put(511000, new CityItem(511000, "内江市", "Neijiang"));
		mIdToCityItem.put(511100, new CityItem(511100, "乐山市", "Leshan"));
		mIdToCityItem.put(511300, new CityItem(511300, "南充市", "Nanchong"));
		mIdToCityItem.put(511400, new CityItem(511400, "眉山市", "Meishan"));
		mIdToCityItem.put(511500, new CityItem(511500, "宜宾市", "Yibin"));
		mIdToCityItem.put(511600, new CityItem(511600, "广安市", "Guangan"));
		mIdToCityItem.put(511700, new CityItem(511700, "达州市", "Dazhou"));
		mIdToCityItem.put(511800, new CityItem(511800, "雅安市", "Yaan"));
		mIdToCityItem.put(511900, new CityItem(511900, "巴中市", "Bazhong"));
		mIdToCityItem.put(512000, new CityItem(512000, "资阳市", "Ziyang"));
		// These three names have no suffix character, unlike most entries. A getCityByName query
		// such as '凉山州' therefore matches nothing, while '凉山' finds this group's entry.
		mIdToCityItem.put(513200, new CityItem(513200, "阿坝", "Aba"));
		mIdToCityItem.put(513300, new CityItem(513300, "甘孜", "Ganzi"));
		mIdToCityItem.put(513400, new CityItem(513400, "凉山", "Liangshan"));
		mIdToCityItem.put(520100, new CityItem(520100, "贵阳市", "Guiyang"));
		mIdToCityItem.put(520200, new CityItem(520200, "六盘水市", "Liupanshui"));
		mIdToCityItem.put(520300, new CityItem(520300, "遵义市", "Zunyi"));
		mIdToCityItem.put(520400, new CityItem(520400, "安顺市", "Anshun"));
		mIdToCityItem.put(520500, new CityItem(520500, "毕节市", "Bijie"));
		mIdToCityItem.put(520600, new CityItem(520600, "铜仁市", "Tongren"));
		mIdToCityItem.put(522300, new CityItem(522300, "黔西南州", "Qianxinan"));
		mIdToCityItem.put(522600, new CityItem(522600, "黔东南州", "Qiandongnan"));
		mIdToCityItem.put(522700, new CityItem(522700, "黔南州", "Qiannan"));
		mIdToCityItem.put(530100, new CityItem(530100, "昆明市", "Kunming"));
		mIdToCityItem.put(530300, new CityItem(530300, "曲靖市", "Qujing"));
		mIdToCityItem.put(530400, new CityItem(530400, "玉溪市", "Yuxi"));
		mIdToCityItem.put(530500, new CityItem(530500, "保山市", "Baoshan"));
		mIdToCityItem.put(530600, new CityItem(530600, "昭通市", "Zhaotong"));
		mIdToCityItem.put(530700, new CityItem(530700, "丽江市", "Lijiang"));
		mIdToCityItem.put(530800, new CityItem(530800, "普洱市", "Puer"));
		mIdToCityItem.put(530900, new CityItem(530900, "临沧市", "Lincang"));
		mIdToCityItem.put(532300, new CityItem(532300, "楚雄州", "Chuxiong"));
		mIdToCityItem.put(532500, new CityItem(532500, "红河州", "Honghe"));
		mIdToCityItem.put(532600, new CityItem(532600, "文山州", "Wenshan"));
		mIdToCityItem.put(532800, new CityItem(532800, "西双版纳州", "Xishuangbanna"));
		mIdToCityItem.put(532900, new CityItem(532900, "大理州", "Dali"));
		mIdToCityItem.put(533100, new CityItem(533100, "德宏州", "Dehong"));
		mIdToCityItem.put(533300, new CityItem(533300, "怒江州", "Nujiang"));
		mIdToCityItem.put(533400, new CityItem(533400, "迪庆州", "Diqing"));
		mIdToCityItem.put(540100, new CityItem(540100, "拉萨市", "Lasa"));
		// Several names from here on end in 地区. A query for the bare place name, such as '昌都',
		// still matches, but a query ending in 市 does not.
		mIdToCityItem.put(542100, new CityItem(542100, "昌都地区", "Changdu"));
		mIdToCityItem.put(542200, new CityItem(542200, "山南地区", "Shannan"));
		mIdToCityItem.put(542300, new CityItem(542300, "日喀则地区", "Rikaze"));
		mIdToCityItem.put(542400, new CityItem(542400, "那曲地区", "Naqu"));
		mIdToCityItem.put(542500, new CityItem(542500, "阿里地区", "Ali"));
		mIdToCityItem.put(542600, new CityItem(542600, "林芝地区", "Linzhi"));
		mIdToCityItem.put(610100, new CityItem(610100, "西安市", "Xian"));
		mIdToCityItem.put(610200, new CityItem(610200, "铜川市", "Tongchuan"));
		mIdToCityItem.put(610300, new CityItem(610300, "宝鸡市", "Baoji"));
		mIdToCityItem.put(610400, new CityItem(610400, "咸阳市", "Xianyang"));
		mIdToCityItem.put(610500, new CityItem(610500, "渭南市", "Weinan"));
		mIdToCityItem.put(610600, new CityItem(610600, "延安市", "Yanan"));
		mIdToCityItem.put(610700, new CityItem(610700, "汉中市", "Hanzhong"));
		mIdToCityItem.put(610800, new CityItem(610800, "榆林市", "Yulin1"));
		mIdToCityItem.put(610900, new CityItem(610900, "安康市", "Ankang"));
		mIdToCityItem.put(611000, new CityItem(611000, "商洛市", "Shangluo"));
		mIdToCityItem.put(620100, new CityItem(620100, "兰州市", "Lanzhou"));
		mIdToCityItem.put(620200, new CityItem(620200, "嘉峪关市", "Jiayuguan"));
		mIdToCityItem.put(620300, new CityItem(620300, "金昌市", "Jinchang"));
		mIdToCityItem.put(620400, new CityItem(620400, "白银市", "Baiyin"));
		mIdToCityItem.put(620500, new CityItem(620500, "天水市", "Tianshui"));
		mIdToCityItem.put(620600, new CityItem(620600, "武威市", "Wuwei"));
		mIdToCityItem.put(620700, new CityItem(620700, "张掖市", "Zhangye"));
		mIdToCityItem.put(620800, new CityItem(620800, "平凉市", "Pingliang"));
		mIdToCityItem.put(620900, new CityItem(620900, "酒泉市", "Jiuquan"));
		mIdToCityItem.put(621000, new CityItem(621000, "庆阳市", "Qingyang"));
		mIdToCityItem.put(621100, new CityItem(621100, "定西市", "Dingxi"));
		mIdToCityItem.put(621200, new CityItem(621200, "陇南市", "Longnan"));
		mIdToCityItem.put(622900, new CityItem(622900, "临夏州", "Linxia"));
		mIdToCityItem.put(623000, new CityItem(623000, "甘南州", "Gannan"));
		mIdToCityItem.put(630100, new CityItem(630100, "西宁市", "Xining"));
		mIdToCityItem.put(632100, new CityItem(632100, "海东地区", "Haidong"));
		mIdToCityItem.put(632200, new CityItem(632200, "海北州", "Haibei"));
		mIdToCityItem.put(632300, new CityItem(632300, "黄南州", "Huangnan"));
		mIdToCityItem.put(632500, new CityItem(632500, "海南州", "Hainan"));
		mIdToCityItem.put(632600, new CityItem(632600, "果洛州", "Guoluo"));
		mIdToCityItem.put(632700, new CityItem(632700, "玉树州", "Yushu"));
		mIdToCityItem.put(632800, new CityItem(632800, "海西州", "Haixi"));
		mIdToCityItem.put(640100, new CityItem(640100, "银川市", "Yinchuan"));
		mIdToCityItem.put(640200, new CityItem(640200, "石嘴山市", "Shizuishan"));
		mIdToCityItem.put(640300, new CityItem(640300, "吴忠市", "Wuzhong"));
		mIdToCityItem.put(640400, new CityItem(640400, "固原市", "Guyuan"));
		mIdToCityItem.put(640500, new CityItem(640500, "中卫市", "Zhongwei"));
		mIdToCityItem.put(650100, new CityItem(650100, "乌鲁木齐市", "Wulumuqi"));
		mIdToCityItem.put(650200, new CityItem(650200, "克拉玛依市", "Kelamayi"));
		mIdToCityItem.put(652100, new CityItem(652100, "吐鲁番地区", "Tulufan"));
		mIdToCityItem.put(652200, new CityItem(652200, "哈密地区", "Hami"));
		mIdToCityItem.put(652300, new CityItem(652300, "昌吉州", "Changji"));
		mIdToCityItem.put(652700, new CityItem(652700, "博尔塔拉州", "Boertala"));
		mIdToCityItem.put(652800, new CityItem(652800, "巴音郭楞州", "Bayinguoleng"));
		mIdToCityItem.put(652900, new CityItem(652900, "阿克苏地区", "Akesu"));
		mIdToCityItem.put(653000, new CityItem(653000, "克孜勒苏州", "Kezilesu"));
		mIdToCityItem.put(653100, new CityItem(653100, "喀什地区", "Kashi"));
		mIdToCityItem.put(653200, new CityItem(653200, "和田地区", "Hetian"));
		mIdToCityItem.put(654000, new CityItem(654000, "伊犁州", "Yili"));
		mIdToCityItem.put(654200, new CityItem(654200, "塔城地区", "Tacheng"));
		mIdToCityItem.put(654300, new CityItem(654300, "阿勒泰地区", "Ataile"));
		// From here to the end, the numbers do not end in 00, and they are placed after the rest
		// rather than in numeric order. Their position has no effect on lookups, because HashMap
		// does not keep insertion order.
		mIdToCityItem.put(419001, new CityItem(419001, "济源市", "Jiyuan"));
		mIdToCityItem.put(429004, new CityItem(429004, "仙桃市", "Xiantao"));
		mIdToCityItem.put(429005, new CityItem(429005, "潜江市", "Qianjiang"));
		mIdToCityItem.put(429006, new CityItem(429006, "天门市", "Tianmen"));
		mIdToCityItem.put(429021, new CityItem(429021, "神农架林区", "Shennongjia"));
		mIdToCityItem.put(469001, new CityItem(469001, "五指山市", "Wuzhishan"));
		mIdToCityItem.put(469002, new CityItem(469002, "琼海市", "Qionghai"));
		mIdToCityItem.put(469003, new CityItem(469003, "儋州市", "Danzhou"));
		mIdToCityItem.put(469005, new CityItem(469005, "文昌市", "Wenchang"));
		mIdToCityItem.put(469006, new CityItem(469006, "万宁市", "Wanning"));
		mIdToCityItem.put(469007, new CityItem(469007, "东方市", "Dongfang"));
		mIdToCityItem.put(469021, new CityItem(469021, "定安县", "Dingan"));
		mIdToCityItem.put(469022, new CityItem(469022, "屯昌县", "Tunchang"));
		mIdToCityItem.put(469023, new CityItem(469023, "澄迈县", "Chengmai"));
		mIdToCityItem.put(469024, new CityItem(469024, "临高县", "Lingao"));
		mIdToCityItem.put(469025, new CityItem(469025, "白沙县", "Baisha"));
		mIdToCityItem.put(469026, new CityItem(469026, "昌江县", "Changjiang"));
		mIdToCityItem.put(469027, new CityItem(469027, "乐东县", "Ledong"));
		mIdToCityItem.put(469028, new CityItem(469028, "陵水县", "Lingshui"));
		mIdToCityItem.put(469029, new CityItem(469029, "保亭县", "Baoting"));
		mIdToCityItem.put(469030, new CityItem(469030, "琼中县", "Qiongzhong"));
		mIdToCityItem.put(659001, new CityItem(659001, "石河子市", "Shihezi"));
		mIdToCityItem.put(659002, new CityItem(659002, "阿拉尔市", "Alaer"));
		mIdToCityItem.put(659003, new CityItem(659003, "图木舒克市", "Tumushuke"));
		// The table is complete once this method returns, and nothing else in this class adds
		// entries. A new city must be added here with a key that is not already used, or it will
		// replace the existing item.
		mIdToCityItem.put(659004, new CityItem(659004, "五家渠市", "Wujiaqu"));
	}

	/**
	 * 城市名称对城市Id的映射，尚未实现
	 */
	protected void initNameToId() {
		throw new RuntimeException("Unimplemetented yet!");
	}
}
