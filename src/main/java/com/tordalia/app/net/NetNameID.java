/*
 * Holds a flat table of public static String constants and nothing else: there are no methods and
 * no logic. Nearly every value is its own field name spelled letter for letter, so other code can
 * name a string through the field rather than retyping the literal. The final fields are
 * compile-time constants, which Java copies into every class that reads them. The few non-final
 * fields are read from this class at run time. No field depends on another, so declaration order
 * has no effect when the program runs.
 */
package com.tordalia.app.net;

/**
 * Declares no constructor, so Java supplies a public no-argument one, but an instance would hold
 * nothing of its own because every member is static and is reached as NetNameID.fieldName.
 */
public class NetNameID
{
	
	/**
	 * Shows the pattern most fields follow: the field init holds "init". Because the field is
	 * static final and set from a literal, classes that use it get the text compiled into them;
	 * editing a value here without rebuilding those classes leaves them holding the old text.
	 */
	public static final String init = "init";// 初始化
	public static final String register = "register";// 用户注册
	/**
	 * Version suffixes are part of the text, so mobileValidateV2 here and mobileValidate a few
	 * lines down are different strings: String.equals returns false between them, and both can
	 * appear as separate case labels in one switch.
	 */
	public static final String userPasswordResetV2 = "userPasswordResetV2";// 用户找回密码
	public static final String mobileValidateV2 = "mobileValidateV2";// 手机激活码
	/**
	 * genMobileVerifyCode and genMobileVerCode further down share the prefix "genMobileVer" but
	 * differ after it, so they never compare equal; picking one in place of the other selects a
	 * different string, not an alias.
	 */
	public static final String genMobileVerifyCode = "genMobileVerifyCode";
	public static final String appUserRegister = "appUserRegister";
	public static final String mobileValidate = "mobileValidate";// 手机激活码
	public static final String signin = "signin";// 用户登录
	public static final String getMsgRemind = "getMsgRemind";// 获取车辆消息推送
	public static final String switchMsgRemind = "switchMsgRemind";// 设置车辆消息推送
	public static final String syncPushId = "syncPushId";// 同步推送id
	public static final String queryAppConfig = "queryAppConfig";// 查询应用、广告配置
	
	public static final String deleteMsgList = "deleteMsgList";// 删除消息
	public static final String cleanAllMsg = "cleanAllMsg";// 清空所有消息
	public static final String queryVoilationFee = "queryVoilationFee";// 车辆违章查询
	public static final String foursFeed = "foursFeed";// 车辆维修保养投诉
	public static final String carFeed = "carFeed";// 车联网投诉
	public static final String feedBack = "feedBack";// 意见反馈
	
	public static final String appInsuranceCompanyList = "appInsuranceCompanyList";// 保险公司列表
	public static final String saveInvoice = "saveInvoice";// 发票保存
	/**
	 * appSubmitOrderPayment, appUpdateOrderPayment, startPayment and, near the end,
	 * startOrderPayment are four separate values; a map or switch keyed on these strings keeps a
	 * distinct entry for each.
	 */
	public static final String appSubmitOrderPayment = "appSubmitOrderPayment";// 订单提交到支付
	
	public static final String getOrderPaymentList = "getOrderPaymentList";// 获取订单付款
	public static final String getOrderPaymentInfo = "getOrderPaymentInfo";// 获取订单信息
	public static final String appUpdateOrderPayment = "appUpdateOrderPayment";// 更新订单
	
	public static final String getOrderPaymentPackageList = "getOrderPaymentPackageList";// 获取订单付款套餐列表
	public static final String startPayment = "startPayment";// 开始付款
	
	public static final String findVehicleList = "findVehicleList";// 查找已添加并且已绑定的车列表
	public static final String getWifiInfo = "getWifiInfo";// 获取wifi信息
	public static final String resetWifiInfo = "resetWifiInfo";// 重置wifi密码
	public static final String modifyWifiInfo = "modifyWifiInfo";// 修改wifi信息
	public static final String openWifiFreePassword = "openWifiFreePassword";// 设置wifi免输密码
	public static final String getSecurityStatus = "getSecurityStatus";// 查询安全状态
	public static final String controlVehicle = "controlVehicle";// 车辆控制
	public static final String findVehicleListByPoint = "findVehicleListByPoint";// 根据地图点和级别查找车列表
	public static final String findBusinessList = "findBusinessList";// 查找周边商户列表
	
