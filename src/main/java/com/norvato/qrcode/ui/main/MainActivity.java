/*
 * Runs the check-in screen of a handheld scanner: codes come from the camera capture screen, four
 * hardware-scanner broadcasts or the manual sign dialog, and all of them go through onScanSuccess.
 * In local mode (netType 0) a code is matched against a roster cached by MySignupListDao, marked
 * as checked in, shown, optionally printed and queued for upload; in cloud mode, for unmatched
 * codes and in entry/exit mode, the code goes to the server instead. sync uploads pending records
 * in batches of up to 100 through a Handler loop and then downloads the whole roster. Printing
 * binds GpPrintService in onResume, queries printer status, and builds a label only when the
 * matching status broadcast arrives; everything registered in onResume is released in onPause.
 */
package com.norvato.qrcode.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.device.ScanDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pda.Util;
import cn.pda.scan.ScanThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;
import com.gprinter.service.GpPrintService;
import com.yanzhenjie.permission.AndPermission;
import com.norvato.qrcode.R;
import com.norvato.qrcode.asynctask.AsyncSignupList;
import com.norvato.qrcode.asynctask.AsyncUpLoadSignupStatus;
import com.norvato.qrcode.base.BaseActivity;
import com.norvato.qrcode.bean.BatchCheckInBody;
import com.norvato.qrcode.bean.CheckInListLogResponse;
import com.norvato.qrcode.bean.CheckInResponse;
import com.norvato.qrcode.bean.MySignListupBean;
import com.norvato.qrcode.bean.updateBean;
import com.norvato.qrcode.constant.Constant;
import com.norvato.qrcode.dao.MySignupListDao;
import com.norvato.qrcode.net.BaseApi;
import com.norvato.qrcode.net.RetrofitClient;
import com.norvato.qrcode.net.listener.HttpOnNextListener;
import com.norvato.qrcode.tools.AppManager;
import com.norvato.qrcode.ui.setting.SettingActivity;
import com.norvato.qrcode.utils.DialogUtil;
import com.norvato.qrcode.utils.NetworkUtils;
import com.norvato.qrcode.utils.PermissionUtils;
import com.norvato.qrcode.utils.ProgressDialogUtils;
import com.norvato.qrcode.utils.SPUtils;
import com.norvato.qrcode.utils.StringUtils;
import com.norvato.qrcode.utils.TimeUtil;
import com.norvato.qrcode.utils.ToastUtil;
import com.norvato.qrcode.widget.SignDialog;
import com.norvato.qrcode.widget.SignLogDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {

    /**
     * 每页200000,即一次性获取全部数据
     */
    public static final int PAGE_SIZE = 200000;

    /**
     * Request code for CaptureActivity, matched in onActivityResult, which reads the decoded text
     * from the "result" extra.
     */
    public static final int REQUEST_CODE_SCAN = 89;
    /**
     * Handler code for a batch upload started by sync; its success path calls
     * changeStatusAfterUpload(false), which calls sync again, so batches repeat until nothing is
     * pending.
     */
    public static final int MESSAGE_UPLOAD_SIGNUPSTATUS = 88;
    /**
     * Handler code for an upload fired after a local scan; its success path clears the pending
     * flags but does not loop back into sync, so no roster download follows.
     */
    public static final int MESSAGE_UPLOAD_SIGNUPSTATUS_SINGLE = 87;
    /**
     * Handler code for the roster download; its success path wipes and refills the local table and
     * resets mTempScanNum.
     */
    public static final int MESSAGE_GET_SIGNUPLIST = 92;

    /**
     * Passed to queryPrinterStatus and echoed back in the status broadcast; mBroadcastReceiver
     * prints only when the broadcast carries this code, so status replies to other requests never
     * print a label.
     */
    private static final int REQUEST_PRINT_LABEL = 0xfd;


    private TextView showScanResult;
    private TextView tv_sign_status;
    private ImageView ivSignStatus;
    private TextView et_result;
    private TextView tvUserName;
    private TextView tvNetType;
    private TextView tvServerType;
    private TextView tvVersion;

    private TextView tvSyncNum;//待同步

    private TextView tvSignNum;//签到人数

    private LinearLayout llInout;
    private ImageView ivInout;
    private TextView tvInout;

    private TextView tvInoutLog;

    /**
     * Receives async-task results and scan-thread codes; built in initHandler, which onCreate runs
     * before sync because sync hands this handler to the tasks it starts.
     */
    private Handler mHandler;
    /**
     * Set and cleared by PrinterServiceConnection, so it stays null until the bind completes;
     * print() checks it before querying.
     */
    private GpService mGpService = null;

    /**
     * Created once on the first onResume and reused for every later bind in onResume and unbind in
     * onPause.
     */
    private PrinterServiceConnection conn = null;
    /**
     * Never reassigned in this class, so every printer-service call addresses printer index 0.
     */
    private int mPrinterIndex = 0;
    // 数据库Dao
    private MySignupListDao dao;

    // 网络同步后，新增的数据，用于更新sign_num数据
    private int mTempScanNum = 0;

    // 签到单位 id
    private String mSignID;
    /**
     * Reloaded from SIGN_SHOW on every onResume; 0 makes formatResult return all details, any
     * other value only the check-in time line.
     */
    private int signShow;
    /**
     * 0 is local roster mode and 1 cloud mode; read in initData and again in onResume so a change
     * made on the settings screen applies on return.
     */
    private int netType;

    // 二维码
    private String Vcode = "q298387";
    // 姓名
    private String name = "0CDC";
    /**
     * Holds the admin remark of the last record shown, or empty when it had none; formatResult
     * mirrors it to print_AdminRemark and printDialog shows it.
     */
    private String Remark = "ZD001";


    //大屏驱动
    private static final String SCAN_ACTION_A1 = "android.rfid.FUN_KEY";
    /**
     * A1 and A2 are both key-press broadcasts handled by mKeyReceiverA, which drives ScanThread;
     * B, C and D carry already decoded codes for their own receivers.
     */
    private static final String SCAN_ACTION_A2 = "android.intent.action.FUN_KEY";
    private static final String SCAN_ACTION_B = "com.zkc.scancode";
    private static final String SCAN_ACTION_C = "scan.rcv.message";
    /**
     * scanDeviceDSetting tells the scanner service to broadcast under this same action, so the two
     * values must stay equal for mScanReceiverD to get results.
     */
    private static final String SCAN_ACTION_D = "com.android.server.scannerservice.norvato";
    /**
     * Created lazily by the first key broadcast and closed and cleared in onPause, so each resume
     * starts a fresh thread on demand.
     */
    private ScanThread scanThread;
    /**
     * Stays null if the ScanDevice constructor threw in initData; every use checks for null first.
     */
    private ScanDevice scanDevice;
    /**
     * Output mode found in onResume before it is forced to 0; onPause writes it back when it was
     * not 0.
     */
    private int outScanMode;

    // 双击返回键退出程序计时
    private long backPressedTime = 0;
    /**
     * Sent as checkAdminId with every check-in request.
     */
    private String checkInAdminID;
    //入场出场
    private int inoutType;

    /**
     * Kept so its selection callback can dismiss it; cleared after the first selection.
     */
    private SignDialog signDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run before initData, because initData and setNum write to the views it
        // looks up.
        initView();
        initData();
        initActionBar();
        initHandler();
        // Runs once at startup: pending local check-ins are uploaded and the roster downloaded, or
        // in cloud mode only the roster is downloaded.
        sync();
        // Configures the scanner service so its results reach mScanReceiverD.
        scanDeviceDSetting();
    }

    private void initActionBar() {
        //设置ActionBar
        ActionBar actionBar = getSupportActionBar();
        // The title comes from the sign_title preference and is empty when unset.
        actionBar.setTitle((String) SPUtils.get(this, "sign_title", ""));
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The upload item is shown only in local mode; onResume calls invalidateOptionsMenu after
        // reloading netType so this runs again.
        menu.findItem(R.id.action_upload).setVisible(netType == 0);
        return super.onPrepareOptionsMenu(menu);
    }

    private void initView() {
        // Keeps the screen on and fixes portrait orientation so scanning is not interrupted by
        // sleep or rotation.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tvSyncNum = findViewById(R.id.tvSyncNum);
        tvSignNum = findViewById(R.id.tvSignNum);
        showScanResult = findViewById(R.id.editText1);
        tv_sign_status = findViewById(R.id.tv_sign_status);
        ivSignStatus = findViewById(R.id.ivSignStatus);
        et_result = findViewById(R.id.et_result);
        tvUserName = findViewById(R.id.tvUserName);
        tvNetType = findViewById(R.id.tvNetType);
        tvServerType = findViewById(R.id.tvServerType);
        tvVersion = findViewById(R.id.tvVersion);
        // The camera button asks for camera permission at run time and opens CaptureActivity on
        // grant; on a permanent denial it shows the settings dialog, on an ordinary denial nothing
        // happens.
        findViewById(R.id.iv_scan).setOnClickListener(v ->
                AndPermission.with(MainActivity.this)
                        .runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(pm ->
                        {
                            Intent openCameraIntent = new Intent();
                            openCameraIntent.setClass(getApplication(), CaptureActivity.class);
                            startActivityForResult(openCameraIntent, REQUEST_CODE_SCAN);
                        })
                        .onDenied(permissions -> {
                            // Camera permission is not allowed.
                            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, permissions)) {
                                // Open the specific Setting page.
                                PermissionUtils.showSettingDialog(MainActivity.this, permissions);
                            }
                        }).start());

        tvInoutLog = findViewById(R.id.tvInoutLog);
        // Asks the server for the check-in log of the code scanned last.
        tvInoutLog.setOnClickListener(v -> getCheckInListLog());

        llInout = findViewById(R.id.llInout);
        ivInout = findViewById(R.id.ivInout);
        tvInout = findViewById(R.id.tvInout);
        // The selected state of llInout is the direction: selected means entry, and checkInSimply
        // sends direction "0" then, "1" otherwise. The state is flipped only inside the confirm
        // callback, so cancelling leaves the mode unchanged.
        llInout.setOnClickListener(v -> {
            boolean selected = llInout.isSelected();
            String msg = "当前为" + (selected ? "入场模式" : "离场模式") + "，\n是否切换为" + (selected ? "离场模式" : "入场模式");
            DialogUtil dialogUtil = new DialogUtil(mContext);
            dialogUtil.setOneOrTwoBtn(true);
            dialogUtil.setTitle("提示");
            dialogUtil.setMessage(msg);
            dialogUtil.setTwoConfirmBtn("确定", view -> {
                dialogUtil.dismiss();
                // Layout, icon and label are flipped together so they stay consistent, though only
                // llInout.isSelected is read elsewhere.
                llInout.setSelected(!selected);
                ivInout.setSelected(!selected);
                tvInout.setText(!selected ? "入场模式" : "离场模式");

            });
            dialogUtil.setTwoCancelBtn("取消", view -> dialogUtil.dismiss());
            dialogUtil.show();
        });
    }


    private void initData() {

        // Defaults to 0, local mode, when never set.
        netType = (int) SPUtils.get(this, "NET_TYPE", 0);

        //签到单位 id
        mSignID = (String) SPUtils.get(this, "msign_id", "");
        // Read once here; every check-in request sends it as checkAdminId.
        checkInAdminID = (String) SPUtils.get(this, "checkInAdminID", "");
        // 初始化数据库帮助类
        dao = new MySignupListDao(mContext);
        // 获取签到人数和待上传签到
        setNum();

        // inout_type 1 turns on entry/exit mode, shown in entry direction; any other value hides
        // the toggle, and scans then follow the roster path in onScanSuccess.
        inoutType = (int) SPUtils.get(this, "inout_type", 0);
        if (inoutType == 1) {
            llInout.setVisibility(View.VISIBLE);
            llInout.setSelected(true);
            ivInout.setSelected(true);
            tvInout.setText("入场模式");
        } else {
            llInout.setVisibility(View.GONE);
        }

        String userName = (String) SPUtils.get(this, "UserName", "");
        if (userName != null) {
            tvUserName.setText(userName);
        }
        // Shown with a fixed prefix in the version label.
        String version = SettingActivity.getVersion(this);
        tvVersion.setText("准到PDA V" + version);

        // Catching Throwable rather than Exception also covers linkage errors, so the screen still
        // opens and scanDevice stays null.
        try {
            scanDevice = new ScanDevice();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Common sink for every scan source: it normalizes the code, picks the entry/exit, local or
     * server path, updates the screen and may print and upload.
     */
    private void onScanSuccess(String code) {
        // Strips spaces, carriage returns, line feeds and URL-encoded carriage returns that some
        // scanners append.
        code = code.replace(" ", "");
        code = code.replace("\r", "");
        code = code.replace("\n", "");
        code = code.replace("%0D", "");
        code = code.replace("%0d", "");
        // Codes longer than 16 characters keep only their first 16: a 20-character code loses its
        // last 4, shorter codes stay unchanged.
        Vcode = code.length() > 16 ? code.substring(0, 16) : code;
        showScanResult.setText("  " + Vcode);
        // Clears the previous result's status before the new outcome is known.
        updateSignStatus(-1, "");

        et_result.setText("");
        //保存二维码到print中
        SPUtils.put(getApplicationContext(), "print_Vcode", Vcode);
        // Entry/exit mode skips the local roster and always asks the server.
        if (inoutType == 1) {
            checkInSimply();
            return;
        }
        // 在本地名单中查询
        List<MySignListupBean> records = dao.queryListByVCodeAndCheckInID(Vcode, mSignID);
        // A server check-in is used in cloud mode or when the code has no row for this check-in
        // ID; otherwise the local rows decide.
        if (netType == 1 || records.size() == 0) {
            checkIn();
        } else {
            // Several rows can share a code: the first row already marked "true" wins and marks a
            // repeat, otherwise the first row returned is used.
            boolean isRepeat = false;
            MySignListupBean mySignListupBean = records.get(0);
            for (MySignListupBean bean : records) {
                if ("true".equals(bean.getStatus())) {
                    mySignListupBean = bean;
                    isRepeat = true;
                    break;
                }
            }
            if (isRepeat) {
                updateSignStatus(2, "");
            } else {
                // A first scan sets status and updateStatus to "true"; the second flag is what
                // makes queryUpdateStatusNew pick the row up for upload.
                updateSignStatus(1, "");
                // 更改签到状态
                mySignListupBean.setStatus("true");
                mySignListupBean.setUpdateStatus("true");
                // 签到时间
                if (TextUtils.isEmpty(mySignListupBean.getCheckInTime())) {
                    mySignListupBean.setCheckInTime(TimeUtil.getNowTime());
                }
                dao.update(mySignListupBean);
                // 获取签到人数和待上传签到
                setNum();
            }
            // formatResult also stores name and remark in the print preferences, so it must run
            // before print or printDialog.
            String signInfo = formatResult(
                    mySignListupBean.getName(),
                    mySignListupBean.getPhone(),
                    mySignListupBean.getEmail(),
                    mySignListupBean.getCompany(),
                    mySignListupBean.getDuty(),
                    mySignListupBean.getAdminRemark(),
                    mySignListupBean.getUserRemark(),
                    mySignListupBean.getFeeName(),
                    mySignListupBean.getFee(),
                    mySignListupBean.getCheckInTime(),
                    mySignListupBean.getGuestType(),
                    mySignListupBean.getSeat(),
                    mySignListupBean.getRoom(),
                    mySignListupBean.getVCode()
            );
            et_result.setText(signInfo);
            // 是否支持打印
            if (isPrint()) {
                // Print type 0 or 1 prints at once, 2 asks first through printDialog; any other
                // value prints nothing.
                String type = SPUtils.get(getApplicationContext(), "type", 0) + "";
                switch (type) {
                    case "0":
                        print();
                        break;
                    case "1":
                        print();
                        break;
                    case "2":
                        printDialog();
                        break;
                }
            }
            // Offline scans stay pending; setNum counts them and the next sync or online scan
            // uploads them.
            if (NetworkUtils.checkNetState(mContext)) {
                // 上传单条签到
                uploadSingle();
            }
        }
    }

    /**
     * 格式化签到信息，并保存打印用的姓名和备注
     */
    private String formatResult(String Name, String Phone, String Email, String Company,
                                String Duty, String AdminRemark, String UserRemark,
                                String FeeName, String Fee, String SignTime, String GuestType,
                                String Seat, String Room, String Code) {
        // Besides building the text, it updates the name and Remark fields and their print_name
        // and print_AdminRemark preferences, which printDialog and the label builders read.
        name = Name;
        //保存名字到print中
        SPUtils.put(getApplicationContext(), "print_name", name);
        // Masks the middle of each eleven-digit run: 13812345678 becomes 138****5678; shorter
        // numbers are left as they are.
        Phone = Phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        String emailStr = "";
        if (!TextUtils.isEmpty(Email)) {
            emailStr = "邮箱：" + Email + "\n";
        }
        String companyStr = "";
        if (!TextUtils.isEmpty(Company)) {
            companyStr = "单位：" + Company + "\n";
        }
        String dutyStr = "";
        if (!TextUtils.isEmpty(Duty)) {
            dutyStr = "职务：" + Duty + "\n";
        }
        String adminRemark = "";
        if (!TextUtils.isEmpty(AdminRemark)) {
            // Remark is reset to empty when there is no admin remark, so a label never carries the
            // previous person's remark.
            Remark = AdminRemark;
            adminRemark = "管理员备注：" + AdminRemark + "\n";
        } else {
            Remark = "";
        }
        //保存备注到print中
        SPUtils.put(getApplicationContext(), "print_AdminRemark", Remark);
        String userRemark = "";
        if (!TextUtils.isEmpty(UserRemark)) {
            // User remarks may hold HTML, which is stripped before display.
            userRemark = "用户备注：" + StringUtils.delHTMLTag(UserRemark) + "\n";
        }
        String guestType = "";
        if (!TextUtils.isEmpty(GuestType)) {
            guestType = "嘉宾类型：" + GuestType + "\n";
        }
        String room = "";
        if (!TextUtils.isEmpty(Room)) {
            room = "房号：" + Room + "\n";
        }
        String seat = "";
        if (!TextUtils.isEmpty(Seat)) {
            seat = "座位：" + Seat + "\n";
        }
        String signTime;
        String fee = "";
        if (!TextUtils.isEmpty(FeeName)) {
            // The fee line appears only when FeeName is set, labelled with the fee name; an empty
            // Fee still shows the label.
            fee = FeeName + "：" + Fee + "\n";
        }
        // A missing time shows the current time; this affects only the displayed text, not the
        // stored record.
        if (TextUtils.isEmpty(SignTime)) {
            signTime = "签到时间：" + TimeUtil.getNowTime() + "\n";
        } else {
            signTime = "签到时间：" + SignTime + "\n";
        }
        // The full layout keeps a fixed order; optional lines are empty strings when their field
        // is empty, so they simply drop out.
        if (signShow == 0) {
            return "姓名：" + Name + "\n" +
                    "手机：" + Phone + "\n" +
                    emailStr + companyStr + dutyStr + adminRemark + userRemark + guestType +
                    room + seat + fee + signTime;
        } else {
            return signTime;
        }
    }

    /**
     * 获取签到名单
     */
    private void getSignupList() {
        // PAGE_SIZE is so large that the whole roster comes in one page; the result reaches
        // mHandler as MESSAGE_GET_SIGNUPLIST.
        String params = "CheckInId=" + mSignID +
                "&pageSize=" + PAGE_SIZE;
        new AsyncSignupList(this, mHandler, MESSAGE_GET_SIGNUPLIST, params).execute();
    }

    /**
     * 插入名单
     *
     * @param data
     */
    private void insertSignupList(JSONArray data) {
        // 删除所有签到记录
        dao.deleteTable();

        // The table is cleared before this check, so an empty or missing list leaves the local
        // roster empty and shows no toast.
        if (data == null || data.size() == 0) {
            return;
        }

        List<MySignListupBean> arrayList = new ArrayList<MySignListupBean>();
        for (int i = 0; i < data.size(); i++) {
            MySignListupBean mySignListupBean = new MySignListupBean();

            //更新签到状态
            mySignListupBean.setUpdateStatus("false");
            mySignListupBean.setVCode(data.getJSONObject(i).getString("VCode"));
            mySignListupBean.setCheckInID(data.getJSONObject(i).getString("CheckInID"));
            mySignListupBean.setStatus(data.getJSONObject(i).getString("Status"));
            mySignListupBean.setName(data.getJSONObject(i).getString("TrueName"));
            // The mobile number is trimmed, unlike the other fields, before it is stored.
            mySignListupBean.setPhone(data.getJSONObject(i).getString("Mobile").trim());
            mySignListupBean.setAdminRemark(data.getJSONObject(i).getString("AdminRemark"));
            mySignListupBean.setFeeName(data.getJSONObject(i).getString("FeeName"));
            mySignListupBean.setFee(data.getJSONObject(i).getString("Fee"));
            mySignListupBean.setCheckInTime(data.getJSONObject(i).getString("SignTime"));
            mySignListupBean.setUserRemark(data.getJSONObject(i).getString("UserRemark"));
            mySignListupBean.setCompany(data.getJSONObject(i).getString("Company"));
            mySignListupBean.setDuty(data.getJSONObject(i).getString("Duty"));
            mySignListupBean.setGuestType(data.getJSONObject(i).getString("GuestType"));
            mySignListupBean.setSeat(data.getJSONObject(i).getString("Seat"));
            mySignListupBean.setRoom(data.getJSONObject(i).getString("Room"));
            mySignListupBean.setEmail(data.getJSONObject(i).getString("Email"));


            arrayList.add(mySignListupBean);
        }

        //往本地数据库插入名单
        dao.insert(arrayList);
        toast("同步成功");
        // 获取签到人数和待上传签到
        setNum();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the screen and returns early, unlike the other items.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.action_sign:
                // A manual pick from SignDialog goes through onScanSuccess with the record's code,
                // exactly like a scan, and the dialog is closed afterwards.
                signDialog = new SignDialog(mContext, bean -> {
                    onScanSuccess(bean.getVCode());
                    if (signDialog != null) {
                        signDialog.dismiss();
                        signDialog = null;
                    }
                });
                signDialog.show();
                break;
            case R.id.action_upload:
                sync();
                break;
        }
        // Reached for every item except home, including those already handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 同步
     */
    private void sync() {
        // Cloud mode keeps no pending local check-ins, so syncing only refreshes the roster and
        // the server's totals.
        if (netType == 1) {
            getSignupList();
            return;
        }
        if (NetworkUtils.checkNetState(this)) {
            //上传PDA存储未被同步的签到人员信息
            List<updateBean> beans = dao.queryUpdateStatusNew();
            // The roster is downloaded only once nothing is left to upload, so local check-ins are
            // sent before the table is replaced.
            if (beans.size() == 0) {
                getSignupList();
            } else {
                // Uploads go in batches of at most 100: 250 pending give 100, 100 and 50, each
                // started again by changeStatusAfterUpload, then a roster download.
                boolean isBatch = beans.size() > 100;
                BatchCheckInBody batchCheckInBody = new BatchCheckInBody();
                batchCheckInBody.setData(beans.subList(0, isBatch ? 100 : beans.size()));
                String params = new Gson().toJson(batchCheckInBody);
                ProgressDialog progressDialog = ProgressDialogUtils.showProgressDialog(mContext,
                        mContext.getString(isBatch ? R.string.progress_title_upload_batch : R.string.progress_title_upload),
                        mContext.getString(R.string.progress_message));
                //批量签到
                new AsyncUpLoadSignupStatus(this, mHandler, progressDialog, MESSAGE_UPLOAD_SIGNUPSTATUS, params).execute();
            }
        } else {
            // Offline means neither upload nor roster download happens; pending rows stay as they
            // are.
            ToastUtil.makeText(getApplicationContext(), "暂无网络");
        }
    }

    /**
     * Uploads up to 100 pending rows with no progress dialog; the query here has no check-in ID,
     * so pending rows of any ID can be sent.
     */
    private void uploadSingle() {
        List<updateBean> beans = dao.queryUpdateStatusNew();
        if (beans.size() != 0) {
            int count = Math.min(beans.size(), 100);
            BatchCheckInBody batchCheckInBody = new BatchCheckInBody();
            batchCheckInBody.setData(beans.subList(0, count));
            String params = new Gson().toJson(batchCheckInBody);

            //批量签到
            new AsyncUpLoadSignupStatus(this, mHandler, null, MESSAGE_UPLOAD_SIGNUPSTATUS_SINGLE, params).execute();
        }
    }

    /**
     * Runs after the server accepts an upload and clears the pending flag on at most 100 rows, the
     * same cap the upload uses.
     */
    private void changeStatusAfterUpload(boolean singleUpload) {
        //上传成功，修改status，updatetatus
        List<MySignListupBean> updateBeans = dao.queryUpdateStatus();
        int count = Math.min(updateBeans.size(), 100);
        for (int i = 0; i < count; i++) {
            MySignListupBean bean = updateBeans.get(i);
            // A new bean carries only the key fields, check-in time and the two flags passed to
            // dao.update.
            MySignListupBean newBean = new MySignListupBean();
            newBean.setVCode(bean.getVCode());
            newBean.setStatus("true");
            newBean.setUpdateStatus("false");
            newBean.setCheckInID(bean.getCheckInID());
            newBean.setCheckInTime(bean.getCheckInTime());
            dao.update(newBean);
        }

        // 更新待签到个数和待上传个数
        setNum();

        // A batch upload loops back into sync to send the next batch or download the roster; a
        // single upload stops here.
        if (!singleUpload) {
            //继续批量提交
            sync();
        }
    }

    /**
     * 获取签到人数和待上传签到
     */
    private void setNum() {
        List<MySignListupBean> queryListStatusNum = dao.queryListStatusNum(mSignID);
        int signNum = queryListStatusNum.size() + mTempScanNum;

        List<MySignListupBean> queryListNum = dao.queryListByCheckInID(mSignID);
        int allNum = queryListNum.size() + mTempScanNum;

        // Only the pending-upload count for the current check-in ID reaches the screen, as the 待同步
        // label.
        List<updateBean> queryUpdateNum = dao.queryUpdateStatusNew(mSignID); // 查询状态修改的数据个数
        int updateNum = queryUpdateNum.size();

        tvSyncNum.setText("待同步：" + updateNum);
    }


    /**
     * 是否支持打印
     */
    private boolean isPrint() {
        // Printing is off until the is_print preference is set to true.
        return (boolean) SPUtils.get(this, "is_print", false);
    }


    /**
     * 打印
     */
    private void print() {
        try {
            // Only a bound service whose printer reports command type 1 gets a status query with a
            // 1000 timeout; the answer comes back later through mBroadcastReceiver, which sends
            // the label.
            if (mGpService != null && mGpService.getPrinterCommandType(mPrinterIndex) == 1) {
                //查询打印机状态 并将结果返给mBroadcastReceiver
                mGpService.queryPrinterStatus(mPrinterIndex, 1000, REQUEST_PRINT_LABEL);
            } else {
                Toast.makeText(getApplicationContext(), "请检查打印机连接状态", Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 打印提示
     */
    public void printDialog() {
        // Shows the name and remark left in the fields by the last formatResult; cancel only
        // closes the dialog.
        new AlertDialog.Builder(this).setTitle("是否打印")
                .setMessage("姓名：" + name + "\n" + "备注：" + Remark)
                .setPositiveButton("打印", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        print();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(true)
                .create().show();
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Every receiver registered here is unregistered in onPause, so registration lasts only
        // while the screen is in the foreground.
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(SCAN_ACTION_A1);
        ifilter.addAction(SCAN_ACTION_A2);
        registerReceiver(mKeyReceiverA, ifilter);
        // 大屏驱动b
        IntentFilter ifilterB = new IntentFilter();
        ifilterB.addAction(SCAN_ACTION_B);
        registerReceiver(mScanReceiverB, ifilterB);
        IntentFilter ifilterC = new IntentFilter();
        ifilterC.addAction(SCAN_ACTION_C);
        registerReceiver(mScanReceiverC, ifilterC);

        // Scanner output mode is switched to 0 while this screen is active and the old mode is
        // kept for onPause to restore.
        if (scanDevice != null) {
            outScanMode = scanDevice.getOutScanMode();
            if (outScanMode != 0) {
                scanDevice.setOutScanMode(0);
            }
        }
        IntentFilter ifilterD = new IntentFilter();
        ifilterD.addAction(SCAN_ACTION_D);
        registerReceiver(mScanReceiverD, ifilterD);

        // The printer service is bound on every resume and unbound in onPause; the status receiver
        // follows the same cycle.
        connection();
        registerPrinterStatusReceiver();

        // Settings are read again on each resume so changes from the settings screen take effect.
        signShow = (int) SPUtils.get(this, "SIGN_SHOW", 0);
        netType = (int) SPUtils.get(this, "NET_TYPE", 0);
        tvNetType.setText(netType == 0 ? "智能" : "云端");
        // Local mode shows the pending-upload count, cloud mode the server's check-in count.
        tvSyncNum.setVisibility(netType == 0 ? View.VISIBLE : View.GONE);
        tvSignNum.setVisibility(netType == 1 ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();

        // The saved host is compared with the two built-in hosts to label it default, backup or
        // custom.
        String host = (String) SPUtils.get(this, "HOST", Constant.HOST);
        if (host.equals(Constant.HOST)) {
            tvServerType.setText("默认");
        } else if (host.equals(Constant.HOST_1)) {
            tvServerType.setText("备用");
        } else {
            tvServerType.setText("自定义");
        }

    }

    @Override
    protected void onPause() {
        //若扫码开启,则先停止扫码
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread.close();
            scanThread = null;
        }
        unregisterReceiver(mKeyReceiverA);

        unregisterReceiver(mScanReceiverB);

        // The output mode saved in onResume is restored only when it was changed there, and
        // scanning is stopped.
        if (scanDevice != null) {
            if (outScanMode != 0) {
                scanDevice.setOutScanMode(outScanMode);
            }
            scanDevice.stopScan();
        }
        unregisterReceiver(mScanReceiverC);

        unregisterReceiver(mScanReceiverD);

        // conn is non-null once onResume has bound the service, pairing this unbind with that
        // bind.
        if (conn != null) {
            unbindService(conn);
        }
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms clears AppManager; presses at 0 and 1500 ms exit, presses
        // at 0 and 2500 ms only show the hint twice.
        if (System.currentTimeMillis() - backPressedTime < 2000L) {
            AppManager.getInstance().clear();
        } else {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            backPressedTime = System.currentTimeMillis();
        }
    }

    /**
     * 更新签到状态
     *
     * @param status
     * @param msg
     */
    private void updateSignStatus(int status, String msg) {
        // Codes: -1 clears, 0 failure, 1 success, 2 repeat, 3 entry, 4 exit; a non-empty msg
        // replaces the default text, and other codes leave text and icon untouched.
        switch (status) {
            case -1:
                tv_sign_status.setText("");
                ivSignStatus.setVisibility(View.GONE);
                break;
            case 0:
                if (TextUtils.isEmpty(msg)) msg = "签到失败";
                tv_sign_status.setText(msg);
                tv_sign_status.setTextColor(getResources().getColor(R.color.fail));
                ivSignStatus.setVisibility(View.VISIBLE);
                ivSignStatus.setImageResource(R.drawable.ic_status_fail);
                break;
            case 1:
                if (TextUtils.isEmpty(msg)) msg = "签到成功";
                tv_sign_status.setText(msg);
                tv_sign_status.setTextColor(getResources().getColor(R.color.success));
                ivSignStatus.setVisibility(View.VISIBLE);
                ivSignStatus.setImageResource(R.drawable.ic_status_success);
                break;
            case 2:
                if (TextUtils.isEmpty(msg)) msg = "重复签到";
                tv_sign_status.setText(msg);
                tv_sign_status.setTextColor(getResources().getColor(R.color.fail));
                ivSignStatus.setVisibility(View.VISIBLE);
                ivSignStatus.setImageResource(R.drawable.ic_status_repeat);
                break;
            case 3:
                if (TextUtils.isEmpty(msg)) msg = "入场扫码";
                tv_sign_status.setText(msg);
                tv_sign_status.setTextColor(getResources().getColor(R.color.sign_in));
                ivSignStatus.setVisibility(View.VISIBLE);
                ivSignStatus.setImageResource(R.drawable.ic_status_success);
                break;
            case 4:
                if (TextUtils.isEmpty(msg)) msg = "离场扫码";
                tv_sign_status.setText(msg);
                tv_sign_status.setTextColor(getResources().getColor(R.color.sign_out));
                ivSignStatus.setVisibility(View.VISIBLE);
                ivSignStatus.setImageResource(R.drawable.ic_status_success1);
                break;
        }

        // The log button appears only in entry/exit mode after a repeat, entry or exit result.
        if (inoutType == 1 && (status == 2 || status == 3 || status == 4)) {
            tvInoutLog.setVisibility(View.VISIBLE);
        } else {
            tvInoutLog.setVisibility(View.GONE);
        }

    }

    /**
     * 简单签到
     */
    private void checkInSimply() {
        // The token saved in preferences is sent with the request; an unset token becomes an empty
        // string.
        String mToken = SPUtils.get(mContext, "token", "").toString();
        Map<String, Object> map = new HashMap<>();
        map.put("type", "0");
        map.put("content", Vcode);
        map.put("checkInId", mSignID);
        map.put("checkInWay", "9");
        map.put("checkAdminId", checkInAdminID);
        // Direction follows the toggle: "0" when entry is selected, "1" for exit.
        map.put("direction", llInout.isSelected() ? "0" : "1");

        BaseApi baseApi = new BaseApi<>(new HttpOnNextListener<CheckInResponse>() {
            @Override
            public void onSuccess(CheckInResponse model, int what) {
                // Error codes map as "1" to failure, "2" to repeat, "3" to entry and "4" to exit;
                // any other code keeps the failure look with the server's message.
                String errcode = model.getErrcode();
                int status = 0;
                if ("1".equals(errcode)) {
                    status = 0;
                } else if ("2".equals(errcode)) {
                    status = 2;
                } else if ("3".equals(errcode)) {
                    status = 3;
                } else if ("4".equals(errcode)) {
                    status = 4;
                }
                updateSignStatus(status, model.getErrmsg());
                CheckInResponse.DataDTO listBean = model.getData();
                // In this mode nothing is written to the local roster; only the display, the
                // server's count and printing use the returned data.
                if (listBean != null) {
                    //签到信息
                    String signInfo = formatResult(
                            listBean.getName(),
                            listBean.getPhone(),
                            listBean.getEmail(),
                            listBean.getCompany(),
                            listBean.getDuty(),
                            listBean.getAdminRemark(),
                            listBean.getUserRemark(),
                            listBean.getFeeName(),
                            listBean.getFee(),
                            listBean.getCheckInTime(),
                            listBean.getGuestType(),
                            listBean.getSeat(),
                            listBean.getRoom(),
                            listBean.getVCode()
                    );
                    et_result.setText(signInfo);
                    tvSignNum.setText("签到人数：" + listBean.getCheckIn() + "/" + listBean.getAll());
                    if (isPrint()) {
                        String type = SPUtils.get(getApplicationContext(), "type", 0) + "";
                        switch (type) {
                            case "0":
                                print();
                                break;
                            case "1":
                                print();
                                break;
                            case "2":
                                printDialog();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg, String code, int what) {
                toast(errorMsg);
            }
        }, mContext, 0, true, RetrofitClient.getInstance().getApiService().checkInSimply(mToken, map));
        baseApi.sendRequestInDestroy();
    }

    /**
     * 签到
     */
    private void checkIn() {
        String mToken = SPUtils.get(mContext, "token", "").toString();
        Map<String, Object> map = new HashMap<>();
        map.put("type", "0");
        map.put("content", Vcode);
        map.put("checkInId", mSignID);
        map.put("checkInWay", "9");
        map.put("checkAdminId", checkInAdminID);
        BaseApi baseApi = new BaseApi<>(new HttpOnNextListener<CheckInResponse>() {
            @Override
            public void onSuccess(CheckInResponse model, int what) {
                // res true shows success; any false result shows the repeat style with the
                // server's message.
                int status = model.isRes() ? 1 : 2;
                updateSignStatus(status, model.getErrmsg());
                CheckInResponse.DataDTO listBean = model.getData();
                if (listBean != null) {
                    //签到信息
                    String signInfo = formatResult(
                            listBean.getName(),
                            listBean.getPhone(),
                            listBean.getEmail(),
                            listBean.getCompany(),
                            listBean.getDuty(),
                            listBean.getAdminRemark(),
                            listBean.getUserRemark(),
                            listBean.getFeeName(),
                            listBean.getFee(),
                            listBean.getCheckInTime(),
                            listBean.getGuestType(),
                            listBean.getSeat(),
                            listBean.getRoom(),
                            listBean.getVCode()
                    );
                    et_result.setText(signInfo);
                    // In local mode this path is reached only for codes missing from the roster,
                    // so the check-in is counted in mTempScanNum until the next roster download
                    // resets it.
                    if (netType == 0) {
                        mTempScanNum++;
                    } else {
                        // In cloud mode the server's check-in is mirrored into a matching local
                        // row, or counted in mTempScanNum when none exists.
                        List<MySignListupBean> records = dao.queryListByVCodeAndCheckInID(Vcode, mSignID);
                        if (records.size() != 0) {
                            MySignListupBean mySignListupBean = records.get(0);
                            boolean isRepeat = false;
                            for (MySignListupBean bean : records) {
                                if (bean.getStatus().equals("true")) {
                                    mySignListupBean = bean;
                                    isRepeat = true;
                                    break;
                                }
                            }
                            if (!isRepeat) {
                                // updateStatus is left alone because the server already holds this
                                // check-in, so the row is not uploaded again.
                                mySignListupBean.setStatus("true");
                                mySignListupBean.setCheckInTime(TimeUtil.getNowTime());
                                dao.update(mySignListupBean);
                            }
                        } else {
                            mTempScanNum++;
                        }
                    }

                    // The sign-in count shown is the server's, not a local count.
                    tvSignNum.setText("签到人数：" + listBean.getCheckIn() + "/" + listBean.getAll());

                    // 获取签到人数和待上传签到
                    setNum();

                    // 是否支持打印
                    if (isPrint()) {
                        String type = SPUtils.get(getApplicationContext(), "type", 0) + "";
                        switch (type) {
                            case "0":
                                print();
                                break;
                            case "1":
                                print();
                                break;
                            case "2":
                                printDialog();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg, String code, int what) {
                toast(errorMsg);
            }
        }, mContext, 0, true, RetrofitClient.getInstance().getApiService().checkIn(mToken, map));
        baseApi.sendRequestInDestroy();
    }

    /**
     * 获取签到日志
     */
    private void getCheckInListLog() {
        String mToken = SPUtils.get(mContext, "token", "").toString();
        Map<String, Object> map = new HashMap<>();
        // Here the token goes inside the parameter map, while the check-in calls pass it as a
        // separate argument.
        map.put("token", mToken);
        map.put("content", Vcode);
        map.put("checkInId", mSignID);
        BaseApi baseApi = new BaseApi<>(new HttpOnNextListener<CheckInListLogResponse>() {
            @Override
            public void onSuccess(CheckInListLogResponse model, int what) {
                // A refused request shows the server's message; an empty log shows a hint instead
                // of an empty dialog.
                if (!model.isRes()) {
                    toast(model.getErrmsg());
                    return;
                }
                if (model.getData().size() == 0) {
                    toast("暂无签到日志");
                    return;
                }
                new SignLogDialog(mContext, model.getData()).show();

            }

            @Override
            public void onError(String errorMsg, String code, int what) {
                toast(errorMsg);
            }
        }, mContext, 0, true, RetrofitClient.getInstance().getApiService().getCheckInListLog(map));
        baseApi.sendRequestInDestroy();
    }

    /**
     * 初始化 Handler
     */
    private void initHandler() {
        // Created on the main thread in onCreate, so its messages run there and may update views
        // directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JSONObject result;
                switch (msg.what) {
                    // 上传签到
                    case MESSAGE_UPLOAD_SIGNUPSTATUS:
                        // msg.obj is the raw JSON reply; "res" tells success and "errmsg" is shown
                        // on failure.
                        result = JSON.parseObject((String) msg.obj);
                        if (result.getBoolean("res")) {
                            ToastUtil.makeText(getApplicationContext(), "数据上传成功");
                            // 修改签到状态
                            changeStatusAfterUpload(false);
                        } else {
                            ToastUtil.makeText(getApplicationContext(), result.getString("errmsg"));
                        }
                        break;
                    case MESSAGE_UPLOAD_SIGNUPSTATUS_SINGLE:
                        result = JSON.parseObject((String) msg.obj);
                        if (result.getBoolean("res")) {
                            // 修改签到状态
                            changeStatusAfterUpload(true);
                        } else {
                            ToastUtil.makeText(getApplicationContext(), result.getString("errmsg"));
                        }
                        break;

                    // 签到名单
                    case MESSAGE_GET_SIGNUPLIST:
                        result = JSON.parseObject((String) msg.obj);
                        // On success the table is rebuilt and mTempScanNum reset, because the new
                        // roster already includes the extra check-ins counted there.
                        if (result.getBoolean("res")) {
                            // 插入名单
                            insertSignupList(result.getJSONArray("data"));

                            // 清空临时计数
                            mTempScanNum = 0;
                            // Only cloud mode shows the totals from the reply's "check" object.
                            if (netType == 1) {
                                result = result.getJSONObject("check");
                                String all = result.getString("total");
                                String signNum = result.getString("check");
                                tvSignNum.setText("签到人数：" + signNum + "/" + all);
                            }

                        } else {
                            ToastUtil.makeText(getApplicationContext(), result.getString("errmsg"));
                        }
                        break;
                    //大屏扫码
                    case 1001:
                        String code = msg.getData().getString("data");
                        if (code.endsWith("\r")) {
                            code = code.substring(0, code.length() - 1);//去掉回车符号
                        }
                        onScanSuccess(code);
                        Util.play(1, 0);
                        break;
                }
            }
        };
    }

    /**
     * Keeps mGpService in step with the binding so print() sees null while disconnected.
     */
    class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {

            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            mGpService = GpService.Stub.asInterface(service);
        }
    }

    /**
     * Reuses one connection object so the unbind in onPause matches the bind made here.
     */
    private void connection() {
        if (conn == null) {
            conn = new PrinterServiceConnection();
        }
        Intent intent = new Intent(this, GpPrintService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);

    }

    /**
     * Receives printer status replies; only replies tagged REQUEST_PRINT_LABEL lead to printing or
     * to a status toast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.device.real.status")) {

                // 业务逻辑的请求码，对应哪里查询做什么操作
                int requestCode = intent.getIntExtra("printer.request_code", -1);
                // 判断请求码，是则进行业务操作
                if (requestCode == REQUEST_PRINT_LABEL) {

                    // A missing status defaults to 16, whose 0x10 bit reports a query timeout.
                    int status = intent.getIntExtra("action.printer.real.status", 16);
                    // Status 0 prints using the "model" preference: 0 code only, 1 code and name,
                    // 2 name and remark, 3 code, name and remark; other values print nothing.
                    if (status == 0) {
                        String type = SPUtils.get(getApplicationContext(), "model", 0) + "";
                        switch (type) {
                            case "0":
                                sendLabelVcode();
                                break;
                            case "1":
                                sendLabelVcodeAndName();
                                break;
                            case "2":
                                sendLabelNameAndRemark();
                                break;
                            case "3":
                                sendLabelVcodeAndNameAndRemark();
                                break;
                        }
                    } else {
                        // Non-zero status is read as bit flags joined in order: status 3 yields
                        // offline plus out of paper.
                        String str = "打印机 ";

                        if ((status & 1) > 0) {
                            str += "脱机";
                        }
                        if ((status & 2) > 0) {
                            str += "缺纸";
                        }
                        if ((status & 4) > 0) {
                            str += "打印机开盖";
                        }
                        if ((status & 8) > 0) {
                            str += "打印机出错";
                        }
                        if ((status & 0x10) > 0) {
                            str += "查询超时";
                        }

                        Toast.makeText(getApplicationContext(), "打印机：" + mPrinterIndex + " 状态：" + str, Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }
        }
    };

    // 注册广播
    private void registerPrinterStatusReceiver() {
        // Registered on every resume and unregistered in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.device.real.status");
        registerReceiver(mBroadcastReceiver, filter);

    }

    /**
     * Builds a label command with gap, direction, origin from the x and y preferences, tear mode
     * and a cleared buffer, then one QR code, and sends it Base64-encoded.
     */
    private void sendLabelVcode() {
        LabelCommand tsc = new LabelCommand();
        // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addGap(2);
        // 设置打印方向
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);
        // 设置原点坐标
        tsc.addReference((int) SPUtils.get(this, "x", 0), (int) SPUtils.get(this, "y", 0));
        // 撕纸模式开启
        tsc.addTear(EscCommand.ENABLE.ON);
        // 清除打印缓冲区
        tsc.addCls();
        // 根据尺寸，绘制二维码
        String size = SPUtils.get(this, "size", 0) + "";
        // The size preference picks position and cell width: 0 gives (35,30) width 8, 1 gives
        // (20,20) width 10, 2 gives (55,80) width 4; other values draw no code.
        switch (size) {
            case "0":
                tsc.addQRCode(35, 30, LabelCommand.EEC.LEVEL_L, 8, LabelCommand.ROTATION.ROTATION_0, (String) SPUtils.get(getApplicationContext(), "print_Vcode", Vcode));
                break;
            case "1":
                tsc.addQRCode(20, 20, LabelCommand.EEC.LEVEL_L, 10, LabelCommand.ROTATION.ROTATION_0, (String) SPUtils.get(getApplicationContext(), "print_Vcode", Vcode));
                break;
            case "2":
                tsc.addQRCode(55, 80, LabelCommand.EEC.LEVEL_L, 4, LabelCommand.ROTATION.ROTATION_0, (String) SPUtils.get(getApplicationContext(), "print_Vcode", Vcode));
                break;
        }
        // 打印标签
        tsc.addPrint(1, 1);
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        String schedule = Base64.encodeToString(GpUtils.ByteTo_byte(tsc.getCommand()), Base64.DEFAULT);
        int rs;
        try {
            // The service returns an ERROR_CODE ordinal; anything but SUCCESS is shown as a toast.
            rs = mGpService.sendLabelCommand(mPrinterIndex, schedule);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the name under the QR code, moved right by the margin preference: margin 10 puts the
     * text at x 85, y 210 for sizes 0 and 1.
     */
    private void sendLabelVcodeAndName() {
        LabelCommand tsc = new LabelCommand();
        // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addGap(2);
        // 设置打印方向
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);
        // 设置原点坐标
        tsc.addReference((int) SPUtils.get(this, "x", 0), (int) SPUtils.get(this, "y", 0));
        // 撕纸模式开启
        tsc.addTear(EscCommand.ENABLE.ON);
        // 清除打印缓冲区
        tsc.addCls();
        // 根据尺寸，绘制二维码
        String size = SPUtils.get(this, "size", 0) + "";
        switch (size) {
            case "0":
                // 绘制二维码
                tsc.addQRCode(35, 30, LabelCommand.EEC.LEVEL_L, 8, LabelCommand.ROTATION.ROTATION_0, (String) SPUtils.get(getApplicationContext(), "print_Vcode", Vcode));
                tsc.addText(75 + (int) SPUtils.get(this, "margin", 0), 210, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                        LabelCommand.FONTMUL.MUL_1, (String) SPUtils.get(getApplicationContext(), "print_name", name));
                break;
            case "1":
                // 绘制二维码
                tsc.addQRCode(35, 30, LabelCommand.EEC.LEVEL_L, 8, LabelCommand.ROTATION.ROTATION_0, (String) SPUtils.get(getApplicationContext(), "print_Vcode", Vcode));
                tsc.addText(75 + (int) SPUtils.get(this, "margin", 0), 210, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                        LabelCommand.FONTMUL.MUL_1, (String) SPUtils.get(getApplicationContext(), "print_name", name));
                break;
            case "2":
                // 绘制二维码
                tsc.addQRCode(55, 60, LabelCommand.EEC.LEVEL_L, 4, LabelCommand.ROTATION.ROTATION_0, (String) SPUtils.get(getApplicationContext(), "print_Vcode", Vcode));
                // The small size uses a width-4 code at (55,60) and moves the name up to y 160
                // with base x 55.
                tsc.addText(55 + (int) SPUtils.get(this, "margin", 0), 160, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                        LabelCommand.FONTMUL.MUL_1, (String) SPUtils.get(getApplicationContext(), "print_name", name));
                break;
        }
        // 打印标签
        tsc.addPrint(1, 1);
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        String schedule = Base64.encodeToString(GpUtils.ByteTo_byte(tsc.getCommand()), Base64.DEFAULT);
        int rs;
        try {
            rs = mGpService.sendLabelCommand(mPrinterIndex, schedule);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void sendLabelNameAndRemark() {

        LabelCommand tsc = new LabelCommand();
        // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addGap(2);
        // 设置打印方向
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);
        // 设置原点坐标
        tsc.addReference((int) SPUtils.get(this, "x", 0), (int) SPUtils.get(this, "y", 0));
        // 撕纸模式开启
        tsc.addTear(EscCommand.ENABLE.ON);
        // 清除打印缓冲区
        tsc.addCls();
        // These locals shadow the fields and prefer the saved print values, falling back to the
        // fields.
        String name = (String) SPUtils.get(getApplicationContext(), "print_name", this.name);
        String Remark = (String) SPUtils.get(getApplicationContext(), "print_AdminRemark", this.Remark);

        //每个字为3个字节
        int namePl = 150 - name.getBytes().length * 3;
        int RemarkPl = 150 - Remark.getBytes().length * 3;

        // 根据尺寸，绘制姓名和备注
        String size = SPUtils.get(this, "size", 0) + "";
        switch (size) {
            case "0":
                tsc.addText(namePl, 40, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                        LabelCommand.FONTMUL.MUL_1, (String) SPUtils.get(getApplicationContext(), "print_name", this.name));
                // Here the margin preference shifts the remark down rather than sideways.
                tsc.addText(RemarkPl, 100 + (int) SPUtils.get(this, "margin", 0), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                        LabelCommand.FONTMUL.MUL_1, (String) SPUtils.get(getApplicationContext(), "print_AdminRemark", this.Remark));
                break;
            case "1":
                tsc.addText(namePl, 30, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_2,
                        LabelCommand.FONTMUL.MUL_2, (String) SPUtils.get(getApplicationContext(), "print_name", this.name));
                tsc.addText(RemarkPl, 110 + (int) SPUtils.get(this, "margin", 0), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_2,
                        LabelCommand.FONTMUL.MUL_2, (String) SPUtils.get(getApplicationContext(), "print_AdminRemark", this.Remark));
                break;
            case "2":
                // The largest font ignores the centring offsets and starts both lines at x 10.
                tsc.addText(10, 20, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_3,
                        LabelCommand.FONTMUL.MUL_3, (String) SPUtils.get(getApplicationContext(), "print_name", this.name));
                // 换行间隙在此
                tsc.addText(10, 130 + (int) SPUtils.get(this, "margin", 0), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_3,
                        LabelCommand.FONTMUL.MUL_3, (String) SPUtils.get(getApplicationContext(), "print_AdminRemark", this.Remark));
                break;
        }
        // 打印标签
        tsc.addPrint(1, 1);
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        String schedule = Base64.encodeToString(GpUtils.ByteTo_byte(tsc.getCommand()), Base64.DEFAULT);
        int rs;
        try {
            rs = mGpService.sendLabelCommand(mPrinterIndex, schedule);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Prints the same QR code for every size and puts name and remark on one line, joined by a
     * space, under it.
     */
    private void sendLabelVcodeAndNameAndRemark() {
        LabelCommand tsc = new LabelCommand();
        // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addGap(2);
        // 设置打印方向
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);
        // 设置原点坐标
        tsc.addReference((int) SPUtils.get(this, "x", 0), (int) SPUtils.get(this, "y", 0));
        // 撕纸模式开启
        tsc.addTear(EscCommand.ENABLE.ON);
        // 清除打印缓冲区
        tsc.addCls();
        // 根据尺寸，绘制二维码
        String size = SPUtils.get(this, "size", 0) + "";
        switch (size) {
            case "0":
                // 绘制二维码
                tsc.addQRCode(35, 30, LabelCommand.EEC.LEVEL_L, 8, LabelCommand.ROTATION.ROTATION_0, (String) SPUtils.get(getApplicationContext(), "print_Vcode", Vcode));
                tsc.addText(25 + (int) SPUtils.get(this, "margin", 0), 210, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                        LabelCommand.FONTMUL.MUL_1, SPUtils.get(getApplicationContext(), "print_name", name) + " " + SPUtils.get(getApplicationContext(), "print_AdminRemark", Remark));
                break;
            case "1":
                // 绘制二维码
                tsc.addQRCode(35, 30, LabelCommand.EEC.LEVEL_L, 8, LabelCommand.ROTATION.ROTATION_0, (String) SPUtils.get(getApplicationContext(), "print_Vcode", Vcode));
                tsc.addText(25 + (int) SPUtils.get(this, "margin", 0), 210, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                        LabelCommand.FONTMUL.MUL_1, SPUtils.get(getApplicationContext(), "print_name", name) + " " + SPUtils.get(getApplicationContext(), "print_AdminRemark", Remark));

                break;
            case "2":
                // 绘制二维码
                tsc.addQRCode(35, 30, LabelCommand.EEC.LEVEL_L, 8, LabelCommand.ROTATION.ROTATION_0, (String) SPUtils.get(getApplicationContext(), "print_Vcode", Vcode));
                // Size 2 starts the text at base x 35 instead of 25; the code itself does not
                // change.
                tsc.addText(35 + (int) SPUtils.get(this, "margin", 0), 210, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                        LabelCommand.FONTMUL.MUL_1, SPUtils.get(getApplicationContext(), "print_name", name) + " " + SPUtils.get(getApplicationContext(), "print_AdminRemark", Remark));

                break;
        }
        // 打印标签
        tsc.addPrint(1, 1);
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        String schedule = Base64.encodeToString(GpUtils.ByteTo_byte(tsc.getCommand()), Base64.DEFAULT);
        int rs;
        try {
            rs = mGpService.sendLabelCommand(mPrinterIndex, schedule);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns scanner key broadcasts into scans on the scan thread, which returns codes to mHandler
     * as message 1001.
     */
    private BroadcastReceiver mKeyReceiverA = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The thread and sound pool start on the first key event; if that fails the event is
            // dropped and the next one tries again.
            if (scanThread == null) {
                try {
                    scanThread = new ScanThread(mHandler);
                    scanThread.start();
                    Util.initSoundPool(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            int keyCode = intent.getIntExtra("keyCode", 0);
            if (keyCode == 0) {
                keyCode = intent.getIntExtra("keycode", 0);
            }
            // Only a key-down with the key not already pressed starts a scan; any other event
            // clears the flag, so holding the key scans once.
            boolean keyDown = intent.getBooleanExtra("keydown", false);
            if (keyDown && !mIsPressed) {
                mIsPressed = true;
                scanThread.scan();
            } else {
                mIsPressed = false;
            }
        }
    };
    private BroadcastReceiver mScanReceiverB = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A short brace suffix is cut: in "ABC123{01}" the last braces sit at 6 and 9, 3
            // apart, so the code becomes "ABC123".
            String code = intent.getStringExtra("code");
            if (code.contains("{") && code.contains("}")) {
                int index1 = code.lastIndexOf("{");
                int index2 = code.lastIndexOf("}");
                if (index1 > -1 && index2 > -1) {
                    if ((index2 - index1) < 5) {
                        code = code.substring(0, index1);
                    }
                }
            }

            onScanSuccess(code);
        }
    };
    private BroadcastReceiver mScanReceiverC = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Scanning is stopped before the code is handled.
            if (scanDevice != null) {
                scanDevice.stopScan();
            }
            byte[] barcode = intent.getByteArrayExtra("barocode");
            int barcodelen = intent.getIntExtra("length", 0);
            // Only the first length bytes are decoded, using the platform default charset.
            String barcodeStr = new String(barcode, 0, barcodelen);
            onScanSuccess(barcodeStr);
        }
    };

    private BroadcastReceiver mScanReceiverD = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checks the action again, though the filter only admits SCAN_ACTION_D.
            if (action.equals(SCAN_ACTION_D)) {
                onScanSuccess(intent.getStringExtra("scannerdata"));
            }
        }
    };

    /**
     * Tracks whether the scan key is held so mKeyReceiverA fires one scan per press.
     */
    private boolean mIsPressed = false;

    /**
     * Tells the scanner service to send results as broadcasts with action SCAN_ACTION_D and the
     * code under "scannerdata", the keys mScanReceiverD reads, with sound and vibration on.
     */
    private void scanDeviceDSetting() {
        Intent intent = new Intent("com.android.scanner.service_settings");
        //设置扫描广播的action
        intent.putExtra("action_barcode_broadcast", SCAN_ACTION_D);
        //广播形式发送
        intent.putExtra("barcode_send_mode", "BROADCAST");
        //扫描结果在广播中的key为"scannerdata"
        intent.putExtra("key_barcode_broadcast", "scannerdata");
        //开启提示音
        intent.putExtra("sound_play", true);
        //开启震动
        intent.putExtra("viberate", true);
        sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                // A cancelled or empty capture is ignored; otherwise the decoded text goes through
                // the shared scan path.
                if (resultCode == RESULT_OK && data != null) {
                    onScanSuccess(data.getStringExtra("result"));
                }
                break;
        }
    }

}
