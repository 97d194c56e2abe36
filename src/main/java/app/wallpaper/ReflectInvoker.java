package app.wallpaper;

import java.lang.reflect.Method;

public class ReflectInvoker {

	private static Logger LOG = LoggerFactory.getLogger(ReflectInvoker.class);

	public static Object invokeMethod(Object mInterface, Method method, Object[] args) {

		Object result = null;
		long start = System.nanoTime();
		try {

			Method targetMethod = mInterface.getClass().getMethod(
					method.getName(), method.getParameterTypes());
			result = targetMethod.invoke(mInterface, args);
		} catch (Exception e) {
			LOG.error(LogTag.nibaogang, e);
			result = defaultValueFor(method.getReturnType());
		} finally {

			long duration = (System.nanoTime() - start) / (1000 * 1000);
			if (duration > 50) {
				LOG.warn("invoke:{} method:{} use time:{}ms",
						mInterface.hashCode(), method.getName(), duration);
			} else {
				LOG.info("invoke:{} method:{} use time:{}ms",
						mInterface.hashCode(), method.getName(), duration);
			}
		}

		return result;

	}

	public static Object defaultValueFor(Class<?> clazz) {

		if (clazz == Integer.TYPE || clazz == Integer.class) {
			return Integer.valueOf(0);
		}

		if (clazz == Long.TYPE || clazz == Long.class)
			return Long.valueOf(0L);

		if (clazz == Double.TYPE || clazz == Double.class)
			return Double.valueOf(0.0D);

		if (clazz == Float.TYPE || clazz == Float.class) {
			return Float.valueOf(0.0F);
		}

		if (clazz == Boolean.TYPE || clazz == Boolean.class) {
			return Boolean.valueOf(false);
		}

		if (clazz == Short.TYPE || clazz == Short.class) {
			return Short.valueOf((short) 0);
		}

		if (clazz == Byte.TYPE || clazz == Byte.class) {
			return Byte.valueOf((byte) 0);
		}

		if (clazz == Character.TYPE || clazz == Character.class) {
			return Character.valueOf('\0');
		}

		return null;

	}
}