	public static final String getVehicleStyleList = "getVehicleStyleList";// 获取车型子分类
	public static final String getVehicleProductList = "getVehicleProductList";// 获取具体产品型号列表
	public static final String getCarInfoFromVin = "getCarInfoFromVin";// VIN查询
	public static final String setDefaultServiceObj = "setDefaultServiceObj";// 设置默认服务车辆
	public static final String saveFile = "saveFile";// 新建自驾游
	public static final String genMobileVerCode = "genMobileVerCode";// 发送手机验证码
	public static final String getNewMsgCount = "getNewMsgCount";// 消息总数量——消息头部
	/**
	 * delHisVehicle is singular while queryHisVehicles and editHisVehicles end in "s"; since each
	 * value matches its name exactly, the singular and plural forms are not interchangeable when
	 * compared.
	 */
	public static final String queryHisVehicles = "queryHisVehicles";
	public static final String delHisVehicle = "delHisVehicle";
	public static final String editHisVehicles = "editHisVehicles";
	
	public static final String clickStatistics = "clickStatistics";
	public static final String queryUserVoicePushSetting = "queryUserVoicePushSetting";
	public static final String userVoicePushSetting = "userVoicePushSetting";
	public static final String checkUpdate = "checkUpdate";
	public static final String getGrantedVehicleList = "getGrantedVehicleList";
	public static final String onlineBooking = "onlineBooking";
	public static final String getRescueItemList = "getRescueItemList";
	public static final String queryAllCity = "queryAllCity";
	public static final String reportRescue = "reportRescue";
	public static final String resuceOrgList = "resuceOrgList";
	public static final String sosDeptList = "sosDeptList";
	public static final String getActivityInfoList = "getActivityInfoList";
	public static final String participateActivities = "participateActivities";
	public static final String vehicleBrandInfo = "vehicleBrandInfo";
	/**
	 * searchVehicle and searchVehicle4xfinder4personal carry the same note but hold different
	 * text; the longer value begins with the shorter one, so a test with startsWith instead of
	 * equals would match both against "searchVehicle".
	 */
	public static final String searchVehicle = "searchVehicle";// 车辆、车组模糊搜索
	public static final String thirdAccountList = "thirdAccountList";// 第三方绑定列表
	public static final String bindingThirdAccount = "bindingThirdAccount";// 第三方绑定
	public static final String unbindingThirdAccount = "unbindingThirdAccount";// 第三方解绑
	public static final String getRescueMobilePhoneList = "getRescueMobilePhoneList";// 查询更换救援手机号码
	public static final String isSupportGuiZhouService = "isSupportGuiZhouService";// 查询是否支持一键呼救
	public static final String addRescueMobilePhone = "addRescueMobilePhone";// 更换救援手机号码-增加号码（登录后）
	public static final String delRescueMobilePhone = "delRescueMobilePhone";// 删除车辆救援手机号码
	public static final String modRescueMobilePhone = "modRescueMobilePhone";// 修改救援手机号码（已经登录）
	public static final String getSelectMobilePhone = "getSelectMobilePhone";// 区域选择更换电话
	public static final String vehicleBrandInfoV3 = "vehicleBrandInfoV3";// 二手车品牌
	public static final String onlineBookingEvaluate = "onlineBookingEvaluate";
	public static final String onlineBookingHist = "onlineBookingHist";
	public static final String marqueeInfo = "marqueeInfo";
	public static final String saleSecondhandVehicle = "saleSecondhandVehicle";// 二手车待售商品属性
	public static final String getVehicleBrandList = "getVehicleBrandList";// 获取车品牌列表
	public static final String isExistIncompleteOrder = "isExistIncompleteOrder";// 是否存在未完成订单
	public static final String newOrder = "newOrder";// 免佣金订单新增
	public static final String getSecondhandVehicleDetail = "getSecondhandVehicleDetail";// 二手车待售商品信息
	public static final String dailyPrice = "dailyPrice";// 每日最低价格
	public static final String queryOrderRemainSec = "queryOrderRemainSec";// 订单过期时间查询
	public static final String cancelOrder = "cancelOrder";// 临时订单取消接口
	public static final String delOrder = "delOrder";// 删除订单
	public static final String getSecondhandVehicleList = "getSecondhandVehicleList";// 获取二手车待售列表
	public static final String vehiclePK = "vehiclePK";// 车辆PK结果
	public static final String getStatisticChart = "getStatisticChart";// ubi统计图
	public static final String getMaintainInfo = "getMaintainInfo";// 获取车辆关于保养相关信息
	public static final String getVehicleInfo = "getVehicleInfo";// 获取车辆详细信息
	public static final String changeDefaultVehicle = "changeDefaultVehicle";// 更换默认车
	public static final String userRescueOrder = "userRescueOrder";// 车主提交救援单
	public static final String getMerchantList = "getMerchantList";// 商户列表
	public static final String queryPeccOperRecord = "queryPeccOperRecord";
	public static final String savePeccOperRecord = "savePeccOperRecord";
	/**
	 * peccquery is all lowercase, so "peccQuery" would not equal it under the case-sensitive
	 * String.equals. peccquery_up, apart from the three chat values, is the only value containing
	 * a character other than a letter or digit.
	 */
	public static final String peccquery = "peccquery";
	public static final String peccquery_up = "peccquery_up";
	public static final String pickMeUpList = "pickMeUpList";// 召车记录
	public static final String pickMeUpDetail = "pickMeUpDetail";// 召车单详情
	public static final String vehicleProductPic = "vehicleProductPic";// 获取车型图片
	public static final String getVehicleServerInfo = "getVehicleServerInfo";// 获取车辆服务相关的基本信息
	public static final String getLoadingConfigListForApp = "getLoadingConfigListForApp";// 获取APP端开屏配置
	public static final String carAddBind = "carAddBind";// 新增车辆设备绑定
	public static final String carRemoveBind = "carRemoveBind";// 车辆设备解绑
	public static final String carBind = "carBind";// 更换车辆设备绑定
	public static final String carDelete = "carDelete";// 车辆删除
	public static final String searchUserOrVeh = "searchUserOrVeh";// 搜索用户与车辆
	public static final String getBrandInfoV2 = "getBrandInfoV2";// 获取品牌介绍信息V2
	/**
	 * vehicleProductInfoV3 and vehicleProductInfoV2, like vehicleStyleInfoV3 and
	 * vehicleStyleInfoV1, differ only in the trailing digit, so a single wrong character silently
	 * selects the other constant rather than failing.
	 */
	public static final String vehicleProductInfoV3 = "vehicleProductInfoV3";// V3版本二手车产品信息
	public static final String searchVehResources = "searchVehResources";// 模糊查询记录仪列表
	public static final String vehicleStyleInfoV3 = "vehicleStyleInfoV3";// V3版本二手车 车款
	public static final String searchVehicle4xfinder4personal = "searchVehicle4xfinder4personal";// 车辆、车组模糊搜索
	public static final String navigateDetail = "navigateDetail";
	
