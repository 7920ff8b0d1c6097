/*
 * Holds the endpoint addresses the app calls. Besides APPNAME, each field is a constant built by
 * joining one of two base hosts with a path. Most paths hang off BaseUrl, while the image uploads
 * at uploaduserimage, uploaduserimages and uploadproductimage use BaseUr2. Because every field is
 * a static final String with a constant initializer, the Java compiler inlines the values into the
 * classes that read them, so after changing a base or path those callers must be recompiled too.
 */
package com.dorritor.pharmacy.http;

/**
 * Only static constants are declared here, so callers read them through the class name without
 * creating an instance.
 */
public class url {
    /**
     * Not part of any address built here; unlike the other fields it is a plain value, not a URL.
     */
    public static final String APPNAME="beekeeperapp";
    /**
     * Base for every address below except the three image uploads; it has no trailing slash, so
     * each path that follows starts with one, for example BaseUrl plus /user/login for login.
     */
    public static final String BaseUrl ="https://testapi.example";
    /**
     * Second host, used only by uploaduserimage, uploaduserimages and uploadproductimage; changing
     * it moves just those three, while uploadstoreimage stays on BaseUrl.
     */
    public static final String BaseUr2 = "https://testimage.example";

    /**
     * 用户登录
     */
    public final static String login = BaseUrl + "/user/login";
    /**
     * Each constant here is the base plus a path that must match the server route character for
     * character, since nothing in this class normalizes or checks it.
     */
    public static final String getuser = BaseUrl + "/user/getuser";// 获取当前用户信息
    public static final String getpersoninfo = BaseUrl + "/user/getpersoninfo";// 获取个人信息
    public static final String updatepassword = BaseUrl + "/user/updatepassword";// 修改密码
    public static final String updateuser = BaseUrl + "/user/updateuser";// 编辑用户信息
    /**
     * Both avatar constants use BaseUr2 but with different paths, this one under /user and the
     * next under /image.
     */
    public static final String uploaduserimage = BaseUr2 + "/user/uploaduserimage";// 上传头像
    public static final String uploaduserimages = BaseUr2 + "/image/uploadimage";// 头像
    /**
     * The field name carries a trailing s that the path /user/adduser does not, so trace routes by
     * path rather than by field name.
     */
    public static final String addusers = BaseUrl + "/user/adduser"; //创建用户
    public static final String getpageuser = BaseUrl + "/user/getpageuser";
    public static final String getroles = BaseUrl + "/role/getroles";// 获取角色列表
    public static final String getusers = BaseUrl + "/user/getusers";// 获取用户列表
    public static final String sureoff = BaseUrl + "/user/sureoff";// 门店交接
    public static final String getpageproduct = BaseUrl + "/product/getpageproduct";// 获取商品列表
    public static final String getnewversion = BaseUrl + "/sys/getnewversion";// 返回新版本信息

    /**
     * 进销存
     */
    public static final String addproduct = BaseUrl + "/product/addproduct";// 添加商品
    /**
     * Points at /product/editproductnew even though the field is named editproduct, so callers
     * using this name reach that route, not one ending in /editproduct.
     */
    public static final String editproduct = BaseUrl + "/product/editproductnew";// 编辑商品
    public static final String getproduct = BaseUrl + "/product/getproduct";// 精准获取商品
    public static final String getproductbybarcode = BaseUrl + "/product/getproductbybarcode";// 根据条形码读取商品

