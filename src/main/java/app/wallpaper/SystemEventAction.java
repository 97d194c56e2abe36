package app.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.selrorix.dynamic.view.WrapperEngineView;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SystemEventAction implements ActionHandler {

    private static Logger LOG = LoggerFactory.getLogger(SystemEventAction.class);


    @Override
    public IAction execute(IActionMap param) {

        try {
            ActionKind kind = ActionKind.fromName(param.getAction());
            String type = param.getString("type", null);
            LOG.debug("callJava action:{} type:{}", kind, type);

            switch (kind) {
                case url:
                    if ("open".equals(type)) {

                        LockScreenEngine.getInstance().unlockToHome();

                        AppInstaller.openUrl(param.getString("url", null));
                    }
                    return null;
                case apk:
                    if ("open".equals(type)) {
                        String pkg = param.getValueByKey("package_name").getStringValue();
                        String url = param.getValueByKey("download_url").getStringValue();

                        boolean installed = AppInstaller.openApp(pkg, url);

                        if (installed) {
                            return ActionParcelCreator.createBooleanAction(true);
                        } else {
                            return ActionParcelCreator.createBooleanAction(false);
                        }
                    }

                    return null;
                case youtube:
                    if ("play".equals(type)) {
                        String url = param.getString("url", null);
                        Uri uri = Uri.parse(url);
                        String id = uri.getQueryParameter("v");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("vnd.youtube:" + id));
                        IntentLauncher.startActivityQuiet(intent);
                    }
                    break;
                case google_play:
                    if ("search".equals(type)) {
                        String keyword = param.getString("keyword", null);
                        LOG.debug("open google_play[keyword={}]", keyword);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://search" + "?q=" + keyword));
                        IntentLauncher.startActivityQuiet(intent);
                    }
                    break;
                case userid:
                    IAction action = ActionParcelCreator.createStringAction(
                            EngineHolder.getEngine().getAppInfoProvider().getUserId());
                    param.put("userid", action);
                    return param;

                case lua_error:
                    String paperId = param.getString("wallpaper_id", null);
                    String message = param.getString("message", null);
                    String trace = param.getString("traceback", null);
                    Log.w("PhoneSystemEventHandler",
                            "lua_error paperId=" + paperId + ",message=" + message + ",trace=" + trace);
                    Map<String, String> map = new HashMap<String, String>(3);
                    map.put("name", paperId);
                    map.put("tag", message);
                    map.put("error", trace);
                    EngineHolder.getEngine().getAppInfoProvider().onEvent("lua_error", map);
                    WrapperEngineView engineView = (WrapperEngineView) LockScreenEngine.getInstance().getEngineView();
                    if (engineView != null) {
                        engineView.onLuaError(message);
                    }
                    break;
                case load_test_case:
                    String fileName = "test.txt";
                    String path = PathUtils.getPath(fileName);
                    String content = null;
                    try {
                        File file = new File(path);
                        if (file.exists()) {
                            InputStream inputStream = FileUtils.openInputStream(path);
                            content = TextReader.readText(inputStream);
                        }

                    } catch (Exception e) {
                        // a failed read leaves content null
                    }
                    IActionMap map2 = ActionParcelCreator.createActionMap();
                    map2.setEvent(getType().name());
                    map2.setAction(kind.name());
                    map2.put("content",
                            ActionParcelCreator.createStringAction(StringUtils.isEmpty(content) ? "undefine" : content));
                    return map2;
                case screen_shot:
                    String shotFile = PathUtils.getPath(param.getString("path", null));
                    String format = param.getString("type", "jpg");
                    int shotWidth = (int) param.getDouble("width", 0.0d);
                    int shotHeight = (int) param.getDouble("height", 0.0d);
                    LockScreenEngine.getInstance().getRenderEngine().takeScreenshot(shotFile, format, shotWidth, shotHeight);
                    break;

                case sms_unread:
                    IActionMap smsModel = ActionParcelCreator.createActionMap();
                    smsModel.setEvent(getType().name());
                    smsModel.setAction(kind.name());

                    int unreadCount = EngineHolder.getEngine().getPhoneInfoProvider().getUnreadCount();
                    LOG.debug("sms unread num={}", unreadCount);
                    smsModel.put("num", ActionParcelCreator.createIntegerAction(unreadCount));
                    return smsModel;
                case call_missed:
                    IActionMap callModel = ActionParcelCreator.createActionMap();
                    callModel.setEvent(getType().name());
                    callModel.setAction(kind.name());

                    int missedCount = EngineHolder.getEngine().getPhoneInfoProvider().getMissCallCount();
                    LOG.debug("call missed num={}", missedCount);
                    callModel.put("num", ActionParcelCreator.createIntegerAction(missedCount));
                    return callModel;

                case time_format:
                    Context context = getContext();
                    boolean is24Hour = DateFormat.is24HourFormat(context);
                    LOG.debug("time_format is24Hour={}", is24Hour);
                    if (!is24Hour)
                        return ActionParcelCreator.createStringAction("12");
                    else
                        return ActionParcelCreator.createStringAction("24");

                case simcard:
                    return buildSimCardInfo();

                case emergency_call:
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.android.phone.EmergencyDialer.DIAL");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        IntentLauncher.startActivityQuiet(intent);
                        return ActionParcelCreator.createBooleanAction(true);
                    } catch (Exception e) {
                        LOG.debug("", e);
                    }
                    return ActionParcelCreator.createBooleanAction(false);

                case get_owner_info:
                    String info = EngineHolder.getEngine().getPhoneInfoProvider().getOwnerInfo();
                    LOG.debug("get_owner_info info={}", info);
                    return ActionParcelCreator.createStringAction(info);
                default:
                    break;
            }
        } catch (Exception e) {

            LOG.error(LogTag.liujianghui, "", e);
        }
        return null;
    }

    private static IActionMap buildSimCardInfo() {
        IActionMap map1 = ActionParcelCreator.createActionMap();
        map1.setEvent(ActionType.phone_system_event.name());
        map1.setAction(ActionKind.simcard.name());

        TelephonyManager telManager = (TelephonyManager) getContext().getSystemService("phone");
        int phoneType = telManager.getPhoneType();
        switch (telManager.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                map1.put("status", ActionParcelCreator.createStringAction("ready"));
                break;
            case TelephonyManager.SIM_STATE_READY:
                if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                    map1.put("status", ActionParcelCreator.createStringAction("no_network"));
                    break;
                } else {
                    map1.put("status", ActionParcelCreator.createStringAction("ready"));
                    break;
                }
            default:
                map1.put("status", ActionParcelCreator.createStringAction("absent"));
                break;
        }
        return map1;
    }

    private static Context getContext() {
        return LockScreenEngine.getAppContext();
    }

    @Override
    public ActionType getType() {
        return ActionType.phone_system_event;
    }

}