	public static final String roadlenTrackSegmentParkEventPhotos = "roadlenTrackSegmentParkEventPhotos";
	
	/**
	 * The three chat fields are the only ones whose value is not their own identifier:
	 * chatUserSearch holds "chat_userSearch", with an underscore and a lowercase u. Code that
	 * rebuilt a value from the field name, for example by reflection, would get the wrong text for
	 * these three. chatUserMapNearby and chatUserNearby share a note but are distinct strings.
	 */
	public static final String chatUserSearch = "chat_userSearch";// 团信搜索
	public static final String chatUserMapNearby = "chat_userMapNearby";// 获取附近好友
	public static final String chatUserNearby = "chat_userNearby";// 获取附近好友
	/**
	 * This field is not final, so it is not a compile-time constant: every read fetches the
	 * current value at run time, it cannot serve as a switch case label or an annotation value,
	 * and an assignment to it anywhere in the program changes what all later readers see.
	 */
	public static String getAllStoreList = "getAllStoreList";// 集客2,查询所有4s店
	
	/**
	 * POISearchDistance starts with capitals in both name and value, as do UBIChart and
	 * TrackSegmentListWithTime below; a caller that lowercased strings before comparing would no
	 * longer match these three against their constants.
	 */
	public static final String POISearchDistance = "POISearchDistance";// 根据某坐标点，半径距离进行POI搜索
	public static final String cityList = "cityList";// 城市列表
	public static final String pickMeUp = "pickMeUp";// 召车弹框提交
	public static final String hxcRoadLensFindServiceVehicleListByPoint = "hxcRoadLensFindServiceVehicleListByPoint";// 特殊车辆地址获取
	public static final String firstPageData = "firstPageData";// 集客2，首页数据
	public static final String vehicleReportDanger = "vehicleReportDanger";// 车辆快速报险公司列表
	
