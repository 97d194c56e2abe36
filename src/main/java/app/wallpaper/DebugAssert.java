package app.wallpaper;

/**
 * Reports null arguments: logs an error for each one, or throws when strict.
 */
public class DebugAssert {
	private static Logger logger = LoggerFactory.getLogger(DebugAssert.class);
	private static boolean strict = false;

	/**
	 * A null array is ignored, and each null element is reported separately. strict is false and
	 * nothing here changes it, so nulls are only logged.
	 */
	public static void assertNotNull(Object ... values) {
		if (values == null) {
			return;
		}

		for (Object t : values) {
			if (t == null) {
				if (strict) {
					throw new RuntimeException();
				} else {
					logger.error(LogTag.nibaogang, new Exception());
				}
			}
		}

	}
}