    /**
     * The path spelling maitaintypes is part of the route and must stay as written for requests to
     * match.
     */
    public static final String getproductmaitaintypes = BaseUrl + "/product/getproductmaitaintypes";//获取维护事件类别
    public static final String getproductfunctiontypes = BaseUrl + "/product/getproductfunctiontypes";//获取商品功能类别
    public static final String getunits = BaseUrl + "/unitname/getunits";//获取商品单位列表
    public static final String getpageunits = BaseUrl + "/unitname/getpageunits";//翻页获取商品单位列表
    public static final String updateunitname = BaseUrl + "/unitname/updateunitname";//编辑单位
    public static final String addunit = BaseUrl + "/unitname/addunit";//增加单位
    /**
     * These memberpointrule fields share one path prefix, so a change to that prefix means editing
     * each of them separately.
     */
    public static final String deleterule = BaseUrl + "/memberpointrule/deleterule";//删除倍数积分规则
    public static final String editbaserule = BaseUrl + "/memberpointrule/editbaserule";//编辑基本积分规则
    public static final String editmultiplerule = BaseUrl + "/memberpointrule/editmultiplerule";//编辑倍数积分规则
    public static final String getindex = BaseUrl + "/memberpointrule/getindex";//获取积分规则首页
    public static final String getlevels = BaseUrl + "/memberpointrule/getlevels";//获取会员等级列表
    public static final String getorderinfo = BaseUrl + "/order/getorderinfo";//传小票获取小票详情
    public static final String getstore = BaseUrl + "/store/getstore";//获取门店详情
    public static final String updaterefundpermission = BaseUrl + "/user/updaterefundpermission";//更改退款权限
    public static final String getmultiplerule = BaseUrl + "/memberpointrule/getmultiplerule";//获取特定倍数积分规则
    public static final String getpagecode = BaseUrl + "/codetomerchant/getpagecode";//扫描二维码
    public static final String uploadproductimage = BaseUr2 + "/image/uploadproductimage";//上传商品图片
    public static final String getpageorder = BaseUrl + "/order/getpageorder";//通过每页条数和页码获取订单
    public static final String getrefundorder = BaseUrl + "/order/getrefundorder";//通过订单号退款
    public static final String getpagerefundorder = BaseUrl + "/order/getpagerefundorder";//根据下单账号和下单时间查询退款信息
    public static final String productorder = BaseUrl + "/order/productorder";//商品下单
    public static final String productorderpay = BaseUrl + "/order/productorderpay";//商品下单付款
    public static final String refundorder = BaseUrl + "/order/refundorder";//全部退货
    /**
     * wxfacepay and wxfacepays differ only by a final s yet point to different controllers, /wx
     * and /order, so picking the wrong one sends the request to another route.
     */
    public static final String wxfacepay = BaseUrl + "/wx/wxfacepay";//微信刷脸支付
    public static final String wxfacepays = BaseUrl + "/order/wxfacepay";//微信刷脸支付
    public static final String getpagestore = BaseUrl + "/store/getpagestore";//获取门店信息
    public static final String getstores = BaseUrl + "/store/getstores";//获取门店信息
    public static final String uploadstoreimage = BaseUrl + "/store/uploadstoreimage";//上传门店照片
    /**
     * Named getpagecodemsg, but the path ends in getcodefile, so the name does not reveal the
     * route.
     */
    public static final String getpagecodemsg = BaseUrl + "/codetomerchant/getcodefile";//获取商户码信息
    /**
     * Named addcodetomerchant while the path action is bindcodetomerchant.
     */
    public static final String addcodetomerchant = BaseUrl + "/codetomerchant/bindcodetomerchant";//添加商户码
    public static final String addfeedback = BaseUrl + "/feedback/addfeedback";//添加反馈
    public static final String getproductcategory = BaseUrl + "/productcategory/getproductcategory";//获取商品分类
    public static final String getsonproductcategory = BaseUrl + "/productcategory/getsonproductcategory";//获取子分类
    public static final String addproductcategory = BaseUrl + "/productcategory/addproductcategory";//添加商品分类
    public static final String updateproductcategory = BaseUrl + "/productcategory/updateproductcategory";//编辑商品分类
    public static final String updatestore = BaseUrl + "/store/updatestore";//编辑门店
    public static final String addstore = BaseUrl + "/store/addstore";//添加门店
    public static final String getsigninfo = BaseUrl + "/merchant/getsigninfo";//拉卡拉存储信息
    public static final String getoffcount = BaseUrl + "/order/getoffcount";//获取订单数量
    public static final String gettodaytotal = BaseUrl + "/order/gettodaytotal";//获取昨日门店订单的基本信息
    public static final String gettotalcount = BaseUrl + "/order/gettotalcount";//获得订单总数
    public static final String gettotal = BaseUrl + "/ordershareresult/gettotal";// 订单服务总统计
    public static final String getanalysis = BaseUrl + "/order/getanalysis";//获取该门店的销售额和利润
    public static final String gettotalanalysis = BaseUrl + "/order/gettotalanalysis";//根据订单来源计算
    public static final String getanalysisdetail = BaseUrl + "/order/getanalysisdetail";//按照分页和页码来获取所有订单的利润信息
    /**
     * From here on several paths use mixed case, such as /codetomerchant/UpdateBindSn; URL paths
     * are case-sensitive, so the letters must match what the server expects.
     */
    public static final String UpdateBindSn = BaseUrl + "/codetomerchant/UpdateBindSn";//扫描商户使用指定支付宝支付宝分账信息
    public static final String ServicePackageOrderGetPage = BaseUrl+"/ServicePackageOrder/GetPage";//使用过的服务包列表
    public static final String TestReport = BaseUrl+"/codetomerchant/TestReport";//服务上报
    public static final String ServicePackageOrderGet = BaseUrl+"/ServicePackageOrder/Get";//服务包详情
    public static final String ServicePackageOrderGetByItem = BaseUrl+"/ServicePackageOrder/GetByItem";//服务包-订单详情
    public static final String ServicePackageRecordGetPage = BaseUrl+"/ServicePackageRecord/GetPage";//服务包使用记录列表
    public static final String GetPageCodeByStatus = BaseUrl+"/codetomerchant/GetPageCodeByStatus";//扫描商户
    public static final String UpdateAlipayInfo = BaseUrl+"/merchant/UpdateAlipayInfo";//更改商户支付宝提成设置
    public static final String OffLineCount = BaseUrl+"/codetomerchant/OffLineCount";//查询非在线数量
    /**
     * UserLevelGets uses /UserLevel/Gets, a different path from the lowercase /memberlevel/gets of
     * getMemberLevel on the next line.
     */
    public static final String UserLevelGets = BaseUrl+"/UserLevel/Gets";//查询用户级别
    public static final String getMemberLevel = BaseUrl+"/memberlevel/gets";//获取会员等级
    /**
     * memberlevel reads /memberlevel/get while getMemberLevel reads /memberlevel/gets; the single
     * s separates the two routes.
     */
    public static final String memberlevel = BaseUrl + "/memberlevel/get";//获取会员等级
    public static final String memberleveledit = BaseUrl + "/memberlevel/edit";//编辑会员等级
    public static final String memberpointrule = BaseUrl + "/memberpointrule/gets";//获取会员积分规则