	/**
	 * Starts a run of non-final fields through zhAddVehicle, broken by the final availableObjList
	 * and resumed by marketurl, newsFragment and getExclusiveStoreList. Switching a field between
	 * final and non-final decides whether other classes inline its text or read it at run time, so
	 * callers need rebuilding after such a change.
	 */
	public static String roadlenDeviceResourceRequest = "roadlenDeviceResourceRequest";// 资源服务请求
	public static String saveComplaintOrAdvice = "saveComplaintOrAdvice";//投诉建议
	public static String appMarketList = "appMarketList";//版本升级
	public static String vehicleColorList = "vehicleColorList";//车颜色属性
	public static String lfpVinProductlist = "lfpVinProductlist";
	public static String saveBusinessCooperation = "saveBusinessCooperation";
	public static String zhVehicleDynamicInfo = "zhVehicleDynamicInfo";
	public static String zhAddVehicle = "zhAddVehicle";
	public static final String availableObjList = "availableObjList";//查询可添加的车辆列表
	public static String marketurl = "marketurl";
	public static String newsFragment = "newsFragment";
	public static String  getExclusiveStoreList="getExclusiveStoreList";//获取专属店
	/**
	 * getAllGoodsListByMerchant and getCityStore are static final again, so they are inlined
	 * constants; the extra spacing before the name has no effect on the declaration.
	 */
	public static final String  getAllGoodsListByMerchant="getAllGoodsListByMerchant";
	public static final String  getCityStore="getCityStore";
	public static final String getMaintainGuide = "getMaintainGuide";// = 万公里保养指南
	public static final String getVehicleUBIScore = "getVehicleUBIScore";// = 获取UBI分数信息
	public static final String checkDrivingBehaviorCond = "checkDrivingBehaviorCond";// = 检测驾驶行为UBI分析启动条件
	public static final String departmentDetail = "departmentDetail";// = 部门详情
	public static final String vehicleProductInfoV2 = "vehicleProductInfoV2";// V2版本二手车产品信息
	public static final String vehicleTroubleCodeHis = "vehicleTroubleCodeHis";// 查看车辆故障历史
	public static final String revokeViewPrivacy = "revokeViewPrivacy";// 撤销隐私授权
	public static final String vehicleProperty = "vehicleProperty";// 获取车辅属性
	public static final String modVehicleProperty = "modVehicleProperty";// 编辑车辆属性
	public static final String gjqueryMultiSet = "gjqueryMultiSet";// 卡关键设置
	public static final String initVehicleServiceDef = "initVehicleServiceDef";// 表头定义
	public static final String getCurrentServicePeriod = "getCurrentServicePeriod";// 服务时间
	public static final String getHotBrandInfo = "getHotBrandInfo";// 热门品牌
	public static final String displayColumnService = "displayColumnService";// 所有显示字段
	public static final String vehicleInfo4Week = "vehicleInfo4Week";// 一周概览
	public static final String vehicleInfo4Day = "vehicleInfo4Day";// 一天概览
	public static final String vehicleFourEmerSummary = "vehicleFourEmerSummary";// 急加速急减速急转弯剩余油量/电量
	public static final String getUserPoints = "getUserPoints";// 获取最新的车行者积分
	public static final String pointsTaskForUserInfo = "pointsTaskForUserInfo";// 获取所有车行者任务
	public static final String webPointsRecord = "webPointsRecord";// 获取车行者积分链接
	public static final String vehicleServiceTypeList = "vehicleServiceTypeList";// 获取服务订单类型
	public static final String paidInFull = "paidInFull";// 全款支付
	public static final String paidInLoan = "paidInLoan";// 贷款买车支付
	public static final String gjauthAdvisers = "gjauthAdvisers";// 关键顾问
	public static final String vehicleBehaviorDetail = "vehicleBehaviorDetail";// 一个月驾驶行为明细
	public static final String vehicleDangerDetail = "vehicleDangerDetail";
	public static final String getSOSDeptList = "getSOSDeptList";// 获取报警接口列表
	public static final String getWeatherAndWashIndex = "getWeatherAndWashIndex";// 获取天气和洗车指数
	public static final String shareTrack = "shareTrack";
	public static final String getVehicleRest = "getVehicleRest";
	public static final String mainServiceObjsRealTrack = "mainServiceObjsRealTrack";
	public static final String queryWxbMerchantBasic = "queryWxbMerchantBasic";// 车嫂嫂商铺详细信息
	public static final String wxbAgentGoodsList = "wxbAgentGoodsList";// 车嫂嫂商品列表
	public static final String wxbHotGoodsList = "wxbHotGoodsList";// 商铺热销商品列表
	public static final String segTrackPressData = "segTrackPressData";// 压力值回放
	public static final String segTrackData = "segTrackData";// 轨迹回放
	public static final String cmsHomePage4zt = "cmsHomePage4zt";// 助听主题首页数据顺序列表
	public static final String cmsInfo4zt = "cmsInfo4zt";// 获取文章/视频/三维视频列表
	public static final String taskList = "taskList";// 种菜任务列表接口
	public static final String cmsInfoDetail = "cmsInfoDetail";//新车资讯详情
	public static final String vehicleStyleInfoV1 = "vehicleStyleInfoV1";// 车款信息V1
	public static final String vehicleStyleDetail = "vehicleStyleDetail";// 某种车型
	public static final String cmsInfoBannerList = "cmsInfoBannerList";// 首页banner
	public static final String cmsSuspensionLatestInfo = "cmsSuspensionLatestInfo";// 首页悬浮图
	public static final String cmsDeptScope = "cmsDeptScope";
	public static final String getPosition = "getPosition";// 名称+经纬度
	public static final String corpCityList = "corpCityList";// 获取保险公司相关的可用城市列表
	
