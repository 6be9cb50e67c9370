/*
 * Numbers model kinds for ModelBase.mModelType. The values run 0 to 49 without gaps or repeats, so
 * each number names one kind, and a new kind should take 50 to keep them unique. Several kinds
 * share a description, such as BindGroupMove (17) and GroupMove (25), or GET_BASE_INFO (26) and
 * GET_AIR_INFO (29). They remain distinct numbers and are told apart only by value.
 */
package com.syvovio.aircontrol.data.center;

public class ModelType {

    /**
     * 0 is the value any ModelBase holds until a kind is assigned.
     */
    public static final int InvalidModel = 0;

    /**
     * These are compile-time constants, so Java copies their values into the classes that use
     * them; after changing a number, those classes must be recompiled too.
     */
    public static final int LoginModel = 1;

    /**
     * 获取验证码
     */
    public static final int FetchCheckCode = 2;

    /**
     * 立即注册
     */
    public static final int Register = 3;

    /**
     * TcpLogin (4) is a separate kind from LoginModel (1), so code handling logins must check both
     * values where both apply.
     */
    public static final int TcpLogin = 4;

    public static final int CommonOperation = 5;

    /**
     * 获取用户设备
     */
    public static final int GetBindDevice = 6;

    /**
     * 更新用户信息
     */
    public static final int ModifyUserinfo = 7;

    /**
     * 修改密码
     */
    public static final int ModifyPassword = 8;

    /**
     * 分组设备
     */
    public static final int QueryAllGroupInfo = 9;

    /**
     * 更新用户本地数据
     */
    public static final int CommonUserOperation = 10;
    
    /**
     * 检测软件更新
     */
    public static final int SoftwareUpdate = 11;

    /**
     * 更新食物资料
     */
    public static final int UpdateFoodList = 12;

    /**
     * 删除食物
     */
    public static final int RemoveFood = 13;

    /**
     * 添加食物
     */
    public static final int AddFood = 14;

    /**
     * 更新食物信息
     */
    public static final int UpdateFood = 15;

    /**
     * 删除故障
     */
    public static final int DelFault = 16;

    /**
     * 空调分组
     */
    public static final int BindGroupMove = 17;

    /**
     * 更新分组
     */
    public static final int GroupUpdate = 18;

    /**
     * 创建分组
     */
    public static final int GroupCreate = 19;

    /**
     * 删除设备
     */
    public static final int UnbindDevice = 20;

    /**
     * 更新设备信息
     */
    public static final int DevManageUpdate = 21;

    /**
     * 绑定设备接口
     */
    public static final int BindDevice = 22;

    /**
     * 绑定设备并指定分组接口
     */
    public static final int BindWithGroup = 23;

    /**
     * 绑定设备不指定分组接口
     */
    public static final int BindWithoutGroup = 24;

    /**
     * 空调分组
     */
    public static final int GroupMove = 25;

    /**
     * 获取空调状态信息
     */
    public static final int GET_BASE_INFO = 26;

    /**
     * 空调设置信息(本地及服务器统一)
     */
    public static final int SET_AIR_INFO = 27;

    /**
     * 空气质量上报
     */
    public static final int QUERY_PM25 = 28;

    /**
     * 获取空调状态信息
     */
    public static final int GET_AIR_INFO = 29;

    /**
     * 定位数据
     */
    public static final int GPS = 30;

    /**
     * 空调故障
     */
    public static final int GET_FAULT_MSG = 31;

    /**
     * 空调智能提示
     */
    public static final int GET_SMART_TIP_MSG = 32;
    /**
     * 清除故障
     */
    public static final int DelFaultMsg = 33;
    /**
     * 清除智能提示
     */
    public static final int DelRemindMsg = 34;
    /**
     * 修改设备名称
     */
    public static final int MODIFYNAME = 35;
    /**
     * 更新空调名称
     */
    public static final int UPDATEACNAME = 36;
    /**
     * SAVEGPS (37) is a separate kind from GPS (30).
     */
    public static final int SAVEGPS = 37;
    /**
     * 定时查询是否存在的设备是否在线的服务请求
     */
    public static final int REMOTEDEVOFFLINE = 38;
    /**
     * 远程模式下发送命令到阿里服务器 空调本身接收来自阿里服务器的命令
     */
    public static final int UPLOAD_ORDER_TO_ALI_SERVER = 39;

    /**
     * 获取生产开关变量url调试地址
     */
    public static final int Getnet_SwitchUrl = 40;
    /**
     * 上传出厂信息
     */
    public static final int Update_software = 41;
    /**
     * 下载出厂信息
     */
    public static final int Down_Information = 42;
    /**
     * 开机信息上报
     */
    public static final int Msg_Report = 43;
    /**
     * 设备升级
     */
    public static final int Device_Update = 44;
    /**
     * 更新用户偏好
     */
    public static final int updateDate = 45;
    /**
     * 用户反馈
     */
    public static final int FeekBack = 46;
    /**
     * 获取日程偏好
     */
    public static final int getDate = 47;
    
    /**
     * 撤防布防的设置
     */
    public static final int sendNoticeWay = 48;
    
    /**
     * 获取撤防布防信息
     */
    public static final int getNoticeWay = 49;
}