    /**
     * The field is named just gets while its path sits under /preparation, so the name alone does
     * not say which resource it targets.
     */
    public static final String gets = BaseUrl + "/preparation/gets";//获取升级订单
    /**
     * authinfo and getwxpayfaceauthinfos differ by a final s in the path, getwxpayfaceauthinfo
     * versus getwxpayfaceauthinfos.
     */
    public static final String authinfo = BaseUrl + "/wx/getwxpayfaceauthinfo"; // 查询
    public static final String getwxpayfaceauthinfos = BaseUrl + "/wx/getwxpayfaceauthinfos"; // 查询
    public static final String memberstatement = BaseUrl + "/memberstatement/getpage";//连锁通知所有订单
    public static final String orderresult = BaseUrl + "/orderresult/getpage";// 服务订单搜索
    public static final String orderserviceresult = BaseUrl + "/orderserviceresult/getpage";// 服务订单搜索
    public static final String orderserviceresultgettotal = BaseUrl + "/orderserviceresult/gettotal";// 月份统计
    public static final String orderserviceresultget = BaseUrl + "/orderserviceresult/get";// 搜索服务详情
    public static final String ordershareresult = BaseUrl + "/ordershareresult/getpage";// 分成订单搜索
    public static final String ordersharedetail = BaseUrl + "/ordersharedetail/getpage";// 订单服务
    /**
     * Both v2 fields add a version segment, giving three-part paths such as /order/v2/orderpay,
     * unlike the two-part paths above.
     */
    public static final String v2orderpay = BaseUrl + "/order/v2/orderpay";//新增浮动服务价格
    public static final String v2preorder = BaseUrl + "/order/v2/preorder";//升级服务