	public static final String getMerchantDetail = "getMerchantDetail";// 获取商户详情
	
	public static final String vehicleDynamicInfo = "vehicleDynamicInfo";// 车端数据
	
	public static final String getPointAndTaskNumber = "getPointAndTaskNumber";
	
	public static final String getDrivingRecordSwitch = "getDrivingRecordSwitch";// =获取行车记录仪设备开关状态
	public static final String UBIChart = "UBIChart";
	public static final String cxzPoiDetail = "cxzPoiDetail";
	public static final String cxzPoiDetailDistance = "cxzPoiDetailDistance";
	public static final String renewalCalculation = "renewalCalculation";
	public static final String getVehicleExamEvent = "getVehicleExamEvent";
	public static final String getLastVehicleExamV1 = "getLastVehicleExamV1";
	public static final String getLastVehiclePriceAssess = "getLastVehiclePriceAssess";
	public static final String vehicleRescueDetail = "vehicleRescueDetail";
	public static final String vehicleStyleNewList = "vehicleStyleNewList";
	public static final String findRoadLensVehicleListByPoint = "findRoadLensVehicleListByPoint";// 查找已添加的记录仪列表
	public static final String findRoadLensVehicleLocationByPoint = "findRoadLensVehicleLocationByPoint";// 查找已添加并且已绑定定位器的记录仪列表
	public static final String hxcNavigateTaskPosition = "hxcNavigateTaskPosition";
	public static final String serviceObjsRealTrack = "serviceObjsRealTrack";
	public static final String navigateTaskDetail = "navigateTaskDetail";//查询导航任务详情
	public static final String navigateTaskUpdateStatus = "navigateTaskUpdateStatus";//导航任务分配更新
	public static final String queryRescueOrderDetail = "queryRescueOrderDetail";//获取救援单详情
	public static final String cancelRescueOrderByUser = "cancelRescueOrderByUser";//取消救援单
	public static final String respondNavigateTaskStart = "respondNavigateTaskStart";//点击开始，未开始单子
	public static final String navigateTaskGroupDetail = "navigateTaskGroupDetail";//多个分配更新
	public static final String getVehicleStatusInfo = "getVehicleStatusInfo";
 	public static final String startVehicleNavigateTask = "startVehicleNavigateTask";//开始导航
 	public static final String navigateTaskCheckVehicleValidity = "navigateTaskCheckVehicleValidity";//检查车辆是否存在进行中的任务
 	public static final String closeNavigateTask = "closeNavigateTask";//结束单次任务导航
 	public static final String closeNavigateTaskGroup = "closeNavigateTaskGroup";//结束联合任务导航
 	public static final String netSerialimage = "netSerialimage";
	public static final String netgroupId = "netgroupId";
	public static final String addBookTestdrive = "addBookTestdrive";//用户预约试驾
	/**
	 * queryRoadlanVideo is not final, unlike the fields around it, so it follows the same run-time
	 * rules as getAllStoreList: no use as a case label, and any reassignment is seen program-wide.
	 */
	public static String queryRoadlanVideo = "queryRoadlanVideo";// =基于北斗导航音视频控制响应
	public static final String checkLoadingConfigNeedUpdate = "checkLoadingConfigNeedUpdate";
	public static final String vehicleBusinessItemList = "vehicleBusinessItemList";// =查询商业保险险种
	public static final String accessoryCorpList = "accessoryCorpList";// =所有附加险公司列表
	public static final String addVehicleBusinessHis = "addVehicleBusinessHis";// =添加车辆保险记录
	public static final String vehicleBusinessHisList = "vehicleBusinessHisList";// =查询车辆保险记录
	public static final String delVehicleBusinessHis = "delVehicleBusinessHis";// =删除车辆保险记录
	/**
	 * insureCorpList here, insuranceCorpList in the sorted block and appInsuranceCompanyList near
	 * the top are three unrelated strings as far as comparison goes; none is derived from another.
	 */
	public static final String insureCorpList = "insureCorpList";// =查询保险公司
	public static final String getAlarmVideoUrl = "getAlarmVideoUrl";// =根据告警信息id获取告警信息视频
	public static final String roadlenTrackSegmentUserResourceList = "roadlenTrackSegmentUserResourceList";// =车辆行驶轨迹对应的资源列表
	public static final String roadlenExchangeTachograph = "roadlenExchangeTachograph";// =交换双路记录仪视频
	public static final String transformVehiclePublicState = "transformVehiclePublicState";// =车辆可搜索与隐藏
	public static final String transformVehicleInvisibleState = "transformVehicleInvisibleState";// =车辆不可搜索与显示
	public static final String getAutoFlameoutTime = "getAutoFlameoutTime";//获取自动熄火时长
	public static final String setAutoFlameoutTime = "setAutoFlameoutTime";//设置自动熄火时长
	public static final String createDeliveryAddress = "createDeliveryAddress";
	public static final String getDeliveryAddressList = "getDeliveryAddressList";
	public static final String updateDeliveryAddress = "updateDeliveryAddress";
	public static final String deleteDeliveryAddress = "deleteDeliveryAddress";
	public static final String setDefaultAddress = "setDefaultAddress";
	public static final String realTimeDetect = "realTimeDetect";//实时上报
	public static final String birthdayChange = "birthdayChange";//修改生日
	public static final String phoneChange = "phoneChange";//修改手机
	/**
	 * The doubled space between static and final changes nothing; sexChange is a static final
	 * constant like its neighbours.
	 */
	public static  final String sexChange = "sexChange";//修改性别
	public static final String checkeMobileValidatePass = "checkeMobileValidatePass";//手机号是否已经存在
	public static final String cityChange = "cityChange";//修改城市
	/**
	 * coordinateChange and coordinateChangeEnhance share a note, and the first is a prefix of the
	 * second, so only an exact equals check tells them apart.
	 */
	public static final String coordinateChange = "coordinateChange";//经纬度转换
	public static final String coordinateChangeEnhance = "coordinateChangeEnhance";//经纬度转换

