package app.wallpaper;

import android.content.Context;
import android.view.View;

import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;
import com.selrorix.plugin.card.impl.action.IActionMap;

import org.apache.http.entity.sdk.IOperationPartner;

/**
 * Entry point returned by LockScreenEngine.create. Methods that load resources or create views
 * need the context passed to create.
 */
public interface EngineApi {
	/**
	 * 
	 * 创建默认的锁屏界面
	 * 
	 * @return view
	 * */
	View createDefaultView();

	/**
	 * 
	 * 获取已经创建的锁屏界面
	 * 
	 * */
	View getEngineView();

	
	/**
	 * Kept for older callers.
	 */
	@Deprecated
	RenderCallbacks getRenderEngine();

	/**
	 * 
	 * 资源路径
	 * 
	 * @return path
	 * */
	String getResPath();

	/**
	 * 
	 * 资源名称
	 * 
	 * @return name
	 * */
	String getResName();

	/**
	 * 
	 * 清除资源
	 * 
	 * */
	void clearRes();

	/**
	 * 
	 * 加载res_bundle类型的资源
	 * 
	 * */
	void loadRes(String resId, Runnable onShow);

	/**
	 * Loads a resource of the given type. A non-null id with a null type throws, and a null id
	 * clears the current resource.
	 */
	void loadResOfType(String resId, ResType resType, Runnable onShow);

	/**
	 * 
	 * 切换资源的状态
	 * 
	 * */
	void switchResState(ResState resState);

	/**
	 * 
	 * 通知锁屏界面出现
	 * 
	 * */
	void notifyLockScreenIn();

	/**
	 * 
	 * 通知锁屏界面跳转到home
	 * 
	 * */
	void unlockToHome();

	/**
	 * 
	 * 添加锁屏界面解锁的回调
	 * 
	 * */
	void addUnlockRunnable(Runnable runnable);

	/**
	 * 
	 * 添加锁屏解锁的检查器
	 * 
	 * */
	void setUnlockChecker(UnlockChecker checker);

	/**
	 * 
	 * 执行语义
	 * 
	 * */
	@Deprecated
	void forwardAction(IActionMap map);

	/**
	 * 
	 * 启用或禁用震动反馈
	 * 
	 * */
	void enableVibrate(boolean enable);

	/**
	 * 
	 * 启用或禁用声音反馈
	 * 
	 * */
	void enableSound(boolean enable);

	/**
	 * 
	 * 清除当前surface的所有内容
	 * 
	 * */
	void clearRenderTarget();

	/**
	 * 
	 * 与当前的Surface解除绑定
	 * 
	 * */
	void detachSurface();

	/**
	 * 
	 * 创建ISelrorixDynamicView
	 * 
	 **/
	ISelrorixDynamicView createDynamicView(Context context, String partnerName);

	/**
	 * Backed by the same loader instance that create uses for dex loading.
	 */
	IOperationPartner getOperationPartner();

    void showFlashProps(String pkgName,long countDown,int mode,String imgPath ,Runnable onClick);

}