    /**
     * The service package and doctor fields that follow all use capitalized controller and action
     * segments on BaseUrl.
     */
    public static final String ServiceItemGetPage = BaseUrl + "/ServiceItem/GetPage";//服务项目列表
    public static final String GetPackageTypes = BaseUrl + "/ServicePackage/GetPackageTypes";//获取服务包类型
    public static final String ServicePackageGetPage = BaseUrl + "/ServicePackage/GetPage";//服务包列表
    public static final String ServicePackageSave = BaseUrl + "/ServicePackage/Save";//添加服务包
    public static final String ServicePackageGet = BaseUrl + "/ServicePackage/Get";//服务包详情
    public static final String ServicePackageDelete = BaseUrl + "/ServicePackage/Delete";//删除服务包
    public static final String ServicePackageDetailSaveDetail = BaseUrl + "/ServicePackageDetail/SaveDetail";//修改服务包
    public static final String ServicePackageDetailDelete = BaseUrl + "/ServicePackageDetail/Delete";//删除服务包详情
    public static final String ServicePackageDetailGet = BaseUrl + "/ServicePackageDetail/Get";//服务包详情
    public static final String ServicePackageDetailGets = BaseUrl + "/ServicePackageDetail/Gets";//添加服务时获取服务项目列表
    public static final String ServicePackageDetailSave = BaseUrl + "/ServicePackageDetail/Save";//添加服务包详情
    /**
     * ServiceGet, ServiceSave and ServiceDelete target /ServiceItem, not a /Service path as the
     * names might suggest.
     */
    public static final String ServiceGet = BaseUrl + "/ServiceItem/Get";//获取服务项目详情
    public static final String ServiceSave = BaseUrl + "/ServiceItem/Save";//添加服务项目
    public static final String ServiceDelete = BaseUrl + "/ServiceItem/Delete";//删除服务项目
    public static final String DepartmentGets = BaseUrl + "/Department/Gets";//获取所有科室
    public static final String DoctorGet = BaseUrl + "/Doctor/Get";//获取医生详情
    public static final String DoctorSave = BaseUrl + "/Doctor/Save";//添加医生
    public static final String GetPageDoctor = BaseUrl + "/Doctor/GetPageDoctor";//医生列表
    /**
     * DoctorGroup has no action in its name but points at /DoctorGroup/GetPage.
     */
    public static final String DoctorGroup = BaseUrl + "/DoctorGroup/GetPage";//医生列表分组
    public static final String DoctorGroupGet = BaseUrl + "/DoctorGroup/Get";//医生分组详情
    public static final String DoctorGroupSave = BaseUrl + "/DoctorGroup/Save";//添加、编辑执业证书
    public static final String DoctorGroupDetailGetPage = BaseUrl + "/DoctorGroupDetail/GetPage";//添加职业证书时显示进销存商品列表
    public static final String DoctorGroupDetailGets = BaseUrl + "/DoctorGroupDetail/Gets";//获取已添加了哪些商品编号
    public static final String DoctorGroupDetailSave = BaseUrl + "/DoctorGroupDetail/Save";//添加职业证商品明细信息
    /**
     * Like every address here, it is a fixed base and path with no query part, so any request
     * parameters are not carried by these constants.
     */
    public static final String DoctorGroupDetailDelete = BaseUrl + "/DoctorGroupDetail/Delete";//删除职业证



}