	public static final String getDeviceId = "getDeviceId";//根据vin码获取device_id
	public static final String validateDevice = "validateDevice";
	public static final String unBindDeviceVehicle = "unBindDeviceVehicle";
	public static final String bindDeviceVehicle = "bindDeviceVehicle";
	public static final String vehicleRentList = "vehicleRentList";//查询可租车辆
	public static final String vehicleRentDetail = "vehicleRentDetail";//租车详情
	public static final String getVehServiceUrlConfig = "getVehServiceUrlConfig";//根据产品型号获取车机配置
	/**
	 * scanTwoBarCode and scanQRCode in the sorted block below are separate values; code comparing
	 * against one will not match the other.
	 */
	public static final String scanTwoBarCode = "scanTwoBarCode";//扫描二维码

	/**
	 * From here to the end the fields are in ascending order of their character codes, which is
	 * why TrackSegmentListWithTime comes first: capital T (84) sorts before lowercase a (97) in
	 * addFunctionClick. Inserting a new name at its code-order position keeps this run sorted; the
	 * fields above this point follow no such order.
	 */
	public static final String TrackSegmentListWithTime = "TrackSegmentListWithTime";
	public static final String addFunctionClick = "addFunctionClick";
	public static final String addRepairMaintain = "addRepairMaintain";
	public static final String addVehicle = "addVehicle";
	public static final String applyRefund = "applyRefund";
	public static final String carrierPoiTypeList = "carrierPoiTypeList";
	public static final String cleanPickMeUp = "cleanPickMeUp";
	public static final String confirmReceipt = "confirmReceipt";
	public static final String dailyAttendence = "dailyAttendence";
	public static final String dailyAttendenceAvaiable = "dailyAttendenceAvaiable";
	public static final String dynamicDisplayColumn = "dynamicDisplayColumn";
	public static final String echoPickMeUp = "echoPickMeUp";
	public static final String fuelStatistics = "fuelStatistics";
	public static final String generalAddPoiInfo = "generalAddPoiInfo";
	public static final String getDoorStatus = "getDoorStatus";
	public static final String getGoodsDetail = "getGoodsDetail";
	public static final String getGoodsTypeList = "getGoodsTypeList";
	public static final String getUserBackgroundImg = "getUserBackgroundImg";
	public static final String getUserBannerImgs = "getUserBannerImgs";
	public static final String grantToMeVehicleList = "grantToMeVehicleList";
	public static final String insuranceCorpList = "insuranceCorpList";
	public static final String isSerContactOutOfDate = "isSerContactOutOfDate";
	public static final String modInsurProperty = "modInsurProperty";
	public static final String modSalesProperty = "modSalesProperty";
	public static final String msgListPage = "msgListPage";
	public static final String myGoodsOrders = "myGoodsOrders";
	public static final String navigateVehicle = "navigateVehicle";
	public static final String orderDetail = "orderDetail";
	public static final String passChange = "passChange";
	public static final String passReset = "passReset";
	public static final String pay4callingRescue = "pay4callingRescue";
	public static final String putVehicleControlResult = "putVehicleControlResult";
	public static final String queryHisDestination = "queryHisDestination";
	public static final String repairMaintainList = "repairMaintainList";
	public static final String resuceDynamicInfo = "resuceDynamicInfo";
	public static final String saveOrUpdateUserBackgroundImg = "saveOrUpdateUserBackgroundImg";
	public static final String saveOrUpdateUserBannerImgs = "saveOrUpdateUserBannerImgs";
	public static final String scanQRCode = "scanQRCode";
	public static final String serviceDeptDetail = "serviceDeptDetail";
	public static final String setRescueMobilePhone = "setRescueMobilePhone";
	public static final String startOrderPayment = "startOrderPayment";
	public static final String updateUserOwnStore = "updateUserOwnStore";
	/**
	 * Code order places vaildOrder before validatePayAddServiceContract because at the third
	 * character "i" (105) sorts before "l" (108).
	 */
	public static final String vaildOrder = "vaildOrder";
	public static final String validatePayAddServiceContract = "validatePayAddServiceContract";
	public static final String vehicleDisplacementList = "vehicleDisplacementList";
	public static final String vehicleFuelAna4day = "vehicleFuelAna4day";
	public static final String vehiclePicByColor = "vehiclePicByColor";
	public static final String verifyUserPasswd = "verifyUserPasswd";
	public static final String violationCloseOrder = "violationCloseOrder";
	public static final String violationCreateOrder = "violationCreateOrder";
	public static final String violationDeleteOrder = "violationDeleteOrder";
	public static final String violationQueryOrderList = "violationQueryOrderList";
	public static final String weiboSend = "weiboSend";
	public static final String zhDeptNote = "zhDeptNote";
	public static final String zhSubdeviceList = "zhSubdeviceList";
	public static final String zhVehicleReadonlyProperty = "zhVehicleReadonlyProperty";
	/**
	 * zhVehicleReadonlyProperty sorts before zhVehicleStatus because "R" precedes "S"; this last
	 * field closes the class, with no methods after it.
	 */
	public static final String zhVehicleStatus = "zhVehicleStatus";

}
